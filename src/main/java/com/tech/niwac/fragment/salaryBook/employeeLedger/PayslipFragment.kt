/*
 * Shows an employee's salary transactions in a paged RecyclerView, with a header describing the
 * employee's pay schedule. The data comes from a server endpoint keyed by
 * EmployeeLedgerTabActivity.empId. onCreateView inflates the layout and calls init, which loads
 * page 1 and attaches a scroll listener. Reaching the bottom of the list raises the page counter
 * and loads the next page, which is appended. The fields page, totalPages and isLoading are shared
 * by the scroll listener and the network callbacks; they allow one request at a time and let a
 * failed page be retried. Row taps open a detail screen, the add-to-ledger action posts the
 * transaction, and setting the companion flag update makes onResume reload from page 1.
 */
package com.tech.niwac.fragment.salaryBook.employeeLedger

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeLedgerTabActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.PayslipDetailActivity
import com.tech.niwac.adapters.AdapterPaySlip
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.salaryLedger.MDEmpDetail
import com.tech.niwac.model.getModel.salaryLedger.MDSalaryTransaction
import com.tech.niwac.model.postModel.MDPostPayslipLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * Receives the row callbacks Click and AddToLedger from AdapterPaySlip, through the listener that
 * setAdapter assigns.
 */
class PayslipFragment : Fragment(), AdapterPaySlip.OnClickListener {
    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so it
     * must be assigned before init, populateData or any callback touches views.
     */
    lateinit var mView: View
    var adapter: AdapterPaySlip? = null
    /**
     * 1-based page number used in the request URL; the response overwrites it with the server's
     * page, so page 2 with totalPages 3 means one more page can still be loaded.
     */
    var page = 1
    /**
     * Set while a page request is in flight, so repeated bottom-of-list scroll events do not start
     * a second request before the first one answers.
     */
    var isLoading = false
    var totalPages = 1
    /**
     * The list the adapter renders. Later pages are added into this same list, so the adapter only
     * needs notifyDataSetChanged. Page 1 replaces it with a fresh ArrayList, which is what makes
     * the MutableList cast on append succeed.
     */
    var dataList: List<MDSalaryTransaction>? = ArrayList()
    /**
     * Employee details from the most recent page response; populateData reads it for the header,
     * and Click reads it for the empId extra (null if no response has arrived yet).
     */
    var mdEmpDetail: MDEmpDetail? = null

    companion object {
        /**
         * Shared across instances through the companion object; onResume clears it before
         * reloading, so setting it once causes exactly one reload.
         */
        var update = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_payslip, container, false)

        init()

        return mView
    }

    override fun onResume() {
        super.onResume()

        // Reload only when the flag was set; resetting page to 1 makes the response take the
        // replace branch, which rebuilds the adapter and header.
        if (update) {
            update = false
            page = 1
            if (Helper().isNetworkAvailable(requireActivity())) {
                getTransactions()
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
     * The first load is only enqueued here, so its callback runs later, after the scroll listener
     * has been attached and after onCreateView has returned mView.
     */
    private fun init() {
        if (Helper().isNetworkAvailable(requireActivity())) {
            getTransactions()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }

        clicks()
        changeListener()
    }

    private fun clicks() {
        (context as EmployeeLedgerTabActivity).btnFilter?.setOnClickListener {

        }
    }

    /**
     * Builds the URL from empId and the current page, then enqueues the request. On success it
     * parses page, totalPages, the data array and emp_details, then either replaces the list (page
     * 1) or appends to it. On an error response, a parse exception or a network failure, it lowers
     * page back to requestedPage - 1 when requestedPage > 1, so the next scroll asks for the same
     * page again.
     */
    private fun getTransactions() {
        // The dialog opened here is dismissed in every callback branch, including the catch block
        // and onFailure.
        var progressBar = ProgressBarDialog(requireContext())
        progressBar!!.openDialog()

        val retrofit: Retrofit? = AppClient(requireContext()).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val queryUrl: String =
            Helper().getBaseUrl() + "api/manage/employee_salary_details/" + EmployeeLedgerTabActivity.empId + "/?page=" + page

        Log.d("ResponseBody", queryUrl.toString())
        // Holds the page this call asked for, because page may already be overwritten by the
        // response's value before a later parse step throws; the rollback branches use this copy.
        val requestedPage = page
        isLoading = true

        apiInterface!!.getEmployeeList(queryUrl, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: retrofit2.Response<ResponseBody>
                ) {
                    // Cleared before parsing, so an exception below still lets the scroll listener
                    // request again.
                    isLoading = false
                    try {

                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val responseBody: ResponseBody = response.body()!!
                            val jsonResponse = responseBody.string()

                            val jobj = JSONObject(jsonResponse)

                            Log.d("payslip", jobj.toString())

                            // The server's page number decides below whether the results replace
                            // or extend the list.
                            page = jobj.getInt("page")
                            totalPages = jobj.getInt("totalPages")
                            val type = object : TypeToken<List<MDSalaryTransaction>>() {}.type

                            val list: List<MDSalaryTransaction>? =
                                Gson().fromJson(
                                    jobj.getJSONArray("data").toString(),
                                    type
                                )

                            mdEmpDetail = Gson().fromJson(
                                jobj.getJSONObject("emp_details").toString(),
                                MDEmpDetail::class.java
                            )

                            // Page 1 replaces the list and builds a new adapter and header; later
                            // pages append to the existing list and only refresh the adapter.
                            if (page == 1) {
                                // Copies into a new ArrayList so the list is mutable for later
                                // appends; a null data list leaves dataList null.
                                dataList = list?.let { ArrayList(it) }
                                populateData()
                            } else {
                                (dataList as MutableList<MDSalaryTransaction>).addAll(list!!)
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            progressBar.dialog?.dismiss()
                            // Example: the user scrolled from page 2 to 3 and the server refused;
                            // page returns to 2, so the next bottom scroll asks for page 3 again.
                            if (requestedPage > 1) page = requestedPage - 1
                            val responseBody: ResponseBody = response.errorBody()!!
                            val jsonResponse = responseBody.string()

                            val jobj = JSONObject(jsonResponse)

                            // The error body is read as JSON with a "msg" key; if it is not JSON
                            // or lacks the key, JSONObject throws and the catch below handles it.
                            val msg: String = jobj.getString("msg")
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        // Also covers parse failures after page was overwritten, such as a
                        // response missing "totalPages".
                        if (requestedPage > 1) page = requestedPage - 1
                        e.printStackTrace()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    isLoading = false
                    if (requestedPage > 1) page = requestedPage - 1
                    // context may be null if the fragment has been detached before the callback
                    // arrives, so the toast is skipped in that case.
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }

                    progressBar!!.dialog?.dismiss()

                }

            })

    }

    /**
     * Runs only for page-1 responses. It rebuilds the adapter, then fills the header from
     * mdEmpDetail.salary_info. salary_unit.id chooses the layout: id 4 shows salary_date as a raw
     * number under the payment_date title. Id 2 and every other id map salary_date 0..6 to a
     * weekday name; they differ only in the title string. Any value outside 0..6 leaves tvPres
     * unchanged.
     */
    fun populateData() {

        setAdapter()

        // The !! throws if salary_info or salary_unit is missing; the exception propagates to the
        // catch in getTransactions, because this method is called inside its try.
        mView.findViewById<TextView>(R.id.tvPAymentMode)?.let { tvPaySlip ->
            tvPaySlip.text = mdEmpDetail?.salary_info?.salary_unit!!.display_type
        }
        // Example: with id 4 and salary_date 15, tvPres shows "15".
        if (mdEmpDetail?.salary_info?.salary_unit!!.id!! == 4) {
            mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                tvPaySlip.text = mdEmpDetail?.salary_info?.salary_date.toString()
            }
            mView.findViewById<TextView>(R.id.tvPaymentTitle)?.let { tvPAymentTitle ->
                tvPAymentTitle.text = getString(R.string.payment_date)
            }
        } else if (mdEmpDetail?.salary_info?.salary_unit!!.id == 2
        ) {

            // Weekdays are 0-based starting at Monday: 0 gives Monday and 6 gives Sunday, so a
            // value of 4 shows Friday.
            when (mdEmpDetail?.salary_info?.salary_date) {
                0 -> {

                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.monday)
                    }
                }
                1 -> {

                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.tuesday)
                    }
                }
                2 -> {

                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.wednesday)
                    }
                }
                3 -> {

                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.thursday)
                    }
                }
                4 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.friday)
                    }
                }
                5 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.saturday)
                    }
                }
                6 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.sunday)
                    }
                }
            }

            mView.findViewById<TextView>(R.id.tvPaymentTitle)?.let { tvPAymentTitle ->
                tvPAymentTitle.text = getString(R.string.payment)
            }
        } else {
            // Any unit id other than 4 and 2 falls here; it uses the same weekday mapping but the
            // payment_day title.
            mView.findViewById<TextView>(R.id.tvPaymentTitle)?.let { tvPAymentTitle ->
                tvPAymentTitle.text = getString(R.string.payment_day)
            }


            when (mdEmpDetail?.salary_info?.salary_date) {
                0 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.monday)
                    }
                }
                1 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.tuesday)
                    }
                }
                2 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.wednesday)
                    }
                }
                3 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.thursday)
                    }
                }
                4 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.friday)
                    }
                }
                5 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.saturday)
                    }
                }
                6 -> {
                    mView.findViewById<TextView>(R.id.tvPres)?.let { tvPaySlip ->
                        tvPaySlip.text = getString(R.string.sunday)
                    }
                }
            }
        }
    }

    /**
     * Shows the no-data view when the list is empty and hides it otherwise. Then it creates a new
     * adapter over the same dataList reference and registers this fragment as its listener.
     */
    private fun setAdapter() {
        if (dataList!!.isEmpty()) {
            mView.findViewById<View>(R.id.liNoData)?.let { lin ->
                lin.show()
            }
        } else {
            mView.findViewById<View>(R.id.liNoData)?.let { lin ->
                lin.hide()
            }
        }

        // The adapter keeps dataList by reference, so later appends made in getTransactions show
        // up after notifyDataSetChanged.
        adapter = AdapterPaySlip(requireContext(), dataList)
        adapter?.listener = this

        mView.findViewById<RecyclerView>(R.id.rcPaySlip)?.let { rc ->
            rc.layoutManager = LinearLayoutManager(requireContext())
        }
        mView.findViewById<RecyclerView>(R.id.rcPaySlip)?.let { rc ->
            rc.adapter = adapter
        }
    }

    /**
     * Loads the next page when scrolling reaches the end of the list.
     */
    private fun changeListener() {
        mView.findViewById<RecyclerView>(R.id.rcPaySlip).addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // All four conditions must hold: the list cannot scroll further down, more pages
                // exist, the list is non-empty and no request is in flight. Example: page 1 with
                // totalPages 1 never triggers a load.
                if (!recyclerView.canScrollVertically(1) && totalPages > page && dataList!!.isNotEmpty() && !isLoading) {
                    if (Helper().isNetworkAvailable(requireContext())
                    ) {
                        // The page counter is raised before the request so the URL asks for the
                        // next page; the response then overwrites it with the server's value, and
                        // a failed request lowers it again.
                        page++
                        getTransactions()
                    } else {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    if (totalPages > page) {
                    } else {

                    }
                }
            }
        })
    }

    /**
     * Opens the detail screen with the transaction id, the employee id from the last page response
     * and the transaction's end_date as the payment date.
     */
    override fun Click(model: MDSalaryTransaction) {
        val intent = Intent(requireContext(), PayslipDetailActivity::class.java)
        intent.putExtra("salaryId", model.id)
        intent.putExtra("empId", mdEmpDetail?.id)
        intent.putExtra("paymentDate", model.end_date)
        startActivity(intent)
    }

    /**
     * Checks connectivity before posting, and only shows a toast when offline.
     */
    override fun AddToLedger(model: MDSalaryTransaction) {
        if (Helper().isNetworkAvailable(requireActivity())) {
            moveToLedger(model)
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the transaction id as invoice_id. On success it shows the server's "detail" text,
     * marks that list item as moved, sets the host activity's updateTransactions flag, redraws the
     * list and calls showLedger on the host. Error and exception paths only dismiss the dialog and
     * toast or log, leaving the list unchanged.
     */
    private fun moveToLedger(salaryTransaction: MDSalaryTransaction) {

        val mDPostPayslipLedger = MDPostPayslipLedger()
        mDPostPayslipLedger.invoice_id = (salaryTransaction.id)

        var progressBar = ProgressBarDialog(requireContext())
        progressBar!!.openDialog()

        val retrofit: Retrofit? = AppClient(requireContext()).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)

        apiInterface!!.postAddToLedger(
            mDPostPayslipLedger,
            AppClient(requireContext()).headers
        )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: retrofit2.Response<ResponseBody>
                ) {
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val responseBody: ResponseBody = response.body()!!
                            val jsonResponse = responseBody.string()

                            val jobj = JSONObject(jsonResponse)

                            Toast.makeText(requireContext(), jobj.getString("detail"), Toast.LENGTH_SHORT).show()

                            // Finds the item with indexOf, which relies on MDSalaryTransaction's
                            // equality. It updates that element in place so the adapter redraws it
                            // as moved without a reload.
                            dataList!![dataList!!.indexOf(salaryTransaction)].moved_to_ledger = true

                            // Sets a static flag on the host activity; whatever reads it is
                            // outside this class.
                            EmployeeLedgerTabActivity.updateTransactions = true

                            adapter?.notifyDataSetChanged()

                            (context as EmployeeLedgerTabActivity).showLedger()

                            Log.d("as", jobj.toString())

                        } else {
                            progressBar.dialog?.dismiss()
                            val responseBody: ResponseBody = response.errorBody()!!
                            val jsonResponse = responseBody.string()

                            val jobj = JSONObject(jsonResponse)

                            val msg: String = jobj.getString("msg")
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                // Nothing in the list was changed before the request, so a network failure only
                // needs the toast and dialog dismissal.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }

                    progressBar!!.dialog?.dismiss()
                }

            })
    }
}
