/*
 * Provides the five pages of a tabbed pager in a fixed order: HomeFragment,
 * BusinessSummaryFragment, CPlusFragment, NotificationFragment, ProfileFragment. The pager asks
 * getCount for the page total and getItem for each page it needs, so these two methods alone
 * define tab order and count.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.homeFragments.BusinessSummaryFragment
import com.tech.niwac.fragment.homeFragments.CPlusFragment
import com.tech.niwac.fragment.homeFragments.HomeFragment
import com.tech.niwac.fragment.homeFragments.NotificationFragment
import com.tech.niwac.fragment.homeFragments.ProfileFragment

class TabLayoutAdapter(mFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(mFragmentManager) {

    /**
     * Creates a new fragment on each call. FragmentStatePagerAdapter may call this again for a
     * page whose fragment it destroyed, and restores the saved state into the new instance.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                HomeFragment()
            }
            1 -> {
                BusinessSummaryFragment()
            }
            2 -> {
                CPlusFragment()
            }
            3 -> {
                NotificationFragment()
            }
            4 -> {
                ProfileFragment()
            }
            else -> {
                HomeFragment()
            }

        }

    }

    /**
     * Must equal the number of explicit branches in getItem. With a count of 6, for example,
     * position 5 would reach the else branch and show a second HomeFragment.
     */
    override fun getCount(): Int {
        return 5
    }

}
