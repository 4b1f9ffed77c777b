/*
 * Shows the stock references on hand for one product, lets the user pick one, and passes that
 * reference's details on to StockOutActivity. onCreate runs init, which greys out Post, reads the
 * product extras, wires the buttons and, when a network is available, starts an async request. Its
 * callback parses the response into mdInventoryStockOut and dataArray, then populateData shows the
 * list and preselects the reference passed in the intent. Row taps from the adapter arrive in
 * click. Both that preselection and click fill the shared selection fields (reference, price,
 * unit, availableItem, stockId), and the Post button later reads them.
 */
package com.tech.niwac.activities.inventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.tech.niwac.R
import com.tech.niwac.adapters.AdapterInventoryStockOut
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.InventoryStockOut.AvailableStock
import com.tech.niwac.model.getModel.InventoryStockOut.MDInventoryStockOut
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import android.util.Log

import kotlinx.android.synthetic.main.activity_inventory_stockout.*

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InventoryStockOutActivity : AppCompatActivity(), AdapterInventoryStockOut.ClickListener {
    companion object{
        /**
         * Static handle to the live instance, set in init and cleared in onDestroy only while it
         * still points to that same instance.
         */
        var activityout: Activity?=null
    }
    var totalPages: Int?=null
    /**
     * Replaced as a whole on each successful response. The adapter is built on this same list, so
     * selected flags changed here show up in the rows after a notify.
     */
    var dataArray: ArrayList<AvailableStock>? = ArrayList()
    var mdInventoryStockOut: MDInventoryStockOut? = null
    private var page = 1
    var adapter: AdapterInventoryStockOut? = null
    var selectedItem: AvailableStock? = null
    var url: String? = null
    var productId: Int? = null
    var productName = ""
    var unit = ""
    var availableItem = 0
    var price = 0.0
    var reference = ""
    var referenceno = ""
    /**
     * Gates the Post button; the only assignments in this class set it to true, both after a row
     * has been selected.
     */
    var selectflg = false
    var uploadedPath = ""
    var stockId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_stockout)
        init()
    }
    private fun init() {
        activityout=this
        // Runs before any data arrives, so selectflg is still false and Post starts disabled.
        disableButton()
        getextra()
        clicks()
        dataArray = ArrayList()
        // Without a network no request is made, so the list is never filled and Post stays
        // disabled.
        if (Helper().isNetworkAvailable(this)){
            getdataList()

        }
        else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Despite the name, it enables or disables Post according to selectflg.
     */
    private fun disableButton() {
        if (selectflg){
            btnPost.isEnabled=true
            btnPost?.setBackgroundResource(R.drawable.btn_shape_solid_round)

        }
        else{
            btnPost.isEnabled=false
            btnPost?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)

        }
    }
    private fun getextra() {
        // Defaults to 0 when the extra is missing, and that 0 then goes into the request URL.
        productId = intent.getIntExtra("productId", 0)
        // getStringExtra gives null for a missing extra, and toString turns that into the text
        // "null".
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        // A missing extra becomes the text "null" here as well, through the string template.
        referenceno = "${intent.getStringExtra("referenceNo")}"
        tvproductName?.text = productName
        StaticFunctions.loadImage(
            this,
            StaticFunctions.nullCheckStringValues(uploadedPath),
            productImg,
            R.drawable.ic_inventory_top
        )
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnPost?.setOnClickListener {
            val intent = Intent(this, StockOutActivity::class.java)
            intent.putExtra("productName",productName)
            intent.putExtra("productId",productId)
            intent.putExtra("uploadedPath",uploadedPath)
            intent.putExtra("unit",unit)
            // Post can only be enabled after populateData or click has run, and both run only
            // after a successful response has set mdInventoryStockOut.
            intent.putExtra("currency",mdInventoryStockOut!!.product_data!!.currency!!.code)
            intent.putExtra("reference",reference)
            intent.putExtra("price",price)
            intent.putExtra("availableItem",availableItem)
            intent.putExtra("stockId",stockId)
            startActivityForResult(intent, 100)

        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The identity check stops an older instance being destroyed from clearing the handle to a
        // newer one.
        if (activityout === this) {
            activityout = null
        }
        super.onDestroy()
    }

    public fun getdataList(){
            val progressBar = ProgressBarDialog(this)
            progressBar.openDialog()
            // For example, productId 42 gives baseUrl +
            // "api/inventory/reference_list_for_stockout/42/".
            url = Helper().baseUrl + "api/inventory/reference_list_for_stockout/" +productId + "/"
            val apiClient = AppClient(this).client!!.create(ApiInterface::class.java)
            apiClient.getStockOut(url!!, AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        Log.d("ResponseBody", "alex test")
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val output = response.body()!!.string()
                            val json = JSONObject(output)
                             // The whole object is parsed once into the model, and the stock list
                             // is parsed again separately. The list needs a TypeToken because its
                             // generic element type cannot come from a class literal.
                             mdInventoryStockOut = Gson().fromJson(json.toString(),
                                 MDInventoryStockOut::class.java)
                            val list: JSONArray = json.getJSONArray("available_stock_list")
                            val type = object : TypeToken<List<AvailableStock>>() {}.type
                            dataArray = Gson().fromJson(list.toString(), type)
                            populateData()
                        }
                        else{
                            progressBar.dialog?.dismiss()
                            // The error body is expected to be JSON with a "msg" field. A missing
                            // body or a different shape throws, and the catch below then only
                            // dismisses and logs, with no toast.
                            val errorBody = response.errorBody()!!.string()
                            var errorMessage = ""
                            errorMessage = JSONObject(errorBody).getString("msg")
                            Toast.makeText(this@InventoryStockOutActivity,errorMessage,Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        // Catches a null body, malformed JSON, or a null field hit by a later !!,
                        // so any of these ends with the dialog closed and the list unchanged.
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@InventoryStockOutActivity,R.string.error,Toast.LENGTH_SHORT).show()
                    progressBar.dialog?.dismiss()
                }
            })
    }
    internal fun populateData() {

        if (dataArray!!.isEmpty()) {
            liNoData.show()
            liData.hide()
        }
        else{
            liNoData.hide()
            liData.show()

        }
        // Preselect the entry whose reference matches the one passed in the intent
        if (dataArray!!.size>0) {
            // Every flag is cleared first, so only entries matching referenceno stay selected. If
            // two entries match, both stay flagged, but the selection fields keep the values of
            // the later one.
            for (i in dataArray!!.indices) {
                dataArray!![i].selected=false
                if (dataArray!![i].reference_no==referenceno) {
                    dataArray!![i].selected = true
                    dataArray!![i].selected=true
                    selectedItem=dataArray!![i]
                    reference= dataArray!![i].reference_no.toString()
                    price= dataArray!![i].unit_price!!
                    availableItem=dataArray!![i].stock_left_quantity!!
                    unit= dataArray!![i].uom!!.display_unit_name.toString()
                    stockId= dataArray!![i].stock_id
                    selectflg=true
                    disableButton()
                }
            }
        }
        // A new adapter is built on each load, bound to the current dataArray and reporting taps
        // back to click.
        adapter = AdapterInventoryStockOut(this, dataArray!!)
        rvCash?.adapter = adapter
        adapter?.listener = this
        rvCash?.layoutManager = LinearLayoutManager(this)
        adapter!!.notifyDataSetChanged()

    }

    /**
     * For example, if entry 0 was preselected and the user taps position 2, every flag is reset,
     * entry 2 alone is flagged, and the selection fields take entry 2's values.
     */
    override fun click(model: AvailableStock, position: Int) {
        selectflg=true
        disableButton()
        if (dataArray!!.size>0) {
            for (i in dataArray!!.indices) {
                dataArray!![i].selected=false
            }
        }
                // The position from the adapter is used directly as an index into dataArray.
                dataArray!![position].selected = true
                selectedItem = dataArray!![position]
            reference= dataArray!![position].reference_no.toString()
            price= dataArray!![position].unit_price!!
            unit= dataArray!![position].uom!!.display_unit_name.toString()
            availableItem=dataArray!![position].stock_left_quantity!!
            stockId= dataArray!![position].stock_id
        adapter?.notifyDataSetChanged()
    }

}
