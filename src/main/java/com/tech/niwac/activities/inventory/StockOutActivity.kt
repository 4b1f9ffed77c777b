/*
 * A screen for taking a quantity of one stock item out of inventory. init wires the listeners
 * first, then getextra fills the state and labels from the intent extras. The quantity field is
 * clamped to availableItem, and whether it is empty decides if the add button is enabled. Tapping
 * add, when the network is available and the quantity fits, fills mdPostProducts and posts it
 * through Retrofit while a progress dialog shows. Success sets MainActivity.isstockInUpdate and
 * closes this screen and InventoryStockOutActivity.activityout; an error shows the server's "msg"
 * text.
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
import retrofit2.Retrofit

class StockOutActivity : AppCompatActivity() {
    /**
     * Upper bound for the quantity. It stays 0 until getextra runs, and stays 0 if the extra is
     * missing, so any typed number would then be clamped to 0.
     */
    var availableItem   =   0
    var stockId     :Int?       =   null
    var mdPostProducts: MDPostProducts = MDPostProducts()
    var productName     =  ""
    var uploadedPath    =   ""
    var unit            =   ""
    var currency        =   ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_out)
        init()
        getextra()
    }

    private fun getextra() {
        // Because getIntExtra defaults to 0, stockId is never null after this line, and a missing
        // extra sends stock_id 0.
        stockId = intent.getIntExtra("stockId",0)
        // getStringExtra returns null when the key is absent, and Kotlin's null.toString() gives
        // the text "null", so these fields and labels show "null" rather than nothing.
        uploadedPath=intent.getStringExtra("uploadedPath").toString()
        productName =intent.getStringExtra("productName").toString()
        unit=intent.getStringExtra("unit").toString()
        currency=intent.getStringExtra("currency").toString()
        availableItem=intent.getIntExtra("availableItem",0)
        // The count and the price first go through StaticFunctions' orignalValue helpers, and only
        // then are commafied for display.
        findViewById<TextView>(R.id.tvAvailable)?.text  =StaticFunctions.decimalFormatCommafyInt(StaticFunctions.orignalValueInt(availableItem))
        findViewById<TextView>(R.id.tvUnitPrice)?.text  = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(intent.getDoubleExtra("price",0.0)))
        findViewById<TextView>(R.id.tvreference)?.text    =intent.getStringExtra("reference").toString()
        findViewById<TextView>(R.id.tvperUnit).text      ="/${unit}"
        findViewById<TextView>(R.id.tvUnit)?.text           =unit
        findViewById<TextView>(R.id.tvAvailableUnit)?.text  =unit
        findViewById<TextView>(R.id.tvCurrency)?.text       =currency
        findViewById<TextView>(R.id.tvproductName)?.text  =productName
        StaticFunctions.loadImage(this,StaticFunctions.nullCheckStringValues(uploadedPath),findViewById<ImageView>(R.id.productImg),R.drawable.ic_inventory_top)
    }

    fun init(){
        // TYPE_CLASS_NUMBER without the signed or decimal flags gives a digits-only keyboard.
        findViewById<EditText>(R.id.etQuantity)?.inputType=InputType.TYPE_CLASS_NUMBER
        try {
            // If currentDate throws, the exception is swallowed and tvCalender keeps its layout
            // text, which addProduct later reads.
            findViewById<TextView>(R.id.tvCalender)?.text        =   Helper().currentDate(this)
        }catch (e:Exception){}
        // btnDisable runs after the listeners are attached, so the button starts in the state that
        // matches whatever the field holds.
        click()
        validations()
        btnDisable()
    }

    private fun validations() {
        findViewById<EditText>(R.id.etQuantity).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {  btnDisable()  }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,count: Int) {
                // Clamp the entered quantity to the available stock
                val numText:String=    findViewById<EditText>(R.id.etQuantity).text.toString().trim()
                // Example with availableItem 5: typing "12" calls setText("5"), which fires this
                // watcher again. "5" passes the check, so the loop stops. Text that does not parse
                // as an Int, such as a number past Int range, is replaced the same way.
                if (numText.length>0){
                    val num = numText.toIntOrNull()
                    if (num == null || availableItem<num){
                        findViewById<EditText>(R.id.etQuantity).setText(availableItem.toString())
                    }
                }
            }
        })
    }

    fun btnDisable() {
        val editable: Editable? =findViewById<EditText>(R.id.etQuantity)?.text
        // The button is enabled exactly when the field is non-empty, and its background drawable
        // is swapped to match.
        if (editable!!.length == 0) {
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled=false
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }
        else{
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled=true
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun click(){
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<ImageButton>(R.id.btnadd).setOnClickListener {
            if(   Helper().isNetworkAvailable(this) ) {
                // The quantity is checked against availableItem again before posting. Since the
                // button is disabled on empty text, toInt receives the clamped digits.
                if (availableItem>=findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt())
                { addProduct() }
                else{  Toast.makeText(this, resources.getString(R.string.lessthanquantity), Toast.LENGTH_SHORT).show()  }
            }
            else{  Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()  }
        }

        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            // showCalendar writes the picked date into tvCalender, and that text becomes
            // created_at.
            Helper().showCalendar(this,findViewById<TextView>(R.id.tvCalender))
        }
    }

    private fun addProduct() {
        mdPostProducts.stock_id     = stockId
        mdPostProducts.information  =  findViewById<TextInputEditText>(R.id.etInformation).text.toString()
        // The displayed date is converted by dateConvertToParsewithT, and whatever that returns is
        // stored as a string.
        mdPostProducts.created_at   =  Helper().dateConvertToParsewithT(findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),this).toString()
        // A parse failure returns before the dialog opens, so no request is sent.
        try {   mdPostProducts.quantity   =   findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt()  }
        catch (e:NumberFormatException){ e.printStackTrace(); return }
        val  progressBar    = ProgressBarDialog(this)
        progressBar.openDialog()
        val retrofit: Retrofit = AppClient(this).client!!
        val apiInterface: ApiInterface = retrofit.create(ApiInterface::class.java)
        // The headers come from a second AppClient instance, separate from the one that built the
        // client.
        val call: Call<ResponseBody> = apiInterface.OutStockInventory(mdPostProducts,AppClient(this@StockOutActivity).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is dismissed before branching, so it closes on both success and
                // error. The catch below dismisses it again only as a fallback.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The success body must be JSON with a "detail" key. Otherwise a
                        // JSONException is caught below, no toast appears and the screen stays
                        // open.
                        val responseString =  response.body()!!.string()
                        val json = JSONObject(responseString);
                        val strings = json.getString("detail")
                        Toast.makeText(this@StockOutActivity,strings, Toast.LENGTH_SHORT).show()
                        // The flag is set for MainActivity to read later. Then the previous
                        // stock-out screen is finished through its static reference, and this
                        // screen closes too.
                        MainActivity.isstockInUpdate =true
                        InventoryStockOutActivity.activityout?.finish()
                        finish()

                    }else {
                        Log.d("ResponseBody", "success1")
                        // On an error status the error body must be JSON with a "msg" key. That
                        // message is logged and toasted, and the screen stays open for another
                        // try.
                        val responseString =  response.errorBody()!!.string()
                        val json =   JSONObject(responseString);
                        val strings = json.getString("msg")
                        Log.d("ResponseBody", strings)
                        Toast.makeText(this@StockOutActivity,strings, Toast.LENGTH_SHORT).show()
                    }
                }catch (e:Exception){ progressBar.dialog?.dismiss();   e.printStackTrace() }
            }
            // On transport failure the dialog closes, a log line is written and a toast is
            // shown.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()  ; Log.d("ResponseBody", "Failed")
                Toast.makeText(this@StockOutActivity,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
            } })

    }
}
