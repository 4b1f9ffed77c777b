/*
 * Shows a two-tab screen for a ledger room, with one page per business on the ledger. getExtra
 * reads the ledger and room id from the launching intent into companion fields. init then builds
 * the pager, links the tab strip to it, and replaces each tab's view with that business's name and
 * image. The order matters: the ledger must be read before the tab views are built, and the tabs
 * must exist before they are customized.
 */
package com.tech.niwac.activities.participant

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tech.niwac.R
import com.tech.niwac.adapters.AddMemberSearchAdapter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.fragment.PartcipantFragments.CompanyOneFragment
import com.tech.niwac.fragment.PartcipantFragments.CompanyTwoFragment
import com.tech.niwac.model.getModel.MDBusinessMember
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerRoom
import com.tech.niwac.model.postModel.MDPostAddMember
import com.tech.niwac.model.postModel.MDPostSearchMember
import com.tech.niwac.utils.StaticFunctions

class ParticipantTabActivity : AppCompatActivity() {
    /**
     * These fields live on the companion, so they are shared by every instance and can be read
     * without an activity reference; getExtra overwrites them on each launch.
     */
    companion object {
        var ledger: MDLedgerRoom? = null
        /**
         * This is 0 when the intent has no "roomID" extra.
         */
        var ledger_room_id: Int? = null
        var emp_role: String? = null
    }

    var mdEmployee: MDEmployee? = null
    var rvsearchmember: RecyclerView? = null
    var adapter: AddMemberSearchAdapter? = null
    var dialog: Dialog? = null
    var progressBar: ProgressBarDialog= ProgressBarDialog(this)
    var ivaddmember: ImageView? = null
    var nodata: ImageView? = null
    var mdPostAddMember: MDPostAddMember = MDPostAddMember()
    var mdBusinessMember: ArrayList<MDBusinessMember>? = ArrayList()
    var mdPostSearchMember: MDPostSearchMember = MDPostSearchMember()
    private val tabIcons = intArrayOf(

        R.drawable.ic_my_business_if_no_dp,
        R.drawable.ic_my_business_if_no_dp

    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participant)

        init()
    }


    fun init() {
        // This must run first, because getCustomTab and getCustomTab1 dereference ledger with !!
        // and would throw while it is still null.
        getExtra()
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        setupViewPager(viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabparticipant)
        val viewpage = findViewById<ViewPager>(R.id.viewPager)
        // setupWithViewPager creates one tab per adapter page, which is two here. That is why
        // getTabAt(0) and getTabAt(1) are non-null in setupTabIcons, which must come after this
        // call.
        tabLayout.setupWithViewPager(viewpage)
        setupTabIcons()
        click()
    }

    private fun getExtra() {
        ledger = intent.getParcelableExtra<MDLedgerRoom>("model")
        ledger_room_id = intent.getIntExtra("roomID", 0)

    }

    private fun click() {
        val btnBack_ = findViewById<ImageButton>(R.id.btnBack_)
        btnBack_.setOnClickListener {
            finish()
        }
    }

    private fun setupTabIcons() {
        val tabAt = findViewById<TabLayout>(R.id.tabparticipant).getTabAt(0)
        tabAt!!.customView = getCustomTab()

        val tabAt1 = findViewById<TabLayout>(R.id.tabparticipant).getTabAt(1)
        tabAt1!!.customView = getCustomTab1()

    }

    /**
     * Builds tab 0 from ledger_member_data.business. The layout is inflated with no parent, and
     * the text is set to the business name. Every link in ledger → ledger_member_data → business
     * must be non-null, or the !! throws.
     */
    fun getCustomTab(): View {

        var tabView: View = LayoutInflater.from(this).inflate(R.layout.layout_tab, null)
        val Image = tabView.findViewById(R.id.img) as ImageView
        val text1 = tabView.findViewById(R.id.text) as TextView
        StaticFunctions.loadImage(this, ledger!!.ledger_member_data!!.business!!.business_image, Image, R.drawable.ic_my_business_if_no_dp)
        text1.text = ledger!!.ledger_member_data!!.business!!.business_name
        (Image).setImageResource(
            R.drawable.alert_icon
        )


        return tabView
    }

    /**
     * This is the same as getCustomTab, but for tab 1, and it reads other_business_member_data
     * instead.
     */
    fun getCustomTab1(): View {

        var tabView: View = LayoutInflater.from(this).inflate(R.layout.layout_tab, null)

        val Image = tabView.findViewById(R.id.img) as ImageView
        val text1 = tabView.findViewById(R.id.text) as TextView
        StaticFunctions.loadImage(this, ledger!!.other_business_member_data!!.business!!.business_image, Image, R.drawable.ic_my_business_if_no_dp)
        text1.text = ledger!!.other_business_member_data!!.business!!.business_name
        (Image).setImageResource(
            R.drawable.alert_icon
        )


        return tabView
    }

    /**
     * Page order must line up with the tab views. CompanyOneFragment at position 0 sits under the
     * ledger_member_data tab, and CompanyTwoFragment at position 1 sits under the
     * other_business_member_data tab. Swapping these calls would mislabel the pages.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFrag(CompanyOneFragment(), "")
        adapter.addFrag(CompanyTwoFragment(), "")
        viewPager.adapter = adapter
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addFrag appends
     * to both, so the lists stay the same length. getCount follows the fragment list, and
     * positions outside 0 until getCount throw from ArrayList.get.
     */
    class ViewPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(manager!!) {
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()
        override fun getItem(position: Int): Fragment {

            return mFragmentList.get(position)
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList.get(position)
        }
    }

}
