/*
 * Fills the debit layout from the parcelled entry, then posts an edit built from the form together
 * with the entry's own id, ledger room, type, sub type and attachment ids. onCreate hides the
 * delete and attachment views and ties the send button's enabled state to the amount text.
 * updateTransaction validates the form, sends it through Retrofit and handles the reply. The model
 * field, read once in onCreate, is the only source for the ids sent back.
 */
package com.tech.niwac.activities.ledger

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.StaticFunctions

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Edits the amount, date, information and remarks of the ledger entry passed as "Model", through
 * the ledger edit endpoint. The type, sub type and attachments stay as they are. On success the
 * ledger screens are flagged to reload and this finishes with RESULT_OK.
 */
class EditTransactionActivity : AppCompatActivity() {
    var progressBar = ProgressBarDialog(this)
    /**
     * Null when the intent has no "Model" extra; updateTransaction then shows the error and sends
     * nothing.
     */
    var model: MDLatestTransaction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debit)
        model = intent.getParcelableExtra("Model")
        findViewById<View>(R.id.ivDelete)?.hide()
        findViewById<View>(R.id.ivAttachment)?.hide()
        findViewById<View>(R.id.tvUploadText)?.hide()
        findViewById<TextView>(R.id.tvTitle)?.text = model?.transaction_type?.display_type
        StaticFunctions.loadImage(
            this, model?.transaction_sub_type?.display_image,
            findViewById<ImageView>(R.id.ivSubType), R.drawable.ic_connected_two_way
        )
        findViewById<TextView>(R.id.etAmount)?.text =
            model?.amount_balance?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
        findViewById<TextView>(R.id.tvCalender)?.text =
            if (model?.starting_date != null) Helper().businessDateFormat(model!!.starting_date, this)
            else Helper().currentDate(this)
        findViewById<TextView>(R.id.etInformation)?.text = model?.information
        findViewById<TextView>(R.id.etRemarks)?.text = model?.remarks

        findViewById<View>(R.id.btnBack)?.setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(this, findViewById(R.id.tvCalender))
        }
        findViewById<View>(R.id.btnDebit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) updateTransaction()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<TextView>(R.id.etAmount)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // The prefilled amount was set before this watcher was added, so the watcher only
                // reacts to later edits.
                findViewById<View>(R.id.btnDebit)?.isEnabled = !p0.isNullOrBlank()
            }
        })
    }

    private fun updateTransaction() {
        // Input such as "." or "abc" gives null and stops the update with the required-information
        // error.
        val amount = findViewById<TextView>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull()
        if (amount == null || model == null) {
            findViewById<TextInputLayout>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }
        val transaction = MDPostAddTransaction()
        // The id picks the existing entry the server overwrites.
        transaction.id = model!!.id
        // The ledger room and type id are sent as strings; a null in the model stays null.
        transaction.ledger_room_id = model!!.ledger_room?.toString()
        transaction.transaction_type = model!!.transaction_type?.id?.toString()
        transaction.transaction_sub_type = model!!.transaction_sub_type?.id
        transaction.amount = amount
        transaction.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(), this
        ).toString()
        transaction.information = findViewById<TextView>(R.id.etInformation)?.text.toString().trim()
        transaction.remarks = findViewById<TextView>(R.id.etRemarks)?.text.toString().trim()
        // Existing attachment ids are sent back, with null ids dropped. An entry without
        // attachments sends an empty list.
        transaction.file = ArrayList(model!!.file_attach?.mapNotNull { it.id } ?: emptyList())

        progressBar.openDialog()
        val apiService = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiService.postUpdateTransaction(transaction, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Toast.makeText(this@EditTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val json = JSONObject(response.body()!!.string())
                            Toast.makeText(this@EditTransactionActivity, json.getString("detail"), Toast.LENGTH_SHORT).show()
                            // Both flags are set before finish so the ledger screens reload when
                            // they resume.
                            LedgerRoomActivity.updateTransactions = true
                            MainActivity.ledgersUpdate = true
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            val json = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@EditTransactionActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // A reply that is not the expected JSON is only logged; the dialog is
                        // already closed and the screen stays open.
                        Log.d("ResponseBody", e.toString())
                    }
                }
            })
    }
}
