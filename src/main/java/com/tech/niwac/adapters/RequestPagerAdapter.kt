/*
 * Backs a two-page pager, with LedgerRequestFragment at position 0 and MembersRequestsFragment at
 * position 1.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.requestFragments.LedgerRequestFragment
import com.tech.niwac.fragment.requestFragments.MembersRequestsFragment

class RequestPagerAdapter(fm : FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> LedgerRequestFragment()
            1->MembersRequestsFragment()
            else -> LedgerRequestFragment()
        }
    }

    /**
     * Keep this in step with the when branches in getItem. Raising it without adding a branch
     * makes every extra page repeat LedgerRequestFragment through the else case.
     */
    override fun getCount(): Int {
        return 2
    }
}
