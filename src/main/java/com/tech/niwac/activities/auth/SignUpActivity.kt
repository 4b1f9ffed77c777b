/*
 * Runs the sign-up screen. It applies the stored language, then lets a user register with an email
 * or phone number and a password, or sign in with WeChat, QQ or LinkedIn. The email, phone, WeChat
 * and QQ routes open a TermsConditionDialogSocial first, and confirmClicked then runs the step
 * named in socialloginName. Email or phone sign-up fills postSignup in apiSignUp, posts it in
 * LoginAPi2 and moves to PIN verification. The social routes fill the shared mdPostSocialLogin and
 * post it in socialLoginAPi. That reply stores the token and user in login preferences and picks
 * the next screen.
 */
package com.tech.niwac.activities.auth

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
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
import com.tech.niwac.activities.settings.about.PrivacyActivity
import com.tech.niwac.activities.settings.about.TermsActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.TermsConditionDialogSocial
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromFCMPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostLogin
import com.tech.niwac.model.postModel.MDPostSignUp
import com.tech.niwac.model.postModel.MDPostSocialLogin
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import com.tencent.connect.UnionInfo
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URL
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

import kotlinx.android.synthetic.main.activity_signup.*
import kotlinx.coroutines.CoroutineExceptionHandler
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
 * Listens to its own terms dialog through confirmClicked and cancelClicked, and to Tencent QQ
 * login results through onComplete, onError, onCancel and onWarning. It is also registered on the
 * default EventBus in wechat and unregistered in onDestroy. That registration is how WeChat
 * results, posted as WeiXin events, reach onAnswerEvent.
 */
class SignUpActivity : AppCompatActivity(), TermsConditionDialogSocial.OnClickListener, IUiListener {
    /**
     * True while etPassword shows plain text. Only the touch listener in clicks flips it, and it
     * changes together with the eye icon and transformation method set there.
     */
    var passwordVisible: Boolean = false
    /**
     * Same flag for etRepeatPassword, so the two fields are shown or hidden independently.
     */
    var repeatpasswordVisible: Boolean = false
    /**
     * Built from the emp_info object of a successful social login reply. Its first_name,
     * is_buissness_exist and is_requested fields choose the next screen in socialLoginAPi.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Retrofit service created in socialLoginAPi on each call. LoginAPi2 builds its own local
     * service instead of using this field.
     */
    var apiInterface: ApiInterface? = null
    var auth_token: String? = null
    var googleId: String? = null
    var googleName: String? = null
    var googleEmail: String? = null
    var googleImg: String? = null
    var username: String? = null
    private var wxAPI: IWXAPI? = null
    var mdWeiXinToken: MDWeiXinToken? = null
    var mdWeiXinInfo: WeiXinInfo? = null
    private var mTencent: Tencent? = null

    private var mInfo: UserInfo? = null

    private var mUserInfo: UserInfo? = null
    /**
     * The most recently opened terms dialog. A new instance replaces it whenever a dialog is
     * opened, and confirmClicked and cancelClicked dismiss through this field, so they act only on
     * the latest one.
     */
    var confirmationDialog: TermsConditionDialogSocial? = null
    /**
     * Names the step confirmClicked runs after the terms are accepted: "weChatlogin", "loginQQ" or
     * "LoginAPi2". It is set just before the dialog opens and is never reset afterwards.
     */
    var socialloginName = ""
    /**
     * Created while the activity is constructed, with this activity as its context. Both API calls
     * open it before the request and dismiss it in their callbacks.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog((this))
    /**
     * Sign-up request body. apiSignUp sets the username and LoginAPi2 adds the password and device
     * id, so apiSignUp must run first for the body to be complete.
     */
    var postSignup: MDPostSignUp = MDPostSignUp()
    var mdPostLogin: MDPostLogin = MDPostLogin()
    /**
     * Social login request body shared by the LinkedIn and QQ paths, which write the provider,
     * token and identity fields. socialLoginAPi adds the device id and posts whatever the fields
     * hold at that moment.
     */
    var mdPostSocialLogin: MDPostSocialLogin = MDPostSocialLogin()
    var RC_SIGN_IN = 9001

    private val EMAIL = "public_profile"
    var id: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var email: String = ""
    var profilePicURL: String = ""
    var accessToken: String = ""
    var fbid: String = ""
    var fbfirstName: String = ""
    var fbmiddleName: String = ""
    var fblastName: String = ""
    var fbname: String = ""
    var fbpicture: String = ""
    var fbemail: String = ""
    var fbaccessToken: String = ""
    val IMAGE_SIZE = 32768

    // Index of the compound drawable used as the password toggle; 0 for right-to-left languages
    var right = 2

    private val nickName: TextView? = null
    private val figure: ImageView? = null

    companion object {
        // 常量
        const val SCOPE: String = "get_user_info"
    }

    /**
     * The locale is set before setContentView so the layout inflates with the chosen strings and
     * layout direction. init runs after it because the synthetic view references need the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The stored language is read with "en" as the default. A stored string "null" is replaced
        // by "en" and applied. Some codes go to setLocale under a different tag, for example "id"
        // as "in" and "zh-Hans" as "zh"; any code not listed is passed through unchanged. The same
        // chain is repeated in the WeChat and QQ click handlers and in apiSignUp.
        if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en") =="null"){
            putStringInLoginPrefLanguage(this, "en","en")
            setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="id"){
            setLocale("in")
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("zh-Hans")){
            setLocale("zh")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("sw")){
            setLocale("si")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("udm")){
            setLocale("pl")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("eu")){
            setLocale("eu")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("el")){
            setLocale("eo")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ca")){
            setLocale("uk")
        }else{
            setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
        }
        setContentView(R.layout.activity_signup)

        // init adds listeners, registers this activity on EventBus and creates the Tencent client.
        // It has to follow setContentView because every step reads views from the inflated layout.
        init()

        // Only Urdu and Arabic use index 0. In that mode the fields start with
        // PasswordTransformationMethod and the hide icon, while the visibility flags stay
        // false.
        if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ur") ||  getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ar")){
            right=0
            // The cursor position is saved before the transformation method changes and restored
            // afterwards, so switching the display mode does not move the cursor.
            var selection = etPassword.selectionEnd
            etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.ic_hidepassword, 0)
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            etPassword.setSelection(selection);

            selection = etRepeatPassword.selectionEnd
            etRepeatPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.ic_hidepassword, 0)
            etRepeatPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            etRepeatPassword.setSelection(selection);
        }else{
            right=2
        }
    }

    /**
     * Builds a Locale from the given tag and writes it, together with its layout direction, into
     * the resources configuration through updateConfiguration. Nothing is stored in preferences
     * here. If any exception occurs, it is printed and the configuration stays as it was.
     */
    fun setLocale(localeName: String) {
        try {
            val locale = Locale(localeName)
            val res = resources
            val dm = res.displayMetrics
            val conf: Configuration = res.configuration
            // The layout direction comes from the locale itself, so a tag such as "ar" or "ur"
            // turns the layout right-to-left.
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = locale
            res.updateConfiguration(conf, dm)
        }
        catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Initialisations
     */
    private fun init() {
        // Runs once per onCreate. Because wechat registers on EventBus, calling init a second time
        // on the same instance would try to register the subscriber twice.
        validations()
        setView()
        clicks()
        setCountry()
        wechat()
        qqlogin()
    }

    /**
     * Sets the country picker's display language from the stored code. Codes are compared in order
     * and the first match wins. "id" and "in" both give Indonesian, "zh" and "zh-Hans" both give
     * simplified Chinese, and any unlisted code falls back to English.
     */
    private fun setCountry() {
        if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="af"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="ar"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="bn"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="zh"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="cs"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="da"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="nl"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="en"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="fa"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="fr"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="de"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="el"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="gu"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="iw"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="hi"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="id" || getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="in"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="it"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="ja"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="kk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="ko"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="pl"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="pt"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="pa"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="ru"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="sk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="es"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="sv"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="tr"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="uk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="ur"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="uz"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="vi"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en") == ("zh-Hans")) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        }else{
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * Creates the Tencent client only if none exists, so later calls keep the same instance.
     * QQLogin, onComplete and getUnionId all dereference mTencent with !!, so this must run first,
     * which init ensures.
     */
    fun qqlogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        }
    }

    /**
     * Registers this activity for WeiXin events, creates the WeChat API handle and registers the
     * app id with it. weChatlogin uses wxAPI with !!, so this must run before any WeChat sign-in.
     */
    fun wechat() {
        // EventBus rejects a second registration of the same subscriber, and onDestroy removes
        // this one, so each activity instance registers exactly once.
        EventBus.getDefault().register((this));

        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        wxAPI!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Assigned in setupLinkedinWebviewDialog and dismissed from LinkedInWebViewClient. Because it
     * is lateinit, reading it before the LinkedIn button has been pressed throws.
     */
    lateinit var linkedIndialog: Dialog
    /**
     * Shows the LinkedIn authorization page in a WebView inside a plain dialog. JavaScript is
     * enabled for the page, and LinkedInWebViewClient checks each navigation for the app's
     * redirect address.
     */
    fun setupLinkedinWebviewDialog(url: String) {
        linkedIndialog = Dialog(this)
        val webView = WebView(this)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = LinkedInWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
        linkedIndialog.setContentView(webView)
        linkedIndialog.show()
    }

    /**
     * Intercepts navigation to the redirect address so the app reads the authorization reply
     * instead of loading it. Returning true stops the WebView from loading that address; any other
     * address returns false and loads normally.
     */
    inner class LinkedInWebViewClient : WebViewClient() {
        /**
         * Overload that receives the request object. The dialog closes only when the callback
         * carries "?code="; an error callback is consumed but leaves the dialog open.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {


            return if (request?.url.toString().startsWith("https://app.example/auth/linkedin/callback")) {
                handleUrl(request?.url.toString())

                if (request?.url.toString().contains("?code=")) {
                    linkedIndialog.dismiss()
                }
                true
            } else false
        }

        /**
         * Overload that receives a plain URL string. It repeats the same handling, so the callback
         * is caught whichever overload the platform calls.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return if (url.startsWith("https://app.example/auth/linkedin/callback")) {
                handleUrl(url)
                // Close the dialog after getting the authorization code
                if (url.contains("?code=")) {
                    linkedIndialog.dismiss()
                }
                true
            } else false
        }

        /**
         * Checks the callback's state parameter against the one made in linkedIn before using the
         * code. An empty stored state or a mismatch is logged and the method returns. After a
         * match the code is kept in linkedinCode and the token exchange starts.
         */
        private fun handleUrl(url: String) {
            val uri = Uri.parse(url)
            if (url.contains("code")) {
                if (linkedinState.isEmpty() || uri.getQueryParameter("state") != linkedinState) {
                    Log.e("Error: ", "state does not match")
                    return
                }
                // Clearing the state before the token request makes it single-use: a repeated
                // callback with the same state now fails the empty check above.
                linkedinState = ""
                linkedinCode = uri.getQueryParameter("code").orEmpty()
                linkedInRequestForAccessToken()
            } else if (url.contains("error")) {
                val error = uri.getQueryParameter("error")
                Log.e("Error: ", error.orEmpty())
            }
        }
    }


    /**
     * Filled by handleUrl immediately before linkedInRequestForAccessToken reads it.
     */
    lateinit var linkedinCode: String
    lateinit var linkedinAuthURLFull: String
    /**
     * One-time value set in linkedIn and matched against the callback's state. An empty value
     * means no LinkedIn sign-in is pending.
     */
    private var linkedinState: String = ""

    /**
     * Makes a fresh state, "linkedin" followed by a random UUID, and builds the full authorization
     * address from it. The click handler calls this before setupLinkedinWebviewDialog, which loads
     * linkedinAuthURLFull.
     */
    fun linkedIn() {
        linkedinState = "linkedin" + UUID.randomUUID().toString()
        linkedinAuthURLFull =
            "https://www.linkedin.com/oauth/v2/authorization?response_type=code&client_id=YOUR_LINKEDIN_CLIENT_ID&scope=r_liteprofile%20r_emailaddress&state=" + linkedinState + "&redirect_uri=https://app.example/auth/linkedin/callback"

    }

    /**
     * Exchanges linkedinCode for an access token with a form-encoded POST, then hands the token to
     * fetchlinkedInUserProfile on the main thread. Any exception inside the coroutine, such as a
     * network error or a reply without access_token, goes to the handler. The handler only prints
     * it, so the user sees nothing.
     */
    fun linkedInRequestForAccessToken() {
        GlobalScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val grantType = "grant_type=authorization_code"
            val code = "&code=$linkedinCode"
            val redirectUri = "&redirect_uri=https://app.example/auth/linkedin/callback"
            val clientId = "&client_id=YOUR_LINKEDIN_CLIENT_ID"
            val clientSecret = "&client_secret=YOUR_LINKEDIN_CLIENT_SECRET"

            // The body is a single string joined from the parts above, with the values added as
            // they are and no URL encoding.
            val postParams = grantType + code + redirectUri + clientId + clientSecret

            val url = URL("https://www.linkedin.com/oauth/v2/accessToken")


            val connection = withContext(Dispatchers.IO) {
                (url.openConnection() as HttpsURLConnection)
            }
            connection.requestMethod = "POST"



            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.doInput = true
            connection.doOutput = true

            // use closes the writer, which flushes the parameters before the reply is read below.
            val wr = OutputStreamWriter(connection.outputStream)
            withContext(Dispatchers.IO) {
                wr.use { it.write(postParams) }
            }

            // Reading inputStream waits for the reply. An HTTP error status makes it throw here,
            // which ends the coroutine through the handler.
            val response = connection.inputStream.bufferedReader().use { it.readText() }
            // The reply must be a top-level JSON object; any other value makes the cast throw.
            val responseJSON = JSONTokener(response).nextValue() as JSONObject
            val accessToken = responseJSON.getString("access_token")
            Log.d("accessToken is: ", "<hidden>")

            Log.d("expires in: ", "" + responseJSON.getInt("expires_in"))
            withContext(Dispatchers.Main) {

                // fetch user email and profile data using the access token
                fetchlinkedInUserProfile(accessToken)
            }
        }
    }


    /**
     * Reads the member's first and last name with the access token, then reads the email from the
     * first element of the emailAddress reply's elements array. These values are stored with the
     * token in mdPostSocialLogin under provider "linkedin", and the terms dialog opens. A missing
     * field or an empty elements array throws and is only printed.
     */
    fun fetchlinkedInUserProfile(token: String) {
        GlobalScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            val url = URL("https://api.linkedin.com/v2/me?oauth2_access_token=$token")
            val connection = withContext(Dispatchers.IO) {
                (url.openConnection() as HttpsURLConnection)
            }
            connection.requestMethod = "GET"
            connection.connect()

            connection.inputStream.bufferedReader().use {
                if (connection.requestMethod == "GET") {
                    val responseStr = it.readText()
                    val responseData = JSONTokener(responseStr).nextValue() as JSONObject

                    // Names are read in en_US when present, otherwise from the first localized value stored.
                    val firstName = localizedName(responseData.optJSONObject("firstName"))
                    val lastName = localizedName(responseData.optJSONObject("lastName"))

                    withContext(Dispatchers.Main) {


                        val uri = URL("https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))&oauth2_access_token=$token")
                        val linkedinEmailApiCall = uri.readText()

                        val memberEmailData = JSONObject(linkedinEmailApiCall)
                        val emailaddres = memberEmailData.getJSONArray("elements")
                            .getJSONObject(0)
                            .getJSONObject("handle~")
                            .getString("emailAddress")


                        mdPostSocialLogin.provider = "linkedin"
                        mdPostSocialLogin.access_token = token
                        mdPostSocialLogin.email = emailaddres
                        mdPostSocialLogin.first_name = firstName
                        mdPostSocialLogin.last_name = lastName
                        showTermsAndCondition()
                    }

                }
            }
        }
    }

    /**
     * Fetches only the email address, stores it under provider "linkedin" and calls socialLoginAPi
     * directly, without opening the terms dialog. An IOException is printed. Other exceptions,
     * such as a JSON error, propagate to the coroutine handler, and the connection is disconnected
     * in finally in every case.
     */
    fun fetchLinkedInEmailAddress(token: String) {
        val url =
            "https://api.linkedin.com/v2/emailAddress?q=members&projection=(elements*(handle~))&oauth2_access_token=$token"
        GlobalScope.launch(Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {

            val urlConnection: HttpsURLConnection = withContext(Dispatchers.IO) {
                (URL(url).openConnection() as HttpsURLConnection)
            }
            try {
                // readText takes the whole body at once. The stream is released by the disconnect
                // in finally, not by a use block.
                val response = urlConnection.inputStream.bufferedReader().readText()
                withContext(Dispatchers.Main) {
                    val memberEmailData = JSONObject(response).getJSONArray("elements")
                        .getJSONObject(0)
                        .getJSONObject("handle~")
                        .getString("emailAddress")

                    mdPostSocialLogin.provider = "linkedin"
                    mdPostSocialLogin.email = memberEmailData
                    socialLoginAPi()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                urlConnection.disconnect()
            }
        }
    }

    /**
     * Adds text watchers that clear a field's error once it is edited. They only ever clear errors
     * and never set them. The email watcher clears its error only after the text passes
     * StaticFunctions.isEmailValid, so an invalid address keeps its message while the user types.
     */
    private fun validations() {

        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Reads the field's current text rather than s. Empty text leaves any existing error
            // in place.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etPassword.text.toString().isNotEmpty()) {
                        pwd.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        etRepeatPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etRepeatPassword.text.toString().isNotEmpty()) {
                        confirm_pwd.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etEmail.text.toString().isNotEmpty() &&
                        StaticFunctions.isEmailValid(etEmail.text.toString())
                    ) {
                        tiEmail.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        etPhoneNo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etPhoneNo.text.toString().isNotEmpty()) {
                        text_phonenbr.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }


    /**
     * Method for pre view settings
     */
    private fun setView() {
        findViewById<TextInputLayout>(R.id.tiEmail)?.show()
        findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
        findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_use_phone,
            0,
            0,
            0
        )

        // A null network_code, or one that is not a number, throws here. The empty catch then
        // leaves the picker's own default country in place.
        try {
            if (MainActivity.mdCurrentLocation != null) {
                // Setting the default alone does not move the current selection, so
                // resetToDefaultCountry follows to apply it.
                findViewById<CountryCodePicker>(R.id.ccp)?.setDefaultCountryUsingPhoneCode(MainActivity.mdCurrentLocation!!.network_code!!.toInt())
                findViewById<CountryCodePicker>(R.id.ccp)?.resetToDefaultCountry()

            }
        } catch (e: Exception) {

        }

    }

    /**
     * Method to set onClick Listeners on Views
     */

    private fun clicks() {
        findViewById<TextView>(R.id.liAboutPrivacy)?.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
        }

        findViewById<TextView>(R.id.liTerms)?.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }


        // linkedIn must run first, because it creates the state and the address the dialog loads.
        findViewById<CardView>(R.id.btnlinkedin)?.setOnClickListener {
            linkedIn()
            setupLinkedinWebviewDialog(linkedinAuthURLFull)
        }

        // The stored language is applied again with the same mapping as onCreate before the terms
        // dialog opens. The name set here makes confirmClicked call weChatlogin.
        findViewById<CardView>(R.id.liwechat)?.setOnClickListener {
            if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="null"){
                putStringInLoginPrefLanguage(this, "en","en")
                setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
            }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="id"){
                setLocale("in")
            }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("zh-Hans")){
                setLocale("zh")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("sw")){
                setLocale("si")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("udm")){
                setLocale("pl")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("eu")){
                setLocale("eu")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("el")){
                setLocale("eo")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ca")){
                setLocale("uk")
            }else{
                setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
            }
            socialloginName = "weChatlogin"
            confirmationDialog = TermsConditionDialogSocial(this, this)
            confirmationDialog!!.openDialog()
        }

        // Same language step as the WeChat button. The name set here makes confirmClicked call
        // QQLogin.
        findViewById<CardView>(R.id.liqqchat)?.setOnClickListener {
            if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="null"){
                putStringInLoginPrefLanguage(this, "en","en")
                setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
            }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="id"){
                setLocale("in")
            }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("zh-Hans")){
                setLocale("zh")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("sw")){
                setLocale("si")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("udm")){
                setLocale("pl")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("eu")){
                setLocale("eu")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("el")){
                setLocale("eo")
            }
            else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ca")){
                setLocale("uk")
            }else{
                setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
            }
            socialloginName = "loginQQ"
            confirmationDialog = TermsConditionDialogSocial(this, this)
            confirmationDialog!!.openDialog()
        }


        // Toggles etPassword between hidden and shown when a finger lifts on the eye icon. The
        // flag, icon and transformation method change together, and the cursor position is
        // restored afterwards. Returning true consumes that touch; every other touch returns
        // false, so normal editing continues.
        etPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (right == 2) {

                    // In left-to-right mode a lift counts when rawX is at or beyond the view's
                    // right edge minus the icon width. For example, with right at 1000 and an icon
                    // 48 wide, a lift at 952 or more toggles.
                    if (event.action === MotionEvent.ACTION_UP) {
                        if (event.rawX >= (etPassword.right - etPassword.getCompoundDrawables()[right]
                                .bounds.width())
                        ) {
                            val selection = etPassword.selectionEnd
                            if (passwordVisible) {
                                etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                etPassword.transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                passwordVisible = false
                            } else {
                                etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                etPassword.transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                passwordVisible = true
                            }
                            etPassword.setSelection(selection);

                            return true;
                        }
                    }
                } else {
                    // With right at 0 the icon position is not measured: any lift whose raw X is
                    // 250 or less toggles the field.
                    if (event.action === MotionEvent.ACTION_UP) {
                        if (event.rawX <= 250) {
                            val selection = etPassword.selectionEnd

                            if (passwordVisible) {
                                etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                etPassword.transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                passwordVisible = false
                            } else {
                                etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                etPassword.transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                passwordVisible = true
                            }
                            etPassword.setSelection(selection);

                            return true;
                        }
                    }

                }
                return false
            }
        })

        // Same toggle for etRepeatPassword, driven by repeatpasswordVisible and kept separate from
        // the first field's state.
        etRepeatPassword.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (right == 2) {

                    if (event.action === MotionEvent.ACTION_UP) {
                        if (event.rawX >= (etRepeatPassword.right - etRepeatPassword.getCompoundDrawables()[right]
                                .bounds.width())
                        ) {
                            val selection = etRepeatPassword.selectionEnd
                            if (repeatpasswordVisible) {
                                etRepeatPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                etRepeatPassword.transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                repeatpasswordVisible = false
                            } else {
                                etRepeatPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                etRepeatPassword.transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                repeatpasswordVisible = true
                            }
                            etRepeatPassword.setSelection(selection);

                            return true;
                        }
                    }
                } else {
                    if (event.action === MotionEvent.ACTION_UP) {
                        if (event.rawX <= 250) {
                            val selection = etRepeatPassword.selectionEnd

                            if (repeatpasswordVisible) {
                                etRepeatPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_hidepassword,
                                    0
                                )
                                etRepeatPassword.transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                repeatpasswordVisible = false
                            } else {
                                etRepeatPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.ic_showpassword,
                                    0
                                )
                                etRepeatPassword.transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                repeatpasswordVisible = true
                            }
                            etRepeatPassword.setSelection(selection);
                            return true;
                        }
                    }

                }
                return false
            }
        })

        findViewById<LinearLayout>(R.id.btngoogleLogin)?.setOnClickListener {
        }

        // Switches between email and phone entry. The current mode is read from the email layout's
        // visibility, and the label and icon always name the other mode. apiSignUp reads the same
        // visibility to decide which field to validate.
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setOnClickListener {
            if (findViewById<TextInputLayout>(R.id.tiEmail)?.let { it.visibility == View.VISIBLE }!!) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.hide()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.show()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text =
                    getString(R.string.use_email_address)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_email,
                    0,
                    0,
                    0
                )
            } else {
                findViewById<TextInputLayout>(R.id.tiEmail)?.show()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text =
                    getString(R.string.use_phone_number)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_phone,
                    0,
                    0,
                    0
                )

            }
        }

        // Returns from the form to the social buttons and swaps btnBack for btnBack_finish, so the
        // next press of the back button leaves the screen.
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            findViewById<ImageButton>(R.id.btnBack).hide()
            findViewById<ImageButton>(R.id.btnBack_finish).show()
            findViewById<LinearLayout>(R.id.lisociallogin).show()
            findViewById<LinearLayout>(R.id.lilogin).hide()
        }

        // The only on-screen way out of the activity; it goes through onBackPressed.
        findViewById<ImageButton>(R.id.btnBack_finish).setOnClickListener {
            onBackPressed()
        }
        // Opens the form in email mode. The email and both password fields are cleared, and if
        // phone mode was still showing, the layout switches back to email.
        findViewById<CardView>(R.id.li_email)?.setOnClickListener {
            findViewById<LinearLayout>(R.id.lisociallogin).hide()
            findViewById<LinearLayout>(R.id.lilogin).show()

            findViewById<ImageButton>(R.id.btnBack_finish).hide()
            findViewById<ImageButton>(R.id.btnBack).show()

            findViewById<TextInputEditText>(R.id.etEmail).text?.clear()
            findViewById<TextInputEditText>(R.id.etPassword).text?.clear()
            findViewById<TextInputEditText>(R.id.etRepeatPassword).text?.clear()

            if (findViewById<LinearLayout>(R.id.liPhoneLayout)?.let { it.visibility == View.VISIBLE }!!) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.show()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text =
                    getString(R.string.use_phone_number)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_phone,
                    0,
                    0,
                    0
                )
            }
        }

        // Opens the form in phone mode. btnBack is hidden and then shown again within this
        // handler, so it ends up visible, and an email layout left showing is switched to phone.
        findViewById<CardView>(R.id.li_phone)?.setOnClickListener {
            findViewById<ImageButton>(R.id.btnBack).hide()

            findViewById<LinearLayout>(R.id.lisociallogin).hide()
            findViewById<LinearLayout>(R.id.lilogin).show()

            findViewById<ImageButton>(R.id.btnBack_finish).hide()
            findViewById<ImageButton>(R.id.btnBack).show()


            findViewById<TextInputEditText>(R.id.etPhoneNo).text?.clear()
            findViewById<TextInputEditText>(R.id.etPassword).text?.clear()
            findViewById<TextInputEditText>(R.id.etRepeatPassword).text?.clear()

            if (findViewById<TextInputLayout>(R.id.tiEmail)?.let { it.visibility == View.VISIBLE }!!) {
                findViewById<TextInputLayout>(R.id.tiEmail)?.hide()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.show()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text =
                    getString(R.string.use_email_address)
                findViewById<TextView>(R.id.etUsePhoneEmail).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_use_email,
                    0,
                    0,
                    0
                )
            }
        }

        // Network availability is checked before apiSignUp. Without a connection only a toast
        // appears and nothing is validated.
        findViewById<Button>(R.id.btnSignup)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
                apiSignUp()
            else
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
        }

        // finish is called before startActivity so this screen is not kept under LoginActivity.
        // The new activity still starts, because finish only marks this one to close.
        findViewById<TextView>(R.id.tvlogin)?.setOnClickListener {
            finish()
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Validates the visible identity field and both passwords, stores the username in postSignup
     * and opens the terms dialog; the request itself is sent only when confirmClicked calls
     * LoginAPi2. It stops at the first problem with one message. The username may already be set
     * in postSignup when a password check fails.
     */
    private fun apiSignUp() {
        if (findViewById<TextInputLayout>(R.id.tiEmail)?.let { it.visibility == View.VISIBLE }!!) {
            // Email mode: the address must be non-empty and pass Validations.emailValidator, and
            // the trimmed address becomes the username.
            if (etEmail?.text.toString().trim().length == 0) {
                findViewById<TextInputLayout>(R.id.tiEmail).error = getString(R.string.enter_email)
                return
            } else if (!Validations().emailValidator(etEmail?.text!!.trim().toString())) {
                findViewById<TextInputLayout>(R.id.tiEmail).error =
                    getString(R.string.enter_validemail)
                return
            } else {
                postSignup.setUsername(etEmail?.text.toString().trim())

            }

        } else {
            // Phone mode: the username is "+", the picker's calling code and the trimmed digits,
            // so the country code is always part of it.
            if (findViewById<TextInputEditText>(R.id.etPhoneNo)?.text!!.trim().isEmpty()) {
                findViewById<TextInputLayout>(R.id.text_phonenbr)?.error =
                    getString(R.string.enter_phonenumber)
                return
            } else {
                val number = findViewById<TextInputEditText>(R.id.etPhoneNo)?.text!!.trim().toString()
                // A leading zero is dropped before the country code is prefixed. For example,
                // "0123456" with code 92 becomes "+92123456". Input that starts with any other
                // character, such as "+", takes the branch below.
                if (number.startsWith("0")) {
                    val noNumber = number
                    val newNumber = Helper().removeFirstChar(noNumber)
                    postSignup.setUsername(
                        "+" +
                                findViewById<CountryCodePicker>(R.id.ccp)?.selectedCountryCode + newNumber
                    )
                } else {
                    postSignup.setUsername(
                        "+" +
                                findViewById<CountryCodePicker>(R.id.ccp)?.selectedCountryCode +
                                findViewById<TextInputEditText>(R.id.etPhoneNo)?.text!!.trim()
                    )
                }
            }
        }
        // Both passwords must be at least 6 characters and pass Validations.isValidPassword, and
        // all four failures show the same password_validation toast. For example, a 5-character
        // first password stops at the first check. Only after all four checks pass are the two
        // passwords compared.
        if (etPassword?.text.toString().length < 6
        ) {
            Toast.makeText(this, getString(R.string.password_validation), Toast.LENGTH_SHORT).show()
            return
        } else if (!Validations().isValidPassword(etPassword?.text.toString())) {
            Toast.makeText(this, getString(R.string.password_validation), Toast.LENGTH_SHORT).show()
            return;
        } else if (etRepeatPassword?.text.toString().length < 6) {
            Toast.makeText(this, getString(R.string.password_validation), Toast.LENGTH_SHORT).show()
            return;
        } else if (!Validations().isValidPassword(etRepeatPassword?.text.toString())) {
            Toast.makeText(this, getString(R.string.password_validation), Toast.LENGTH_SHORT).show()
            return;
        } else {
            // The comparison uses trimmed text, while LoginAPi2 sends etPassword's untrimmed text
            // as the password.
            if (etPassword.text!!.trim().toString() != etRepeatPassword.text!!.trim().toString()) {
                Toast.makeText(
                    this,
                    getString(R.string.error_password_not_matched),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        // Same language mapping as onCreate, applied again before the terms dialog opens.
        if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="null"){
            putStringInLoginPrefLanguage(this, "en","en")
            setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")=="id"){
            setLocale("in")
        }else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("zh-Hans")){
            setLocale("zh")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("sw")){
            setLocale("si")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("udm")){
            setLocale("pl")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("eu")){
            setLocale("eu")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("el")){
            setLocale("eo")
        }
        else if (getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en")==("ca")){
            setLocale("uk")
        }else{
            setLocale(getStringFromLoginPrefLanguage(this, this@SignUpActivity,  "en"))
        }
        // Tells confirmClicked to call LoginAPi2 once the terms are accepted.
        socialloginName = "LoginAPi2"
        confirmationDialog = TermsConditionDialogSocial(this, this)
        confirmationDialog!!.openDialog()
    }

    /**
     * Completes and posts the sign-up body. A non-empty StaticFunctions.referCode is sent as the
     * referral query parameter; otherwise a non-empty from_username is sent; otherwise the plain
     * path is used. referCode wins when both are set. On success the reply's detail is shown and
     * VerifyPinActivity starts with the username, password and "from" = "3", while this screen
     * stays underneath.
     */
    fun LoginAPi2() {
        postSignup.setPassword(etPassword?.text.toString())
        // The device id is the FCM token read from preferences under "tokenfcm".
        postSignup.setDevice_id(getStringFromFCMPref(this, this, "tokenfcm"))
        val link: String
        progressBar.openDialog()
        if (StaticFunctions.referCode?.isNotEmpty() == true) {
            link = "api/user/user_signup/?referral=" + StaticFunctions.referCode
        } else {
            link = if (StaticFunctions.from_username?.isNotEmpty() == true) {
                "api/user/user_signup/?from_username=" + StaticFunctions.from_username
            } else {
                "api/user/user_signup/"
            }
        }
        val client = AppClient(this).client!!
        val signup = client.create(ApiInterface::class.java)
        // enqueue runs the request in the background and delivers both callbacks on the main
        // thread, which is why the dialog and toasts are handled directly in them.
        signup.postSignup(link, postSignup, AppClient(this).headers)

            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Dismiss dialog
                    progressBar.dialog!!.dismiss()
                    // A successful body must be a JSON object with "detail". If it is not, the
                    // exception is printed and the screen does not change.
                    if (response.isSuccessful) {
                        try {
                            Log.d("ResponseBody", "success0")
                            val successResponse = response.body()!!.string()
                            val `object` = JSONObject(successResponse)
                            val detail = `object`.getString("detail")
                            Toast.makeText(this@SignUpActivity, detail, Toast.LENGTH_SHORT).show()
                            val i = Intent(this@SignUpActivity, VerifyPinActivity::class.java)
                            i.putExtra("userName", postSignup.username)
                            i.putExtra("password", postSignup.password)
                            i.putExtra("from", "3")
                            startActivity(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The error body is read for "msg". A body that is not JSON or lacks that
                        // key only prints the exception, so the user sees no message.
                        try {
                            Log.d("ResponseBody", "success1")
                            val successResponse = response.errorBody()!!.string()

                            val `object` = JSONObject(successResponse)
                            val msg = `object`.getString("msg")
                            Toast.makeText(this@SignUpActivity, msg, Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Network failures show the throwable's message and close the progress dialog.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

                    Toast.makeText(this@SignUpActivity, t.message, Toast.LENGTH_SHORT).show()
                    // Dismiss dialog
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Posts mdPostSocialLogin with the FCM device id, choosing the path with the same referral and
     * from_username rule as LoginAPi2. A successful reply must carry "token" and "emp_info". The
     * raw token, the token with a "JWT " prefix, the user JSON and the reset_social_login_pass
     * flag are stored in login preferences before the next screen is chosen.
     */
    fun socialLoginAPi() {
        progressBar.openDialog()
        mdPostSocialLogin.device_id = getStringFromFCMPref(this, this, "tokenfcm")
        apiInterface = AppClient(this).client?.create(ApiInterface::class.java)
        val link: String
        if (StaticFunctions.referCode?.isNotEmpty() == true) {
            link = "api/user/social_login/?referral=" + StaticFunctions.referCode
        } else {
            link = if (StaticFunctions.from_username?.isNotEmpty() == true) {
                "api/user/social_login/?from_username=" + StaticFunctions.from_username
            } else {
                "api/user/social_login/"
            }
        }
        apiInterface!!.postSocialLogin(link, mdPostSocialLogin)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.let { it.dismiss() }
                    try {
                        if (response.isSuccessful) {
                            val successResponse = response.body()!!.string()
                            val jsonObjectMain = JSONObject(successResponse)
                            val token = jsonObjectMain.getString("token")

                            val jsonObjectResult = jsonObjectMain.getJSONObject("emp_info")
                            // For example, token "abc" is stored as "abc" under TOKENForSocket and
                            // as "JWT abc" under token.
                            var tokenWithType = "JWT $token"
                            mdEmployee = Gson().fromJson(
                                jsonObjectMain.getJSONObject("emp_info").toString(),
                                MDEmployee::class.java
                            )
                            putStringInLoginPref(this@SignUpActivity, "TOKENForSocket", token)
                            putStringInLoginPref(this@SignUpActivity, "token", tokenWithType)
                            putStringInLoginPref(this@SignUpActivity, "user", jsonObjectResult.toString())
                            putBoolInLoginPref(this@SignUpActivity, "reset_social_login_pass", jsonObjectResult.getBoolean("reset_social_login_pass"))


                            // An empty first name goes to CreateProfileActivity with the employee.
                            // Otherwise an existing business goes to MainActivity, a pending join
                            // request goes to JoinBusinessActivity with its id, and anything else
                            // goes to CreateJoinBusinessActivity. Every branch calls
                            // finishAffinity, so back does not return to sign-up. A null field
                            // throws and is only printed by the catch below.
                            if (mdEmployee!!.first_name!! == "") {
                                val intent =
                                    Intent(this@SignUpActivity, CreateProfileActivity::class.java)
                                intent.putExtra("user", mdEmployee)
                                startActivity(intent)
                                finishAffinity()
                            } else {
                                if (mdEmployee!!.is_buissness_exist!!) {
                                    val intent =
                                        Intent(this@SignUpActivity, MainActivity::class.java)
                                    startActivity(intent)
                                    finishAffinity()
                                } else {
                                    if (mdEmployee!!.is_requested!!) {
                                        val intent = Intent(
                                            this@SignUpActivity,
                                            JoinBusinessActivity::class.java
                                        )
                                        intent.putExtra(
                                            "requestId",
                                            mdEmployee!!.joining_request_id
                                        )
                                        startActivity(intent)
                                        finishAffinity()
                                    } else {
                                        val intent = Intent(
                                            this@SignUpActivity,
                                            CreateJoinBusinessActivity::class.java
                                        )
                                        startActivity(intent)
                                        finishAffinity()
                                    }
                                }
                            }

                        } else {
                            Log.d("ResponseBody", "success1")
                            // An error body that is not JSON or lacks "msg" throws here and is
                            // only printed by the outer catch.
                            val `object` = JSONObject(response.errorBody()!!.string())
                            val msg = `object`.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(this@SignUpActivity, msg, Toast.LENGTH_SHORT).show()
                            // Only an explicit "verified": false opens the pin screen, with "from"
                            // = "1" and the social account's email. A missing "verified" key only
                            // shows the toast.
                            if (`object`.has("verified") && !`object`.getBoolean("verified")) {
                                val i = Intent(this@SignUpActivity, VerifyPinActivity::class.java)
                                i.putExtra("userName", mdPostSocialLogin.email)
                                i.putExtra("password", "")
                                i.putExtra("from", "1")
                                startActivity(i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A network failure only closes the dialog and logs; no message is shown to the
                // user.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.let { it.dismiss() }
                    Log.d("ResponseBodySocial", "Failed")
                }
            })
    }


    /**
     * Moves to the main thread and runs AccessTokenAction with the WeChat authorization code from
     * onAnswerEvent.
     */
    fun getAccessToken(code: String) {
        GlobalScope.launch(Dispatchers.Default) {
            withContext(Dispatchers.Main) {
                AccessTokenAction(this@SignUpActivity, code).invoke()
            }
        }
    }


    /**
     * Receives WeiXin events posted on EventBus. Type 1 carries the WeChat authorization code and
     * continues the login through getAccessToken; a null code throws at the !!. Types 2 and 3 are
     * only logged, and any other type is ignored.
     */
    @Subscribe
    fun onAnswerEvent(weiXin: WeiXin) {
        Log.i("WeChatEvent", "收到eventbus请求 type:" + weiXin.type)
        if (weiXin.type == 1) {
            Log.i("WeChatEvent2", "code" + weiXin.code)
            val code = weiXin.code
            getAccessToken(code!!);
        } else if (weiXin.type == 2) {
            // 得到分享返回的通信
            when (weiXin.errCode) {
                BaseResp.ErrCode.ERR_OK -> Log.i("WeChatEvent", "微信分享成功.....1")
                BaseResp.ErrCode.ERR_USER_CANCEL -> Log.i("WeChatEvent", "微信分享取消.....3")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> Log.i("WeChatEvent", "微信分享被拒绝.....2")
            }
        } else if (weiXin.type == 3) {
            // 得到微信支付的返回通信
            if (weiXin.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.i("WeChatEvent", "微信支付成功..... Error");
            }

        }
    }


    /**
     * Sends a SendAuth request with scope snsapi_userinfo and the current time in milliseconds as
     * its state. The answer arrives later as a WeiXin event in onAnswerEvent.
     */
    fun weChatlogin() {

        // send oauth request
        val req: SendAuth.Req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = System.currentTimeMillis().toString()
        }
        wxAPI!!.sendReq(req)
    }

    /**
     * Matches the registration in wechat. Without it EventBus would keep a reference to the
     * destroyed activity and keep delivering events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts the QQ login with scope "all" and this activity as listener, but only when the
     * Tencent session is not already valid. The result returns through onActivityResult to
     * onComplete or the empty error and cancel callbacks.
     */
    fun QQLogin() {

        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", this)
        }
    }

    /**
     * 在调用Login的Activity或者Fragment中重写onActivityResult方法
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the login result to Tencent, which reports it to this activity's IUiListener
        // methods.
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, this)
    }

    /**
     * Handles a successful QQ login. The response must be a JSONObject with openid, access_token
     * and expires_in. The session is set on mTencent so getUnionId can use its token, and the QQ
     * fields go into mdPostSocialLogin. A missing key prints the JSONException and ends the flow;
     * a response of another type throws at the cast.
     */
    override fun onComplete(response: Any?) {
        val obj = response as JSONObject
        try {
            val openID = obj.getString("openid")
            val accessToken = obj.getString("access_token")
            val expires = obj.getString("expires_in")
            mTencent!!.openId = openID
            mTencent!!.setAccessToken(accessToken, expires)
            mdPostSocialLogin.provider = "qq"
            mdPostSocialLogin.platform = "ios"
            mdPostSocialLogin.appid = "YOUR_QQ_APP_ID"
            mdPostSocialLogin.open_id = openID.toString()
            mdPostSocialLogin.access_token = accessToken.toString()

            getUnionId()
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * Requests the union id with the session token set in onComplete, then stores it in
     * mdPostSocialLogin and starts socialLoginAPi. A null response, a missing unionid, an error or
     * a cancel ends the flow with nothing shown.
     */
    private fun getUnionId() {
        val unionIdlistener = object : IUiListener {
            override fun onComplete(response: Any?) {
                if (response != null) {
                    val obj = response as JSONObject
                    try {
                        val openID = obj.getString("unionid")
                        mdPostSocialLogin.unionid = openID

                        GlobalScope.launch(Dispatchers.Default) {

                            withContext(Dispatchers.IO) {
                                socialLoginAPi()
                            }
                        }
                    } catch (e: java.lang.Exception) {

                    }
                }
            }

            override fun onError(e: UiError?) {


            }

            override fun onCancel() {

            }

            override fun onWarning(p0: Int) {

            }
        }
        val unionInfo = UnionInfo(this, mTencent!!.qqToken)
        unionInfo.getUnionId(unionIdlistener)
    }


    /**
     * Opens a new terms dialog but leaves socialloginName as it is, so confirmClicked acts on the
     * value already stored.
     */
    private fun showTermsAndCondition() {
        confirmationDialog = TermsConditionDialogSocial(this, this)
        confirmationDialog!!.openDialog()
    }

    /**
     * This and the two callbacks below do nothing, so a cancelled or failed QQ login leaves the
     * screen unchanged.
     */
    override fun onCancel() {
    }

    override fun onError(p0: UiError?) {
    }

    override fun onWarning(p0: Int) {
    }

    fun showToast(message: String) {
    }

    /**
     * Dismisses the dialog, then runs the step named by socialloginName. A name that matches none
     * of the three only closes the dialog. The name is not cleared, so a later confirm with no new
     * name runs the same step again.
     */
    override fun confirmClicked() {
        confirmationDialog!!.dialog!!.dismiss()

        if (socialloginName == "weChatlogin") {
            weChatlogin()
        }
        if (socialloginName == "loginQQ") {
            QQLogin()
        }

        if (socialloginName == "LoginAPi2") {
            LoginAPi2()
        }
    }

    /**
     * Only closes the dialog. socialloginName and any partly filled request bodies keep their
     * values.
     */
    override fun cancelClicked() {
        confirmationDialog!!.dialog!!.dismiss()
    }
}
