/*
 * Shows a paged list of inventory products, with the total balance, currency code and record
 * count, loaded from the server and extended as the user scrolls to the bottom. onCreate applies
 * the stored language, resets shared MainActivity flags and calls init, which clears filters,
 * reads the logged-in employee, attaches the scroll listener and click handlers, and loads page
 * one. getdataList posts the search query for the current page and appends the results to
 * dataArray, and populateData then binds or refreshes the adapter and the summary views. Search
 * criteria live in static MainActivity fields: onResume turns them into removable filter chips and
 * reloads, and delete clears one criterion and reloads. page, isLoading and totalPages together
 * decide when the scroll listener may request the next page.
 */
package com.tech.niwac.activities.inventory

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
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
import com.tech.niwac.activities.cash.SearchFilterActivity
import com.tech.niwac.adapters.AdapterInventoryHome
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPrefLanguage
import com.tech.niwac.model.getModel.Inventory.MDInventory
import com.tech.niwac.model.getModel.Inventory.ProductsData
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDEmployeePermissions
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.postModel.MDPostAddInventory
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import java.io.Serializable
import java.util.Locale
import kotlinx.android.synthetic.main.activity_inventory_home.*
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the product-row listener (click) and the filter-chip listener (delete) for its two
 * adapters.
 */
class InventoryHomeActivity : AppCompatActivity(), AdapterInventoryHome.ClickListener,
    AdapterTransactionFilter.OnClickListener {
    /**
     * Opened at the start of every getdataList call and dismissed on each response, error and
     * failure path.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Set from "totalPages" in each successful response and compared with page by the scroll
     * listener.
     */
    var totalPages: Int? = null
    var url: String? = null
    /**
     * Holds the products of all pages loaded so far. It is replaced by a new list whenever loading
     * restarts at page 1, and the page-1 adapter is built on that same instance.
     */
    var dataArray: ArrayList<ProductsData>? = arrayListOf()
    /**
     * A 1-based page number. It is increased before a scroll fetch, overwritten with the server's
     * "page" on success, and stepped back by one on error or failure when above 1.
     */
    private var page = 1
    /**
     * True while a request is in flight, so the scroll listener does not start a second one.
     */
    private var isLoading = false
    /**
     * Sent as search_query in every request. It is copied from MainActivity.isSearchsearchQuery in
     * onResume and emptied when the query chip is deleted.
     */
    var searchQuery = ""
    var mdInventory: MDInventory? = null
    /**
     * The chips shown in rvFilter. filterId 2, 3 and 4 mark query, start date and end date.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = arrayListOf()
    var filterAdapter: AdapterTransactionFilter? = null
    var mdEmployee: MDEmployee? = null
    /**
     * Read from the "backflg" intent extra. When true, btnBack starts MainActivity instead of
     * calling onBackPressed.
     */
    var backflg = false


    var adapter: AdapterInventoryHome? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout inflates with resources for the chosen locale.
        setlanguage()
        setContentView(R.layout.activity_inventory_home)
        // Clears the update flag so the onResume that follows onCreate does not fetch page one a
        // second time on top of init's fetch.
        MainActivity.isinventoryUpdate = false
        MainActivity.isstockInUpdate = false
        init()
    }

    private fun setlanguage() {
        // The stored string "null" is replaced by "en" and saved. Some stored codes are mapped to
        // a different locale tag, for example "id" becomes "in". Any other code is passed to
        // setLocale unchanged.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "null") {
            putStringInLoginPrefLanguage(this, "en", "en")
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "id") {
            setLocale("in")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans") {
            setLocale("zh")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sw") {
            setLocale("si")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "udm") {
            setLocale("pl")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "eu") {
            setLocale("eu")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "el") {
            setLocale("eo")
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ca") {
            setLocale("uk")
        } else {
            setLocale(getStringFromLoginPrefLanguage(this, this, "en"))
        }
    }

    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_ledgerroom)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp: WindowManager.LayoutParams = dialog.window!!.attributes
        if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar"
        ) {
            // For "ur" and "ar" the popup is pinned top-start; every other language pins it
            // top-end.
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        val liAddParticipants = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val li_donwlod = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liInvite = dialog.findViewById<LinearLayout>(R.id.liInvite)
        val licurrency = dialog.findViewById<LinearLayout>(R.id.licurrency)
        val lishareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val lireminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val tvshare = dialog.findViewById<TextView>(R.id.tvshare)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liDelete = dialog.findViewById<LinearLayout>(R.id.liDelete)
        val liLedgerLimit = dialog.findViewById<LinearLayout>(R.id.liLedgerLimit)
        // Only the participants row stays visible in this shared options layout. Tapping it opens
        // InventoryParticipantsActivity and closes the popup.
        liLedgerLimit.hide()
        liInvite.hide()
        li_donwlod.hide()
        lishareledger.hide()
        lireminder.hide()
        tvshare.hide()
        licurrency.hide()
        liEdit.hide()
        liDelete.hide()


        liAddParticipants.setOnClickListener {
            val intent = Intent(this, InventoryParticipantsActivity::class.java)
            startActivity(intent)
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * Builds a Locale from the tag and sets the layout direction from it, so right-to-left
     * languages mirror the views. It then pushes the configuration into the app resources. Any
     * exception is only printed.
     */
    fun setLocale(localeName: String?) {
        try {
            val myLocale = Locale(localeName)
            val res: Resources = resources
            val dm: DisplayMetrics = res.displayMetrics
            val conf: Configuration = res.configuration
            conf.setLayoutDirection(Locale(localeName))
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    private fun init() {
        // Empties the static search fields and the chips before the first load, so criteria left
        // from another screen do not filter this list.
        filterClear()
        val value = getStringFromLoginPref(this, this, "user")
        // The employee is parsed from the stored "user" JSON; addBtn later reads its
        // employee_permissions.
        mdEmployee = Gson().fromJson(value, MDEmployee::class.java)
        backflg = intent.getBooleanExtra("backflg", false)

        // The listener is attached before the first fetch so paging works as soon as rows appear.
        setScrollListener()
        clicks()

        // With no network, init only shows a toast and nothing is loaded until a later reload path
        // runs.
        if (Helper().isNetworkAvailable(this)) {
            getdataList()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }


    private fun filterClear() {
        // filter data remove
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""

        filterArray?.clear()

        // The list was just cleared, so this branch always runs: it hides the filter label and
        // chip row and shows the bottom layout. Each synthetic view is checked for null before
        // use.
        if (filterArray!!.isEmpty()) {
            if (tvFilterAppl != null) {
                tvFilterAppl.hide()
            }
            if (rvFilter != null) {
                rvFilter.hide()
            }
            if (botomlayout != null) {
                botomlayout.show()
            }
            if (tvFilterApplyred != null) {
                tvFilterApplyred.hide()
            }
        }


    }

    private fun clicks() {

        if (btnBack != null) {
            btnBack.setOnClickListener {
                if (backflg) {
                   val intent = Intent(this,MainActivity::class.java)
                    startActivity(intent)
                }
                else {
                    onBackPressed()
                }

            }
        }

        if (optioninventory!= null) {
            optioninventory.setOnClickListener {
                showPopOver()
            }
        }

        if (addBtn != null) {
            addBtn.setOnClickListener {


                // Opening the add screen requires edit_inventory. Without it, a permission dialog
                // names the inventory module instead.
                val permissions: MDEmployeePermissions = mdEmployee!!.employee_permissions!!
                if (permissions.edit_inventory!!) {
                    // There is no onActivityResult here; the list refreshes through the
                    // MainActivity flags checked in onResume.
                    startActivityForResult(
                        Intent(this, InventoryNameActivity::class.java),
                        100
                    )
                } else {

                    val msgDialog = PermissionMsgDialog(this)
                    msgDialog.openDialog(getString(R.string.inventory))
                }

            }
        }

        if (btnSearch != null) {
            btnSearch.setOnClickListener {
                if (Helper().isNetworkAvailable(this)) {
                    val i = Intent(this, SearchFilterActivity::class.java)
                    // Sets inventoryhome as the only true mode flag before opening the search
                    // screen with request code 100.
                    MainActivity.purchase = false
                    MainActivity.cash = false
                    MainActivity.sale = false
                    MainActivity.expense = false
                    MainActivity.inventory = false
                    MainActivity.inventoryhome = true
                    MainActivity.isbank= false
                    startActivityForResult(i, 100)
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }
        }


    }

    override fun onResume() {
        super.onResume()
        // Reapplies the stored language on every resume.
        setlanguage()
        // On a pending inventory update, reload from page 1 into a new list. The flag is cleared
        // even when offline, so the reload is not retried later.
        if (MainActivity.isinventoryUpdate) {

            if (Helper().isNetworkAvailable(this)) {
                dataArray = arrayListOf()
                page = 1
                getdataList()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()

            }
            MainActivity.isinventoryUpdate = false
        }


        // On a pending search update, the query is copied and the chips are rebuilt before the
        // reload. This means chips and searchQuery change even when no network is available.
        if (MainActivity.isSearchUpdate) {

            dataArray = arrayListOf()
            page = 1
            searchQuery = MainActivity.isSearchsearchQuery!!
            prepareDataFilter()
            if (Helper().isNetworkAvailable(this)) {
                getdataList()
            } else {
                Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                ).show()

            }
            MainActivity.isSearchUpdate = false
        }

    }

    /**
     * Rebuilds the chips from the static search fields, adding one per non-empty value. For
     * example, a query "pen" with a start date but no end date gives two chips, with filterId 2
     * and 3.
     */
    private fun prepareDataFilter() {

        filterArray?.clear()

        if (MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchsearchQuery
            mdFilterDisplay.filterId = 2
            filterArray!!.add(mdFilterDisplay)
        }
        if (MainActivity.isSearchstartDate!!.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchstartDate
            mdFilterDisplay.filterId = 3
            filterArray!!.add(mdFilterDisplay)
        }

        if (MainActivity.isSearchendDate!!.isNotEmpty()) {
            val mdFilterDisplay = MDFilterDisplay()
            mdFilterDisplay.filterName = MainActivity.isSearchendDate
            mdFilterDisplay.filterId = 4
            filterArray!!.add(mdFilterDisplay)
        }
        setFilterAdapter()
    }


    /**
     * A new adapter is created on each call and laid out horizontally. When chips exist, the
     * filter label, red label and chip row are shown and the bottom layout is hidden; otherwise
     * the reverse.
     */
    private fun setFilterAdapter() {

        if (filterArray!!.isNotEmpty()) {
            filterAdapter = AdapterTransactionFilter(this, filterArray, this, false)
            if (rvFilter != null) {
                rvFilter.adapter = filterAdapter
            }
            if (rvFilter != null) {
                rvFilter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            }

            if (tvFilterAppl != null) {
                tvFilterAppl.show()
            }
            if (rvFilter != null) {
                rvFilter.show()
            }
            if (botomlayout != null) {
                botomlayout.hide()
            }
            if (tvFilterApplyred != null) {
                tvFilterApplyred.show()
            }

        } else {
            if (rvFilter != null) {
                rvFilter.hide()
            }
            if (tvFilterAppl != null) {
                tvFilterAppl.hide()
            }
            if (botomlayout != null) {
                botomlayout.show()
            }
            if (tvFilterApplyred != null) {
                tvFilterApplyred.hide()
            }
        }

    }


    /**
     * The page goes in the URL and the query in the body; page 3 requests
     * ".../get_products_data/?page=3". isLoading is set before enqueue and cleared in both
     * callbacks, which Retrofit delivers on the main thread.
     */
    fun getdataList() {
        val postInventory = MDPostAddInventory()
        postInventory.search_query = searchQuery
        progressBar.openDialog()

        //creating an api
        val service = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        url = Helper().getBaseUrl() + "api/inventory/get_products_data/?page=" + page
        Log.d("ResponseBody", url!!)
        val call = service!!.getInventory(url!!, postInventory, AppClient(this).getHeaders())
        isLoading = true
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    isLoading = false
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val result = response.body()!!
                        val fullResult1 = result.string()

                        val fullResult = JSONObject(fullResult1)
                        // The server's page and totalPages overwrite the local values, keeping the
                        // scroll listener in step with what was actually returned.
                        page = fullResult.getInt("page")
                        totalPages = fullResult.getInt("totalPages")
                        // The whole response is parsed into mdInventory for the summary fields,
                        // while "products_data" is parsed separately into a list that is appended.
                        mdInventory = Gson().fromJson(
                            fullResult.toString(),
                            MDInventory::class.java
                        )
                        val contactArray: JSONArray =
                            fullResult.getJSONArray("products_data")
                        val collectionType =
                            object : TypeToken<List<ProductsData>>() {}.type
                        val options =
                            Gson().fromJson<ArrayList<ProductsData>>(contactArray.toString(), collectionType)


                        // Rows are appended without any duplicate check, so the list relies on
                        // page advancing by one per fetch.
                        dataArray!!.addAll(options!!)
                        populateData()
                    } else {
                        progressBar.dialog?.dismiss()
                        // Steps page back so the next scroll asks for the same page again. The
                        // toast text comes from the error body's "msg".
                        if (page > 1) page -= 1
                        val result = response.errorBody()!!
                        val fullResult1 = result.string()
                        val message = JSONObject(fullResult1).getString("msg")
                        Toast.makeText(this@InventoryHomeActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }

                } catch (e: java.lang.Exception) {
                    // Parse or null errors end here; isLoading was already cleared at the top of
                    // onResponse.
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                isLoading = false
                Log.d("ResponseBody", "Failed")
                // Rolls back the page increment done by the scroll listener, just as the error
                // branch does.
                if (page > 1) page -= 1
                Toast.makeText(this@InventoryHomeActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog?.dismiss()
            }

        })
    }


    private fun populateData() {

        // The empty-state view is shown and the summary card and list are hidden when no products
        // have been loaded.
        if (dataArray!!.isEmpty()) {    // No Data If list is empty
            liNoData.show()
            topcardView.hide()
            liData.hide()
        } else {
            liNoData.hide()
            topcardView.show()
            liData.show()
        }
        // On page 1 a new adapter is bound to the new dataArray. Later pages only notify, because
        // the adapter holds the same list instance that was appended to.
        if (page == 1) {
            adapter = AdapterInventoryHome(this, dataArray!!)
            if (rvCash != null) {
                rvCash.adapter = adapter
            }
            adapter?.listener = this
            if (rvCash != null) {
                rvCash.layoutManager = LinearLayoutManager(this)
            }
            adapter!!.notifyDataSetChanged()
        } else {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }


        if (tvCurrency != null) {
            val currency: MDCurrency = mdInventory!!.currency!!
            tvCurrency.text = currency.code
        }

        // The raw balance is passed through StaticFunctions.orignalValue and then comma-formatted
        // for display.
        val blncValue = StaticFunctions.orignalValue(mdInventory!!.total_products_balance!!)
        if (tvDebitCredit != null) {
            tvDebitCredit.text = StaticFunctions.decimalFormatCommafy(blncValue)
        }


        if (totalproductValue != null) {
            totalproductValue.text = mdInventory!!.totalRecords.toString()
        }

    }

    /**
     * canScrollVertically(1) returns false once the list reaches its bottom. At that point the
     * next page loads if pages remain and no request is in flight; for example, at page 2 of 5 it
     * fetches page 3.
     */
    private fun setScrollListener() {

        rvCash!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(1)) {

                    if (totalPages!! > page && !isLoading) {
                        if (Helper().isNetworkAvailable(this@InventoryHomeActivity)) {
                            // page is increased before the request, and the error and failure
                            // paths undo this.
                            page += 1
                            getdataList()
                            return
                        }
                        Toast.makeText(
                            this@InventoryHomeActivity,
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                // Once the last page is loaded, the bottom padding that leaves room under the list
                // is removed.
                if (totalPages!! == page) {
                    rvCash!!.setPadding(0,0,0,0)
                }
            }
        })
    }

    /**
     * Opens the product screen with its name and id. The file path and file id are added only when
     * the product has a file. Request code 100 is used here too.
     */
    override fun click(model: ProductsData, position: Int) {
        val i =Intent(this, InventoryProductActivity::class.java)
        i.putExtra("productName",model.product_name)
        i.putExtra("productId",model.id as Serializable)
        if (model.product_file != null) {
            i.putExtra("uploadedPath", model.product_file!!.file_path!!)
            i.putExtra("file_id", model.product_file!!.id!!.toInt())
        }
        startActivityForResult(i,100)
    }

    /**
     * Removes the chip at position and clears the matching static criterion; filterId 1 clears the
     * transaction type. Removing the query chip (id 2) also empties searchQuery, which is the only
     * criterion getdataList sends.
     */
    override fun delete(position: Int, filterId: Int?) {

        if (filterArray!!.isNotEmpty()) {
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()

            if (filterId!! == 1) {
                MainActivity.isSearchtransactionType = ""

            } else if (filterId == 2) {
                searchQuery = ""
                MainActivity.isSearchsearchQuery =""

            } else if (filterId == 3) {
                MainActivity.isSearchstartDate = ""

            } else  if (filterId == 4) {
                MainActivity.isSearchendDate = ""

            }

            // Once the last chip is gone, the filter row is hidden and the bottom layout is shown
            // again.
            if (filterArray!!.isEmpty()) {
                if (tvFilterAppl != null) {
                    tvFilterAppl.hide()
                }
                if (rvFilter != null) {
                    rvFilter.hide()
                }
                if (botomlayout != null) {
                    botomlayout.show()
                }
                if (tvFilterApplyred != null) {
                    tvFilterApplyred.hide()
                }
            }

        }

        else {
            // With no chips to remove, the filter row is simply kept hidden.
            if (tvFilterAppl != null) {
                tvFilterAppl.hide()
            }
            if (rvFilter != null) {
                rvFilter.hide()
            }
            if (botomlayout != null) {
                botomlayout.show()
            }
            if (tvFilterApplyred != null) {
                tvFilterApplyred.hide()
            }
        }

        // Every delete reloads from page 1 into a new list, whether or not a chip was removed.
        if (Helper().isNetworkAvailable(this)) {
            dataArray = arrayListOf()
            page = 1
            getdataList()
        } else {
            Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
            ).show()

        }

    }


}
