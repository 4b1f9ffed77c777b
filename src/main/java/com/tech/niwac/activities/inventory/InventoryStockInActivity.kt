/*
 * Records a stock-in entry for one inventory product and posts it to the server. getextra reads
 * the logged-in employee from login preferences, and the product's file id, image path and name
 * from the launching intent. init then fills the date, currency and unit pickers and wires the
 * listeners. The text watchers call btnDisable so the add button follows the three required
 * fields. On tap, addProduct copies the form into mdPostProducts and posts it with
 * ApiInterface.addProducts; on success it flags MainActivity and closes this screen and
 * InventoryNameActivity.activityName.
 */
package com.tech.niwac.activities.inventory

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterUomSpinner
import com.tech.niwac.dialogs.CurrecnyPickerDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements CurrecnyPickerDialog.UnitsReturn so the currency dialog can report the chosen
 * currency back through currency().
 */
class InventoryStockInActivity : AppCompatActivity(), CurrecnyPickerDialog.UnitsReturn {
    /**
     * A single request object that is reused: each addProduct call overwrites its fields, so a
     * retry after an error sends the same instance with fresh values.
     */
    var mdPostProducts = MDPostProducts()
    /**
     * Holds the currency id, not its code; setspinner sets it first and currency() replaces it
     * when the user picks another.
     */
    var engCurrencyCode = 0
    /**
     * Becomes the text "null" when the intent has no path extra, which is why addProduct tests for
     * both "" and "null".
     */
    var uploadedPath = ""
    var productName = ""
    /**
     * Is 0 when the intent has no fileId extra; it is only sent when an image path exists.
     */
    var fileId:Int? =null
    var mdEmployee: MDEmployee? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_add_product)
        // getextra must run before init, because setspinner dereferences mdEmployee with !!.
        getextra()
        init()
    }

    private fun getextra() {
        val string = getStringFromLoginPref(this@InventoryStockInActivity, this@InventoryStockInActivity, "user")
        val gson = Gson()
        val obj = gson.fromJson(string, MDEmployee::class.java)
        mdEmployee = obj

        fileId = intent.getIntExtra("fileId", 0)
        // toString() on a missing extra gives the literal "null", not an empty string.
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()

        findViewById<TextView>(R.id.tvproductName)?.text = productName
        StaticFunctions.loadImage(this@InventoryStockInActivity,
            StaticFunctions.nullCheckStringValues(uploadedPath),
            findViewById<ImageView>(R.id.productImg),
            R.drawable.ic_inventory_top
        )

    }

    /**
     * Scans MainActivity.currencyList for the first code that matches exactly, case included; for
     * codes [USD, PKR], "PKR" gives 1 and "pkr" gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (model in MainActivity.currencyList!!) {
            if (model.code.equals(stateName, ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(model)
            }
        }
        return -1
    }

    fun init() {
        // Quantity accepts signed whole numbers
        findViewById<EditText>(R.id.etQuantity).inputType =
            (InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER)

        // Presets today's date; any exception is swallowed, so the label keeps its layout text.
        try {
            val helper = Helper()
            findViewById<TextView>(R.id.tvCalender)?.text = helper.currentDate(this)
        } catch (e: Exception) {
        }
        setspinner()
        setspinnerUom()
        click()
        validations()
        // Sets the button's starting state before the user has typed anything.
        btnDisable()
        setsuffixdata()
    }


    private fun setsuffixdata() {
        findViewById<TextInputLayout>(R.id.titleReferenceNo)?.suffixText =
            getString(R.string.differentiate_batches)
        findViewById<TextInputLayout>(R.id.titleReferenceNo)?.setSuffixTextAppearance(R.style.debitSufixStyle)
    }

    private fun validations() {
        // All three watchers only re-check the button after each edit; they neither parse nor
        // validate the value.
        findViewById<TextInputEditText>(R.id.etReferenceNo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                btnDisable()
            }

        })
        findViewById<EditText>(R.id.etQuantity).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                btnDisable()
            }

        })
        findViewById<EditText>(R.id.etPrice).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }

        })
    }

    /**
     * Enables the button when reference, quantity and price are all non-empty; content is not
     * checked, so a quantity of "-" enables it and is then rejected by toInt in addProduct.
     */
    fun btnDisable() {

        if (findViewById<TextInputEditText>(R.id.etReferenceNo)?.text!!.isNotEmpty() && findViewById<EditText>(
                R.id.etQuantity
            )?.text!!.isNotEmpty() &&
            findViewById<EditText>(R.id.etPrice)?.text!!.isNotEmpty()
        ) {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        } else {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }

    }

    /**
     * Only the model's id is stored; currencyUnitEng is ignored and the tvCurrency label is not
     * changed here.
     */
    override fun currency(currencyUnitEng: String?, model: MDCurrency) {
        engCurrencyCode = model.id!!
    }

    private fun click() {
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {

            val helper = Helper()
            helper.showCalendar(this@InventoryStockInActivity,
                findViewById<TextView>(R.id.tvCalender))

        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvCurrency).setOnClickListener {
            // The dialog is given tvCurrency; listener is set after showDialog and is read when
            // the user selects a currency.
            val dialog = CurrecnyPickerDialog(this, "currency", findViewById<TextView>(R.id.tvCurrency)!!)
            dialog.showDialog()
            dialog.listener = this
        }
        findViewById<ImageButton>(R.id.btnadd).setOnClickListener {
            val helper = Helper()
            // Without a network no request is built and mdPostProducts stays unchanged.
            if (helper.isNetworkAvailable(this@InventoryStockInActivity)) {
                addProduct()
            } else {
                Toast.makeText(this@InventoryStockInActivity,
                    resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setspinnerUom() {
        // Requires MainActivity.uomList to be non-null; the spinner shows its items through
        // AdapterUomSpinner.
        val uomSpinner = AdapterUomSpinner(MainActivity.uomList!!, this)
        findViewById<Spinner>(R.id.sp_unit).adapter = uomSpinner
    }

    fun setspinner() {

        // Prefers the business's own currency; if it has none, the first entry of
        // MainActivity.currencyList is used, and an empty list would throw at index 0.
        if (mdEmployee!!.business!!.currency != null) {
            engCurrencyCode = mdEmployee!!.business!!.currency!!.id!!
            findViewById<TextView>(R.id.tvCurrency)?.text = mdEmployee!!.business!!.currency!!.code!!
        } else {
            engCurrencyCode = MainActivity.currencyList!![0].id!!
            findViewById<TextView>(R.id.tvCurrency)?.text = MainActivity.currencyList!![0].code
        }
    }


    private fun addProduct() {
        // Converts the date shown in tvCalender through dateConvertToParsewithT and stores the
        // result's string form.
        mdPostProducts.created_at = Helper().dateConvertToParsewithT(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
            this@InventoryStockInActivity
        ).toString()
        // Attach the file only when an image was uploaded
        if (uploadedPath == "" || uploadedPath == "null") {
            mdPostProducts.product_file = null
        } else {
            mdPostProducts.product_file = fileId
        }
        mdPostProducts.product_name = productName
        mdPostProducts.currency = engCurrencyCode
        // The safe cast gives null when nothing is selected or the item is not a Uom, and the
        // method then stops before any network call.
        val spinnerUom = findViewById<Spinner>(R.id.sp_unit)?.selectedItem as? Uom
        if (spinnerUom == null) {
            Toast.makeText(this, "Select a unit", Toast.LENGTH_SHORT).show()
            return
        }
        mdPostProducts.uom = spinnerUom.id
        try {
            // Example: "12.5" is stored as 12.5; "abc" shows a toast and returns with no request
            // sent.
            mdPostProducts.unit_price =
                findViewById<EditText>(R.id.etPrice).text.toString().trim().toDouble()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Toast.makeText(this, "Invalid price", Toast.LENGTH_SHORT).show()
            return
        }
        mdPostProducts.information = findViewById<TextInputEditText>(R.id.etInformation).text.toString()
        mdPostProducts.reference_no = findViewById<TextInputEditText>(R.id.etReferenceNo).text.toString()
        try {
            // The input type allows a sign, so "-3" is stored as -3, while "3.5" fails toInt and
            // aborts.
            mdPostProducts.quantity = findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Toast.makeText(this, "Invalid quantity", Toast.LENGTH_SHORT).show()
            return
        }
        // The progress dialog opens only after every check has passed, so the early returns above
        // never leave it showing.
        var progressBar = ProgressBarDialog(this)
        progressBar.openDialog()
        val retrofit = AppClient(this).client
        val apiService = retrofit!!.create(ApiInterface::class.java)
        val call = apiService.addProducts(mdPostProducts, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A successful reply is parsed as JSON, and its "detail" field is shown to
                        // the user.
                        val obj = JSONObject(response.body()!!.string())
                        val messg = obj.getString("detail")
                        Toast.makeText(this@InventoryStockInActivity, messg, Toast.LENGTH_SHORT)
                            .show()
                        // Sets the static MainActivity.isinventoryUpdate flag, then finishes
                        // InventoryNameActivity.activityName if it is set, and finally this
                        // activity.
                        MainActivity.isinventoryUpdate = true
                        InventoryNameActivity.activityName?.finish()
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error reply is read for its "msg" field; if the body is not JSON or
                        // lacks "msg", the catch below dismisses the dialog and no toast appears.
                        val obj = JSONObject(response.errorBody()!!.string())
                        val messg = obj.getString("msg")
                        Log.d("ResponseBody", messg)
                        Toast.makeText(this@InventoryStockInActivity, messg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            // On a transport failure the dialog is closed and only a log line is written, so the
            // user stays on the form with the values they entered.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }
}
