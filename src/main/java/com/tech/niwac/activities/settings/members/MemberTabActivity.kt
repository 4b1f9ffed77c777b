/*
 * Shows members in two tabs, active and inactive, over a view pager and keeps the tab strip and
 * the pager in step in both directions. init runs setPager before settabicon because getTabAt
 * returns null until the tabs exist, and the !! in settabicon would then throw. The pages come
 * from MemberTabPagerAdapter.
 */
package com.tech.niwac.activities.settings.members

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.tabs.TabLayout
import com.tech.niwac.R
import com.tech.niwac.adapters.MemberTabPagerAdapter

import kotlinx.android.synthetic.main.activity_member.*

class MemberTabActivity : AppCompatActivity() {


    // Initialization layout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member)
        init()
    }
       /*
          Initialization of layout components
          and Start loading data
       */
    fun init(){
        clicks()
        setPager()
        settabicon()
    }

    /*
     Initialization of click listeners to layout elements
     */
    private fun clicks(){
        btnBack?.setOnClickListener {
            onBackPressed()
        }
    }
    /*
    Adding of icon to tablayout items
    */
    private fun settabicon(){
        // Index 0 is the active tab and 1 the inactive tab, in the order setPager adds them.
        tabMember?.getTabAt(0)!!.setIcon(R.drawable.activemember)
        tabMember?.getTabAt(1)!!.setIcon(R.drawable.inactivemember)

    }

    /*
    Adding of fragment to viewpager
    */
    private fun setPager(){
        tabMember?.addTab(tabMember.newTab().setText(getString(R.string.active)))
        tabMember?.addTab(tabMember.newTab().setText(getString(R.string.inactive)))
        val adapter = MemberTabPagerAdapter(supportFragmentManager)
        viewPagerRequest.adapter = adapter
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs.
        viewPagerRequest.offscreenPageLimit = 2
        // Swipes on the pager select the matching tab; the listener below handles the reverse
        // direction.
        viewPagerRequest.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabMember))
        tabMember.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tapping a tab moves the pager; the position 0 and 1 branches add nothing more.
                viewPagerRequest.currentItem = tab.position
                if (tab.position == 0){

                }
                else if(tab.position == 1){

                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }
}
