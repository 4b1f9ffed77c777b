/*
 * Supplies a three-page pager in the order EmployeeFragment, AttendanceFragment,
 * LedgerEmployeeHomeFragment. FragmentStatePagerAdapter calls getItem lazily and may drop
 * off-screen fragments while keeping their saved state.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.salaryBook.AttendanceFragment
import com.tech.niwac.fragment.salaryBook.EmployeeFragment
import com.tech.niwac.fragment.salaryBook.employeeLedger.LedgerEmployeeHomeFragment

class TabLayoutEmployeeManagementAdapter(mFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(mFragmentManager) {

    /**
     * Creates a new fragment on each call. A position past 2 would fall back to EmployeeFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                EmployeeFragment()
            }
            1 -> {
                AttendanceFragment()
            }
            2 -> {
                LedgerEmployeeHomeFragment()
            }
            else -> {
                EmployeeFragment()
            }
        }
    }

    /**
     * Kept at 3 to match the three explicit branches in getItem.
     */
    override fun getCount(): Int {
        return 3
    }
}
