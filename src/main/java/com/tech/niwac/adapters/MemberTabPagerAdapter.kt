/*
 * Feeds a two-page pager, with ActiveFragment at position 0 and InactiveFragment at position 1.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.membersFragment.ActiveFragment
import com.tech.niwac.fragment.membersFragment.InactiveFragment

class MemberTabPagerAdapter(fm : FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Builds a new fragment on each call. Any position other than 1 falls back to ActiveFragment,
     * and getCount keeps requests within 0..1.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> ActiveFragment()
            1->InactiveFragment()
            else -> ActiveFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
