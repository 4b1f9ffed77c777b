/*
 * Lists one employee's ledger transactions page by page, with the running balance and current
 * transaction type, inside EmployeeLedgerTabActivity, which it casts its context to and reads
 * empId, btnFilter and tvFilterApply from. The shared postFilter is posted with a page number by
 * getLedgerTransaction, and each response is appended to dataList, which populateData and
 * setAdapter draw into a reversed RecyclerView. A scroll listener asks for the next page while
 * page is below totalPages and no request is running. New filters come back from
 * EmployeeTransactionFilterActivity under request code 101, and filters leave through chip
 * deletion in delete; both paths reset to page 1 and clear the list before reloading. onResume and
 * setUserVisibleHint reload from page 1 when the tab activity's updateTransactions flag is set,
 * and clear that flag.
 */
package com.tech.niwac.fragment.salaryBook.employeeLedger

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.salaryBook.employeeLedger.AddEmployeeLedgerTransactionActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmpLedgerTransactionDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmpRecordTransactionActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeLedgerTabActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeTransactionFilterActivity
import com.tech.niwac.adapters.AdapterLedgerEmployee
import com.tech.niwac.adapters.AdapterTransactionFilter
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.salaryLedger.MDEmpLedgerTransaction
import com.tech.niwac.model.getModel.salaryLedger.MDEmpPostedTransaction
import com.tech.niwac.model.getModel.salaryLedger.TransactionType
import com.tech.niwac.model.postModel.MDPostEmpLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.lang.reflect.Type

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as listener for both adapters: ledger rows call Click and filter chips call delete.
 */
class EmployeeLedgerDetailFragment : Fragment(),
    AdapterLedgerEmployee.OnClickListener,
    AdapterTransactionFilter.OnClickListener {
    /**
     * Set in onCreateView before init runs; every view lookup in init, the click handlers and
     * setAdapter goes through it, so none of them may run earlier.
     */
    lateinit var mView: View
    /**
     * Created in init; the scroll listener reads it lazily, and setAdapter turns on reverseLayout
     * and attaches it to the list.
     */
    var layout: LinearLayoutManager? = null
    var adapter: AdapterLedgerEmployee? = null
    var filterAdapter: AdapterTransactionFilter? = null
    /**
     * Holds every loaded page in arrival order; the ledger adapter is built over this same list,
     * so later pages only need a notify. Callers clear it whenever page goes back to 1.
     */
    var dataList: MutableList<MDEmpLedgerTransaction> = ArrayList()
    /**
     * Chips built from postFilter; filterId 1 to 4 stands for transaction_type, search_query,
     * start_date and end_date, and delete uses it to blank the matching field.
     */
    var filterArray: ArrayList<MDFilterDisplay> = ArrayList()
    /**
     * One-based number of the page last requested; it goes into the request URL.
     */
    var page = 1
    /**
     * True while a request is in flight, so the scroll listener cannot start a second load.
     */
    var isLoading = false
    /**
     * Replaced by the server's totalPages on every successful response.
     */
    var totalPages = 1
    /**
     * Overwritten only when a response carries total_balance; otherwise the previous value stays.
     */
    var total_balance: Double? = 0.0
    /**
     * Null until a response carries current_transaction_type.
     */
    var transaction_type: TransactionType? = null

    /**
     * Companion fields are shared by every instance of this fragment and outlive view recreation.
     * init resets mdEmpPostedTransaction, but postFilter keeps the last applied filter, and init
     * shows it again.
     */
    companion object {
        var postFilter = MDPostEmpLedger()
        var mdEmpPostedTransaction : MDEmpPostedTransaction? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated before init, because init and everything it calls read mView.
        mView = inflater.inflate(R.layout.fragment_employee_ledger_detail, container, false)
        init()

        return mView
    }

    private fun init() {
        // populateData opens EmpRecordTransactionActivity while this holds a transaction of type
        // 2, so it is cleared each time the view is built.
        mdEmpPostedTransaction = null
        // postFilter outlives the screen, so a filter kept from before is shown again as chips.
        prepareDataFilter()
        // The listener reads layout only when a scroll happens, so it can be registered before
        // layout exists.
        changeListener()
        layout = LinearLayoutManager(requireContext())
        if (Helper().isNetworkAvailable(requireActivity())) {
            getLedgerTransaction()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Handlers are bound even when offline, so the filter and entry buttons still respond and
        // show their own offline toast.
        clicks()
    }

    private fun changeListener() {
        mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Logs the visible position range on every scroll.
                    Log.d("ledgerScroll", layout?.findLastVisibleItemPosition().toString())
                    Log.d("ledgerScroll", layout?.findFirstVisibleItemPosition().toString())

                    // Because reverseLayout is on, the last position is drawn at the top. Example:
                    // with 20 items, position 19 visible gives 19 == 20 - 1. On an empty list both
                    // sides are -1, so only the page and loading checks hold a request back.
                    val isLastItemVisible =
                        layout != null && layout!!.findLastVisibleItemPosition() == dataList.size - 1

                    // Load the next page once the last item is reached
                    if (isLastItemVisible && totalPages > page && !isLoading) {
                        // Raised before the call so getLedgerTransaction puts the new number in
                        // the URL; when offline it is lowered again so the same page is asked for
                        // on the next scroll.
                        page++
                        if (Helper().isNetworkAvailable(requireContext())) {
                            getLedgerTransaction()
                        } else {
                            page--
                            Toast.makeText(
                                requireContext(),
                                resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 101 is the request code used by both filter launches in clicks.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // A result without the FilterModel extra throws here; otherwise the returned model
            // becomes the shared filter for all later loads.
            postFilter = data!!.getParcelableExtra<Parcelable>("FilterModel")!! as MDPostEmpLedger
            prepareDataFilter()

            if (Helper().isNetworkAvailable(requireContext())) {
                // The old rows and page count are dropped so filtered results do not append to
                // earlier ones; totalPages stays 1 until the new response arrives.
                dataList.clear()
                page = 1
                totalPages = 1
                getLedgerTransaction()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    /**
     * Rebuilds the chips from postFilter. Each of the four fields must be non-null, and each one
     * that is non-empty adds one chip. Example: transaction_type "2", an empty search, a start
     * date and an empty end date give two chips, payment (id 1) and the start date (id 3).
     */
    private fun prepareDataFilter() {
        filterArray.clear()
        if (postFilter.transaction_type!!.length > 0) {
            val model = MDFilterDisplay()
            model.filterId = 1
            // "2" shows as payment and "1" as earning; any other non-empty value shows as all.
            if (postFilter.transaction_type!! == "2")
                model.filterName = getString(R.string.payment)
            else if (postFilter.transaction_type!! == "1")
                model.filterName = getString(R.string.earning)
            else
                model.filterName = getString(R.string.all)
            filterArray.add(model)
        }

        if (postFilter.search_query!!.length > 0) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.search_query!!
            model.filterId = 2
            filterArray.add(model)
        }

        if (postFilter.start_date!!.length > 0) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.start_date!!
            model.filterId = 3
            filterArray.add(model)
        }

        if (postFilter.end_date!!.length > 0) {
            val model = MDFilterDisplay()
            model.filterName = postFilter.end_date!!
            model.filterId = 4
            filterArray.add(model)
        }

        // Called on every rebuild, including an empty one, so the chip row is hidden again when no
        // field is set.
        setFilterAdapter()
    }

    /**
     * Switches between the chip row and the plain search text, and shows or hides the host's
     * tvFilterApply. A new chip adapter is made each time over the same filterArray.
     */
    private fun setFilterAdapter() {
        if (filterArray.isNotEmpty()) {
            filterAdapter = AdapterTransactionFilter(requireContext(), filterArray, this, true)
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.adapter = filterAdapter
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            mView.findViewById<TextView>(R.id.tvSearch)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.show()
            mView.findViewById<LinearLayout>(R.id.liSearch)?.show()
            (context as EmployeeLedgerTabActivity).tvFilterApply?.show()
        } else {
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            mView.findViewById<TextView>(R.id.tvSearch)?.show()
            mView.findViewById<LinearLayout>(R.id.liSearch)?.hide()
            (context as EmployeeLedgerTabActivity).tvFilterApply?.hide()
        }
    }

    /**
     * btnFilter belongs to the host activity, so its handler is replaced each time this fragment's
     * view is built.
     */
    private fun clicks() {
        (context as EmployeeLedgerTabActivity).btnFilter?.setOnClickListener {
            if (Helper().isNetworkAvailable(requireContext())) {
                val intentOtp = Intent(
                    requireContext(),
                    EmployeeTransactionFilterActivity::class.java
                )
                // The current filter is sent so the filter screen opens with its present values;
                // the cast needs MDPostEmpLedger to be Parcelable.
                intentOtp.putExtra(
                    "FilterModel",
                    postFilter as Parcelable
                )
                startActivityForResult(intentOtp,
                    101)
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Shows a small dialog with two choices, a pay slip or another entry.
        mView.findViewById<LinearLayout>(R.id.cashinBtn)?.setOnClickListener {
            val dialog = Dialog(requireContext())
            dialog.setContentView(R.layout.dialog_addentry_emp)
            // The transparent window background lets the dialog layout's own shape show.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val windowManager: ViewGroup.LayoutParams? =
                dialog.window!!.attributes
            // Right-to-left languages anchor the dialog at the end side
            if (getStringFromLoginPrefLanguage(
                    requireContext(),
                    requireContext(),
                    "en"
                ) == "ur"
            ) {
                (windowManager as WindowManager.LayoutParams).gravity =
                    Gravity.END or Gravity.BOTTOM
            } else {
                // "ar" gets the same end-side placement as "ur"; any other language, including the
                // "en" default when none is stored, anchors at the start side.
                if (getStringFromLoginPrefLanguage(
                        requireContext(),
                        requireContext(),
                        "en"
                    ) == "ar"
                ) {
                    (windowManager as WindowManager.LayoutParams).gravity =
                        Gravity.END or Gravity.BOTTOM
                } else {
                    (windowManager as WindowManager.LayoutParams).gravity =
                        Gravity.START or Gravity.BOTTOM
                }
            }

            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The pay slip is left to the host activity, and the dialog closes after the call.
            dialog.findViewById<LinearLayout>(R.id.liPaySlip)?.setOnClickListener {
                (context as EmployeeLedgerTabActivity).showPaySlip()
                dialog.dismiss()
            }
            // Opens the entry screen with Type 1 and SubType 2; the cash-out button sends Type 2
            // with no SubType.
            dialog.findViewById<LinearLayout>(R.id.liOtherEntry)?.setOnClickListener {
                val intent =
                    Intent(requireContext(), AddEmployeeLedgerTransactionActivity::class.java)
                intent.putExtra("Type", 1)
                intent.putExtra("SubType", 2)
                startActivity(intent)

                dialog.dismiss()
            }

            dialog.show()
        }

        mView.findViewById<LinearLayout>(R.id.cashoutBtn)?.setOnClickListener {
            val intent = Intent(requireContext(), AddEmployeeLedgerTransactionActivity::class.java)
            intent.putExtra("Type", 2)
            startActivity(intent)
        }

        // Does the same as btnFilter, so the search text and the host's filter button open one and
        // the same screen.
        mView.findViewById<TextView>(R.id.tvSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(requireContext())) {
                val intentOtp = Intent(
                    requireContext(),
                    EmployeeTransactionFilterActivity::class.java
                )
                intentOtp.putExtra(
                    "FilterModel",
                    postFilter as Parcelable
                )
                startActivityForResult(intentOtp, 101)
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Can be called before the fragment is attached, so context is checked before any request. The
     * flag is cleared before loading, so a following onResume does not load a second time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (EmployeeLedgerTabActivity.updateTransactions) {
            page = 1
            dataList.clear()
            EmployeeLedgerTabActivity.updateTransactions = false
            if (context != null) {
                if (Helper().isNetworkAvailable(requireContext())) {
                    getLedgerTransaction()
                } else {
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Reloads from page 1 only when the tab activity has set updateTransactions; otherwise the
     * rows already loaded stay.
     */
    override fun onResume() {
        super.onResume()

        if (EmployeeLedgerTabActivity.updateTransactions) {
            page = 1
            EmployeeLedgerTabActivity.updateTransactions = false
            dataList.clear()

            if (Helper().isNetworkAvailable(requireActivity())) {
                getLedgerTransaction()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Stamps the current employee id into the shared filter on every call, so a filter reset
     * elsewhere still gets the right employee. It shows a progress dialog and sets isLoading until
     * the callback runs.
     */
    private fun getLedgerTransaction() {
        postFilter.emp_detail_id = EmployeeLedgerTabActivity.empId
        val progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog.openDialog()
        isLoading = true
        // Kept so onFailure rolls back only the page this call asked for. Example: page 3 fails
        // while page is still 3, so page becomes 2 and the next scroll asks for 3 again; a failed
        // page 1 is never rolled back.
        val requestedPage = page
        val APIName = "api/employee_ledger/get_employee_ledger_transactions_list/?page=${page}"
        val apiInterface: ApiInterface? =
            AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)

        // The endpoint path with its page query is passed in whole, with postFilter as the body
        // and the client's headers.
        val request = apiInterface!!.postEmpLedger(
            APIName,
            postFilter,
            AppClient(requireContext()).getHeaders()
        )
        request.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Cleared first so paging can go on whatever the response holds.
                isLoading = false
                try {
                    progressBarDialog.dialog?.dismiss()
                    if (response.isSuccessful) {
                        // Expects totalPages, an employee_ledger_room object with optional
                        // total_balance and current_transaction_type, and an
                        // employee_ledger_transactions_data array.
                        val responceBody = response.body()!!.string()
                        val job = JSONObject(responceBody)
                        Log.d("responcce", job.toString())
                        totalPages = job.getInt("totalPages")
                        val jobRoom = job.getJSONObject("employee_ledger_room")
                        if (jobRoom.has("total_balance")) {
                            total_balance = jobRoom.getDouble("total_balance")
                        }
                        if (jobRoom.has("current_transaction_type")) {
                            val jobType = jobRoom.getJSONObject("current_transaction_type")
                            transaction_type = Gson().fromJson(
                                jobType.toString(),
                                TransactionType::class.java
                            )
                        }

                        val listType: Type =
                            object : TypeToken<List<MDEmpLedgerTransaction?>?>() {}.type
                        val modelStudent: List<MDEmpLedgerTransaction> = Gson().fromJson(
                            job.getJSONArray("employee_ledger_transactions_data").toString(),
                            listType
                        )

                        // Appended, never replaced, so the callers that start over clear dataList
                        // first.
                        dataList.addAll(modelStudent)
                        populateData()

                    } else {
                        progressBarDialog.dialog?.dismiss()
                        // The error body must be JSON with a msg field; any other body throws and
                        // ends in the catch below.
                        val r = JSONObject(response.errorBody()!!.string())
                        val msg = r.getString("msg")
                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (ex: Exception) {
                    progressBarDialog.dialog?.dismiss()
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                isLoading = false
                if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                Log.d("ResponseBody", "Failed")
                // The fragment may be detached when the callback arrives, so the toast needs a
                // live context.
                context?.let {
                    Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT)
                        .show()
                }
                progressBarDialog.dialog?.dismiss()
            }
        })
    }

    /**
     * Opens EmpRecordTransactionActivity when mdEmpPostedTransaction holds a type 2 transaction,
     * then draws the list, the balance and the transaction type from the fields the last response
     * filled.
     */
    fun populateData(){
        if(mdEmpPostedTransaction!= null){
            if(mdEmpPostedTransaction!!.transaction_type == 2){
                val intent = Intent(requireContext(), EmpRecordTransactionActivity::class.java)
                startActivity(intent)
            }
        }


        setAdapter()

        // The balance is passed through orignalValue, then formatted with comma grouping.
        view?.findViewById<TextView>(R.id.tvAmountBalance)?.text =
            StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(total_balance!!))

        view?.findViewById<TextView>(R.id.tvTranType)?.text = transaction_type!!.display_type
        // An id of 1 picks one color and the you-need-to-pay text; a null id or any other id picks
        // the other color and the you-will-get text.
        if (transaction_type!!.id == null || transaction_type!!.id!! != 1) {
            view?.findViewById<TextView>(R.id.tvTranType)
                ?.setTextColor(Color.parseColor("#930400"))
            view?.findViewById<TextView>(R.id.tvDebitCredit)
                ?.setTextColor(Color.parseColor("#930400"))
            view?.findViewById<TextView>(R.id.tvAmountBalance)
                ?.setTextColor(Color.parseColor("#930400"))
            view?.findViewById<TextView>(R.id.tvDebitCredit)?.setText(getString(R.string.you_will_get))
        } else {
            view?.findViewById<TextView>(R.id.tvTranType)
                ?.setTextColor(Color.parseColor("#015C4A"))
            view?.findViewById<TextView>(R.id.tvDebitCredit)
                ?.setTextColor(Color.parseColor("#015C4A"))
            view?.findViewById<TextView>(R.id.tvAmountBalance)
                ?.setTextColor(Color.parseColor("#015C4A"))
            view?.findViewById<TextView>(R.id.tvDebitCredit)?.text =
                getString(R.string.you_need_to_pay)
        }
    }

    /**
     * Shows the no-data view when dataList is empty, otherwise the list and its title row.
     */
    private fun setAdapter() {
        if (dataList.isEmpty()) {
            mView.findViewById<View>(R.id.liNoData)?.show()
            mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)?.hide()
            mView.findViewById<LinearLayout>(R.id.liOldTitle)?.hide()
            mView.findViewById<LinearLayout>(R.id.liOldTitle)?.hide()
        } else {
            mView.findViewById<LinearLayout>(R.id.liOldTitle)?.show()
            mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)?.show()
            mView.findViewById<View>(R.id.liNoData)?.hide()
        }

        // A new adapter is built over dataList only when the list has none; later loads notify it.
        if (adapter != null && mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)?.adapter === adapter) {
            adapter!!.notifyDataSetChanged()
            return
        }
        // Built over dataList itself, so later appends only need the notify above. With
        // reverseLayout, position 0, the first row received, sits at the bottom.
        adapter = AdapterLedgerEmployee(requireContext(), dataList)
        adapter!!.listener = this
        layout?.reverseLayout = true
        mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)?.layoutManager = layout
        mView.findViewById<RecyclerView>(R.id.rvLedgerInvoice)?.adapter = adapter
    }


    /**
     * The tapped row is passed whole as a Parcelable extra under "model".
     */
    override fun Click(model: MDEmpLedgerTransaction) {
        val intent = Intent(requireContext(), EmpLedgerTransactionDetailActivity::class.java)
        intent.putExtra("model", model as Parcelable)
        startActivity(intent)
    }

    /**
     * position indexes filterArray as the chip adapter shows it, and a null filterId throws. When
     * the last chip goes, postFilter is replaced with a fresh model; getLedgerTransaction puts the
     * employee id back.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray.isNotEmpty()) {
            filterArray.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            when (filterId!!) {
                1 -> {
                    postFilter.transaction_type = ""
                }
                2 -> {
                    postFilter.search_query = ""
                }
                3 -> {
                    postFilter.start_date = ""
                }
                4 -> {
                    postFilter.end_date = ""
                }
            }
            if (filterArray.isEmpty()) {
                postFilter = MDPostEmpLedger()
                (context as EmployeeLedgerTabActivity).tvFilterApply?.hide()
                mView.findViewById<LinearLayout>(R.id.liSearch)?.hide()
                view?.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
                view?.findViewById<TextView>(R.id.tvSearch)?.show()
            }

        } else {
            mView.findViewById<LinearLayout>(R.id.liSearch)?.hide()
            (context as EmployeeLedgerTabActivity).tvFilterApply?.hide()
            view?.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            view?.findViewById<TextView>(R.id.tvSearch)?.show()
            postFilter = MDPostEmpLedger()
        }

        // Every removal reloads from page 1 over a cleared list.
        if (Helper().isNetworkAvailable(requireContext())) {
            page = 1
            dataList.clear()
            getLedgerTransaction()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
