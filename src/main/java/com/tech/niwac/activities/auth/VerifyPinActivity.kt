/*
 * Takes a one-time code typed into the pin view and sends it to one of two verification endpoints,
 * chosen by the "from" extra: "2" goes to the password-reset check, and any other value goes to
 * sign-up verification. init copies the launch extras into fields and then calls clicks, so every
 * click handler depends on init having run first. Each request opens the shared progress dialog,
 * enqueues a Retrofit call and dismisses the dialog in both onResponse and onFailure. A successful
 * sign-up saves tokens and user details to the login preferences and picks the next screen from
 * the returned employee record. A successful reset opens UpdatePasswordActivity.
 */
package com.tech.niwac.activities.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.profile.CreateProfileActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostResendOTP
import com.tech.niwac.model.postModel.MDPostVerifySignUp
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.showKeyBoard
import kotlinx.android.synthetic.main.activity_verify_pin.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyPinActivity : AppCompatActivity() {
    lateinit var from: String
    lateinit var userName: String
    lateinit var password: String
    /**
     * Built with the activity as soon as the object exists, before onCreate. All three requests
     * share it: each one opens it and every callback path dismisses it through dialog!!.
     */
    var progressBar = ProgressBarDialog(this@VerifyPinActivity)
    /**
     * Both verify paths reuse this object and overwrite username, password and otp before each
     * send, so nothing left over from an earlier attempt reaches the server.
     */
    var mdPostOtp = MDPostVerifySignUp()
    var mdResendOtp = MDPostResendOTP()
    /**
     * When true, the reset path puts "+" in front of userName before sending it.
     */
    var phoneNumber: Boolean = false
    /**
     * Only decides whether the resend view is shown. Routing between reset and sign-up goes by the
     * "from" extra.
     */
    var forgotPass = false
    var mdEmployee: MDEmployee? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_pin)
        init()

    }


    fun init() {
        // The !! makes a missing "from" extra crash the activity at startup. The same holds for
        // "userName" and "password" below, so the password extra is required even in the reset
        // flow, which never sends it.
        from = intent.getStringExtra("from")!!

        if (intent.hasExtra("is_PhoneNbr")) {
            phoneNumber = intent.getBooleanExtra("is_PhoneNbr", false)
        }
        if (intent.hasExtra("forgotpass")) {
            forgotPass = intent.getBooleanExtra("forgotpass", false)
        }

        if (forgotPass) {

            resend?.hide()

        } else {
            resend?.show()

        }

        from = intent.getStringExtra("from")!!
        userName = intent.getStringExtra("userName")!!
        password = intent.getStringExtra("password")!!
        // Shows userName exactly as received, without the "+" that the reset path may add.
        tvMessege?.text = getString(R.string.msg_code_sent_to)+" "+ userName
        clicks()
        this.showKeyBoard(btnBack)
    }

    private fun clicks() {
        btnBack?.setOnClickListener { onBackPressed() }

        // Every network action checks connectivity first and only shows the internet toast when
        // there is no connection.
        tvResend?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                reSendOtp()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        btnVerify?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                // The value must be exactly "2" to take the reset path. For example, "1" or any
                // other string is treated as sign-up.
                if (from == "2") {
                    Log.d("Activity", "ForgotPasss")
                    otpVerifyForgot()
                } else {
                    otpVerify()
                    Log.d("Activity", "Signup")

                }
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun otpVerifyForgot() {
        // The length is checked before trimming. So "12  " (two digits, two spaces) passes this
        // check and is then sent as "12", while "123" is rejected and "1234" or longer is
        // accepted. The !! throws if the pin view text is null.
        if (firstPinView?.text!!.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_please_enter_code), Toast.LENGTH_SHORT).show()
        } else if (firstPinView?.text!!.length < 4) {
            Toast.makeText(this, getString(R.string.error_enter_valid_code), Toast.LENGTH_SHORT).show()
        } else {
            // For example, userName "15551234567" with the phone flag set is sent as
            // "+15551234567". That value is not trimmed, while a username without the flag is only
            // trimmed.
            if (phoneNumber) {
                mdPostOtp.username = "+" + userName
            } else {
                mdPostOtp.username = userName.trim()
            }
            mdPostOtp.password = null
            mdPostOtp.otp = firstPinView?.text!!
                .trim().toString()
            Log.d("Params", mdPostOtp.username.toString())
            progressBar.openDialog()
            // Two separate AppClient instances are made, one to build the service and one to
            // supply the headers. getClient()!! throws if no client is returned.
            AppClient(this).getClient()!!.create(ApiInterface::class.java)
                .postVerifyOtpForgot(mdPostOtp, AppClient(this).getHeaders()).enqueue(
                    object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {

                            // The dialog is dismissed before parsing, so it closes even if reading
                            // the body throws below.
                            progressBar.dialog!!.dismiss()
                            if (response.isSuccessful) {
                                try {
                                    Log.d("Responsebody", "success0")
                                    val stream = response.body()!!.string()
                                    // A success body without a "detail" key throws a
                                    // JSONException. The catch below only prints it, so the user
                                    // stays on this screen with no message and no navigation.
                                    val msg = JSONObject(stream).getString("detail")
                                    Toast.makeText(
                                        this@VerifyPinActivity,
                                        msg,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    val intent =
                                        Intent(this@VerifyPinActivity, UpdatePasswordActivity::class.java)
                                    // Passes the username in the form it was sent, including any
                                    // "+" prefix, under the key "username".
                                    intent.putExtra("username", mdPostOtp.username)

                                    Log.d("Responsebody", mdPostOtp.username.toString())
                                    startActivity(intent)
                                    // Closing this screen means going back from the password
                                    // update does not return to code entry.
                                    finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } else {


                                Log.d("Responsebody", "success1")
                                // A failed response is expected to carry a JSON body with a "msg"
                                // field. Any other body falls back to the HTTP status message.
                                val stream = response.errorBody()!!.string()
                                val msg = try { JSONObject(stream).getString("msg") } catch (e: Exception) { response.message() }
                                Toast.makeText(
                                    this@VerifyPinActivity,
                                    msg,
                                    Toast.LENGTH_SHORT
                                ).show()

                            }


                        }

                        override fun onFailure(
                            call: Call<ResponseBody>,
                            t: Throwable
                        ) {

                            // Called for transport-level failures such as no connection or a
                            // timeout. Error HTTP statuses go to onResponse instead.
                            Log.d("Responsebody", t.toString())
                            Toast.makeText(this@VerifyPinActivity, t.message, Toast.LENGTH_SHORT)
                                .show()
                            progressBar.dialog!!.dismiss()
                        }
                    }
                )
        }

    }

    private fun reSendOtp() {

        // Sends the raw userName, with no "+" prefix and no trim, and always calls the sign-up
        // resend endpoint whichever flow opened the screen.
        mdResendOtp.username = userName

        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .postResendOtpSignup(mdResendOtp, AppClient(this).getHeaders()).enqueue(
                object : Callback<ResponseBody> {
                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {

                        progressBar.dialog!!.dismiss()
                        if (response.isSuccessful) {
                            try {

                                val stream = response.body()!!.string()
                                // A successful resend only shows the server's "detail" text. The
                                // user stays here to type the new code.
                                val msg = JSONObject(stream).getString("detail")
                                Toast.makeText(this@VerifyPinActivity, msg, Toast.LENGTH_SHORT).show()


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {

                            val stream = response.errorBody()!!.string()
                            // Uses the same fallback as the verify paths: the "msg" field if the
                            // error body parses as JSON, otherwise the HTTP status message.
                            val msg = try { JSONObject(stream).getString("msg") } catch (e: Exception) { response.message() }
                           Toast.makeText(this@VerifyPinActivity, msg, Toast.LENGTH_SHORT).show()

                        }

                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.d("error", t.toString())
                        Toast.makeText(this@VerifyPinActivity, t.message, Toast.LENGTH_SHORT)
                            .show()
                        progressBar.dialog!!.dismiss()
                    }
                }
            )
    }

    private fun otpVerify() {
        if (firstPinView?.text!!.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_please_enter_code), Toast.LENGTH_SHORT).show()
        } else if (firstPinView?.text!!.length < 4) {
            Toast.makeText(this, getString(R.string.error_enter_valid_code), Toast.LENGTH_SHORT).show()
        } else {

            // Sign-up sends the trimmed userName without the "+" prefix, even when the phone flag
            // is set.
            mdPostOtp.username =
                userName.trim().toString()


            mdPostOtp.password =
                password.trim().toString()


            Log.d("params", mdPostOtp.username.toString())



            // Unlike the length check above, the code that is sent is trimmed.
            mdPostOtp.otp = firstPinView?.text!! .trim().toString()


            progressBar.openDialog()
            AppClient(this).getClient()!!.create(ApiInterface::class.java)
                .postSignUpVerifyOTP(mdPostOtp, AppClient(this).getHeaders())
                .enqueue(
                    object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                            progressBar.dialog!!.dismiss()
                            if (response.isSuccessful) {
                                try {

                                    // The success body must contain "detail", "token" and
                                    // "emp_info". If any of them is missing, everything after that
                                    // point is skipped and the exception is only printed.
                                    val stream = response.body()!!.string()
                                    val jsonObject = JSONObject(stream)
                                    val msg = jsonObject.getString("detail")
                                    Toast.makeText(this@VerifyPinActivity, msg, Toast.LENGTH_SHORT).show()

                                    val token = jsonObject.getString("token")

                                    val udetail = jsonObject.getJSONObject("emp_info")
                                    // For example, token "abc" becomes "JWT abc". That prefixed
                                    // value is stored under "token", and the bare value under
                                    // "TOKENForSocket".
                                    val authToken = "JWT $token"



                                    // emp_info is read twice: once as raw JSON, saved as the
                                    // "user" string, and once through Gson into MDEmployee for the
                                    // routing below.
                                    mdEmployee = Gson().fromJson(
                                        jsonObject.getJSONObject("emp_info").toString(),
                                        MDEmployee::class.java
                                    )
                                    // A null is_buissness_exist, or a null business id when the
                                    // flag is true, throws here and ends in the catch with nothing
                                    // stored. The business id is only stored when a business
                                    // exists.
                                    if (mdEmployee!!.is_buissness_exist!!) {
                                        putIntInLoginPref(this@VerifyPinActivity, "BusinessId", mdEmployee!!.business!!.id!!)
                                    }
                                    putStringInLoginPref(this@VerifyPinActivity, "TOKENForSocket", token)
                                    putStringInLoginPref(this@VerifyPinActivity, "token", authToken)
                                    putStringInLoginPref(this@VerifyPinActivity, "token", authToken)
                                    putStringInLoginPref(this@VerifyPinActivity, "user", udetail.toString())
                                    // Set to true on every successful sign-up verification,
                                    // whichever screen follows.
                                    putBoolInLoginPref(this@VerifyPinActivity, "reset_social_login_pass", true)

                                    // The profile check comes first. A user with an empty
                                    // first_name goes to CreateProfileActivity even if a business
                                    // exists, and the employee record is passed along as the
                                    // "user" extra.
                                    if (mdEmployee!!.first_name!! == "") {
                                        val intent = Intent(this@VerifyPinActivity, CreateProfileActivity::class.java)
                                        intent.putExtra("user", mdEmployee)
                                        startActivity(intent)
                                        Log.d("ResponseBody", "create")
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task, so pressing back cannot return to the
                                        // auth screens.
                                        finishAffinity()

                                    } else if (mdEmployee!!.is_buissness_exist!!) {
                                        val intent = Intent(this@VerifyPinActivity, MainActivity::class.java)
                                        startActivity(intent)
                                        Log.d("ResponseBody", "MainActivity")
                                        finishAffinity()

                                    } else {
                                        val intent = Intent(this@VerifyPinActivity, CreateJoinBusinessActivity::class.java)
                                        Log.d("ResponseBody", "CreateJoinBusine")
                                        startActivity(intent)
                                        finishAffinity()

                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } else {
                                Log.d("ResponseBody", "Error")
                                val stream = response.errorBody()!!.string()
                                val msg = try { JSONObject(stream).getString("msg") } catch (e: Exception) { response.message() }
                                Toast.makeText(this@VerifyPinActivity, msg, Toast.LENGTH_SHORT).show()

                            }

                        }

                        // Shows the throwable's message, which can be null, and then dismisses the
                        // shared dialog just as the response path does.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.d("error", t.toString())
                            Toast.makeText(this@VerifyPinActivity, t.message, Toast.LENGTH_SHORT)
                                .show()
                            progressBar.dialog!!.dismiss()
                        }
                    }
                )
        }
    }

}
