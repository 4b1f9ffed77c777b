/*
 * Hosts a two-tab pager of ledger and members pages supplied by RequestPagerAdapter. init wires
 * the back button, builds the tabs and pager, then reads the backflg extra; the back handler reads
 * backflg only when clicked, so reading it last still takes effect. With backflg set, back starts
 * MainActivity and finishAffinity closes this task's activities; otherwise it is an ordinary back
 * press.
 */
package com.tech.niwac.activities.settings

import android.os.Bundle
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.RequestPagerAdapter
import kotlinx.android.synthetic.main.activity_request_tab.*

class RequestTabActivity : AppCompatActivity() {
    var backflg = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_tab)
        init()
    }

    fun init() {
        clicks()
        setPager()
        getExtra()
    }

    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            } else {
                onBackPressed()
            }


        }
    }

    private fun setPager() {
        tabRequest?.addTab(
            tabRequest.newTab().setText(getString(R.string.ledger)).setIcon(R.drawable.home_icon)
        )
        tabRequest?.addTab(
            tabRequest.newTab().setText(getString(R.string.members)).setIcon(R.drawable.ic_members)
        )
        val fragmentManager = supportFragmentManager
        val viewPager = RequestPagerAdapter(fragmentManager)
        viewPagerRequest!!.setAdapter(viewPager)
        // A limit of 2 keeps up to two pages on each side of the current one alive, which covers
        // both tabs, so switching does not recreate their fragments.
        viewPagerRequest!!.setOffscreenPageLimit(2)
        // Syncing runs both ways: this listener moves the tab indicator when the page is swiped,
        // and the tab listener below moves the pager when a tab is tapped.
        viewPagerRequest!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabRequest))
        tabRequest!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPagerRequest!!.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
