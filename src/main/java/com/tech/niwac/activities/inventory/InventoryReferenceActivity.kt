/*
 * Shows one product's stock references as a paged list and lets the user switch between available
 * and finished stock. init wires the scroll listener, reads the product extras, sets the click
 * handlers and loads page 1. getdataList picks the endpoint from availableFlg, appends each page's
 * items to dataArray and calls populateData to bind or refresh the list. page, isLoading,
 * totalPages and dataArray are shared by the tab buttons, onResume and the scroll listener. Each
 * of these resets dataArray and page to 1 before a fresh load, except the scroll listener, which
 * only increments page.
 */
package com.tech.niwac.activities.inventory

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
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
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterInventoryReferenceAvailable
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.InventoryReferenceAvailable.MDInventoryReferenceAvailable
import com.tech.niwac.model.getModel.InventoryReferenceAvailable.StockAvailableInfo
import com.tech.niwac.model.getModel.InventoryStockOut.ProductData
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

class InventoryReferenceActivity : AppCompatActivity(), AdapterInventoryReferenceAvailable.ClickListener {
    var adapter: AdapterInventoryReferenceAvailable? = null
    var productId: Int? = null
    var url: String? = null
    /**
     * One dialog instance is shared by every load, and every response, error and tab switch path
     * dismisses it.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Collects items across pages. It is replaced with a new empty list whenever the tab changes
     * or onResume reloads, so items from the other tab are never mixed in.
     */
    var dataArray: ArrayList<StockAvailableInfo>? = ArrayList()
    var mdInventoryReferenceAvailable: MDInventoryReferenceAvailable? = null
    /**
     * The scroll listener increments this before a load. A successful response overwrites it with
     * the server's "page", and a failure decrements it when it is above 1.
     */
    private var page = 1
    /**
     * Set while a request is in flight so the scroll listener does not start a second load for the
     * same page.
     */
    private var isLoading = false
    /**
     * Null until the first successful response sets it from "totalPages".
     */
    var totalPages: Int? = null

    var searchQuery: String = ""

    var productName: String = ""
    var uploadedPath: String = ""

    /**
     * True selects the available-stock endpoint and the "stock_available_info" array, and false
     * selects the finished ones.
     */
    var availableFlg = true

    /**
     * onResume also runs right after onCreate, and init has already loaded then, so the first
     * resume skips the reload.
     */
    private var firstResume = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_reference)
        init()
    }

    private fun init() {
        setScrollListener()
        getextra()
        clicks()
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun getextra() {
        // Falls back to 0 when the extra is absent.
        productId = intent.getIntExtra("productId", 0)
        // toString on a nullable result turns a missing extra into the text "null" rather than
        // null.
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        findViewById<TextView>(R.id.tvproductName)?.text = productName
        StaticFunctions.loadImage(this, StaticFunctions.nullCheckStringValues(uploadedPath), findViewById(R.id.productImg), R.drawable.ic_inventory_top)
    }

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
           onBackPressed()
        }
        // Opens the stock-add screen with request code 100, passing the same product extras.
        findViewById<LinearLayout>(R.id.ivAdd)?.setOnClickListener {
            Intent(this, InventoryStockAddActivity::class.java).apply {
                putExtra("productName", productName)
                putExtra("productId", productId)
                putExtra("uploadedPath", uploadedPath)
                // The currency code exists only after a successful load. Any null in the chain
                // throws, and the catch leaves the extra out instead of stopping the launch.
                try {
                    putExtra("currency", mdInventoryReferenceAvailable!!.product_data!!.currency!!.code)
                } catch (e: Exception) {
                }
                startActivityForResult(this, 100)
            }
        }
        findViewById<Button>(R.id.btnavailable).setOnClickListener {
            setavailableData()
        }
        findViewById<Button>(R.id.btnfinish).setOnClickListener {
            setfinishData()
        }

    }

    /**
     * Switches to the finished tab by swapping the button highlight colours, clearing the list and
     * reloading from page 1.
     */
    private fun setfinishData() {

        progressBar.dialog?.dismiss()
        availableFlg = false
        findViewById<Button>(R.id.btnfinish)?.setBackgroundResource(R.color.yellow)
        findViewById<Button>(R.id.btnfinish).setTextColor(resources.getColor(R.color.white))
        findViewById<Button>(R.id.btnavailable)?.setBackgroundResource(R.color.light_grey)
        findViewById<Button>(R.id.btnavailable).setTextColor(resources.getColor(R.color.filtergrayColortext))
        // A new list plus page 1 makes populateData build a fresh adapter instead of appending to
        // the previous tab's items.
        dataArray = ArrayList()
        page = 1
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Mirror of setfinishData for the available tab, and it sets availableFlg back to true.
     */
    private fun setavailableData() {
        progressBar.dialog?.dismiss()
        availableFlg = true
        findViewById<Button>(R.id.btnavailable)?.setBackgroundResource(R.color.yellow)
        findViewById<Button>(R.id.btnavailable).setTextColor(resources.getColor(R.color.white))
        findViewById<Button>(R.id.btnfinish)?.setBackgroundResource(R.color.light_grey)
        findViewById<Button>(R.id.btnfinish).setTextColor(resources.getColor(R.color.filtergrayColortext))
        dataArray = ArrayList()
        page = 1
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Reloads from page 1 only when MainActivity.isstockInUpdate is true and this is not the
     * resume that follows onCreate.
     */
    override fun onResume() {
        super.onResume()
        val skipReload = firstResume
        firstResume = false
        if (MainActivity.isstockInUpdate!! && !skipReload) {
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Example: with availableFlg true, productId 7 and page 2, the URL is baseUrl +
     * "api/inventory/product_available_stock_detail/7/?page=2".
     */
    fun getdataList() {
        progressBar.openDialog()
        url = if (availableFlg) {
            Helper().baseUrl + "api/inventory/product_available_stock_detail/" + productId + "/?page=" + page
        } else {
            Helper().baseUrl + "api/inventory/product_finished_stock_detail/" + productId + "/?page=" + page
        }

        isLoading = true
        AppClient(this).client!!.create(ApiInterface::class.java).getStockAvailable(url!!, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        isLoading = false
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            // The server's page number replaces the local one, and populateData
                            // then uses it to decide whether to rebuild the adapter.
                            page = jsonObject.getInt("page")
                            totalPages = jsonObject.getInt("totalPages")
                            // The whole response is also kept as a model so
                            // product_data.currency.code can be read later by the add and click
                            // handlers.
                            mdInventoryReferenceAvailable = Gson().fromJson(jsonObject.toString(), MDInventoryReferenceAvailable::class.java)
                            val prData = ArrayList<ProductData>()

                            // Both tabs decode into StockAvailableInfo, and only the JSON array
                            // key differs.
                            if (availableFlg) {
                                val object1 = jsonObject.getJSONArray("stock_available_info")
                                val progressType1 = object : TypeToken<List<StockAvailableInfo>>() {}.type
                                dataArray!!.addAll(Gson().fromJson(object1.toString(), progressType1))

                            } else {
                                val object1 = jsonObject.getJSONArray("stock_finished_info")
                                val progressType1 = object : TypeToken<List<StockAvailableInfo>>() {}.type
                                dataArray!!.addAll(Gson().fromJson(object1.toString(), progressType1))

                            }

                            populateData()
                        } else {
                            progressBar.dialog?.dismiss()
                            // Undoes the scroll listener's increment so the next scroll requests
                            // the same page again. For example, a failed page 3 sets page back to
                            // 2.
                            if (page > 1) page -= 1
                            // Reads "msg" from the error body. A missing or non-JSON body throws,
                            // and the catch below only dismisses the dialog and prints the trace.
                            val obj = JSONObject(response.errorBody()!!.string()).getString("msg")
                            Toast.makeText(this@InventoryReferenceActivity, obj, Toast.LENGTH_SHORT).show()
                        }

                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                // Network-level failure, which gets the same page rollback as an error response.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    isLoading = false
                    Log.d("ResponseBody", "Failed")
                    if (page > 1) page -= 1
                    Toast.makeText(this@InventoryReferenceActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    progressBar.dialog?.dismiss()
                }
            })

    }

    /**
     * Shows the no-data layout and hides the list and heading when dataArray is empty, and the
     * reverse otherwise.
     */
    private fun populateData() {
        if (dataArray!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.liNoData).show()
            findViewById<LinearLayout>(R.id.liData).hide()
            findViewById<TextView>(R.id.refheading).hide()

        } else {
            findViewById<LinearLayout>(R.id.liNoData).hide()
            findViewById<LinearLayout>(R.id.liData).show()
            findViewById<TextView>(R.id.refheading).show()
        }

        // Page 1 creates a new adapter over dataArray, registers this activity as its click
        // listener and attaches a layout manager. Later pages only call notifyDataSetChanged on
        // the adapter created for page 1.
        if (page == 1) {
            adapter = AdapterInventoryReferenceAvailable(this, dataArray!!)
            findViewById<RecyclerView>(R.id.rvCash)?.adapter = adapter
            adapter?.listener = this
            findViewById<RecyclerView>(R.id.rvCash)?.layoutManager = LinearLayoutManager(this)
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
    }


    private fun setScrollListener() {
        findViewById<RecyclerView>(R.id.rvCash).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom of the list. For example, with
                // totalPages 3, page 2 and no load running, page becomes 3 and is fetched.
                if (!recyclerView.canScrollVertically(1) && totalPages!! > page && !isLoading) {
                    if (Helper().isNetworkAvailable(this@InventoryReferenceActivity)) {
                        page++
                        getdataList()
                    } else {
                        Toast.makeText(this@InventoryReferenceActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                    }
                } else if (totalPages!! == page) {
                    findViewById<RecyclerView>(R.id.rvCash).setPadding(0
                        , 0, 0, 0)
                }
            }
        })
    }

    /**
     * Opens the details screen for the tapped reference with request code 100, passing its
     * reference_no, the product extras and the currency code.
     */
    override fun click(model: StockAvailableInfo, position: Int) {
        val intent = Intent(this, InventoryReferenceDetailsActivity::class.java)
        intent.putExtra("productName", productName)
        intent.putExtra("productId", productId)
        intent.putExtra("referenceNo", model.reference_no)


        intent.putExtra("uploadedPath", uploadedPath)
        intent.putExtra("currency", mdInventoryReferenceAvailable!!.product_data!!.currency!!.code)

        startActivityForResult(intent, 100)
    }

}
