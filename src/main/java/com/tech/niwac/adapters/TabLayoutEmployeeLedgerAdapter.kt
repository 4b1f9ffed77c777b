/*
 * Supplies a two-page pager with PayslipFragment first and EmployeeLedgerDetailFragment second.
 * FragmentStatePagerAdapter builds each page only when it is requested.
 */
package com.tech.niwac.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tech.niwac.fragment.salaryBook.employeeLedger.EmployeeLedgerDetailFragment
import com.tech.niwac.fragment.salaryBook.employeeLedger.PayslipFragment

class TabLayoutEmployeeLedgerAdapter(mFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(mFragmentManager) {

    /**
     * Position 0 and any unexpected position both yield PayslipFragment. With getCount at 2, only
     * positions 0 and 1 are ever requested.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                PayslipFragment()
            }
            1 -> {
                EmployeeLedgerDetailFragment()
            }
            else -> {
                PayslipFragment()
            }
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
