/*
 * Collects a new bank account's title, opening balance, start date, currency and direction, posts
 * it to the server, and closes with RESULT_OK on success. onCreate runs init, which reads the
 * logged-in employee from login preferences, picks a default currency, wires the click handlers
 * and text watchers, and sets the add button's state. The currency picker reports back through
 * currency(), and the debit and credit buttons set two flags that addbank later turns into a
 * transaction type. addbank checks the fields, fills the shared mdPostAddBank, and sends it
 * asynchronously; on success the callback sets MainActivity.isbankUpdate and finishes.
 */
package com.tech.niwac.activities.bank

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.CurrecnyPickerDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostAddBank
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddBankActivity : AppCompatActivity(),CurrecnyPickerDialog.UnitsReturn {

    /**
     * Currency id sent with the request. setspinner sets it first, and each pick from the currency
     * dialog replaces it through currency().
     */
    var engCurrencyCode: Int = 0
    /**
     * debit and credit are never both true after a tap. Both false means no direction was chosen,
     * and addbank sends that as type 1, the same as debit.
     */
    var debit = false
    var credit = false
    var mdEmployee: MDEmployee? = null
    /**
     * One request object is kept for the whole screen. addbank overwrites the fields it uses on
     * each tap, so a retry after an error sends the latest values.
     */
    var mdPostAddBank = MDPostAddBank()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank)
        init()
    }
    fun init(){
        // Parses the stored "user" JSON into an employee. setspinner dereferences its business
        // with !!, so a missing user or business throws there.
        val dataUser = Gson().fromJson(getStringFromLoginPref(this, "user"), MDEmployee::class.java)
        mdEmployee = dataUser
        try {
            // Shows today's date as the default start date. Any exception is swallowed so the
            // screen still opens.
            findViewById<TextView>(R.id.tvdate)?.setText(Helper().currentDate(this))
        } catch (e: Exception) {
        }
        // Both flags are still false in a fresh activity, so the label always starts with the
        // debit wording.
        if (!debit && !credit) {
            findViewById<TextView>(R.id.transactiontypecase).setText(getString(R.string.you_have))
        }
        debit=false
        credit=false
        // setspinner needs mdEmployee from above. addbankDisable runs last so the button starts
        // disabled while both fields are empty.
        setspinner()
        click()
        validations()
        addbankDisable()
    }
    private fun validations() {
        findViewById<TextInputEditText>(R.id.ed_openingblnce).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                addbankDisable()
            }
        })
        findViewById<TextInputEditText>(R.id.etamount_).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                addbankDisable()
            }
        })
    }
    /**
     * Enables the button only when both fields have text. It does not check that the balance is a
     * number, which addbank does. Text made only of spaces counts as non-empty.
     */
    fun addbankDisable(){
        if (findViewById<TextInputEditText>(R.id.ed_openingblnce)?.text!!.isNotEmpty() && findViewById<TextInputEditText>(R.id.etamount_)?.text!!.isNotEmpty()){
            findViewById<ImageButton>(R.id.btnaddbank)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnaddbank)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
        else {
            findViewById<ImageButton>(R.id.btnaddbank)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnaddbank)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }
    }
    private fun click() {
        findViewById<ImageButton>(R.id.btnBBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvCurrency).setOnClickListener {
            // The dialog gets tvCurrency so it can show the chosen code. The listener is set after
            // showDialog, and currency() then records the matching id.
            var pickQualtion = CurrecnyPickerDialog(this,"currency",findViewById<TextView>(R.id.tvCurrency)!!)
            pickQualtion?.showDialog()
            pickQualtion?.listener = this
        }

        findViewById<ImageButton>(R.id.btnaddbank).setOnClickListener {
            // With no network the request is never built and only a toast appears.
            if (Helper().isNetworkAvailable(this)) {
                addbank()

            }else
            {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<Button>(R.id.btndebit).setOnClickListener {
            setDebitData()
        }
        findViewById<Button>(R.id.btncredit).setOnClickListener {
            setCreditData()
        }

        findViewById<TextView>(R.id.tvdate)?.setOnClickListener {
            // The calendar writes the picked date into tvdate, and addbank reads that text back as
            // the start date.
            Helper().showCalendar(this, findViewById<TextView>(R.id.tvdate)!!)
        }
    }
    /**
     * Returns the position of the first currency whose code matches exactly, including case, or -1
     * when none matches. It throws if MainActivity.currencyList is null.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (currency in MainActivity.currencyList!!) {
            if (currency.code.equals(stateName,ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(currency)
            }
        }
        return -1
    }

    override fun currency(currencyUnitEng: String?, model: MDCurrency) {
        // Only the model's id is kept. currencyUnitEng is ignored here.
        engCurrencyCode=model.id!!

    }
    fun setspinner(){
        // Uses the business's own currency when it has one. Otherwise it falls back to the first
        // entry of MainActivity.currencyList, which throws if that list is empty.
        if (mdEmployee!!.business!!.currency!=null){
            engCurrencyCode = mdEmployee!!.business!!.currency!!.id!!
            findViewById<TextView>(R.id.tvCurrency)?.setText(mdEmployee!!.business!!.currency!!.code!!)
        }
        else{
            engCurrencyCode = MainActivity.currencyList!![0].id!!
            findViewById<TextView>(R.id.tvCurrency)?.setText(MainActivity.currencyList!![0].code)
        }

    }
    /**
     * Choosing credit clears debit, switches the label to the "need to pay" wording and highlights
     * the credit button.
     */
    private fun setCreditData() {
        credit = true
        debit = false
        findViewById<TextView>(R.id.transactiontypecase).setText(getString(R.string.you_need_topay))
        findViewById<TextView>(R.id.transactiontypecase).setTextColor(resources.getColor(R.color.creditColor))
        findViewById<Button>(R.id.btncredit)?.setBackgroundResource(R.color.creditColor)
        findViewById<Button>(R.id.btncredit).setTextColor(resources.getColor(R.color.white))
        findViewById<Button>(R.id.btndebit)?.setBackgroundResource(R.color.white)
        findViewById<Button>(R.id.btndebit).setTextColor(resources.getColor(R.color.black))
    }

    /**
     * Mirror of setCreditData for the debit side, using colorPrimary.
     */
    private fun setDebitData() {
        debit = true
        credit = false
        findViewById<TextView>(R.id.transactiontypecase).setText(getString(R.string.you_have))
        findViewById<TextView>(R.id.transactiontypecase).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<Button>(R.id.btndebit)?.setBackgroundResource(R.color.colorPrimary)
        findViewById<Button>(R.id.btndebit).setTextColor(resources.getColor(R.color.white))
        findViewById<Button>(R.id.btncredit)?.setBackgroundResource(R.color.white)
        findViewById<Button>(R.id.btncredit).setTextColor(resources.getColor(R.color.black))

    }
    private fun addbank(){
      // etamount_ supplies account_title below, so this check is for the account title, not an
      // amount.
      if (findViewById<TextInputEditText>(R.id.etamount_).text!!.length==0){
          findViewById<TextInputLayout>(R.id.titleAmount_)?.error=getString(R.string.bank_title_error)
          return
      }
        if (findViewById<TextInputEditText>(R.id.ed_openingblnce).text!!.isEmpty()){
            findViewById<TextInputLayout>(R.id.blnce)?.error=getString(R.string.opening_blnce_error)
            return
        }
        // The shown date text is converted by Helper before sending. Whatever that returns is
        // stored through toString().
        mdPostAddBank.starting_date =
            Helper().dateConvertToParse(findViewById<TextView>(R.id.tvdate)?.text.toString().trim(),this).toString()
        mdPostAddBank.account_title =findViewById<TextInputEditText>(R.id.etamount_).text.toString()
        // The opening balance must parse as a Double. Non-numeric text shows the opening balance
        // error here, before the progress dialog opens.
        val openingAmount = findViewById<TextInputEditText>(R.id.ed_openingblnce).text.toString().trim().toDoubleOrNull()
        if (openingAmount == null) {
            findViewById<TextInputLayout>(R.id.blnce)?.error=getString(R.string.opening_blnce_error)
            return
        }
        mdPostAddBank.amount = openingAmount
        mdPostAddBank.currency = engCurrencyCode
        // Example: tapping credit and then debit leaves debit=true and credit=false, so type 1 is
        // sent. Type 2 is sent only when credit is the last direction tapped.
        if (!debit && !credit) mdPostAddBank.bank_transaction_type = 1
        else if (credit) mdPostAddBank.bank_transaction_type = 2
        else if (debit) mdPostAddBank.bank_transaction_type = 1

        // The dialog opens only after all checks pass. Each callback path below dismisses it.
        val progress= ProgressBarDialog(this)
        progress.openDialog()
        // Each AppClient call here builds a new instance: one supplies the Retrofit client, the
        // other the request headers.
        val retrofit = AppClient(this).client!!
        val apiService = retrofit.create(ApiInterface::class.java)
        val response = apiService.addBank(mdPostAddBank,AppClient(this).headers)
        response.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progress.dialog?.dismiss()
                // A success body must carry "detail" and an error body "msg". A missing key or
                // body throws and is caught below, where a success still closes the screen and
                // an error shows the HTTP status message.
                try {if (response.isSuccessful){
                    var json_contact: JSONObject? = null
                    val jsonData = response.body()!!.string()
                    json_contact = JSONObject(jsonData);
                    var msg=json_contact.getString("detail");
                    Toast.makeText(this@AddBankActivity, msg, Toast.LENGTH_SHORT).show()
                    // Tells MainActivity that its bank data changed before this screen closes.
                    MainActivity.isbankUpdate=true;
                    setresult()
                }
                else{
                    Log.d("ResponseBody","success1")
                    // The error body is read as JSON with a "msg" key. Log.d throws if msg is
                    // null, and the catch below then shows the HTTP status message instead.
                    val jsonData = response.errorBody()!!.string()
                    var json_contact = JSONObject(jsonData);
                    var msg=json_contact.getString("msg");
                    Log.d("ResponseBody",msg)
                    Toast.makeText(this@AddBankActivity, msg, Toast.LENGTH_SHORT).show()
                }
                }catch (e:Exception)
                {
                    progress.dialog?.dismiss()
                    e.printStackTrace()
                    if (response.isSuccessful) {
                        MainActivity.isbankUpdate=true
                        setresult()
                    } else {
                        Toast.makeText(this@AddBankActivity, response.message(), Toast.LENGTH_SHORT).show()
                    }
                }
                  }

            // On a network failure the callback only logs. The screen stays open with its fields
            // filled, so the user can tap add again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progress.dialog?.dismiss()
                Log.d("ResponseBody","Failed")
            }

        })

    }
    /**
     * An empty Intent with RESULT_OK tells the caller that a bank was added.
     */
    internal fun setresult() {
        setResult(RESULT_OK, Intent());
        finish();
    }

}
