/*
 * Checks what SplashActivity does on launch. A new user gets the terms dialog, a view link records
 * the referral, and a logged-in user with a business lands on MainActivity with its tabs.
 */
package com.tech.niwac.activities.auth

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.CheckBox
import com.google.android.material.tabs.TabLayout
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.utils.StaticFunctions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = AppHarness()

    @After
    fun tearDown() = app.close()

    /**
     * Built like the home-screen launcher intent, so SplashActivity starts as it would from the
     * app icon.
     */
    private fun launcher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(app.context, SplashActivity::class.java.name)

    @Test
    fun newUserIsAskedToAcceptTheTermsThenChoosesALanguage() {
        val splash = app.start(SplashActivity::class.java, launcher())
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)
        assertTrue(app.visibleTexts(terms.window!!.decorView).contains("Terms and conditions"))
        // The splash asks the backend for the caller's country and currency while the terms are
        // showing.
        assertTrue(app.backend.hits.contains("GET api/user/requested_ip_country_name_and_currency/"))

        val yes = terms.findViewById<Button>(R.id.btnYes)!!
        // Yes with the privacy box unticked opens nothing, so follow answers null.
        yes.performClick()
        assertEquals(null, app.follow(splash))
        terms.findViewById<CheckBox>(R.id.cbPrivacy)!!.isChecked = true
        yes.performClick()
        assertTrue(app.follow(splash) is ChangeLangActivity)
    }

    @Test
    fun linkRecordsTheReferralForSignUp() {
        // The same launcher intent is turned into a view link whose query carries referral and
        // from_username.
        val link = launcher().setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://app.example/?referral=R42&from_username=amir"))
        app.start(SplashActivity::class.java, link)
        // Both values are read from fields of StaticFunctions itself, where the splash stored them
        // for a later sign-up.
        assertEquals("R42", StaticFunctions.referCode)
        assertEquals("amir", StaticFunctions.from_username)
    }

    @Test
    fun loggedInUserWithABusinessLandsOnTheMainTabs() {
        app.logIn(app.backend.seedUser("owner@shop.com", "secret1"))
        val splash = app.start(SplashActivity::class.java, launcher())
        val main = app.follow(splash) as MainActivity
        app.settle()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)!!
        // The check is by prefix because the request may carry a query after the path.
        assertEquals(5, tabs.tabCount)
        assertTrue(app.backend.hits.any { it.startsWith("GET api/business/employee_profile_limited_info") })
    }
}
