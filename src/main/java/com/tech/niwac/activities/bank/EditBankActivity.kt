/*
 * Lets the user rename a bank account. It reads the bank id and current title from the launching
 * intent, puts the title in the edit field, and keeps the save button enabled only while the
 * trimmed text is non-empty. On tap, when the network is available, it sends the new title and id
 * through the API service while a progress dialog shows. A successful response raises
 * MainActivity's edit flag and closes the screen. An error shows the server's "msg" text or the
 * HTTP status.
 */
package com.tech.niwac.activities.bank

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.postModel.MDPostAddBank
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import kotlinx.android.synthetic.main.activity_bank_edit.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditBankActivity : AppCompatActivity() {

    /**
     * Shared by updateData and both callbacks: the dialog is opened before the request and
     * dismissed on either success or failure.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this@EditBankActivity)

    /**
     * Read from the "bank_id" extra, defaulting to 0 when absent, and sent as bank_room_id.
     */
    var bankId: Int? = null

    var uploadedPath = ""
    var bankName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_edit)

        init()
    }

    fun init() {
        getextra()
        disableButton()
        textChangeListener()
        clicks()
    }

    private fun getextra() {
        // Runs before disableButton in init, so the prefilled title already decides the button's
        // first state.
        bankId = intent.getIntExtra("bank_id", 0)
        bankName = intent.getStringExtra("account_title").toString()

        etamount_?.setText(bankName)
    }

    private fun disableButton() {
        // Trimming means whitespace-only text such as "  " counts as empty and keeps the button
        // disabled.
        if (etamount_?.text!!.trim().isEmpty()) {
            btnaddbank.isEnabled = false
            btnaddbank?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            btnaddbank.isEnabled = true
            btnaddbank?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun textChangeListener() {

        etamount_.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every edit: once the field has text, it clears any error on the title
            // layout, then re-checks the button state.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!etamount_.text.isNullOrEmpty())
                    titleAmount_.error = null

                disableButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun clicks() {

        btnBBack?.setOnClickListener {
            onBackPressed()
        }

        btnaddbank?.setOnClickListener {
            // When offline, no request is made and only a toast is shown.
            if (Helper().isNetworkAvailable(this)) {
                updateData()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun updateData() {
        val model = MDPostAddBank()

        // The title is trimmed before sending, matching the check that enables the button.
        model.account_title = etamount_?.text.toString().trim()
        model.bank_room_id = bankId

        progressBar.openDialog()
        val apiService =
            AppClient(this).client!!.create(ApiInterface::class.java)

        apiService.updateBank(model, AppClient(this@EditBankActivity).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@EditBankActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // Sets MainActivity's static edit flag before this screen closes.
                            MainActivity.isbankDetailsEdit = true
                            this@EditBankActivity.finish()
                        } else {
                            // Expects a JSON error body with a "msg" field; otherwise the catch
                            // below shows the HTTP status instead.
                            val message =
                                JSONObject(response.errorBody()!!.string()).getString("msg")
                            Toast.makeText(this@EditBankActivity, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Falls back to the status text, or to the numeric code such as "500" when
                        // that text is empty.
                        Toast.makeText(
                            this@EditBankActivity,
                            response.message().ifEmpty { response.code().toString() },
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }

            })
    }


}
