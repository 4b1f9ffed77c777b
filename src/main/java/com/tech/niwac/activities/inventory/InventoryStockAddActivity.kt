/*
 * Records a stock-in entry for one product. It reads product details from the launching intent,
 * collects date, reference, quantity, price, information and unit, and posts them to the server.
 * onCreate runs init before getextra, so listeners, the unit spinner and the add-button state are
 * ready before the header shows the product. Each edit to reference, quantity or price re-runs
 * btnDisable. Tapping add checks the network, and addProduct then fills the shared mdPostProducts,
 * validates it and sends it behind a progress dialog that both callbacks dismiss.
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
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterUomSpinner
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.postModel.MDPostProducts
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InventoryStockAddActivity : AppCompatActivity() {
    /**
     * getextra sets this from getIntExtra with a default of 0, so after onCreate it is never null;
     * a missing extra becomes product 0.
     */
    var productId:Int?=null
    /**
     * One instance is reused, so each add attempt overwrites the fields set by the previous one.
     */
    var mdPostProducts:MDPostProducts=MDPostProducts()
    var productName:String=""
    var uploadedPath:String=""
    var unit=""
    var currency=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
           setContentView(R.layout.activity_add_inventory_product)
        init()
        getextra()

    }

    private fun getextra() {
        productId=intent.getIntExtra("productId",0)
        // The string template turns a missing extra into the text "null" instead of a Kotlin null;
        // the same holds for name, unit and currency.
        uploadedPath="${intent.getStringExtra("uploadedPath")}"
        productName="${intent.getStringExtra("productName")}"
        unit="${intent.getStringExtra("unit")}"
        currency="${intent.getStringExtra("currency")}"
        findViewById<TextView>(R.id.tvCurrency)?.text=currency
        findViewById<TextView>(R.id.tvproductName)?.text=productName
        StaticFunctions.loadImage(this,StaticFunctions.nullCheckStringValues(uploadedPath),findViewById<ImageView>(R.id.productImg),R.drawable.ic_inventory_top)
    }

    fun init(){
        // The signed flag lets the keyboard accept a leading minus, so a value such as "-5" can
        // reach the quantity parse.
        findViewById<EditText>(R.id.etQuantity).inputType=InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        try {
            // If the helper throws, the failure is swallowed and the calendar field keeps its
            // layout text.
            findViewById<TextView>(R.id.tvCalender)?.setText(Helper().currentDate(this))
        } catch (e: Exception) {
        }
           setspinnerUom()
        click()
        validations()
        // Runs once after the watchers are attached, so the button starts disabled while the three
        // required fields are empty.
        btnDisable()
        setsuffixdata()
    }

    private fun setsuffixdata() {
        findViewById<TextInputLayout>(R.id.titleReferenceNo)?.suffixText=getString(R.string.differentiate_batches)
        findViewById<TextInputLayout>(R.id.titleReferenceNo)?.setSuffixTextAppearance(R.style.debitSufixStyle)

    }

    private fun validations() {
        findViewById<TextInputEditText>(R.id.etReferenceNo).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })
        findViewById<EditText>(R.id.etQuantity).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })
        findViewById<EditText>(R.id.etPrice).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                btnDisable()
            }
        })
    }

    fun btnDisable(){
        if (findViewById<TextInputEditText>(R.id.etReferenceNo)?.text!!.isNotEmpty()&&findViewById<EditText>(R.id.etQuantity)?.text!!.isNotEmpty()&&findViewById<EditText>(R.id.etPrice)?.text!!.isNotEmpty()){
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled=true
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
        else{
            findViewById<ImageButton>(R.id.btnadd)?.isEnabled=false
            findViewById<ImageButton>(R.id.btnadd)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }
    }

    private fun click() {
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(this,findViewById(R.id.tvCalender))
        }
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<ImageButton>(R.id.btnadd).setOnClickListener {
            // Without a connection nothing is validated or sent; only the toast appears.
            if (Helper().isNetworkAvailable(this)){
                addProduct()
            }
            else{
                Toast.makeText(this,resources.getString(R.string.internet) ,Toast.LENGTH_SHORT).show()
            }
        }
    }
    fun setspinnerUom(){
        try {
            // If MainActivity.uomList is null, the !! throws and the catch leaves the spinner
            // without an adapter, so addProduct later stops at "Select a unit".
            val adapter = AdapterUomSpinner(MainActivity.uomList!!,this)
            findViewById<Spinner>(R.id.sp_unit).adapter = adapter
        } catch (e: Exception) {
        }
    }

    private fun addProduct() {
        // The calendar text is trimmed and converted by the helper; a null result would be stored
        // as the text "null" because of the template.
        mdPostProducts.created_at="${Helper().dateConvertToParsewithT("${findViewById<TextView>(R.id.tvCalender)?.text}".trim(),this)}"
        mdPostProducts.product_id=productId
        // For example "12.5" yields 12.5, while "abc" yields null and ends the method before any
        // request.
        val price = findViewById<EditText>(R.id.etPrice).text.toString().trim().toDoubleOrNull()
        if (price == null) {
            Toast.makeText(this, "Invalid price", Toast.LENGTH_SHORT).show()
            return
        }
        mdPostProducts.unit_price=price
        mdPostProducts.information="${findViewById<TextInputEditText>(R.id.etInformation).text}"
        mdPostProducts.reference_no="${findViewById<TextInputEditText>(R.id.etReferenceNo).text}"
        // The safe cast gives null both when nothing is selected and when the item is not a Uom.
        val selectedUom = findViewById<Spinner>(R.id.sp_unit)?.selectedItem as? Uom
        if (selectedUom == null) {
            Toast.makeText(this, "Select a unit", Toast.LENGTH_SHORT).show()
            return
        }
        mdPostProducts.uom=selectedUom.id
        try {
            // "7" gives 7 and "-5" gives -5, but "3.5" or a number beyond the Int range throws and
            // the method returns.
            mdPostProducts.quantity=findViewById<EditText>(R.id.etQuantity).text.toString().trim().toInt()
        }catch (e: java.lang.NumberFormatException){
            e.printStackTrace()
            Toast.makeText(this, "Invalid quantity", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog opens only after every check has passed, so the earlier returns never leave a
        // dialog showing.
        val dialog = ProgressBarDialog(this)
        dialog.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java).addStockInventory(mdPostProducts,
            AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                dialog.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        val data: String = response.body()!!.string()
                        // A success body must be JSON with a "detail" key; a missing key throws
                        // and falls into the catch, so the screen stays open and no flag is set.
                        var hit = JSONObject(data).getString("detail")
                        Toast.makeText(this@InventoryStockAddActivity ,hit , Toast.LENGTH_SHORT).show()
                        // Raises the flag on MainActivity, then closes the list screen if it is
                        // still referenced, and finally this screen.
                        MainActivity.isstockInUpdate=true
                        InventoryStockInListActivity.activityIn?.finish()
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")

                        // Error bodies are read for a "msg" key. A missing key or a body that is
                        // not JSON is only printed by the catch, and no toast appears.
                        val data: String = response.errorBody()!!.string()

                        val hit = JSONObject(data).getString("msg")
                        Log.d("ResponseBody", hit)
                        Toast.makeText(this@InventoryStockAddActivity ,"$hit" , Toast.LENGTH_SHORT).show()

                    }
                } catch (e: java.lang.Exception) {
                    dialog.dialog?.dismiss()
                    e.printStackTrace()
                }
            }
            // A transport failure is only logged, so the user sees the dialog close with no
            // message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialog.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }
}
