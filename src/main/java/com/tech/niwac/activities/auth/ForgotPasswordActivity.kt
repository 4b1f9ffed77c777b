/*
 * Runs a password-reset request screen: the user enters either an email address or a phone number
 * (with a country code from a picker), the input is checked, and it is posted to the
 * forgot-password endpoint. On success, the server's message is shown and VerifyPinActivity opens
 * with the username the server returned. onCreate calls init, which sets up in order:
 * error-clearing text listeners, the initial email mode, the picker language, and click handlers.
 * The email/phone mode is not stored in a flag; it is read back from whether the email
 * TextInputLayout is visible, both when toggling and when submitting. forgotPassword fills the
 * shared mdForgotPassword.username and is_PhoneNbr, and verfication later reads is_PhoneNbr.
 */
package com.tech.niwac.activities.auth

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.postModel.MDPostForgotPassword
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each request is built and sent on the main thread through Retrofit's enqueue, and its result is
 * handled in the callback.
 */
class ForgotPasswordActivity : AppCompatActivity() {
    /**
     * Request body reused across submits; only username is written, and it is overwritten on every
     * submit that passes validation.
     */
    var mdForgotPassword: MDPostForgotPassword = MDPostForgotPassword()
    /**
     * Built when the activity object is created, before onCreate; forgotPassword opens it, and
     * both Retrofit callbacks dismiss it through its dialog property.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Null until the first submit reaches the mode check; false for email mode and true for phone
     * mode, then passed to VerifyPinActivity as an extra.
     */
    var is_PhoneNbr:Boolean?=null

    var password:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        // Runs only after setContentView, because every step in init looks up views from the
        // inflated layout.
        init()
    }

    /**
     * These listeners only ever clear errors; errors are set solely in forgotPassword, so a stale
     * message disappears as soon as the input becomes acceptable.
     */
    private fun validations(){
        findViewById<TextInputEditText>(R.id.email_input_text).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    // The email error is cleared only when the text is non-empty and also passes
                    // isEmailValid; an invalid address keeps the old error until it becomes valid.
                    if (findViewById<TextInputEditText>(R.id.email_input_text).text.toString().length > 0) {

                        // The check here uses the untrimmed text, while forgotPassword trims
                        // before validating, so a trailing space can keep the error visible here
                        // yet still pass on submit.
                        if(StaticFunctions.isEmailValid(findViewById<TextInputEditText>(R.id.email_input_text).text.toString())) {
                            findViewById<TextInputLayout>(R.id.tiEmail_fp).error = null
                        }

                    }
                } catch (e: Exception) {
                    // Failures while clearing the error are printed and ignored, so typing is
                    // never interrupted.
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })


        findViewById<TextInputEditText>(R.id.phone_nbr).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    // Unlike the email field, any non-empty phone text clears the error; the
                    // number is not validated while typing.
                    if (findViewById<TextInputEditText>(R.id.phone_nbr).text.toString().length > 0) {

                        findViewById<TextInputLayout>(R.id.phone_input_number).error = null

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
     * setView must leave the email layout visible before any click, because clicks and
     * forgotPassword both use that visibility to decide which mode is active.
     */
    private fun init() {
        validations()
        setView()
        setCountry()
        clicks()
    }

    /**
     * Maps the stored app language (default "en") to the picker's display language. For example, a
     * stored "pt" reaches the PORTUGUESE branch. Both "id" and "in" map to INDONESIA, both "zh"
     * and "zh-Hans" map to CHINESE_SIMPLIFIED, and any unlisted code falls through to ENGLISH. The
     * preference is read again for each comparison, so a late match such as "vi" triggers over
     * thirty reads. The safe call means nothing happens if the picker view is absent.
     */
    private fun setCountry() {
        if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "af"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "ar"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "bn"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "zh"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "cs"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "da"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "nl"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "en"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "fa"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "fr"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "de"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "el"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "gu"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "iw"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "hi"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "id"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "in"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "it"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "ja"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "kk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "ko"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "pl"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "pt"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "pa"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "ru"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "sk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "es"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "sv"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "tr"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "uk"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "ur"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "uz"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "vi"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (getStringFromLoginPrefLanguage(this@ForgotPasswordActivity,
                this@ForgotPasswordActivity,
                "en"
            ) == "zh-Hans"
        ) {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * Sets the starting state to email mode; the toggle label and icon always name the mode the
     * user would switch to, not the current one.
     */
    private fun setView() {
        findViewById<TextInputLayout>(R.id.tiEmail_fp)?.show()
        findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
        findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_use_phone, 0, 0, 0);
    }

    /**
     * Attaches the mode toggle, the submit button and the back button; none of them change the
     * request body directly.
     */
    private fun clicks() {
        findViewById<TextView>(R.id.etUsePhoneEmail)?.setOnClickListener {
            // isVisible is derived from the email layout: true means the screen is in email mode,
            // so a click switches to phone mode. The !! throws if that layout is missing from the
            // view tree.
            val isVisible = findViewById<TextInputLayout>(R.id.tiEmail_fp)?.let { it.visibility == View.VISIBLE }
            if (isVisible!!) {
                findViewById<TextInputLayout>(R.id.tiEmail_fp)?.hide()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.show()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_email_address)
                // After switching to phone mode, the label offers email instead, using the
                // matching email icon.
                findViewById<TextView>(R.id.etUsePhoneEmail)!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_use_email,0,0,0);
            } else {
                // Reverse switch: email visible, phone row hidden, label back to the phone option
                // as in setView.
                findViewById<TextInputLayout>(R.id.tiEmail_fp)?.show()
                findViewById<LinearLayout>(R.id.liPhoneLayout)?.hide()
                findViewById<TextView>(R.id.etUsePhoneEmail)?.text = getString(R.string.use_phone_number)
                findViewById<TextView>(R.id.etUsePhoneEmail)!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_use_phone,0,0,0);

            }
        }

        // No request is sent without a network connection; the user only sees a short toast, and
        // no validation runs.
        findViewById<Button>(R.id.btnVerificationCode)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                forgotPassword()
            } else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
        // Uses the standard back handling, so this screen is simply popped.
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Validates the active mode, builds username, then sends the request. Any validation failure
     * sets an error on the relevant layout and returns before the progress dialog opens, so no
     * request is sent.
     */
    private fun forgotPassword() {
        if (findViewById<TextInputLayout>(R.id.tiEmail_fp).visibility == View.VISIBLE) {
            // An empty email field is reported with enter_email; emptiness is tested before
            // trimming, so all-space input falls through to the format check below.
            if (findViewById<TextInputEditText>(R.id.email_input_text).text.isNullOrEmpty()) {
                findViewById<TextInputLayout>(R.id.tiEmail_fp)?.error =
                    getString(R.string.enter_email)
                return

            } else {
                if (!StaticFunctions.isEmailValid(findViewById<TextInputEditText>(R.id.email_input_text).text.toString().trim())) {
                    findViewById<TextInputLayout>(R.id.tiEmail_fp)?.error =
                        getString(R.string.enter_validemail)
                    return
                }

                mdForgotPassword.username =
                    findViewById<TextInputEditText>(R.id.email_input_text)?.text.toString().trim()

                is_PhoneNbr=false
            }
        } else {
            // Set before the phone field is checked, so is_PhoneNbr is already true even when the
            // empty-number check below returns.
            is_PhoneNbr=true



            // Trimmed emptiness check; this early return is what makes substring(0, 1) below safe,
            // since the string has at least one character.
            if (findViewById<TextInputEditText>(R.id.phone_nbr)?.text!!.trim().isEmpty()) {
                findViewById<TextInputLayout>(R.id.phone_input_number).error =
                    getString(R.string.enter_phonenumber)
                return
            } else {
                var phnNbr =
                    findViewById<TextInputEditText>(R.id.phone_nbr)?.text!!.trim().toString()
                // Only the first character decides the branch; for example, "3001234567" with
                // country code "92" takes the else branch and becomes "+923001234567".
                val firstNbr = phnNbr.substring(0, 1)
                // a leading zero is dropped before the country code is prepended
                if (firstNbr == "0")
                {
                    phnNbr=Helper().removeFirstChar(phnNbr)
                    mdForgotPassword.username = "+" + findViewById<CountryCodePicker>(R.id.ccp)?.selectedCountryCode  + phnNbr
                }
                else {
                    // Re-reads and re-trims the field instead of using phnNbr; the value is the
                    // same because phnNbr was only changed in the leading-zero branch.
                    mdForgotPassword.username =
                        "+"+(findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCode)+ (findViewById<TextInputEditText>(R.id.phone_nbr)?.text!!.trim())
            }



            }


        }

        // Logs the final username, whether an email or an international phone string, before
        // sending.
        Log.d("params", mdForgotPassword.username.toString())

        // Opened before the asynchronous call; each callback path dismisses it, whether the call
        // succeeds, returns an error or fails.
        progressBar.openDialog()
        // A new client and service are created on every submit; the !! throws if AppClient yields
        // no client.
        var apiClient = AppClient(this@ForgotPasswordActivity).client!!
        var apiInterface = apiClient.create(ApiInterface::class.java)

        // Retrofit's enqueue runs the call off the main thread and delivers onResponse and
        // onFailure back on the Android main thread, so the toasts and startActivity below touch
        // the UI from the right thread.
        apiInterface.forgotpassword(mdForgotPassword)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog?.dismiss()
                    // A 2xx response is expected to carry JSON with "detail" and "username";
                    // JSONObject.getString throws if either key is missing, and this branch has no
                    // try around it.
                    if (response.isSuccessful) {

                        Log.d("ResponseBody", "Success0")
                        val responseData = response.body()!!.string()
                        val jsonResponse = JSONObject(responseData)

                        var detail = jsonResponse.getString("detail")
                        var user_name = jsonResponse.getString("username")

                        // Shows the server's own detail text rather than a local string.
                        Toast.makeText(this@ForgotPasswordActivity, detail, Toast.LENGTH_SHORT).show()



                        // Passes on the username returned by the server, not the value typed or
                        // built locally.
                        verfication(user_name)

                    } else {
                        // For non-2xx responses, the error body is parsed for "msg". If the body
                        // is absent or not in that shape, the exception is printed and the user
                        // sees no message beyond the dismissed dialog.
                        Log.d("ResponseBody", "success1")
                        try {
                            val errorResponse = response.errorBody()!!.string()
                            val jsonResponse = JSONObject(errorResponse)
                            var msg = jsonResponse.getString("msg")
                            Toast.makeText(this@ForgotPasswordActivity, msg, Toast.LENGTH_SHORT).show()
                            Log.d("ResponseBody", msg)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                    }
                }

                // Transport failures, such as no connection or timeouts, only dismiss the dialog
                // and log; nothing is shown to the user.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()

                    Log.d("ResponseBody", "Failed")

                }


            })
    }

    /**
     * Opens VerifyPinActivity in forgot-password mode: forgotpass is true, password is an empty
     * string, and from is "2". is_PhoneNbr is read at this moment, so it reflects the submit that
     * produced this response. This activity is not finished, so pressing back from the PIN screen
     * returns here with the input still filled.
     */
    private fun verfication(user_name:String) {
        startActivity(
            Intent(this, VerifyPinActivity::class.java)
               .putExtra("forgotpass",true)
                .putExtra("userName",user_name)
                .putExtra("is_PhoneNbr",is_PhoneNbr)
                .putExtra("password", "")
                .putExtra("from", "2")
        )
    }
}
