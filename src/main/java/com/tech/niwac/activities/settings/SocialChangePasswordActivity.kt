/*
 * Lets a user set a new password for an account signed in through a social login. Text watchers
 * clear field errors as the user types, and the update button checks connectivity before it runs
 * validation and the network call. updatePassword checks the password, then the confirmation, then
 * that both match after trimming, and only then sends the trimmed password with the request
 * headers from AppClient. The progress dialog opens before the call and is dismissed in both
 * callbacks. On success the server's "detail" message is shown, a login preference flag is set and
 * the screen closes.
 */
package com.tech.niwac.activities.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.postModel.MDPostChangePassword
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import kotlinx.android.synthetic.main.activity_social_change_password.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SocialChangePasswordActivity : AppCompatActivity() {
    /**
     * Created with the activity as its context; updatePassword opens it, and both network
     * callbacks dismiss it through its dialog field.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_change_password)
        // init must run after setContentView, since the listeners it attaches reach the views of
        // this layout.
        init()

    }

    fun init() {
        validations()
        clicks()
    }

    private fun validations() {
        // Each watcher only clears an error once its field is non-empty and never sets one, so
        // errors appear only from updatePassword.
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (etPassword.text.toString().isNotEmpty()) {
                        titlePassword.error = null
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })

        etConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {

                    if (etConfirmPassword.text.toString().isNotEmpty()) {
                        pwd_confirm.error = null
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })

    }


    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnUpdatePassword?.setOnClickListener {
            // Connectivity is checked on each tap; when offline, no validation runs and only a
            // toast is shown.
            if (Helper().isNetworkAvailable(this)) {
                updatePassword()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun updatePassword() {
        val model = MDPostChangePassword()

        // Checks run in the order password, confirmation, match, and the first failure stops the
        // update, so at most one error is set per tap. The length test uses the untrimmed text, so
        // trailing spaces count toward the six characters.
        if (etPassword?.text.toString().length >= 6 && Validations().isValidPassword(
                etPassword?.text.toString()
            )
        ) {
            if (etConfirmPassword?.text.toString().length >= 6 && Validations().isValidPassword(
                    etConfirmPassword?.text.toString()
                )
            ) {
                // Both sides are trimmed before comparing, so "secret1 " and "secret1" count as
                // equal when both have passed the checks above.
                if (etPassword.text!!.trim().toString() != etConfirmPassword.text!!.trim().toString()
                ) {
                    etConfirmPassword.error = getString(R.string.error_password_not_matched)
                    return
                }
                // The trimmed value is the one that is sent, not the raw field text.
                model.new_password = etPassword?.text.toString().trim()
                progressBar.openDialog()
                val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
                apiInterface.putChangePasswordSocial(
                    model,
                    AppClient(this).getHeaders()
                ).enqueue(object : Callback<ResponseBody> {
                    // A transport failure shows the throwable's message and closes the dialog; the
                    // screen stays open so the user can retry.
                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.d("error", t.toString())
                        Toast.makeText(this@SocialChangePasswordActivity, t.message, Toast.LENGTH_SHORT)
                            .show()
                        progressBar.dialog!!.dismiss()
                    }

                    override fun onResponse(
                        call: Call<ResponseBody>,
                        response: Response<ResponseBody>
                    ) {
                        // The dialog is dismissed before parsing, so it closes even when reading
                        // the body throws.
                        progressBar.dialog!!.dismiss()
                        try {
                            if (response.isSuccessful) {
                                // Both branches read a "detail" string. If the body is not JSON or
                                // lacks that key, the exception is caught and printed, no toast
                                // appears, and on success the flag is not set and the screen stays
                                // open.
                                var responseObj = JSONObject(response.body()!!.string())
                                var message = responseObj.getString("detail")
                                Toast.makeText(
                                    this@SocialChangePasswordActivity,
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // The flag is stored as true under "reset_social_login_pass"
                                // before finish closes the screen.
                                putBoolInLoginPref(this@SocialChangePasswordActivity, "reset_social_login_pass", true)
                                finish()
                            } else {
                                var responseObj = JSONObject(response.errorBody()!!.string())
                                var message = responseObj.getString("detail")
                                Toast.makeText(
                                    this@SocialChangePasswordActivity,
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                })
            } else {
                // An invalid confirmation sets its error on pwd_confirm, the view whose error the
                // confirm watcher clears.
                pwd_confirm?.error = getString(R.string.password_validation)
            }
        } else {
            etPassword?.error = getString(R.string.password_validation)
        }


    }
}
