/*
 * Hosts a three-page salary book screen (employees, attendance, ledger) whose tabs and pager are
 * kept in sync, after first applying the user's stored language to the activity's resources.
 * onCreate sets the locale before inflating the layout; init then reads the requested tab and the
 * logged-in user's JSON and wires the floating action button, tabs and app tour. The user's
 * edit_salary permission decides whether the button opens AddEmployee or a permission message.
 * Back presses step back to the first page before leaving the screen.
 */
package com.tech.niwac.activities.salaryBook

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.leinardi.android.speeddial.SpeedDialView
import com.tech.niwac.R
import com.tech.niwac.activities.salaryBook.addEmployee.AddEmployee
import com.tech.niwac.adapters.TabLayoutEmployeeManagementAdapter
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.MDEmployee
import kotlinx.android.synthetic.main.activity_employee_management_tab.*
import java.util.Locale

class EmployeeManagementTabActivity : AppCompatActivity() {
    /**
     * Set from the "selected_tab" extra in init, where -1 means no tab was requested.
     */
    private var selectedTab: Int? = 0
    var Employeeinfo: MDEmployee? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The helper's result is compared with the text "null", which this code treats as no
        // language saved yet.
        if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "null"
        ) {
            // Stores "en" as the language, then reads it back and applies it.
            putStringInLoginPrefLanguage(this, "en", "en")
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "id"
        ) {
            // Some stored codes are applied under a different locale tag, as in this branch and
            // the ones below.
            setLocale("in")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "zh-Hans"
        ) {
            setLocale("zh")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "sw"
        ) {
            setLocale("si")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "udm"
        ) {
            setLocale("pl")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "eu"
        ) {
            setLocale("eu")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "el"
        ) {
            setLocale("eo")
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ca"
        ) {
            setLocale("uk")
        } else {
            // Any other stored code is passed to setLocale unchanged.
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        }
        // Inflating only after setLocale means the layout and the tab titles read with getString
        // use the chosen language.
        setContentView(R.layout.activity_employee_management_tab)
        init()

    }
    private fun appTour() {
        val appTourDialog = AppTourDialog(this, "108")
        appTourDialog.showDialog()
    }

    /**
     * Changes the locale and layout direction on this activity's Resources configuration; any
     * exception is printed and the current locale is kept.
     */
    fun setLocale(localeName: String) {
        try {
            val myLocale = Locale(localeName)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration


            conf.setLayoutDirection((Locale(localeName)));
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)


        }
        catch (e:Exception){
            e.printStackTrace()
        }

    }


    fun init() {
        // getIntExtra falls back to -1 when the extra is absent, and setTabLayout then leaves the
        // pager on page 0.
        selectedTab = intent.getIntExtra("selected_tab", -1)

        // The "user" login preference is parsed as MDEmployee; the Fab click later dereferences it
        // with !!.
        Employeeinfo = Gson().fromJson(
            getStringFromLoginPref(
                this,
                this,
                "user"
            ), MDEmployee::class.java
        )

        clicks()
        setTabLayout()
        appTour()


    }

    /**
     * Called only from page 1, so 1 - 1 returns the pager to page 0.
     */
    fun backAttendance() {

        Log.i("positionof", viewPager?.getCurrentItem().toString())
        viewPager?.setCurrentItem(viewPager?.getCurrentItem()!! - 1)
    }

    /**
     * Called only from page 2, so 2 - 2 also returns to page 0.
     */
    fun backLedger() {
        viewPager?.setCurrentItem(viewPager?.getCurrentItem()!! - 2)
    }

    /**
     * Page 0 closes the activity; pages 1 and 2 go back to page 0, and any other position does
     * nothing.
     */
    override fun onBackPressed() {
        when (viewPager?.getCurrentItem()) {
            0 -> super.onBackPressed()
            1 -> backAttendance()
            2 -> backLedger()
        }
    }

    private fun clicks() {
        Fab?.setOnChangeListener(object : SpeedDialView.OnChangeListener {
            override fun onMainActionSelected(): Boolean {
                // Every link in the permission chain is asserted non-null, so a user without
                // employee_permissions or edit_salary throws here.
                if (Employeeinfo!!.employee_permissions!!.edit_salary!!) {
                    startActivity(Intent(this@EmployeeManagementTabActivity, AddEmployee::class.java))
                } else {
                    PermissionMsgDialog(this@EmployeeManagementTabActivity).openDialog(
                        "Employee"
                    )
                }
                return false
            }

            override fun onToggleChanged(open: Boolean) {

            }
        })
    }

    private fun setTabLayout() {

        // The order of these tabs fixes positions 0, 1 and 2 used by the pager, onBackPressed and
        // the Fab logic.
        tabLayout?.addTab(tabLayout.newTab().setIcon(R.drawable.employee_icon).setText(getString(R.string.employees)))
        tabLayout?.addTab(tabLayout.newTab().setIcon(R.drawable.attendance_icon).setText(getString(R.string.attendance)))
        tabLayout?.addTab(tabLayout.newTab().setIcon(R.drawable.ledger_employee_icon).setText(getString(R.string.ledger)))

        //Creating our pager adapter
        val adapter =
            TabLayoutEmployeeManagementAdapter(
                supportFragmentManager
            )
        //Adding adapter to pager
        viewPager!!.adapter = adapter
        // With three pages, a limit of 3 keeps every page's fragment alive while switching tabs.
        viewPager!!.offscreenPageLimit = 3

        // Swipes update the tab indicator here, while the tab listener below moves the pager on
        // taps, keeping both directions in step.
        viewPager!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
                // The Fab is shown only on the employees tab and hidden on attendance and ledger.
                when (tab.position) {
                    0 -> {
                        Fab?.show()
                    }
                    1 -> {
                        Fab?.hide()
                    }
                    2 -> {
                        Fab?.hide()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // selectedTab is never null after init, so in practice any value other than -1 is applied
        // as the starting page.
        if (selectedTab == null || selectedTab != -1) {
            viewPager!!.currentItem = selectedTab!!
        }
    }
}
