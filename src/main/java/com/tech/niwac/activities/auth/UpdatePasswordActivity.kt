/*
 * Lets a user set a new password for the username passed in the "username" extra. init adds text
 * watchers that clear the error on a field's layout once it has text, reads the extra, then wires
 * the buttons. A tap on update needs network, then validates both fields and sends the username
 * and trimmed password through putUpdateNewPassword with AppClient headers while a progress dialog
 * shows. A successful response shows the server's "detail" text and restarts the flow at
 * OnBoardingActivity with the task cleared. An error response shows the "msg" text and keeps the
 * user on this screen.
 */
package com.tech.niwac.activities.auth

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.postModel.MDPostNewPasswordForgot
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import kotlinx.android.synthetic.main.activity_update_password.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatePasswordActivity : AppCompatActivity() {
    /**
     * Built while the activity is constructed; it is opened before the request and dismissed in
     * both callbacks.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * One instance is reused across taps; username and password are overwritten on each submit.
     */
    var mdPostPassword: MDPostNewPasswordForgot = MDPostNewPasswordForgot()
    /**
     * Set in getExtra; init reads it before the click listeners exist, so updatePassword always
     * sees a value.
     */
    lateinit var username: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_password)
        init()
    }

    fun init() {
        // Order matters: the extra must be read before clicks() lets the user submit.
        validations()
        getExtra()
        clicks()
    }

    private fun validations() {

        // Each watcher clears its field's layout error as soon as the field has at least one
        // character, so an error shown on a failed submit goes away when the user types.
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int,
                i2: Int
            ) {
                try {
                    if (etPassword.text.toString().length > 0) {
                        titlePassword.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?, i: Int, i1: Int,
                i2: Int
            ) {
                try {
                    if (etConfirmPassword.text.toString().length > 0) {
                        pwd_confirm.error = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun clicks() {
        btnBack?.setOnClickListener { onBackPressed() }

        btnUpdatePassword?.setOnClickListener{
            if (Helper().isNetworkAvailable(this)) {
                updatePassword()
            } else Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    private fun updatePassword() {

        // Only the first failing check shows an error on each tap. Example: "abc12" has length 5
        // and fails the first check whatever isValidPassword returns, so the confirm field is not
        // checked at all.
        if (etPassword?.text.toString().length < 6 ||
            !Validations().isValidPassword(etPassword?.text.toString())
        ) {
            etPassword?.setError(getString(R.string.password_validation))


        } else if (etConfirmPassword?.text.toString().length < 6 ||
            !Validations().isValidPassword(etConfirmPassword?.text.toString())
        ) {
            pwd_confirm?.setError(getString(R.string.password_validation))


        } else if (etPassword?.text!!.trim().toString() !=
            etConfirmPassword?.text!!.trim().toString()
        ) {
            etConfirmPassword?.setError(getString(R.string.error_password_not_matched))

        } else {

            mdPostPassword.username = username
            mdPostPassword.password = etPassword?.text?.trim().toString()

            progressBar.openDialog()

            val retrofit = AppClient(this).getClient()!!
            val apiInterface = retrofit.create(ApiInterface::class.java)
            apiInterface.putUpdateNewPassword(
                mdPostPassword,
                AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed before the response is inspected, so the dialog closes on both
                    // success and error bodies.
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        try {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            val detail = json.getString("detail")
                            Toast.makeText(this@UpdatePasswordActivity, detail, Toast.LENGTH_SHORT)
                                .show()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Navigation sits outside the try, so any successful status leads to
                        // OnBoardingActivity even when the body cannot be parsed or has no
                        // "detail".
                        val intent = Intent(
                            this@UpdatePasswordActivity,
                            OnBoardingActivity::class.java
                        )
                        startActivity(intent)
                        finishAffinity()

                    } else {
                        // Error bodies are read for a "msg" key, unlike the "detail" key used on
                        // success; if parsing fails, nothing is shown.
                        try {
                            val data = response.errorBody()!!.string()

                            val json = JSONObject(data)
                            val msg = json.getString("msg")
                            Toast.makeText(this@UpdatePasswordActivity, msg, Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                // On a transport failure the throwable's message is shown and the dialog closed;
                // the screen stays, so the user can tap again.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@UpdatePasswordActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                }
            })
        }


    }

    private fun getExtra() {
        // A missing extra becomes the string "null", because Kotlin's toString on a null String?
        // returns "null", and that string would then be sent as the username.
        username = intent.getStringExtra("username").toString()
    }



}
