/*
 * Runs the sign-in screen. The user either types an email or phone number with a password, or
 * picks WeChat, QQ or LinkedIn. Each route ends in a server call whose JSON reply is saved to
 * login preferences and picks the next screen. onCreate applies the saved language before
 * inflating the layout, then runs init and prepares the WeChat and QQ SDK objects that the click
 * handlers later rely on. The password route fills mdPostLogin inside login(), while the QQ and
 * LinkedIn callbacks fill the shared mdPostSocialLogin step by step before socialLoginAPi posts
 * it. EventBus registration in wechat() is paired with the unregister in onDestroy, and WeChat
 * results come back through onAnswerEvent.
 */
package com.tech.niwac.activities.auth

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.hbb20.CountryCodePicker
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.business.JoinBusinessActivity
import com.tech.niwac.activities.other.wechat.MDWeiXinToken
import com.tech.niwac.activities.other.wechat.WeiXin
import com.tech.niwac.activities.other.wechat.WeiXinInfo
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Validations
import com.tech.niwac.helper.getStringFromFCMPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostLogin
import com.tech.niwac.model.postModel.MDPostSocialLogin
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import com.tencent.connect.UnionInfo
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.io.OutputStreamWriter
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements IUiListener so the QQ SDK can report the login result straight to onComplete,
 * onError, onCancel and onWarning. onActivityResult passes this activity to Tencent as the
 * listener, which is how the QQ login screen's result reaches those methods.
 */
class LoginActivity : AppCompatActivity(), IUiListener {
    /**
     * Built when the activity is constructed, with the activity passed in. Every network path
     * calls openDialog before its request, and both the success and failure callbacks dismiss the
     * dialog only after checking that it is non-null.
     */
    var progressBar = ProgressBarDialog(this)

    /**
     * Request body for the password route. login() overwrites username, password and device_id on
     * each attempt, and the same object is reused across attempts.
     */
    var mdPostLogin = MDPostLogin()
    /**
     * Request body shared by the QQ and LinkedIn routes. It is never reset, so each route
     * overwrites only the fields it sets; values written by an earlier attempt on another route
     * stay in the object.
     */
    var mdPostSocialLogin = MDPostSocialLogin()
    var RC_SIGN_IN = 9001
    var passwordVisible = false
    /**
     * Index into compoundDrawables read by the password touch listener. It is 2 (the end slot) for
     * left-to-right layouts and 0 in init's "ur"/"ar" branch, which also makes the listener use
     * its right-to-left tap test.
     */
    var right = 2
    var username: String? = null
    private var nickName: TextView? = null


    private val EMAIL = "public_profile"
    /**
     * These LinkedIn profile values are written on the main thread by linkedInUserProfile.
     * linkedInEmailAddress then copies them into mdPostSocialLogin.
     */
    var id = ""
    var firstName = ""
    var lastName = ""
    var email = ""
    var profilePicURL = ""
    var accessToken = ""
    var fbid = ""
    var fbfirstName = ""
    var fbmiddleName = ""
    var fblastName = ""
    var fbname = ""
    var fbpicture = ""
    var fbemail = ""
    var fbaccessToken = ""
    /**
     * Parsed from the reply's emp_info object after a successful password or social login. Its
     * first_name, is_buissness_exist and is_requested fields choose the next screen.
     */
    var mdEmployee: MDEmployee? = null

    val IMAGE_SIZE = 32768
    var apiInterface: ApiInterface? = null
    var auth_token: String? = null

    private var figure: ImageView? = null
    var googleId: String? = null
    var googleName: String? = null
    var googleEmail: String? = null
    var googleImg: String? = null
    private var mTencent: Tencent? = null
    private var mUserInfo: UserInfo? = null
    var mdWeiXinInfo: WeiXinInfo? = null
    var mdWeiXinToken: MDWeiXinToken? = null
    /**
     * Assigned in handleUrl only after the state check passes. linkedInRequestForAccessToken reads
     * it, and that method is called right after the assignment, so the lateinit is set by the time
     * it is read.
     */
    lateinit var linkedinCode: String
    /**
     * Replaced by a new Dialog on every LinkedIn tap. LinkedInWebViewClient dismisses whichever
     * dialog was created last.
     */
    lateinit var linkedIndialog: Dialog
    lateinit var linkedinAuthURLFull: String
    /**
     * One-time value for the LinkedIn OAuth state check. linkedIn() sets a fresh value, and
     * handleUrl clears it after the first match. A repeated callback therefore finds it empty and
     * is rejected.
     */
    private var linkedinState = ""
    private var wxAPI: IWXAPI? = null
    private var mInfo: UserInfo? = null
    /**
     * The locale must be applied before setContentView so the inflated views pick up the chosen
     * strings and layout direction. init must come after setContentView because it looks up views
     * by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The stored language is compared with the literal text "null". In that case "en" is saved
        // and applied, so the next launch takes the else branch.
        if (this.getStringFromLoginPrefLanguage(this, "en") == "null") {
            this.putStringInLoginPrefLanguage("en", "en")
            setLocale(this.getStringFromLoginPrefLanguage(this, "en"))
        } else {
            // Translates some stored codes into the tag passed to setLocale, for example stored
            // "id" becomes "in" and "zh-Hans" becomes "zh". Any code not listed here is passed
            // through unchanged by the final else.
            if (this.getStringFromLoginPrefLanguage(this, "en") == "id") {
                setLocale("in")
            } else if (this.getStringFromLoginPrefLanguage(this, "en") == "zh-Hans") {
                setLocale("zh")
            } else if (this.getStringFromLoginPrefLanguage(this, "en") == "sw") {
                setLocale("si")
            } else if (this.getStringFromLoginPrefLanguage(this, "en") == "udm") {
                setLocale("pl")
            } else if (this.getStringFromLoginPrefLanguage(this, "en") == "eu") {
                setLocale("eu")

            }else if (this.getStringFromLoginPrefLanguage(this, "en") == "el") {
                setLocale("eo")
            }else if (this.getStringFromLoginPrefLanguage(this, "en") == "ca") {
                setLocale("uk")
            }else{
                setLocale(this.getStringFromLoginPrefLanguage(this, "en"))
            }


        }
        setContentView(R.layout.activity_login)
        init()
        // Registers this activity with EventBus. onDestroy unregisters it, so the pair runs once
        // per activity instance.
        wechat()
        qqlogin()


    }


    /**
     * Builds the Locale from localeName and derives the layout direction from it, so codes such as
     * "ar" switch to right-to-left. It then updates the activity's resources. A null localeName
     * throws at the !!, and the exception is caught and printed, leaving the configuration
     * unchanged.
     */
    fun setLocale(localeName: String?) {
        try {
            val myLocale = Locale(localeName!!)
            val res = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the Tencent instance once. QQLogin, onComplete and getUnionId all dereference
     * mTencent with !!, so they depend on this having run in onCreate.
     */
    fun qqlogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@LoginActivity)
        }
    }

    /**
     * registerApp must run before weChatlogin calls sendReq. The !! in weChatlogin relies on wxAPI
     * being created here during onCreate.
     */
    fun wechat() {
        EventBus.getDefault().register(this)
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)

        wxAPI!!.registerApp("YOUR_WECHAT_APP_ID")


    }

    /**
     * Builds the authorization URL with a new state made of "linkedin" plus the UUID's 32 hex
     * digits (its 36 characters minus 4 hyphens). The redirect URI here must match the prefix
     * checked in LinkedInWebViewClient and the one posted in linkedInRequestForAccessToken.
     */
    fun linkedIn() {
        linkedinState = "linkedin" + UUID.randomUUID().toString().replace("-", "")
        linkedinAuthURLFull = ("https://www.linkedin.com/oauth/v2/authorization"
                + "?response_type=code&client_id="
                + "YOUR_LINKEDIN_CLIENT_ID"
                + "&scope=" + "r_liteprofile%20r_emailaddress"
                + "&state="
                + linkedinState
                + "&redirect_uri=" + "https://app.example/auth/linkedin/callback")
    }


    /**
     * Sets up the password toggle for the layout direction, then runs the remaining setup in a
     * fixed order. Watchers come first, then the initial email mode and default country, then the
     * picker language, and finally the click handlers.
     */
    private fun init() {

        // For "ur" or "ar", the hide-password icon goes in the relative end slot and the field
        // starts masked. The local val right shadows the field and holds the caret position.
        // setSelection puts the caret back, since changing transformationMethod can move it.
        if (this.getStringFromLoginPrefLanguage(this, "en") == "ur" || this.getStringFromLoginPrefLanguage(
                this,
                "en"
            ) == "ar"
        ) {
            right = 0
            val right = findViewById<TextInputEditText>(R.id.login_password).selectionEnd
            findViewById<TextInputEditText>(R.id.login_password).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_hidepassword,
                0
            )
            findViewById<TextInputEditText>(R.id.login_password).transformationMethod =
                PasswordTransformationMethod.getInstance()
            findViewById<TextInputEditText>(R.id.login_password).setSelection(right)


        } else {
            right = 2
        }


        // validations only attaches TextWatchers. It can run before setView because setView sets
        // no text in the watched fields.
        validations()
        setView()
        setCountry()
        clicks()


    }

    /**
     * Picks the CountryCodePicker's display language from the stored code. Both "id" and "in" give
     * Indonesian, and both "zh" and "zh-Hans" give simplified Chinese. Any code not listed,
     * including those onCreate maps to another locale, falls to English. Each branch reads the
     * preference again rather than caching it.
     */
    private fun setCountry() {


        if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "af"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "ar"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "bn"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "zh"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "cs"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "da"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "nl"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "en"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "fa"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "fr"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "de"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "el"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "gu"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "iw"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "hi"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "id" || this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "in"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "it"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "ja"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "kk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "ko"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "pl"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "pt"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "pa"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "ru"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "sk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "es"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "sv"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "tr"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "uk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "ur"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "uz"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "vi"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (this@LoginActivity.getStringFromLoginPrefLanguage(
                this@LoginActivity,
                "en"
            ) == "zh-Hans"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * When MainActivity.mdCurrentLocation exists and its data flag is true, network_code is parsed
     * as an integer phone code; for example "92" selects the country with code 92.
     * resetToDefaultCountry then shows it. Either way, the form opens in email mode with the
     * switch link offering the phone number.
     */
    private fun setView() {


        if (MainActivity.mdCurrentLocation != null) {
            if (MainActivity.mdCurrentLocation!!.data!!) {
                findViewById<CountryCodePicker>(R.id.ccp)?.setDefaultCountryUsingPhoneCode(
                    MainActivity.mdCurrentLocation!!.network_code!!.toInt()
                )
                findViewById<CountryCodePicker>(R.id.ccp)?.resetToDefaultCountry()
            }
        }

        findViewById<TextInputLayout>(R.id.tiEmail)?.show()
        findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
        findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_use_phone, 0, 0, 0
        )

    }


    private fun clicks() {
        findViewById<CardView>(R.id.liwechat)
            ?.setOnClickListener {
                weChatlogin()
            }
        findViewById<CardView>(R.id.liqqchat)
            ?.setOnClickListener {
                QQLogin()
            }

        // Toggles password masking when the icon is tapped. In left-to-right mode, a release with
        // rawX at or beyond the field's right edge minus the icon width counts as a tap; with
        // right 1000 and a 60-pixel icon, rawX 940 or more toggles. In right-to-left mode, any
        // release with rawX up to 250 toggles. Returning true consumes the event, and false lets
        // normal caret handling run.
        findViewById<TextInputEditText>(R.id.login_password).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                if (right == 2) {
                    // Left to Right
                    if (event.action == MotionEvent.ACTION_UP) {
                        if (event.rawX >= (findViewById<TextInputEditText>(R.id.login_password).right
                                    - findViewById<TextInputEditText>(R.id.login_password).compoundDrawables[right].bounds.width())
                        ) {
                            // Saves the caret before swapping transformationMethod, because the
                            // swap can reset the selection. It is restored after the branch.
                            val selection = findViewById<TextInputEditText>(R.id.login_password).selectionEnd
                            if (passwordVisible) {
                                findViewById<TextInputEditText>(R.id.login_password).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                findViewById<TextInputEditText>(R.id.login_password).transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                passwordVisible = false
                            } else {
                                findViewById<TextInputEditText>(R.id.login_password).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                findViewById<TextInputEditText>(R.id.login_password).transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                passwordVisible = true
                            }

                            findViewById<TextInputEditText>(R.id.login_password).setSelection(selection)

                            return true
                        }
                    }
                } else {
                    // Right to Left
                    if (event.action == MotionEvent.ACTION_UP) {
                        Log.d("ResponseBody", event.rawX.toString())
                        if (event.rawX <= 250f) {
                            val selection = findViewById<TextInputEditText>(R.id.login_password).selectionEnd
                            if (passwordVisible) {
                                findViewById<TextInputEditText>(R.id.login_password).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                findViewById<TextInputEditText>(R.id.login_password).transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                passwordVisible = false
                            } else {
                                findViewById<TextInputEditText>(R.id.login_password).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                findViewById<TextInputEditText>(R.id.login_password).transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                passwordVisible = true
                            }

                            findViewById<TextInputEditText>(R.id.login_password).setSelection(selection)
                            return true
                        }
                    }

                }
                return false
            }
        })



        // finish() runs before the sign-up activity starts, so this screen is not left on the back
        // stack beneath it.
        findViewById<TextView>(R.id.tv_signup)?.setOnClickListener {
            finish()
            startActivity(Intent(this, SignUpActivity::class.java))
        }

        // Leaves the social panel for the form in email mode and clears the email and password. It
        // switches modes only when the phone layout is showing, so a second tap keeps email mode
        // instead of toggling.
        findViewById<CardView>(R.id.liemail)
            ?.setOnClickListener {
                findViewById<LinearLayout>(R.id.li_sociallogin).hide()
                findViewById<LinearLayout>(R.id.li_login).show()
                findViewById<ImageButton>(R.id.btnBackfinish).hide()
                findViewById<ImageButton>(R.id.btnBack).show()
                findViewById<TextInputEditText>(R.id.login_email).text?.clear()
                findViewById<TextInputEditText>(R.id.login_password).text?.clear()
                if (findViewById<LinearLayout>(R.id.liPhoneLayout)?.isVisible!!) {
                    findViewById<TextInputLayout>(R.id.tiEmail)?.show()
                    findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
                    findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
                    findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_use_phone, 0, 0, 0
                    )
                }
            }


        // Mirror of the email card: it opens the form in phone mode, clearing the number and
        // password, and switches only when the email field is visible.
        findViewById<CardView>(R.id.liphone)
            ?.setOnClickListener {
                findViewById<LinearLayout>(R.id.li_sociallogin).hide()
                findViewById<LinearLayout>(R.id.li_login).show()
                findViewById<ImageButton>(R.id.btnBackfinish).hide()
                findViewById<ImageButton>(R.id.btnBack).show()
                findViewById<TextInputEditText>(R.id.et_phone_number).text?.clear()
                findViewById<TextInputEditText>(R.id.login_password).text?.clear()
                if (findViewById<TextInputLayout>(R.id.tiEmail)?.isVisible!!) {
                    findViewById<TextInputLayout>(R.id.tiEmail)?.hide()
                    findViewById<LinearLayout>(R.id.liPhoneLayout)?.show()
                    findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_email_address)
                    findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_use_email, 0, 0, 0
                    )
                }
            }

        // linkedIn() must run first: it sets the state and linkedinAuthURLFull, a lateinit that
        // would throw if the dialog were opened without it.
        findViewById<CardView>(R.id.btnlinkedin)
            ?.setOnClickListener {
                linkedIn()
                setupLinkedinWebviewDialog(linkedinAuthURLFull)
            }
        findViewById<LinearLayout>(R.id.btngoogleLogin)
            ?.setOnClickListener {

            }
        // The request is sent only when Helper reports a network. Otherwise a toast appears and
        // nothing else changes.
        findViewById<Button>(R.id.btnLogin)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                login()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.tvForgotPassword)?.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        // Flips between email and phone entry. The link's text and icon always name the mode that
        // is not showing.
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setOnClickListener {
            if (findViewById<TextInputLayout>(R.id.tiEmail)?.isVisible!!) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.hide()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.show()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_email_address)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_email, 0, 0, 0
                )
            } else {
                findViewById<TextInputLayout>(R.id.tiEmail)?.show()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_phone, 0, 0, 0
                )
            }

        }
        // btnBack returns from the form to the social panel and swaps which back button is
        // visible. btnBackfinish leaves the screen through onBackPressed.
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            findViewById<ImageButton>(R.id.btnBack).hide()
            findViewById<ImageButton>(R.id.btnBackfinish).show()
            findViewById<LinearLayout>(R.id.li_sociallogin).show()
            findViewById<LinearLayout>(R.id.li_login).hide()
        }

        findViewById<ImageButton>(R.id.btnBackfinish).setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * The visible input decides which value becomes the username: tiEmail visible means email,
     * otherwise phone. Any failed check sets an error on its layout and returns before the
     * request, so the progress dialog is opened only when all checks pass.
     */
    private fun login() {

        if (findViewById<TextInputLayout>(R.id.tiEmail).visibility == View.VISIBLE) {

            if (findViewById<TextInputEditText>(R.id.login_email).text.isNullOrEmpty()) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.error =
                    getString(R.string.enter_email)
                return
            }
            // The email must pass both StaticFunctions.isEmailValid and
            // Validations().emailValidator. The trimmed text is stored only after both accept it.
            if (!(StaticFunctions.isEmailValid(
                    findViewById<TextInputEditText>(R.id.login_email).text.toString().trim()
                ))
            ) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.error =
                    getString(R.string.enter_validemail)
                return
            }
            if (!Validations().emailValidator(
                    findViewById<TextInputEditText>(R.id.login_email)?.text!!.trim().toString()
                )
            ) {
                findViewById<TextInputLayout>(R.id.tiEmail).error =
                    getString(R.string.enter_validemail)
                return
            } else {

                mdPostLogin.username =
                    findViewById<TextInputEditText>(R.id.login_email)?.text.toString().trim()
            }

        } else {

            // The phone number is built as "+" plus the picker's country code plus the digits.
            // With code 44 and input "7123", the username becomes "+447123". Input starting with
            // "0" is first passed through Helper().removeFirstChar. The emptiness check guarantees
            // substring(0, 1) has a character.
            if (findViewById<TextInputEditText>(R.id.et_phone_number)?.text!!.trim().isEmpty()) {
                findViewById<TextInputLayout>(R.id.phone_number)?.error =
                    getString(R.string.enter_phonenumber)
                return
            } else {

                if (findViewById<TextInputEditText>(R.id.et_phone_number)?.text!!.trim().toString()
                        .substring(0, 1) == "0"
                ) {
                    mdPostLogin.username =
                        "+" + findViewById<CountryCodePicker>(R.id.ccp)?.selectedCountryCode + Helper().removeFirstChar(
                            findViewById<TextInputEditText>(R.id.et_phone_number)?.text!!.trim().toString()
                        )!!.trim().toString()
                } else {
                    mdPostLogin.username =
                        "+" + findViewById<CountryCodePicker>(R.id.ccp)?.selectedCountryCode + findViewById<TextInputEditText>(
                            R.id.et_phone_number
                        )?.text!!.trim()
                }


            }


        }

        // The password must be non-empty before trimming. It is then sent trimmed, so input made
        // only of spaces passes this check and goes out empty.
        if (findViewById<TextInputEditText>(R.id.login_password).text.isNullOrEmpty()) {
            findViewById<TextInputLayout>(R.id.text_password)
                .error = getString(R.string.enter_password)
            return
        }

        mdPostLogin.password =
            findViewById<TextInputEditText>(R.id.login_password)?.text.toString().trim()
        // device_id comes from the FCM preference under "tokenfcm" and goes with the credentials.
        mdPostLogin.device_id = this.getStringFromFCMPref(this, "tokenfcm")

        progressBar.openDialog()
        // Two AppClient instances are created: one supplies the Retrofit client, the other the
        // headers passed to login.
        val apii: ApiInterface = AppClient(this@LoginActivity).client!!.create(ApiInterface::class.java)
        val listCall: Call<ResponseBody> =
            apii.login(mdPostLogin, AppClient(this@LoginActivity).headers)
        listCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The dialog is dismissed before parsing, so parse errors caught below leave the
                // screen usable without a spinner.
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                try {
                    if (response.isSuccessful()) {
                        // A successful body must contain token and emp_info. A missing key or a
                        // null flag read with !! throws inside the try; the exception is printed
                        // and the user stays on this screen.
                        val responseString = response.body()!!.string()
                        // convert responsestring to json object
                        val jsonRootObject = JSONObject(responseString)
                        val token: String = jsonRootObject.getString("token")
                        val userObject = jsonRootObject.getJSONObject("emp_info")
                        // The raw token is stored under "TOKENForSocket", and the prefixed form
                        // under "token"; a token "abc" is saved as "JWT abc".
                        val tokenGiven = "JWT $token"
                        this@LoginActivity.mdEmployee =
                            Gson().fromJson(
                                jsonRootObject.getJSONObject("emp_info").toString(),
                                MDEmployee::class.java
                            )
                        // BusinessId is stored only when a business exists. The password route
                        // always sets reset_social_login_pass to true, while the social route
                        // copies it from the reply.
                        if (mdEmployee!!.is_buissness_exist!!) {
                            putIntInLoginPref(
                                this@LoginActivity,
                                "BusinessId",
                                mdEmployee!!.business!!.id!!
                            )
                        }
                        putStringInLoginPref(this@LoginActivity, "TOKENForSocket", token)
                        putStringInLoginPref(this@LoginActivity, "token", tokenGiven)
                        putStringInLoginPref(
                            this@LoginActivity,
                            "user",
                            userObject.toString()
                        )
                        putBoolInLoginPref(
                            this@LoginActivity,
                            "reset_social_login_pass",
                            true
                        )
                        // Chooses the next screen. An empty first name goes to profile creation,
                        // carrying mdEmployee. Otherwise an existing business goes to
                        // MainActivity, a pending request goes to JoinBusinessActivity with its
                        // id, and anything else goes to CreateJoinBusinessActivity. finishAffinity
                        // clears the task so Back does not return here.
                        if (mdEmployee!!.first_name!! == "") {
                            val createProfile = Intent(
                                this@LoginActivity,
                                CreateProfileActivity::class.java
                            )
                            createProfile.putExtra("user", mdEmployee)
                            startActivity(createProfile)
                            finishAffinity()
                        } else {
                            if (mdEmployee!!.is_buissness_exist!!) {
                                startActivity(
                                    Intent(
                                        this@LoginActivity,
                                        MainActivity::class.java
                                    )
                                )
                                finishAffinity()
                            } else {
                                if (mdEmployee!!.is_requested!!) {
                                    startActivity(
                                        Intent(
                                            this@LoginActivity,
                                            JoinBusinessActivity::class.java
                                        ).putExtra("requestId", mdEmployee!!.joining_request_id)
                                    )
                                    finishAffinity()
                                } else {

                                    startActivity(
                                        Intent(
                                            this@LoginActivity,
                                            CreateJoinBusinessActivity::class.java
                                        )
                                    )
                                    finishAffinity()
                                }

                            }

                        }

                    } else {
                        Log.d("ResponseBody", "success1")

                        // The error body must hold "msg", which is shown as a toast. If it also
                        // holds verified=false, the user is sent to VerifyPinActivity with the
                        // username, password and "from" = "1". This activity stays underneath.
                        val responseString = response.errorBody()!!.string()
                        // convert responsestring to json object
                        val jsonRootObject = JSONObject(responseString)
                        val token: String = jsonRootObject.getString("msg")
                        Log.d("ResponseBody", token)
                        Toast.makeText(this@LoginActivity, token, Toast.LENGTH_SHORT).show()
                        if (jsonRootObject.has("verified")) {
                            if (!jsonRootObject.getBoolean("verified")) {
                                startActivity(
                                    Intent(
                                        this@LoginActivity,
                                        VerifyPinActivity::class.java
                                    ).putExtra("userName", mdPostLogin.username)
                                        .putExtra(
                                            "password",
                                            mdPostLogin.password
                                        ).putExtra("from", "1")
                                )

                            }
                        }

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A transport failure only closes the dialog and logs; the user sees no message.
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * These watchers only clear errors that login() set. The password and phone errors clear on
     * any non-empty text, but the email error clears only once isEmailValid accepts the text.
     * Exceptions are printed.
     */
    private fun validations() {
        findViewById<TextInputEditText>(R.id.login_password).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.login_password).text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.text_password).error = null
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        findViewById<TextInputEditText>(R.id.login_email).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.login_email).text.toString().length > 0) {
                        if ((StaticFunctions.isEmailValid(findViewById<TextInputEditText>(R.id.login_email).text.toString()))
                        ) {
                            findViewById<TextInputLayout>(R.id.tiEmail).error = null
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        findViewById<TextInputEditText>(R.id.et_phone_number).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.et_phone_number).text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.phone_number).error = null
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

    }





    /**
     * Shared exit for QQ and LinkedIn: posts mdPostSocialLogin after adding the FCM device id. The
     * path prefers a referral code over from_username. For example, referCode "R1" gives
     * "api/user/social_login/?referral=R1" even when from_username is also set. With neither
     * value, the bare path is used.
     */
    fun socialLoginAPi() {
        progressBar.openDialog()
        mdPostSocialLogin.device_id = this.getStringFromFCMPref(this, "tokenfcm")
        apiInterface = AppClient(this).client?.create(
            ApiInterface::class.java
        )
        var path = ""
        if (StaticFunctions.referCode.isNullOrEmpty()) {
            if (StaticFunctions.from_username.isNullOrEmpty()) {
                path = "api/user/social_login/"
            } else {
                path = "api/user/social_login/?from_username=${StaticFunctions.from_username}"
            }
        } else {
            path = "api/user/social_login/?referral=${StaticFunctions.referCode}"
        }
        // apiInterface is built with a safe call above. If AppClient returns no client, the !!
        // here throws, after the progress dialog has already been opened.
        apiInterface!!.postSocialLogin(path, mdPostSocialLogin).enqueue(
            object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (progressBar.dialog != null) {
                        progressBar.dialog!!.dismiss()
                    }
                    try {
                        // Same parsing and routing as login(), with two differences.
                        // reset_social_login_pass is taken from emp_info, so a missing key throws,
                        // and no BusinessId is written to preferences.
                        if (response.isSuccessful()) {
                            val responseString = response.body()!!.string()
                            // convert responsestring to json object
                            val jsonRootObject = JSONObject(responseString)
                            val token: String = jsonRootObject.getString("token")
                            val userObject = jsonRootObject.getJSONObject("emp_info")
                            val tokenGiven = "JWT $token"
                            this@LoginActivity.mdEmployee =
                                Gson().fromJson(
                                    jsonRootObject.getJSONObject("emp_info").toString(),
                                    MDEmployee::class.java
                                )
                            putStringInLoginPref(this@LoginActivity, "TOKENForSocket", token)
                            putStringInLoginPref(this@LoginActivity, "token", tokenGiven)
                            putStringInLoginPref(
                                this@LoginActivity,
                                "user",
                                userObject.toString()
                            )
                            putBoolInLoginPref(
                                this@LoginActivity,
                                "reset_social_login_pass",
                                userObject.getBoolean("reset_social_login_pass")
                            )
                            if (mdEmployee!!.first_name!! == "") {
                                val createProfile = Intent(
                                    this@LoginActivity,
                                    CreateProfileActivity::class.java
                                )
                                createProfile.putExtra("user", mdEmployee)

                                startActivity(createProfile)
                                finishAffinity()
                            } else {
                                if (mdEmployee!!.is_buissness_exist!!) {
                                    val toCallHome = Intent(
                                        this@LoginActivity,
                                        MainActivity::class.java
                                    )
                                    startActivity(toCallHome)
                                    finishAffinity()
                                } else {
                                    if (mdEmployee!!.is_requested!!) {
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                JoinBusinessActivity::class.java
                                            ).putExtra("requestId", mdEmployee!!.joining_request_id)
                                        )
                                        finishAffinity()
                                    } else {
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                CreateJoinBusinessActivity::class.java
                                            )
                                        )
                                        finishAffinity()
                                    }


                                }

                            }

                        } else {
                            Log.d("ResponseBody", "success1")

                            val responseString = response.errorBody()!!.string()
                            // convert responsestring to json object
                            val jsonRootObject = JSONObject(responseString)
                            val token: String = jsonRootObject.getString("msg")
                            Log.d("ResponseBody", token)
                            Toast.makeText(this@LoginActivity, token, Toast.LENGTH_SHORT).show()
                            // An unverified social account goes to the pin screen with its email.
                            if (jsonRootObject.has("verified")) {
                                // The password extra is empty here because social accounts have no
                                // password to pass on.
                                if (!jsonRootObject.getBoolean("verified")) {
                                    startActivity(
                                        Intent(
                                            this@LoginActivity,
                                            VerifyPinActivity::class.java
                                        ).putExtra("userName", mdPostSocialLogin.email)
                                            .putExtra(
                                                "password",
                                                ""
                                            ).putExtra("from", "1")
                                    )
                                }
                            }

                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(
                    call: Call<ResponseBody>,
                    t: Throwable
                ) {
                    if (progressBar.dialog != null) {
                        progressBar.dialog!!.dismiss()
                    }
                    Log.d("ResponseBodySocial", "Failed")

                }
            })
    }

    /**
     * Each call creates a new Dialog and WebView and replaces linkedIndialog. JavaScript is
     * enabled for the LinkedIn page. Navigation to the redirect URI is intercepted by
     * LinkedInWebViewClient instead of being loaded.
     */
    fun setupLinkedinWebviewDialog(url: String) {

        linkedIndialog = Dialog(this)
        val linkedInWebView = WebView(this)
        linkedInWebView.isVerticalScrollBarEnabled = false
        linkedInWebView.isHorizontalScrollBarEnabled = false
        linkedInWebView.webViewClient = LinkedInWebViewClient()
        linkedInWebView.settings.javaScriptEnabled = true
        linkedInWebView.loadUrl(url)
        linkedIndialog.setContentView(linkedInWebView)
        linkedIndialog.show()

    }

    /**
     * Both shouldOverrideUrlLoading overloads are overridden, so the redirect is caught whether
     * the WebView calls the request form or the older string form. Each returns true only for the
     * redirect URI, which keeps the WebView from loading it. The dialog closes only when "?code="
     * is present, so an error redirect leaves it open.
     */
    inner class LinkedInWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request?.url.toString().startsWith("https://app.example/auth/linkedin/callback")) {
                handleUrl(request?.url.toString())

                // Close the dialog after loading url

                if (request?.url.toString().contains("?code=")) {
                    linkedIndialog.dismiss()
                }
                return true
            }
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("https://app.example/auth/linkedin/callback")) {
                handleUrl(url)
                // Close the dialog after loading url
                if (url.contains("?code=")) {
                    linkedIndialog.dismiss()
                }
                return true
            }
            return false
        }

        /**
         * URLs containing "code" go through the state check. A missing or mismatched state logs
         * and returns without starting the token request. On a match, the state is cleared, making
         * it single-use, and a missing code parameter becomes "". URLs with "error" only log the
         * error parameter.
         */
        private fun handleUrl(url: String) {

            val uri = Uri.parse(url)
            if (url.contains("code")) {
                val state = uri.getQueryParameter("state")
                if (linkedinState.isEmpty() || state != linkedinState) {
                    Log.e("Error: ", "state mismatch")
                    return
                }
                linkedinState = ""
                linkedinCode = uri.getQueryParameter("code") ?: ""

                linkedInRequestForAccessToken()

            } else if (url.contains("error")) {
                val error = uri.getQueryParameter("error")
                Log.e("Error: ", error ?: "")
            }
        }
    }


    /**
     * Exchanges the authorization code for an access token on a GlobalScope coroutine, which is
     * not tied to this activity's lifecycle. The form body is grant_type, code, redirect_uri,
     * client_id and client_secret joined with "&", without URL encoding.
     */
    fun linkedInRequestForAccessToken() {
        GlobalScope.launch(Dispatchers.Default) {
            val grantType = "grant_type=authorization_code"
            val code = "&code=$linkedinCode"
            val redirectUri = "&redirect_uri=https://app.example/auth/linkedin/callback"
            val clientId = "&client_id=YOUR_LINKEDIN_CLIENT_ID"
            val clientSecret = "&client_secret=YOUR_LINKEDIN_CLIENT_SECRET"
            val postParams = grantType + code + redirectUri + clientId + clientSecret

            val url = URL("https://www.linkedin.com/oauth/v2/accessToken")
            // Opening the connection and writing the body run on Dispatchers.IO. Reading the reply
            // happens on the Default dispatcher, so nothing here blocks the main thread.
            val httpsURLConnection = withContext(Dispatchers.IO) {
                url.openConnection() as HttpsURLConnection
            }

            httpsURLConnection.requestMethod = "POST"
            httpsURLConnection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            httpsURLConnection.doInput = true
            httpsURLConnection.doOutput = true

            try {
                // Send post request
                val outputStreamWriter = OutputStreamWriter(httpsURLConnection.outputStream)
                withContext(Dispatchers.IO) {
                    outputStreamWriter.use {
                        it.write(postParams)
                        it.flush()
                    }
                }

                // A non-2xx reply makes inputStream throw, and the catch prints it. In that case
                // fetchProfileWithAccessToken is not called.
                val response = httpsURLConnection.inputStream.bufferedReader()
                    .use { it.readText() }  // defaults to UTF-8
                val jsonObject = JSONTokener(response).nextValue() as JSONObject
                // access_token and expires_in are both read with throwing getters. A reply missing
                // either one stops the chain before the hand-off, even though expires_in is only
                // logged.
                val accessToken = jsonObject.getString("access_token") // The access token

                val expiresIn =
                    jsonObject.getInt("expires_in") // When the access token expires
                Log.d("expires in: ", expiresIn.toString())

                // The token is handed to fetchProfileWithAccessToken on the main thread. The
                // finally block then disconnects whether or not the exchange succeeded.
                withContext(Dispatchers.Main) {
                    fetchProfileWithAccessToken(accessToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                httpsURLConnection.disconnect()
            }
        }

    }

    /**
     * The outer coroutine only calls linkedInUserProfile, which starts its own IO coroutine and
     * returns at once.
     */
    fun fetchlinkedInUserProfile(token: String) {
        GlobalScope.launch(Dispatchers.Default) {
            linkedInUserProfile(token, this@LoginActivity)
        }
    }

    /**
     * Builds the email lookup URL with the token as a query parameter. The handle~ projection is
     * what linkedInEmailAddress reads emailAddress from.
     */
    fun fetchLinkedInEmailAddress(token: String) {
        val emailAddressUrl =
            "https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))&oauth2_access_token=${token}"


        GlobalScope.launch(Dispatchers.Default) {
            linkedInEmailAddress(emailAddressUrl, this@LoginActivity)
        }
    }

    /**
     * Receives WeiXin events posted through EventBus while this activity is registered. Type 1
     * carries the login code and passes it to getAccessToken; code!! throws if it is null. Type 2
     * logs share results for errCode 0, -2 and -4. Type 3 logs only errCode 0.
     */
    @Subscribe
    fun onAnswerEvent(weiXin: WeiXin) {
        Log.i("ansen", "收到eventbus请求 type:" + weiXin.type)
        if (weiXin.type == 1) {//登录回调
            Log.i("ansen2", "code" + weiXin.code)
            getAccessToken(weiXin.code!!)
        } else if (weiXin.type == 2) {//分享回调
            when (weiXin.errCode) {
                0 -> Log.i("ansen", "微信分享成功.....1")
                -2 -> Log.i("ansen", "微信分享取消.....3")
                -4 -> Log.i("ansen", "微信分享被拒绝.....2")
            }
        } else if (weiXin.type == 3) {//微信支付回调
            if (weiXin.errCode == 0) Log.i("ansen", "微信支付成功..... Error")
        }
    }

    /**
     * Asks the WeChat app to authorize with scope "snsapi_userinfo", using the current time in
     * milliseconds as the state string. The answer comes back later as a type 1 WeiXin event.
     */
    fun weChatlogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = System.currentTimeMillis().toString()
        wxAPI!!.sendReq(req)

    }

    /**
     * Makes no network call: it moves to the main thread and passes the code to
     * setSocialLoginCredentials.
     */
    fun getAccessToken(code: String) {
        GlobalScope.launch(Dispatchers.Default) {

            withContext(Dispatchers.Main) {
                setSocialLoginCredentials(code)

            }

        }
    }



    /**
     * Pairs with the register call in wechat(), so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts QQ login with scope "all" only when the current session is invalid. With a valid
     * session, a tap does nothing. Results return through onActivityResult to the IUiListener
     * methods of this activity.
     */
    fun QQLogin() {
        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this@LoginActivity, "all", this@LoginActivity)
        }

    }

    /**
     * Tencent.onActivityResultData routes the QQ login result to this activity's onComplete,
     * onError or onCancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Tencent.onActivityResultData(requestCode, resultCode, data, this)
    }


    /**
     * QQ cancel, error and warning leave the screen unchanged. The progress dialog is not opened
     * on this route until socialLoginAPi, so there is nothing to close.
     */
    override fun onCancel() {
    }

    /**
     * Reads openid, access_token and expires_in; a missing key throws JSONException and stops
     * here. The values are stored on mTencent so that getQQToken carries them into the UnionInfo
     * call. The provider fields are filled in before getUnionId continues the chain.
     */
    override fun onComplete(p0: Any?) {
        val jsonObject = p0 as JSONObject
        try {
            val openId = jsonObject.getString("openid")
            val accessToken = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")

            mTencent!!.openId = openId
            mTencent!!.setAccessToken(accessToken, expires)

            mdPostSocialLogin.provider = "qq"
            mdPostSocialLogin.platform = "ios"
            mdPostSocialLogin.appid = "YOUR_QQ_APP_ID"
            mdPostSocialLogin.open_id = openId.toString()
            mdPostSocialLogin.access_token = accessToken.toString()

            getUnionId()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A second SDK request fetches the unionid. On success it is stored, and
     * socialLoginOnMainThread is started from a Default-dispatcher coroutine. A null response, a
     * missing unionid, an error or a cancel ends the chain silently.
     */
    private fun getUnionId() {
        val listener: IUiListener = object : IUiListener {
            override fun onCancel() {}
            override fun onComplete(response: Any?) {
                if (response != null) {
                    val json = response as JSONObject
                    try {
                        val unionid: String = json.getString("unionid")
                        mdPostSocialLogin.unionid = unionid
                        GlobalScope.launch(Dispatchers.Default) {
                            socialLoginOnMainThread()
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onError(uiError: UiError) {}
            override fun onWarning(code: Int) {}
        }
        UnionInfo(this, mTencent!!.getQQToken()).getUnionId(listener)
    }

    override fun onError(p0: UiError?) {
    }

    override fun onWarning(p0: Int) {
    }

    fun showToast(message: String) {
    }

    companion object {
        const val SCOPE = "get_user_info"
        var accTokenQQ = ""
    }



    /**
     * GETs the member profile with the token in the query string. The body is read on IO, and
     * parsing and field assignment happen on the main thread, so the LinkedIn fields are written
     * there. On success, fetchLinkedInEmailAddress continues the chain; a missing id throws, is
     * printed, and ends it.
     */
    fun linkedInUserProfile(token: String, activity: LoginActivity) {
        CoroutineScope(Dispatchers.IO).launch {
            val linkedIn_profile_url = URL("https://api.linkedin.com/v2/me?" +
                    "projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))" +
                    "&oauth2_access_token=$token")
            val linkedInUserProfileConnection:HttpsURLConnection = withContext(Dispatchers.IO){
                     linkedIn_profile_url.openConnection() as HttpsURLConnection
            }
            linkedInUserProfileConnection.requestMethod = "GET"
            linkedInUserProfileConnection.doInput = true
            linkedInUserProfileConnection.doOutput = false
            try {
                val dataLinkedIn = linkedInUserProfileConnection.inputStream.bufferedReader().use { it.readText() }
                withContext(Dispatchers.Main) {
                    // accessToken is saved here because linkedInEmailAddress later copies it into
                    // the request body.
                    accessToken = token
                    val linkedInJsonObject: JSONObject = JSONObject(dataLinkedIn)
                    // Names are read in en_US when present, otherwise from the first localized value stored.
                    firstName = localizedName(linkedInJsonObject.optJSONObject("firstName"))
                    lastName = localizedName(linkedInJsonObject.optJSONObject("lastName"))
                    id = linkedInJsonObject.getString("id")
                    // Takes the third entry of displayImage~ elements (or the last one available) and its
                    // first identifier; no picture leaves it empty.
                    profilePicURL = linkedInJsonObject?.optJSONObject("profilePicture")?.optJSONObject("displayImage~")
                        ?.optJSONArray("elements")?.let { it.optJSONObject(minOf(2, it.length() - 1)) }?.optJSONArray("identifiers")?.optJSONObject(0)
                        ?.optString("identifier") ?: ""

                    // The email request starts only from here, so id, names, picture URL and
                    // accessToken are all set before it runs.
                    fetchLinkedInEmailAddress(token)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                linkedInUserProfileConnection.disconnect()
            }
        }
    }

    /**
     * Reads elements[0]["handle~"]["emailAddress"] from the reply, then builds the social request
     * from the fields that linkedInUserProfile saved. An empty elements array makes
     * getJSONObject(0) throw; the exception is printed and socialLoginAPi is not called.
     */
    fun linkedInEmailAddress(tokenURLFull: String, activity: LoginActivity) {
        CoroutineScope(Dispatchers.IO).launch {
            val linkedIn_email_url = URL(tokenURLFull)
            val linkedInEmailAddressConnection:HttpsURLConnection= withContext(Dispatchers.IO){
                linkedIn_email_url.openConnection() as HttpsURLConnection
            }
            linkedInEmailAddressConnection.requestMethod = "GET"
            linkedInEmailAddressConnection.doInput = true
            linkedInEmailAddressConnection.doOutput = false
            try {
                val dataLinkedInEmailAddressConnection = linkedInEmailAddressConnection.inputStream.bufferedReader().use { it.readText() }
                withContext(Dispatchers.Main) {
                    val jsonArray = JSONObject(dataLinkedInEmailAddressConnection).getJSONArray("elements")
                    email = jsonArray?.getJSONObject(0)?.getJSONObject("handle~")
                        ?.getString("emailAddress")!!
                   mdPostSocialLogin.email=email
                    mdPostSocialLogin.id=id
                    // The name joins both parts with one space, so "Ana" and "" give "Ana ".
                    mdPostSocialLogin.name=firstName+" "+lastName
                    mdPostSocialLogin.photoUrl=profilePicURL
                    mdPostSocialLogin.accessToken=accessToken
                    mdPostSocialLogin.provider="linkedin"

                    Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.email}")
                    Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.id}")
                    Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.name}")
                    Log.d("LinkedIn Email:model ", "${mdPostSocialLogin.photoUrl}")
                    // socialLoginAPi runs on the main thread here. Its routing and the activity
                    // starts in its callbacks follow from this point.
                    socialLoginAPi()

                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                linkedInEmailAddressConnection.disconnect()
            }
        }
    }
}
