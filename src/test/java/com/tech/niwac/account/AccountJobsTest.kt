package com.tech.niwac.account

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.auth.ForgotPasswordActivity
import com.tech.niwac.activities.auth.LoginActivity
import com.tech.niwac.activities.auth.OnBoardingActivity
import com.tech.niwac.activities.auth.SignUpActivity
import com.tech.niwac.activities.auth.SplashActivity
import com.tech.niwac.activities.auth.UpdatePasswordActivity
import com.tech.niwac.activities.auth.VerifyPinActivity
import com.tech.niwac.activities.other.WheelView
import com.tech.niwac.activities.other.wechat.WeiXin
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.activities.profile.MyProfileActivity
import com.tech.niwac.activities.settings.ChangeLanguageActivity
import com.tech.niwac.activities.settings.ChangePasswordActivity
import com.tech.niwac.activities.settings.ProfileSetting
import com.tech.niwac.activities.settings.SettingHomeActivity
import com.tech.niwac.activities.settings.SocialChangePasswordActivity
import com.tech.niwac.activities.settings.about.About
import com.tech.niwac.activities.settings.about.PrivacyActivity
import com.tech.niwac.activities.settings.about.TermsActivity
import com.tech.niwac.backend.Backend
import com.tech.niwac.backend.User
import com.tech.niwac.fragment.homeFragments.ProfileFragment
import com.tech.niwac.sockets.SocketService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own harness and
     * backend.
     */
    private val app = AppHarness()
    /**
     * This is a getter rather than a stored value, so each use reads the store of the current
     * backend.
     */
    private val store get() = app.backend.store

    @After
    fun tearDown() {
        // The connection flag is read on the class itself, not on an instance. A socket opened by
        // MainActivity is therefore closed here before the harness is closed.
        if (SocketService.isSocketConnected) SocketService.disconnectSocket()
        app.close()
    }

    private fun user(name: String): User = store.findUser(name)!!
    /**
     * The harness settles after each click, so work the click posted has run before the next step
     * looks at the screen.
     */
    private fun click(screen: Activity, id: Int) { screen.findViewById<View>(id).performClick(); app.settle() }
    /**
     * Unlike click, typing does not settle: setText only changes the field, and the next click
     * triggers the work.
     */
    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
    private fun dialogClick(id: Int) {
        // Searches all dialogs shown so far and takes the last one that is still showing and holds
        // the view. When a second dialog is stacked over an older one, as in the backup test, this
        // still finds the right button. It throws if no such dialog exists.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById<View>(id).performClick()
        app.settle()
    }
    /**
     * This is the latest toast of the whole test, so a check right after a step that shows no
     * toast would see an older message.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * The tests read the session token, BusinessId and tour flags from this preferences file.
     */
    private fun prefs() = app.context.getSharedPreferences("login", Context.MODE_PRIVATE)
    /**
     * single() requires exactly one fragment of type T in the activity, and requireView fails if
     * that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> fragment(screen: Activity) =
        (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /**
     * Returns the LoginActivity itself, so callers decide with app.follow whether it went
     * anywhere.
     */
    private fun login(email: String, password: String): LoginActivity {
        val login = app.start(LoginActivity::class.java)
        // The email entry is tapped first, the same way the sign-up flow taps its own email entry,
        // before the fields are typed.
        click(login, R.id.liemail)
        type(login, R.id.login_email, email)
        type(login, R.id.login_password, password)
        click(login, R.id.btnLogin)
        return login
    }

    /**
     * Returns whatever the pin screen opened after the code was submitted, or null if it stayed.
     */
    private fun verify(pin: VerifyPinActivity, code: String): Activity? {
        type(pin, R.id.firstPinView, code)
        click(pin, R.id.btnVerify)
        return app.follow(pin)
    }

    /**
     * Logs the seeded user in first, so MainActivity starts with a session, then settles so its
     * first loads finish.
     */
    private fun main(seeded: Backend.Seeded): MainActivity {
        app.logIn(seeded)
        return app.start(MainActivity::class.java).also { app.settle() }
    }

    @Test
    fun signUpWithEmailThenVerifyTheResentCode() {
        val signUp = app.start(SignUpActivity::class.java)
        click(signUp, R.id.li_email)
        type(signUp, R.id.etEmail, "new@shop.com")
        type(signUp, R.id.etPassword, "secret1")
        type(signUp, R.id.etRepeatPassword, "secret1")
        click(signUp, R.id.btnSignup)
        // The privacy box must be ticked before Yes; LaunchTest shows that Yes alone opens
        // nothing.
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.cbPrivacy).isChecked = true
        dialogClick(R.id.btnYes)
        val pin = app.follow(signUp) as VerifyPinActivity
        // The first code is captured before the resend, so the two can be compared.
        val first = app.backend.lastOtp("new@shop.com")!!
        click(pin, R.id.tvResend)
        val code = app.backend.lastOtp("new@shop.com")!!
        // The resend may hand out the same code again. Only when it differs is the first code
        // tried, and it is expected to be refused with a toast.
        if (code != first) assertEquals("The code is not valid.", verify(pin, first).let { toast() }) // the resent code replaces it
        assertTrue(verify(pin, code) is CreateProfileActivity)
        assertTrue(user("new@shop.com").verified)
        // The stored token carries the "JWT " prefix, not just the raw token.
        assertTrue(prefs().getString("token", "")!!.startsWith("JWT "))
    }

    @Test
    fun signUpChecksItsFieldsBeforeAnyCall() {
        val signUp = app.start(SignUpActivity::class.java)
        click(signUp, R.id.li_email)
        type(signUp, R.id.etEmail, "new@shop.com")
        type(signUp, R.id.etPassword, "secret1")
        type(signUp, R.id.etRepeatPassword, "secret2")
        click(signUp, R.id.btnSignup)
        // Passwords that do not match are reported first. "secret" then fails the password rule
        // while "secret1" passes, and the final check shows that neither attempt reached the
        // backend.
        assertEquals(signUp.getString(R.string.error_password_not_matched), toast())
        type(signUp, R.id.etPassword, "secret")
        click(signUp, R.id.btnSignup)
        assertEquals(signUp.getString(R.string.password_validation), toast())
        assertNull(store.findUser("new@shop.com"))
    }

    @Test
    fun logInWithEmailAndPassword() {
        app.backend.seedUser("owner@shop.com", "secret1")
        val login = login("owner@shop.com", "secret1")
        assertTrue(app.follow(login) is MainActivity)
        // A BusinessId of 0 is the default when the key is missing, so the check only passes if
        // login wrote the user's business id.
        assertEquals(user("owner@shop.com").businessId, prefs().getInt("BusinessId", 0))
    }

    @Test
    fun loginRefusesAWrongPasswordAndSendsAnUnverifiedAccountToTheCode() {
        app.backend.seedUser("owner@shop.com", "secret1")
        // A wrong password leaves login as the only screen, so follow answers null.
        assertNull(app.follow(login("owner@shop.com", "wrong1")))
        assertEquals("Invalid username or password.", toast())

        // newUser creates an account that is not verified, so a correct login is sent to the pin
        // screen instead of MainActivity.
        store.newUser("late@shop.com").password = "secret1"
        val pin = app.follow(login("late@shop.com", "secret1")) as VerifyPinActivity
        assertTrue(verify(pin, app.backend.lastOtp("late@shop.com")!!) is CreateProfileActivity)
        assertTrue(user("late@shop.com").verified)
    }

    @Test
    fun weChatSignInReachesTheAppsSocialLogin() {
        val login = app.start(LoginActivity::class.java)
        // The event stands in for the result the WeChat SDK delivers on the event bus.
        EventBus.getDefault().post(WeiXin(1, 0, "wx-code-1"))
        app.settle(quiet = 3000, max = 10000) // the result goes through a coroutine to the main thread
        assertTrue(app.backend.hits.contains("POST api/user/social_login/"))
        assertTrue(app.follow(login) is CreateProfileActivity)
        // The backend stores the social account under "wechat:" followed by the code that was
        // posted.
        assertTrue(store.users.any { it.socialKey == "wechat:wx-code-1" })
    }

    @Test
    fun forgotPasswordThenCodeThenNewPassword() {
        app.backend.seedUser("owner@shop.com", "secret1")
        val forgot = app.start(ForgotPasswordActivity::class.java)
        type(forgot, R.id.email_input_text, "owner@shop.com")
        click(forgot, R.id.btnVerificationCode)
        val pin = app.follow(forgot) as VerifyPinActivity
        // In the forgot-password flow a verified code leads to UpdatePasswordActivity rather than
        // to profile creation.
        val update = verify(pin, app.backend.lastOtp("owner@shop.com")!!) as UpdatePasswordActivity
        type(update, R.id.etPassword, "fresh22")
        type(update, R.id.etConfirmPassword, "fresh22")
        click(update, R.id.btnUpdatePassword)
        assertTrue(app.follow(update) is OnBoardingActivity)
        assertEquals("fresh22", user("owner@shop.com").password)
    }

    @Test
    fun changePasswordKnowingTheOldOne() {
        app.logIn(app.backend.seedUser("owner@shop.com", "secret1"))
        val change = app.start(ChangePasswordActivity::class.java)
        type(change, R.id.etOldPassword, "wrong1")
        type(change, R.id.etPassword, "fresh22")
        type(change, R.id.etConfirmPassword, "fresh22")
        click(change, R.id.btnUpdatePassword)
        // Only the old password is retyped; the two new-password fields keep "fresh22" from the
        // refused attempt.
        assertEquals("The old password is not correct.", toast())
        type(change, R.id.etOldPassword, "secret1")
        click(change, R.id.btnUpdatePassword)
        assertEquals("fresh22", user("owner@shop.com").password)
    }

    @Test
    fun introSlidesThenTheLedgerTourShownOnce() {
        val intro = app.start(OnBoardingActivity::class.java)
        assertTrue(app.visibleTexts(intro.window.decorView).contains("Keep every ledger"))
        // MainActivity is started after the onboarding screen, and on the first start it shows the
        // ledger tour dialog with its skip button.
        main(app.backend.seedUser("owner@shop.com", "secret1"))
        val tour = ShadowDialog.getLatestDialog()
        assertTrue(tour.isShowing && tour.findViewById<View>(R.id.btnSkip) != null)
        dialogClick(R.id.btnSkip)
        // Skipping stores true under key "101" in the login preferences. The second start of
        // MainActivity reads it and shows no tour.
        assertTrue(prefs().getBoolean("101", false))
        app.start(MainActivity::class.java)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.btnSkip) != null })
    }

    @Test
    fun readTheTermsAndPrivacyPolicyFromAbout() {
        app.logIn(app.backend.seedUser("owner@shop.com", "secret1"))
        val settings = app.start(SettingHomeActivity::class.java)
        click(settings, R.id.liAbout)
        val about = app.follow(settings) as About
        click(about, R.id.liTerms)
        val terms = app.follow(about) as TermsActivity
        // The WebView shadow records the last URL loaded, so the page is checked without rendering
        // it.
        assertEquals("file:///android_res/raw/terms_condition_niwac.html", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        click(about, R.id.liPrivacy)
        val privacy = app.follow(about) as PrivacyActivity
        assertEquals("file:///android_res/raw/privacy_policy_niwac.html", shadowOf(privacy.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun chooseTheLanguageFromSettings() {
        val seeded = app.backend.seedUser("owner@shop.com", "secret1")
        app.logIn(seeded)
        val change = app.start(ChangeLanguageActivity::class.java)
        // The wait lets the wheel fill in its language rows before their height is measured.
        app.settle(1000)
        val wheel = change.findViewById<WheelView>(R.id.main_wv)
        // The scroll offset is the row height times the position of "fr" in the backend's language
        // list. For example, 120 px rows with "fr" at index 3 scroll to 360 px.
        val row = (wheel.getChildAt(0) as ViewGroup).getChildAt(0).measuredHeight
        wheel.scrollTo(0, row * store.languageCodes.indexOf("fr"))
        // Lifting the finger makes the wheel settle on the row under it. The one-second idle runs
        // that delayed settling before Apply is pressed.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        click(change, R.id.btnApply)
        // The chosen code is kept in the "language" preferences under the key "en".
        assertEquals("fr", app.context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("en", null))
        assertTrue(app.follow(change) is MainActivity)
        // The extra settle lets MainActivity send the language to the backend before the user
        // record is checked.
        app.settle()
        assertEquals("fr", user("owner@shop.com").language)
    }

    @Test
    fun setAPasswordForASocialAccount() {
        app.logIn(app.backend.seedUser("owner@shop.com", "secret1"))
        // With this flag false, the change-password entry in ProfileSetting opens the social
        // password screen.
        prefs().edit().putBoolean("reset_social_login_pass", false).commit()
        val setting = app.start(ProfileSetting::class.java)
        click(setting, R.id.liChangePassword)
        val social = app.follow(setting) as SocialChangePasswordActivity
        type(social, R.id.etPassword, "fresh22")
        type(social, R.id.etConfirmPassword, "fresh22")
        click(social, R.id.btnUpdatePassword)
        assertEquals("fresh22", user("owner@shop.com").password)
        // After a password is set, the backend marks the social account's reset flag as done.
        assertTrue(user("owner@shop.com").resetSocialLoginPass)
    }

    @Test
    fun editTheProfileAndItsPhoto() {
        val main = main(app.backend.seedUser("owner@shop.com", "secret1", firstName = "Omar"))
        fragment<ProfileFragment>(main).findViewById<View>(R.id.ivProfile).performClick()
        val mine = app.follow(main) as MyProfileActivity
        click(mine, R.id.btnEdit)
        val edit = app.follow(mine) as CreateProfileActivity
        // Permissions are granted before the tap, so the add-photo flow goes on to the picker
        // dialog.
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(edit, R.id.btnAddProfile)
        // The follow handles the screen that the tap opened before the picker dialog.
        app.follow(edit)
        dialogClick(R.id.liGallery)
        val picker = shadowOf(edit).nextStartedActivityForResult
        val photo = File(app.context.cacheDir, "me.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
        // The picked file is handed back as the result of the exact intent the screen started, so
        // the app's result handler matches it.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        app.settle()
        assertTrue(user("owner@shop.com").profileImage.endsWith("me.png"))

        type(edit, R.id.etFName, "")
        click(edit, R.id.btnCreate)
        // An empty first name is reported as an error on its input layout, not as a toast, and
        // nothing is saved.
        assertEquals(edit.getString(R.string.error_first_name_required), edit.findViewById<TextInputLayout>(R.id.titleFName).error)
        type(edit, R.id.etFName, "Amina")
        click(edit, R.id.btnCreate)
        assertEquals("Amina", user("owner@shop.com").firstName)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // The result is handed to MyProfileActivity by hand, as if the edit screen had just
        // closed, so it reloads and shows the new name.
        shadowOf(mine).receiveResult(Intent(mine, CreateProfileActivity::class.java), Activity.RESULT_OK, Intent())
        assertTrue(mine.findViewById<TextView>(R.id.tvName).text.contains("Amina"))
    }

    @Test
    fun deleteTheAccount() {
        val seeded = app.backend.seedUser("owner@shop.com", "secret1")
        app.logIn(seeded)
        val settings = app.start(SettingHomeActivity::class.java)
        click(settings, R.id.li_deactivate)
        dialogClick(R.id.btndeactivate)
        assertNull(store.findUser("owner@shop.com"))
        // Deactivation removes the user from the store and sends the app back to the splash
        // screen.
        assertTrue(app.follow(settings) is SplashActivity)
    }

    @Test
    fun logOutClosesTheSessionAndReturnsToSplash() {
        val seeded = app.backend.seedUser("owner@shop.com", "secret1")
        val main = main(seeded)
        fragment<ProfileFragment>(main).findViewById<View>(R.id.liLogout).performClick()
        dialogClick(R.id.btnYes)
        assertTrue(app.backend.hits.contains("POST api/user/logout/"))
        // Logout revokes the token on the backend and leaves an empty token in the preferences.
        assertTrue(seeded.token !in store.tokens)
        assertEquals("", prefs().getString("token", null))
        assertTrue(app.follow(main) is SplashActivity)
    }

    @Test
    fun backUpAllDataToAFileInDocuments() {
        val seeded = app.backend.seedUser("owner@shop.com", "secret1", businessName = "Corner Shop")
        val main = main(seeded)
        val profile = fragment<ProfileFragment>(main)
        // "----" is what the profile shows while no backup has been made.
        assertEquals("----", profile.findViewById<TextView>(R.id.backDate).text.toString())
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        profile.findViewById<View>(R.id.liBackup).performClick()
        app.follow(main)
        app.settle()
        // The backup zip goes into a folder named after the app inside Documents, and its file
        // name contains the business name.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), main.getString(R.string.app_name))
        val zip = dir.listFiles()!!.single { it.name.contains("Corner Shop") }
        assertTrue(ZipFile(zip).use { z -> z.entries().toList().map { it.name }.containsAll(listOf("Ledgers.xlsx", "Cash.xlsx")) })
        // The backend keeps one backup record per upload, and the screen replaces "----" with a
        // date.
        assertEquals(1, store.backups[seeded.userId]!!.size)
        assertTrue(profile.findViewById<TextView>(R.id.backDate).text.toString() != "----")

        // Declining the finished backup's prompt leaves the next confirmation to the logout.
        dialogClick(R.id.btnNo)
        // Logout is only reachable once the backup's prompt is closed; dialogClick picks its Yes
        // from whichever dialog now holds it.
        profile.findViewById<View>(R.id.liLogout).performClick()
        dialogClick(R.id.btnYes)
        assertTrue(app.backend.hits.contains("POST api/user/logout/"))
    }
}
