/*
 * Lists the stock-in reference entries for one product, fetched from the server, and lets the user
 * open an entry for editing or start adding new stock. onCreate calls init, which stores the
 * instance in the companion, reads the product extras and shows the name and image, wires the
 * buttons, then requests the list when a network is available. The response is parsed twice: whole
 * into mdInventoryStockOut and its "all_reference_stock_list" array into dataArray. populateData
 * then marks the entry whose reference matches the one passed in and binds the adapter, and taps
 * on rows come back through click.
 */
package com.tech.niwac.activities.inventory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.adapters.AdapterInventoryStockInList
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.Inventory.Uom
import com.tech.niwac.model.getModel.InventoryStockOut.AvailableStock
import com.tech.niwac.model.getModel.InventoryStockOut.MDInventoryStockOut
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.reflect.Type

class InventoryStockInListActivity : AppCompatActivity(), AdapterInventoryStockInList.ClickListener {
    private var page = 1
    var url: String? = null
    var price:Double = 0.0
    var dataArray: ArrayList<AvailableStock> = ArrayList()
    var totalPages: Int? = null
    var selectedItem: AvailableStock? = null
    /**
     * Stock left on the entry matched by reference in populateData, together with price,
     * reference, stockId and selectedItem.
     */
    var availableItem: Int = 0
    var adapter: AdapterInventoryStockInList? = null
    var productName: String = ""
    var uploadedPath: String = ""
    var reference: String = ""
    var referenceno: String = ""
    var productId: Int? = null
    var stockId: Int? = null
    /**
     * Becomes true once populateData finds an entry whose reference_no equals referenceno.
     */
    var selectflg: Boolean=false
    var mdInventoryStockOut: MDInventoryStockOut? = null
    var currency: String = ""

    companion object {
         /**
          * Set on every creation, so it refers to the most recent instance of this screen,
          * and cleared when that instance is destroyed.
          */
         var activityIn :Activity? = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_stockin_list)
        init()
    }
    private fun init() {
        activityIn =this
        getextra()
        clicks()
        dataArray = ArrayList()
        if (Helper().isNetworkAvailable(this)){
            getdataList()
        }else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }
    private fun getextra() {
        // getIntExtra falls back to 0 when the extra is absent, so productId is 0 rather than null
        // and the request URL then ends in "/0/".
        productId = intent.getIntExtra("productId", 0)
        // Calling toString on a missing extra yields the text "null", not an empty string; the
        // same applies to productName, currency and the template on referenceno.
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        referenceno = "${intent.getStringExtra("referenceNo")}"
        currency = intent.getStringExtra("currency").toString()
        val productname=findViewById<TextView>(R.id.tvproductName)
       productname?.text = productName

        StaticFunctions.loadImage(
            this, StaticFunctions.nullCheckStringValues(uploadedPath), findViewById(R.id.productImg),
            R.drawable.ic_inventory_top
        )
    }
    private fun clicks() {
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        btnBack?.setOnClickListener {
            onBackPressed()
        }

        val btnPost = findViewById<LinearLayout>(R.id.btnPost)
        btnPost?.setOnClickListener {
            val intent = Intent(this, InventoryStockAddActivity::class.java)
            intent.putExtra("productName",productName)
            intent.putExtra("productId",productId)
            intent.putExtra("uploadedPath",uploadedPath)
            intent.putExtra("currency",currency)
            // Both screens launched from here use request code 100.
            startActivityForResult(intent, 100)
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Clears the shared reference only if it still points to this instance, so an older
        // instance being destroyed does not erase a newer one.
        if (activityIn === this) {
            activityIn = null
        }
        super.onDestroy()
    }


   fun getdataList() {
       val progress= ProgressBarDialog(this)
       progress.openDialog()
       // For productId 5 this gives the base URL followed by
       // "api/inventory/all_stock_in_reference_list/5/".
       url = Helper().getBaseUrl() +"api/"+ "inventory/all_stock_in_reference_list/"+productId+"/"

        val apiService = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call = apiService.getStockOut(url!!, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    Log.d("ResponseBody", "sam test")
                    // Dismissed first so the success path closes the dialog; the error branch and
                    // the catch dismiss it as well.
                    progress.dialog?.dismiss()
                    if (response.isSuccessful) {
                        // A null body makes this throw, and the catch below leaves the screen
                        // without a bound list.
                        val stringResponse = response.body()!!.string()
                        val jsonObject = JSONObject(stringResponse)
                        mdInventoryStockOut = Gson().fromJson(jsonObject.toString(), MDInventoryStockOut::class.java)
                        val array = jsonObject.getJSONArray("all_reference_stock_list")
                        val type: Type = object : TypeToken<List<AvailableStock?>?>() {}.type
                        // Replaces dataArray entirely, so repeated loads do not pile up entries.
                        dataArray = Gson().fromJson(array.toString(), type)

                        populateData()
                    } else {
                        progress.dialog?.dismiss()
                        // The error body must be JSON with a "msg" field; otherwise the exception
                        // is caught and no message is shown.
                        val o = JSONObject(response.errorBody()!!.string())
                        val massage = o.getString("msg")
                        Toast.makeText(this@InventoryStockInListActivity, massage, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: java.lang.Exception) {
                    progress.dialog?.dismiss()
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InventoryStockInListActivity, R.string.error, Toast.LENGTH_SHORT).show()
                progress.dialog?.dismiss()
            }
        })
    }
    public fun populateData() {
        // Toggles between the empty-state layout and the list layout.
        if (dataArray.isEmpty()) {
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()
        } else {

            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()
        }
        val itemCount = dataArray.size
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
          // Every entry is cleared before matching, so only entries equal to referenceno end up
          // selected. With entries "A", "B", "A" and referenceno "A", indexes 0 and 2 are
          // selected, and the fields below keep the values from index 2.
          dataArray.get(i).selected=false

                if(dataArray.get(i).reference_no==referenceno){
                    dataArray.get(i).selected=true

                    dataArray.get(i).setSelected(true)
                    selectedItem = dataArray.get(i)
                    reference=""+dataArray.get(i).reference_no
                    // A null unit_price or stock_left_quantity throws here. When populateData is
                    // called from onResponse, the catch there stops the adapter from being bound.
                    price= dataArray.get(i).unit_price!!
                    availableItem= dataArray.get(i).stock_left_quantity!!
                    stockId=dataArray.get(i).stock_id
                    selectflg=true

                }
            }
        }
        // A new adapter is built over the current list on each call, and the listener is set so
        // row taps reach click.
        adapter = AdapterInventoryStockInList(this, dataArray)
        findViewById<RecyclerView>(R.id.rvCash)?.setAdapter(adapter)
        adapter?.listener = this
        findViewById<RecyclerView>(R.id.rvCash)?.layoutManager = LinearLayoutManager(this)
        adapter!!.notifyDataSetChanged()
    }
    override fun click(model: AvailableStock, position: Int) {
        // Reads from dataArray by position instead of the passed model, so the adapter's list and
        // dataArray must stay in the same order.
        stockId=dataArray.get(position).stock_id
        reference = ""+dataArray.get(position).reference_no

        // The entry's uom must be non-null; its display_unit_name is passed on as the unit.
        val u:Uom=dataArray.get(position).uom!!
        val unit = u.display_unit_name.toString()


        val i = Intent(this, InventoryReferenceEditActivity::class.java)
        i.putExtra("stockId",stockId)
        i.putExtra("reference_no",reference)
        i.putExtra("unit",unit.toString())
        i.putExtra("productName",productName)
        if (uploadedPath != null) {
            i.putExtra("uploadedPath",uploadedPath)
        } else {
            i.putExtra("uploadedPath", "")
        }
        startActivityForResult(i, 100)
    }

}
