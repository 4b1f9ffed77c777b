/*
 * Supplies the two pages of a pager, CompanyOneFragment at position 0 and CompanyTwoFragment at
 * position 1. FragmentStatePagerAdapter saves the state of off-screen pages and then destroys
 * them.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.PartcipantFragments.CompanyOneFragment
import com.tech.niwac.fragment.PartcipantFragments.CompanyTwoFragment

class ParticipantTabPagerAdapter(fm : FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Returns a fresh instance on every call. Unknown positions get CompanyOneFragment, but with
     * getCount fixed at 2 the pager never asks for them.
     */
    override fun getItem(position: Int): Fragment {
        return when(position){
            0 -> CompanyOneFragment()
            1->CompanyTwoFragment()
            else -> CompanyOneFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
