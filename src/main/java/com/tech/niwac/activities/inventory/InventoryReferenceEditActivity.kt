/*
 * Edits the reference details of one stock entry. The screen is filled from intent extras and
 * sends the quantity, date and information to the server. onCreate wires the listeners first, then
 * fills the fields, then sets the reference suffix. A tap on add parses the quantity and posts the
 * reused MDPostProducts through referenceEditInventory while a progress dialog shows. On success
 * it flags MainActivity to refresh inventory and stock-in data and closes both this screen and the
 * stock-in list screen. On failure it shows the server's message or a generic error.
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions


import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InventoryReferenceEditActivity : AppCompatActivity() {

    /**
     * These fields are filled from intent extras in getextra. A missing string extra becomes the
     * text "null", because toString is called on the nullable value.
     */
    var uploadedPath: String = ""
    /**
     * One request object is reused for every add. Each tap overwrites its date, stock id,
     * information and quantity before posting.
     */
    var mdPostProducts: MDPostProducts = MDPostProducts()
    /**
     * Defaults to 0 when the intent carries no stockId. It is sent as stock_id.
     */
    var stockId: Int? = null
    var productName: String = ""
    var unit: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reference_edit)
        // init runs before getextra, so the listeners and the add button's state are set before
        // the fields are filled. The intent never fills the quantity, so an empty quantity leaves
        // the button disabled.
        init()
        getextra()
        setsuffixdata()
    }

    //for setting the reference suffix text and its appearance
    private fun setsuffixdata() {

        val titleReferenceNo = findViewById<TextInputLayout>(R.id.titleReferenceNo)
        titleReferenceNo?.suffixText = getString(R.string.differentiate_batches)

        val titleReferenceNo1 = findViewById<TextInputLayout>(R.id.titleReferenceNo)
        titleReferenceNo1?.setSuffixTextAppearance(R.style.debitSufixStyle)

    }

    private fun getextra() {

        val etQuantity = findViewById<EditText>(R.id.etQuantity)
        // Signed number input lets the user type a minus sign, so a negative quantity such as -5
        // can be entered and sent.
        etQuantity?.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED


        // Any error while showing today's date is ignored, so the rest of the screen still loads.
        try {

            val tvCalender = findViewById<TextView>(R.id.tvCalender)
            tvCalender?.text = Helper().currentDate(this@InventoryReferenceEditActivity)
        } catch (e: Exception) {
        }

        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        unit = intent.getStringExtra("unit").toString()
        stockId = intent.getIntExtra("stockId", 0)



        val etReferenceNo = findViewById<TextInputEditText>(R.id.etReferenceNo)
        etReferenceNo?.setText(intent.getStringExtra("reference_no").toString())


        val tvproductName = findViewById<TextView>(R.id.tvproductName)
        tvproductName?.text = productName

        val tvUnit = findViewById<TextView>(R.id.tvUnit)
        tvUnit?.text = unit

        StaticFunctions.loadImage(
            this@InventoryReferenceEditActivity,
            StaticFunctions.nullCheckStringValues(uploadedPath),
            findViewById<ImageView>(R.id.productImg),
            R.drawable.ic_inventory_top
        )

    }

    fun init() {
        click()
        validations()
        btnDisable()
    }


    private fun validations() {
        val etQuantity = findViewById<EditText>(R.id.etQuantity)
        etQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Re-checks the add button after every edit of the quantity.
            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }

        })
    }

    /**
     * The add button is enabled only when the quantity text is not empty. A lone space counts as
     * text and enables the button, but after trimming it fails the Int parse in addProduct.
     */
    fun btnDisable(){
        if (findViewById<EditText>(R.id.etQuantity)?.text!!.isEmpty()) {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }

    }

    private fun click() {
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(
                this@InventoryReferenceEditActivity,
                findViewById<TextView>(R.id.tvCalender)
            )
        }

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }


        findViewById<ImageButton>(R.id.btnadd).setOnClickListener {
            // Without a network connection nothing is posted, and the form keeps what was typed.
            if (Helper().isNetworkAvailable(this@InventoryReferenceEditActivity)) {
                addProduct()
            } else {
                Toast.makeText(
                    this@InventoryReferenceEditActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    private fun addProduct() {

        // The date shown in tvCalender is converted by Helper into the format that is sent as
        // created_at.
        mdPostProducts.created_at = Helper().dateConvertToParsewithT(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
            this@InventoryReferenceEditActivity
        ).toString()

        mdPostProducts.stock_id = stockId
        mdPostProducts.information = findViewById<TextInputEditText>(R.id.etInformation).text.toString()


        // Text that is not an Int, such as "-" or 3000000000, ends the add here with a message.
        // The progress dialog has not opened yet.
        try {
            mdPostProducts.quantity =
                findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt()

        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Toast.makeText(
                this@InventoryReferenceEditActivity,
                "Invalid quantity",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // The dialog opens only after the quantity has parsed, and both callbacks dismiss it.
        val progressBar = ProgressBarDialog(this@InventoryReferenceEditActivity)
        progressBar.openDialog()
        val apiService: ApiInterface = AppClient(this@InventoryReferenceEditActivity).client!!.create(ApiInterface::class.java)
        val call = apiService.referenceEditInventory(mdPostProducts, AppClient(this@InventoryReferenceEditActivity).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // The dialog closes before the body is read, so a parse failure below still leaves
                // the screen usable.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A successful body must be JSON with a "detail" field, and that text is
                        // shown as the confirmation.
                        val msgStr = JSONObject(response.body()!!.string())
                            .getString("detail")
                        Toast.makeText(
                            this@InventoryReferenceEditActivity,
                            msgStr,
                            Toast.LENGTH_SHORT
                        ).show()
                        // These static flags tell MainActivity that inventory and stock-in data
                        // changed. If the stock-in list screen's static reference is set, that
                        // screen is closed along with this one.
                        MainActivity.isinventoryUpdate = true
                        MainActivity.isstockInUpdate = true
                        InventoryStockInListActivity.activityIn?.finish()
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are read as JSON carrying "msg". Anything else throws into
                        // the catch below, which only prints the error.
                        val obj = JSONObject(response.errorBody()!!.string())
                        val msgStr = obj.getString("msg")
                        Log.d("ResponseBody",msgStr)
                        Toast.makeText(
                            this@InventoryReferenceEditActivity,
                            msgStr,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Exceptions from either branch are printed, and no message is shown to the
                    // user.
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            // A network failure shows the user a message. The form stays filled, so a retry needs no
            // retyping.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@InventoryReferenceEditActivity,
                    resources.getString(R.string.error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
