/*
 * Lets the user change their password through old, new and confirmation fields. Watchers clear a
 * field's error once it has text, and the update button validates the input before sending it.
 * clicks checks the network, then updatePassword checks the new field, then the confirm field, for
 * length and Validations rules, then requires both to match after trimming. Only then does it
 * build MDPostChangePassword and send it. The progress dialog opened before the call is dismissed
 * in each callback, a success response closes the screen, and errors appear as toasts with the
 * fields kept.
 */
package com.tech.niwac.activities.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.postModel.MDPostChangePassword
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordActivity : AppCompatActivity() {

    /**
     * The same dialog is reused. Each request opens it and its callback dismisses it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        init()
    }

    fun init() {
        validations()
        clicks()
    }

    /**
     * These watchers only clear errors on the TextInputLayouts once a field has text. Errors are
     * set only in updatePassword.
     */
    private fun validations() {
        findViewById<TextInputEditText>(R.id.etPassword).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        // Emptying the field again does not bring the error back. Only another
                        // update attempt does.
                        if (this@ChangePasswordActivity.findViewById<TextInputEditText>(R.id.etPassword).text.toString().isNotEmpty())
                            this@ChangePasswordActivity.findViewById<TextInputLayout>(R.id.titlePassword).error = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                override fun afterTextChanged(s: Editable) {}
            })
        }

        findViewById<TextInputEditText>(R.id.etOldPassword).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        if (this@ChangePasswordActivity.findViewById<TextInputEditText>(R.id.etOldPassword).text.toString().isNotEmpty())
                            // The old password has no local rules, so this only clears an error
                            // set elsewhere on titleOldPassword.
                            this@ChangePasswordActivity.findViewById<TextInputLayout>(R.id.titleOldPassword).error = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                override fun afterTextChanged(s: Editable) {}
            })
        }

        findViewById<TextInputEditText>(R.id.etConfirmPassword).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        if (this@ChangePasswordActivity.findViewById<TextInputEditText>(R.id.etConfirmPassword).text.toString().isNotEmpty())
                            // pwd_confirm is also where updatePassword puts the confirm field's
                            // length error, so typing clears that message.
                            this@ChangePasswordActivity.findViewById<TextInputLayout>(R.id.pwd_confirm).error = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                override fun afterTextChanged(s: Editable) {}
            })
        }
    }

    private fun clicks() {
        val btnBack = findViewById<ImageButton?>(R.id.btnBack)
        btnBack?.setOnClickListener { onBackPressed() }

        val btnUpdatePassword = findViewById<Button?>(R.id.btnUpdatePassword)
        btnUpdatePassword?.setOnClickListener {
            // The network is checked before any validation, so an offline tap shows only the toast
            // and marks no fields.
            if (Helper().isNetworkAvailable(this))
                updatePassword()
            else
                Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks stop at the first failure, so only one error is shown per tap. The request is sent
     * only when every check passes.
     */
    private fun updatePassword(){
        val postPassword = MDPostChangePassword()

        // The new password needs at least 6 untrimmed characters and must pass isValidPassword.
        // For example, "abc" fails on length, the error goes on etPassword, and the confirm field
        // is not checked.
        if (findViewById<TextInputEditText>(R.id.etPassword)?.text.toString().length < 6 || !Validations().isValidPassword(findViewById<TextInputEditText>(R.id.etPassword)?.text.toString())) {
            findViewById<TextInputEditText>(R.id.etPassword)?.error = getString(R.string.password_validation)
        } else if (findViewById<TextInputEditText>(R.id.etConfirmPassword)?.text.toString().length < 6 || !Validations().isValidPassword(findViewById<TextInputEditText>(R.id.etConfirmPassword)?.text.toString())) {
            // This is reached only when the new password passes, and the error goes on the layout
            // rather than the EditText.
            findViewById<TextInputLayout>(R.id.pwd_confirm)?.error = getString(R.string.password_validation)
        }
        else {
            // The comparison trims both values, so "secret1 " and "secret1" match even though the
            // length checks used the untrimmed text.
            if (findViewById<TextInputEditText>(R.id.etPassword).text!!.toString().trim() != findViewById<TextInputEditText>(R.id.etConfirmPassword).text!!.toString().trim()) {
                findViewById<TextInputEditText>(R.id.etConfirmPassword).error = getString(R.string.error_password_not_matched)

            } else {
                // The old password is sent trimmed and unchecked, so only the server judges it.
                postPassword.old_password = findViewById<TextInputEditText>(R.id.etOldPassword)?.text.toString().trim()
                postPassword.new_password = findViewById<TextInputEditText>(R.id.etPassword)?.text.toString().trim()

                // The dialog opens only once validation passes, so rejected input never shows it.
                // Both callbacks dismiss it with !!.
                progressBar.openDialog()
                val retrofit = AppClient(this).getClient()!!
                retrofit.create(ApiInterface::class.java)
                        .putChangePassword(postPassword,AppClient(this).getHeaders())
                        .enqueue(object : Callback<ResponseBody?> {
                            // A transport failure shows the throwable's message and leaves the
                            // screen open for a retry.
                            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                                Log.d("error",t.toString())
                                Toast.makeText(this@ChangePasswordActivity,t.message,Toast.LENGTH_SHORT).show()
                                progressBar.dialog!!.dismiss()
                            }

                            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                                progressBar.dialog!!.dismiss()
                                try {
                                    if (response.isSuccessful) {
                                        val responseString = response.body()!!.string()
                                        val responseObject = JSONObject(responseString)
                                        // The success body is expected to carry "detail". If it is
                                        // missing, the catch below shows the HTTP status and still
                                        // closes the screen.
                                        val message = responseObject.getString("detail")
                                        Toast.makeText(this@ChangePasswordActivity, message, Toast.LENGTH_SHORT).show()
                                        // Closes after a success response, parsed or not.
                                        finish()

                                    } else {
                                        // The error body must be JSON with "msg". Otherwise the
                                        // catch shows the reason phrase, and the screen stays open
                                        // because the response was not successful.
                                        val jsonObject = JSONObject(response.errorBody()!!.string())
                                        val message = jsonObject.getString("msg")
                                        Toast.makeText(this@ChangePasswordActivity,message,Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // A blank reason phrase falls back to the status code, so a
                                    // failed 401 shows "401".
                                    Toast.makeText(this@ChangePasswordActivity, response.message().ifEmpty { response.code().toString() }, Toast.LENGTH_SHORT).show()
                                    if (response.isSuccessful) finish()
                                }
                            }
                        })
            }
        }
    }
}
