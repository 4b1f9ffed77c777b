/*
 * Posts a single bank payment, in or out, to the server for the account id taken from the intent.
 * onCreate reuses the generic transaction layout, hides its delete, attachment and type-picker
 * views, and preselects the direction. selectType keeps transactionType and the two toggle buttons
 * in step, and enablePublishButton blocks sending while the amount is blank. addBankTransaction
 * validates the amount, builds the request from the chosen type, date and information, and sends
 * it through Retrofit. Both Retrofit callbacks close the progress dialog.
 */
package com.tech.niwac.activities.bank

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Records a payment in or out of the bank account BankDetailActivity opened it for ("bank_id"),
 * the direction coming from "activity" ("paymentIn" or "paymentOut"). On success it sets the
 * flags BankDetailActivity and BankActivity reload on, and finishes with RESULT_OK.
 */
class BankPaymentInOutActivity : AppCompatActivity() {
    /**
     * Opened just before the request is queued. Both callbacks dismiss it through its nullable
     * dialog.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Stays null when the intent carries no "bank_id"; the request is then sent with a null
     * bank_room_id.
     */
    var bankId: Int? = null
    /**
     * 1 means payment in and 2 means payment out, as AddBankTransactionActivity sends them.
     */
    var transactionType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        // The hasExtra check makes a missing extra give null instead of the default 0.
        bankId = if (intent.hasExtra("bank_id")) intent.getIntExtra("bank_id", 0) else null
        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_bank_top)
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.bank)
        findViewById<TextView>(R.id.tvAdd)?.text = getString(R.string.paymentin)
        findViewById<TextView>(R.id.tvMin)?.text = getString(R.string.paymenout)
        findViewById<TextView>(R.id.tvCalender)?.text = Helper().currentDate(this)
        findViewById<ImageButton>(R.id.ivDelete)?.hide()
        findViewById<LinearLayout>(R.id.ivAttachment)?.hide()
        findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
        findViewById<LinearLayout>(R.id.liTransactionTypes)?.hide()
        // Any "activity" value other than "paymentOut", including no value at all, starts the
        // screen as payment in.
        selectType(if (intent.getStringExtra("activity") == "paymentOut") 2 else 1)

        findViewById<LinearLayout>(R.id.liAdd)?.setOnClickListener { selectType(1) }
        findViewById<LinearLayout>(R.id.liMin)?.setOnClickListener { selectType(2) }
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(this, findViewById(R.id.tvCalender))
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener { onBackPressed() }
        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) addBankTransaction()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<TextInputEditText>(R.id.etAmount)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                enablePublishButton()
            }
        })
        // Called once here so the button's state matches the field at start; the watcher only runs
        // on later edits.
        enablePublishButton()
    }

    private fun selectType(type: Int) {
        transactionType = type
        // Type 1 shows the in side as active in green and the out side in grey. Any other value,
        // such as 2, shows the out side as active in red and the in side in grey.
        val inSide = type == 1
        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(
            if (inSide) R.drawable.btn_shape_stroke_round else R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor(if (inSide) "#00B18E" else "#BDBDBD"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(
            if (inSide) R.drawable.ic_add_plus else R.drawable.ic_grey_plus)
        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(
            if (inSide) R.drawable.shape_white_solid_rac else R.drawable.btn_shape_stroke_round_red)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor(if (inSide) "#BDBDBD" else "#930400"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(
            if (inSide) R.drawable.ic_grey_minus else R.drawable.ic_minus_cash_payment_sale)
    }

    private fun enablePublishButton() {
        // Whitespace alone counts as empty: "  " trims to "" and disables the button.
        val filled = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isNotEmpty()
        findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = filled
        findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(
            if (filled) R.drawable.btn_shape_solid_round else R.drawable.btn_shape_solid_round_disable)
    }

    private fun addBankTransaction() {
        // "12.5" parses to 12.5, while "1,000" or "." give null. A null amount sets the
        // required-information error and sends nothing.
        val amount = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull()
        if (amount == null) {
            findViewById<TextInputLayout>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }
        val dataSend = MDPostBankTransaction()
        dataSend.bank_transaction_type = transactionType
        dataSend.bank_room_id = bankId
        // The date is parsed from the text shown in tvCalender, which showCalendar updates when
        // the user picks a date.
        dataSend.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(), this
        ).toString()
        dataSend.information =
            findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        dataSend.amount = amount
        // The file list is sent empty; the attachment views are hidden in onCreate.
        dataSend.file = ArrayList()

        progressBar.openDialog()
        val apiService = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        apiService.addBankTransaction(dataSend, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Toast.makeText(this@BankPaymentInOutActivity, t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // The success body must be JSON with a "detail" key. A parse failure
                            // lands in the catch, which only logs it, so the screen stays open
                            // with the dialog already closed.
                            val json = JSONObject(response.body()!!.string())
                            Toast.makeText(this@BankPaymentInOutActivity, json.getString("detail"), Toast.LENGTH_SHORT).show()
                            // Both flags are set before finish so the screens that check them see
                            // the change when they resume.
                            MainActivity.isbankUpdate = true
                            MainActivity.isbankDetailsUpdate = true
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            // The error body is read the same way but under the "msg" key.
                            val json = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@BankPaymentInOutActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        Log.d("ResponseBody", e.toString())
                    }
                }
            })
    }
}
