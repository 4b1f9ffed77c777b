/*
 * Shows a paged, filterable list of employees and opens an employee's ledger when a row is tapped.
 * Every change of salary-type button, search text or search filters resets page to 1, starts a new
 * dataArray and calls getdataList. getdataList builds a query URL from active, salary, name and
 * page, then appends the parsed rows to dataArray before populateData shows them. Scrolling to the
 * bottom loads the next page. loadGeneration makes a newer first-page request win over any older
 * one still in flight, and isLoading stops scrolling from starting a second page request while one
 * is pending.
 */
package com.tech.niwac.fragment.salaryBook.employeeLedger

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.activities.salaryBook.addEmployee.AddEmployee
import com.tech.niwac.activities.salaryBook.addEmployee.SearchEmployeeFilterActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeLedgerTabActivity
import com.tech.niwac.adapters.AdapterLedgerEmployeeFrag
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.EmployeeList.MDEmployeeList
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the adapter's row-click listener, attached in populateData each time a new adapter is
 * built.
 */
class LedgerEmployeeHomeFragment : Fragment(), AdapterLedgerEmployeeFrag.OnClickListener {
    /**
     * Rebuilt whenever a first page arrives, so it always wraps the dataArray list that was
     * current at that moment.
     */
    var adapter: AdapterLedgerEmployeeFrag? = null
    lateinit var mView: View
    /**
     * Set by the search box and consumed by the next successful response, which then empties
     * dataArray before adding rows.
     */
    var isSearch = false
    /**
     * Stays null until the first successful response sets it from the server's "totalPages" field;
     * the scroll listener reads it with !!.
     */
    var totalPages: Int?= null
    var url: String ?=null
    /**
     * The 1-based page for the next request; after a successful response it holds the page number
     * the server reported.
     */
    var page =1
    /**
     * Counts first-page loads; a callback whose captured value no longer matches belongs to an
     * older load and is ignored.
     */
    private var loadGeneration = 0
    /**
     * True from the moment a request is sent until its callback runs, so the scroll listener won't
     * start a second page load.
     */
    var isLoading = false
    /**
     * Sent as the active query parameter: "true", "false" or empty, as set in onResume.
     */
    var active = ""
    var name = ""
    /**
     * Sent as the salary query parameter; each salary-type button sets its own value, and "all" is
     * the default.
     */
    var salary = "all"
    /**
     * Holds every row loaded so far for the current filters; replaced with a new list whenever the
     * filters change and page goes back to 1.
     */
    var dataArray: ArrayList<MDDataEmployee>? = ArrayList()
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    var mdEmployee: MDEmployeeList? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // mView must be assigned before init, since every listener set up there looks up views
        // through it.
        mView = inflater.inflate(R.layout.fragment_ledger_employee, container, false)
        init()
        return mView
    }

    /**
     * Opens the ledger screen for the tapped employee, passing the row model as the "model" extra.
     */
    override fun Click(model: MDDataEmployee) {
        val intent = Intent(requireContext(), EmployeeLedgerTabActivity::class.java)
        intent.putExtra("model", model)
        startActivity(intent)
    }

    /**
     * Attaches the scroll and search listeners first, then loads page 1 only if the network is
     * available; offline, it shows a toast and the list stays empty.
     */
    private fun init() {
        changeListener()
        clicks()
        val helper = Helper()
        if(helper.isNetworkAvailable(requireActivity())){
            getdataList()
        }
        else{
            Toast.makeText(requireContext(),resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // MainActivity.updateLedger asks for a fresh reload on return to this screen, starting
        // again from page 1.
        if(MainActivity.updateLedger){
            val helper = Helper()
            if(helper.isNetworkAvailable(requireActivity())) {
                dataArray = ArrayList()
                page = 1
                getdataList()
                // Cleared only after a reload is actually started, so when offline the reload is
                // tried again on the next resume.
                MainActivity.updateLedger = false
            }
            else{
                Toast.makeText(requireContext(),resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
            }
        }
        // When search filters have been set in MainActivity, copy the query and status into name
        // and active and reload from page 1.
        if (MainActivity.isSearchUpdate) {
            dataArray = ArrayList()
            page  = 1
            name = MainActivity.isSearchsearchQuery
            // "1" = active employees, "2" = inactive, anything else = all
            active = if(MainActivity.isSearchtransactionType!! == "1")
                "true"
            else if(MainActivity.isSearchtransactionType!! == "2")
                "false"
            else
                ""

            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Cleared whether or not the reload ran, so when offline these filters are not applied
            // again on later resumes.
            MainActivity.isSearchUpdate = false
        }
    }
    /**
     * Rebuilds filterArray as display chips for the current search settings: id 1 for the status
     * filter and id 2 for the query text. An empty status or query adds no chip, and a status
     * other than "1" or "2" is labelled "all".
     */
    private fun prepareDataFilter() {
        filterArray?.clear()
        if(MainActivity.isSearchtransactionType!!.isNotEmpty()){
            val dtModel = MDFilterDisplay()
            dtModel.setFilterId(1)
            if(MainActivity.isSearchtransactionType!! == "1")
                dtModel.setFilterName(getString(R.string.active))
            else if(MainActivity.isSearchtransactionType!! == "2")
                dtModel.setFilterName(getString(R.string.in_active))
            else
                dtModel.setFilterName(getString(R.string.all))

            filterArray!!.add(dtModel)
        }
        if(MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            val dtModel = MDFilterDisplay()
            dtModel.setFilterName(MainActivity.isSearchsearchQuery)
            dtModel.setFilterId(2)
            filterArray!!.add(dtModel)
        }
    }
    private fun clicks() {

        // The cast requires this fragment to be hosted by EmployeeManagementTabActivity; any other
        // host throws ClassCastException when back is tapped.
        mView.findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            (context as EmployeeManagementTabActivity).backLedger()
        }

        mView.findViewById<ImageView>(R.id.addEmp)?.setOnClickListener {
            startActivity(Intent(requireActivity(), AddEmployee::class.java))
        }

        // Each salary-type handler greys out the other four buttons and highlights its own. It
        // then sets salary and reloads from page 1 with a new dataArray, so rows from the previous
        // filter are not mixed in.
        mView.findViewById<Button>(R.id.allBtn)?.setOnClickListener {

            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.white))
            // "all" is also the initial value of salary, so this button matches the state before
            // any button is tapped.
            salary = "all"
            dataArray = ArrayList()
            page = 1
            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        mView.findViewById<Button>(R.id.fixedBtn)?.setOnClickListener {

            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.white))
            // The fixedBtn handler sends salary=1.
            salary = "1"
            dataArray = ArrayList()
            page = 1
            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        mView.findViewById<Button>(R.id.commissionBtn)?.setOnClickListener {

            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.commissionBtn).setTextColor(resources.getColor(R.color.white))
            // The commissionBtn handler sends salary=4.
            salary = "4"
            dataArray = ArrayList()
            page = 1
            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        mView.findViewById<Button>(R.id.piecerateBtn)?.setOnClickListener {

            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.white))
            // The piecerateBtn handler sends salary=3.
            salary = "3"
            dataArray = ArrayList()
            page = 1
            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        mView.findViewById<Button>(R.id.contractBtn)?.setOnClickListener {

            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.white))
            // The contractBtn handler sends salary=2.
            salary = "2"
            dataArray = ArrayList()
            page = 1
            val helper = Helper()
            if (helper.isNetworkAvailable(requireActivity())) {
                getdataList()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        mView.findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            val helper = Helper()
            if(helper.isNetworkAvailable(requireActivity())) {
                // Request code 100 is passed to startActivityForResult. The filters applied
                // afterwards are read in onResume from MainActivity's isSearch fields.
                startActivityForResult(
                    Intent(requireActivity(), SearchEmployeeFilterActivity::class.java),
                    100

                )
            }
            else{
                Toast.makeText(requireContext(),resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

    }

    private fun changeListener() {
        // Adds a listener that loads the next page when the list can no longer scroll down. It
        // relies on totalPages having been set by an earlier successful response.
        mView.findViewById<RecyclerView>(R.id.rvEmpLedger)!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // load the next page once the list is scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && totalPages!! > page && !isLoading) {
                    // page goes up before the request. The response then replaces it with the page
                    // number the server returned. A failed request puts it back.
                    page ++
                    val helper = Helper()
                    // Only runs when page < totalPages and no request is pending; for example,
                    // page 2 of 5 becomes a request for page 3.
                    if(helper.isNetworkAvailable(requireContext())) {
                        getdataList()
                    }
                    else{
                        // Undoes the increment above, so the next scroll to the bottom asks for
                        // the same page again.
                        page--
                        Toast.makeText(requireContext(),resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                    }
                } else if (totalPages!!.toInt() == page) {

                }
            }
        })
        // Every edit of the search box restarts the list from page 1. Because each first-page call
        // bumps loadGeneration, only the response to the latest keystroke is shown.
        mView.findViewById<EditText>(R.id.etSearchLedger)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Makes the next successful response clear dataArray before adding rows.
                isSearch = true
                if(s.isNotEmpty()){
                    name =   mView.findViewById<EditText>(R.id.etSearchLedger)?.text.toString()
                }
                else{
                    name = ""
                }
                dataArray = ArrayList()
                page = 1
                val helper = Helper()
                if(helper.isNetworkAvailable(requireActivity())) {
                    getdataList()
                }
                else{
                    Toast.makeText(requireContext(),resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Opens a progress dialog, sends a GET for the current filters and page, and handles the reply
     * on the callback. Success adds the rows to dataArray and shows them; an error response shows
     * the server's "msg" in a toast; failure shows a generic error. Each call opens its own
     * dialog, and every path through its callbacks dismisses it.
     */
    fun getdataList() {
        val pd= ProgressBarDialog(requireContext())
        pd.openDialog()
        // A first-page load starts a new generation, so any earlier request still in flight
        // becomes stale.
        if (page == 1) loadGeneration++
        val generation = loadGeneration
        // Kept so onFailure can tell whether page still points at the page this request asked for.
        val requestedPage = page
        val client = AppClient(requireContext()).getClient()
        val ai = client!!.create(ApiInterface::class.java)
        // name is URL-encoded and the other values are fixed strings. For example, active "true",
        // salary "1", name "a b" and page 2 give "...?active=true&salary=1&name=a%20b&page=2".
        url = Helper().getBaseUrl() +  "api/manage/employee/?active=$active&salary=$salary&name=${Uri.encode(name)}&page=$page"
        Log.d("ResponseBody", url.toString())
        isLoading = true
        ai.getEmployeeList(url!!, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    // Cleared before the staleness check, so even a stale reply lets scrolling
                    // load again.
                    isLoading = false
                    try {
                        pd.dialog?.dismiss()
                        // A reply from an older generation only dismisses its own dialog and
                        // changes nothing else.
                        if (generation != loadGeneration) return
                        mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                        if (response.isSuccessful) {
                            // dataArray may already hold rows added after the search reset, so
                            // clearing here makes the reply's page the whole list.
                            if(isSearch) {
                                dataArray?.clear()
                            }
                            val object1 = JSONObject(response.body()!!.string())
                            Log.d("empLedgerListing",object1.toString())
                            // page is taken from the server, so populateData's page==1 test
                            // follows the reply rather than the request.
                            page = object1.getInt("page")
                            totalPages = object1.getInt("totalPages")
                            mdEmployee = Gson().fromJson(object1.toString(), MDEmployeeList::class.java)
                            var dbDataList: ArrayList<MDDataEmployee> = ArrayList()
                            isSearch = false
                            // TypeToken keeps the element type, so Gson builds MDDataEmployee
                            // objects rather than generic maps.
                            dbDataList = Gson().fromJson<ArrayList<MDDataEmployee>>(
                                object1.getJSONArray("data").toString(),
                                object : TypeToken<List<MDDataEmployee>?>() {}.type
                            )
                            // Later pages are added to the same list the adapter holds, which is
                            // why a notify is enough to show them.
                            dataArray!!.addAll(dbDataList)

                            populateData()
                        } else {
                            pd.dialog?.dismiss()
                            mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                            isSearch=false
                            // Expects the error body to be JSON with a "msg" field; if it is not,
                            // the exception is caught below.
                            val errorMsg = JSONObject(response.errorBody()!!.string()).getString("msg")
                            Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // Any parse or lookup error in the reply lands here. It hides the progress
                        // indicators and ends the search reset, leaving the list as it was.
                        pd.dialog?.dismiss()
                        isSearch=false
                        mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    isLoading = false
                    // Moves page back only for the current generation, while page still equals the
                    // page this request asked for and is above 1. For example, a failed request
                    // for page 3 sets page back to 2, but a failure after a filter reset to page 1
                    // leaves page alone.
                    if (generation == loadGeneration && page == requestedPage && page > 1) page--
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                    pd.dialog?.dismiss()
                    mView.findViewById<ProgressBar>(R.id.SearchProgress)?.hide()
                }
            })
    }

    /**
     * Switches between the empty-state layout and the list, based on whether dataArray has any
     * rows.
     */
    fun populateData() {
        if(dataArray!!.isEmpty()) {
            mView.findViewById<LinearLayout>(R.id.liNoData).show()
            mView.findViewById<RecyclerView>(R.id.rvEmpLedger).hide()
        }
        else{
            mView.findViewById<LinearLayout>(R.id.liNoData).hide()
            mView.findViewById<RecyclerView>(R.id.rvEmpLedger).show()
        }
        // A first page needs a new adapter, because dataArray is a new list after a reset; later
        // pages are added to the list the existing adapter already holds.
        if(page==1) {
            adapter = AdapterLedgerEmployeeFrag(requireContext(), dataArray!!)
            mView.findViewById<RecyclerView>(R.id.rvEmpLedger)?.layoutManager = LinearLayoutManager(requireContext())
            mView.findViewById<RecyclerView>(R.id.rvEmpLedger)?.adapter = adapter
            adapter?.listener = this
        }
        else{
            // Redraws every row because rows were added to the shared list, not swapped for a new
            // one.
            adapter?.notifyDataSetChanged()
        }
    }
}
