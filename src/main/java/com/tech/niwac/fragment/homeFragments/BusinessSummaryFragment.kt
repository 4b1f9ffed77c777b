/*
 * Shows a business-wide money summary and lets the user filter it by date range and currency,
 * export it as a PDF, and open each module's own screen. The date filters and the currency spinner
 * write into startDate, endDate and currencyid. getSummaryDetail copies these into
 * mdPostBusinessSummary before posting, parses the JSON reply into mdFinalData, and populateData
 * pushes the values into the views. The export path runs from the overflow popover to
 * DownloadPdfDialog, whose ok callback sets the dates, asks for storage permission through Dexter
 * and then calls ApiDownlordpdf. After a successful download ConfirmDialog appears, and its
 * confirm button opens the saved file in an external viewer.
 */
package com.tech.niwac.fragment.homeFragments

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.bank.BankActivity
import com.tech.niwac.activities.cash.CashActivity
import com.tech.niwac.activities.expense.ExpenseHomeActivity
import com.tech.niwac.activities.inventory.InventoryHomeActivity
import com.tech.niwac.activities.purchase.PurchaseHomeActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.activities.sale.SaleHomeActivity
import com.tech.niwac.activities.summary.LedgerSummaryActivity
import com.tech.niwac.adapters.AdapterCurrencySpinner
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFinalData
import com.tech.niwac.model.postModel.MDPostAllModuleSummaryPDF
import com.tech.niwac.model.postModel.MDPostBusinessSummary
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the listener for both ConfirmDialog and DownloadPdfDialog, so confirmClicked,
 * cancelClicked and ok below are called by those dialogs, not by views in this layout.
 */
class BusinessSummaryFragment : Fragment(), ConfirmDialog.OnClickListener,DownloadPdfDialog.OnClickListener {
    /**
     * Root view inflated in onCreateView. Every findViewById in this class goes through it, so no
     * method that touches it may run before onCreateView assigns it.
     */
    lateinit var mView: View
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    /**
     * Id of the currency picked in the spinner. It is null until the first selection and is copied
     * into both request bodies.
     */
    var currencyid:Int? = null
    var dialog: Dialog? = null
    /**
     * Last parsed summary reply; only populateData reads it.
     */
    var mdFinalData: MDFinalData?=null
    var downloadPdfDialog: DownloadPdfDialog?= null
    /**
     * Chooses which file type confirmClicked opens. It is true after a PDF download succeeds;
     * while false, confirmClicked looks for an .xlsx with the same name.
     */
    var pdfflg: Boolean=false
    var confirmDialog: ConfirmDialog? = null
    /**
     * Logged-in user, decoded from login preferences by set_UserData. Its business supplies the
     * currency label and the exported file name.
     */
    var mdEmployee: MDEmployee?=null
    /**
     * Request body reused for every summary call. The spinner sets currency_id and
     * getSummaryDetail sets the dates, so any value not overwritten carries over to the next call.
     */
    var mdPostBusinessSummary = MDPostBusinessSummary()
    /**
     * Date range sent with both the summary and the PDF request. all() and a currency change set
     * both to empty strings; the other filters and the PDF dialog fill them with dates.
     */
    var startDate = ""
    var endDate = ""

    var cballtime: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cbweek: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbyear: CheckBox? = null
    var fromcalender: CheckBox? = null
    /**
     * File name, without extension, under which the last PDF was saved. confirmClicked rebuilds
     * the file path from it.
     */
    var referenceNo: String = ""
    var mdPostAllModuleSummaryPDF:MDPostAllModuleSummaryPDF = MDPostAllModuleSummaryPDF()
    companion object {
        // Kept in the companion, so the list is shared by every instance of this fragment and
        // outlives the view. Each successful getcurrencylist call replaces it.
        var currencyList: ArrayList<MDCurrency>?=null
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_business_summary, container, false)
        // init needs mView assigned first, because set_UserData and click look up views through
        // it.
        init()
        return mView
    }

    /**
     * Both dialogs are built before click() wires the buttons that open them. The currency list is
     * fetched here and again in onResume, so on first display the request is made twice.
     */
    fun init() {
        confirmDialog = ConfirmDialog(requireContext(),this,"file")
        downloadPdfDialog = DownloadPdfDialog(requireContext(), this)
        set_UserData()
        click()
        if (Helper().isNetworkAvailable(requireContext())) {
            getcurrencylist()
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun set_UserData() {
        // Reads the stored user JSON, which Gson maps onto MDEmployee.
        val userData = requireContext()?.getStringFromLoginPref(requireContext(), "user")
        mdEmployee = Gson().fromJson<MDEmployee>(userData, MDEmployee::class.java)
        // The !! on business throws if the stored user has no business object, which would end
        // init there. A null currency only leaves the label as the layout defines it.
        if (mdEmployee!!.business!!.currency!=null) {
            mView.findViewById<TextView>(R.id.business_currency).text =
                "(" + mdEmployee!!.business!!.currency!!.code!! + ")"
        }
    }

    /**
     * Called by a pager when this page becomes visible or hidden. The tour dialog is shown on
     * every change to visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            appTour()
        }
    }

    private fun appTour() {
        AppTourDialog(requireContext(), "102").showDialog()
    }

    /**
     * Each date-filter button is bound only when the layout contains it; the filter methods style
     * these buttons through ?. for the same reason. Each card starts one module's activity with no
     * extras.
     */
    private fun click() {
        mView.findViewById<ImageView>(R.id.menuOptions).setOnClickListener {
            showPopOver()
        }
        if(mView.findViewById<Button>(R.id.btntoday)!=null) {
            mView.findViewById<Button>(R.id.btntoday).setOnClickListener {
                today()
            }
        }
        if(mView.findViewById<Button>(R.id.btnweek)!=null) {
            mView.findViewById<Button>(R.id.btnweek).setOnClickListener {
                weekday()
            }
        }
        if(mView.findViewById<Button>(R.id.btnmonth)!=null) {
            mView.findViewById<Button>(R.id.btnmonth).setOnClickListener {
                month()
            }
        }
        if(mView.findViewById<Button>(R.id.btnyear)!=null) {
            mView.findViewById<Button>(R.id.btnyear).setOnClickListener {
                year()
            }
        }
        if(mView.findViewById<Button>(R.id.btnall)!=null) {
            mView.findViewById<Button>(R.id.btnall).setOnClickListener {
                all()
            }
        }

        mView.findViewById<CardView>(R.id.cashcard).setOnClickListener {
            startActivity(Intent(requireContext(), CashActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.bankcard).setOnClickListener {
            startActivity(Intent(requireContext(), BankActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.expensecard).setOnClickListener {
            startActivity(Intent(requireContext(), ExpenseHomeActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.salecard).setOnClickListener {
            startActivity(Intent(requireContext(), SaleHomeActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.purchasecard).setOnClickListener {
            startActivity(Intent(requireContext(), PurchaseHomeActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.inventorycard).setOnClickListener {
            startActivity(Intent(requireContext(), InventoryHomeActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.legerCV).setOnClickListener {
            startActivity(Intent(requireContext(), LedgerSummaryActivity::class.java))
        }
        mView.findViewById<CardView>(R.id.activeempcard).setOnClickListener {
            startActivity(Intent(requireContext(), EmployeeManagementTabActivity::class.java))
        }
    }

    /**
     * Fields read without !! accept null, which the TextView shows as empty. A null final_data,
     * purchase_total_balance, expense_total_balance or ledger_data throws instead. The catch then
     * shows a generic error toast: views already written keep their new values, and the rest keep
     * their old ones.
     */
    fun populateData() {
        try {
            mView.findViewById<TextView>(R.id.tvcashinhand).text =
                mdFinalData!!.final_data!!.cash_total_balance
            mView.findViewById<TextView>(R.id.tvbankblnce).text =
                mdFinalData!!.final_data!!.bank_total_balance
            mView.findViewById<TextView>(R.id.tvtotalsale).text =
                mdFinalData!!.final_data!!.sale_total_balance
            mView.findViewById<TextView>(R.id.tvtotalpurchase).text =
                mdFinalData!!.final_data!!.purchase_total_balance!!
            mView.findViewById<TextView>(R.id.tvtlvaluestockinhand).text =
                mdFinalData!!.final_data!!.inventory_total_balance
            mView.findViewById<TextView>(R.id.tvexpenses).text =
                mdFinalData!!.final_data!!.expense_total_balance!!
            mView.findViewById<TextView>(R.id.tvledgerblnce).text =
                mdFinalData!!.final_data!!.ledger_data!!.total_balance
            mView.findViewById<TextView>(R.id.tvvalueone).text =
                mdFinalData!!.final_data!!.ledger_data!!.total_debit
            mView.findViewById<TextView>(R.id.tvvaluetwo).text =
                mdFinalData!!.final_data!!.ledger_data!!.total_credit
            mView.findViewById<TextView>(R.id.tvactiveemp).text =
                mdFinalData!!.final_data!!.no_of_active_employees.toString()


        }catch (e:Exception){
            context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Builds a fresh popover dialog on each tap. Its window background is made transparent so only
     * the layout's own shape shows.
     */
    private fun showPopOver() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_summaryfilter)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // wlmp is the window's own attributes object and is changed before dialog.show(), so the
        // chosen gravity is in place when the window is added.
        val wlmp: WindowManager.LayoutParams = dialog.window!!.attributes
        // Right-to-left languages open the popover on the start side
        if(requireContext().getStringFromLoginPrefLanguage(requireContext(), "en") != "ur" &&
            requireContext().getStringFromLoginPrefLanguage(requireContext(), "en") != "ar"){
            wlmp.gravity = Gravity.END or Gravity.TOP
        }else{
            wlmp.gravity = Gravity.START or Gravity.TOP
        }
        val licredit = dialog.findViewById<LinearLayout>(R.id.licredit)
        val lidebit = dialog.findViewById<LinearLayout>(R.id.lidebit)

        dialog.findViewById<LinearLayout>(R.id.liall).setOnClickListener(View.OnClickListener {
            dialog.dismiss()


            // Skips opening when the download dialog is already showing, so repeated taps don't
            // stack a second copy.
            if (downloadPdfDialog?.dialog != null && downloadPdfDialog!!.dialog!!.isShowing) {
            } else {
                downloadPdfDialog?.openDialog("Downloadpdf", "BankPDf")
            }
        })
        // The credit and debit rows get no handler here and are hidden before the popover is
        // shown; only the liall row is active.
        licredit.hide()
        lidebit.hide()
        dialog.show()
    }

    /**
     * Requests both storage permissions at once. The report's grant state is not inspected, so the
     * download starts whenever the network check passes, whether or not access was granted.
     */
    fun GetPermission() {
        Dexter.withContext(requireContext())
            .withPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(requireActivity()))
                        ApiDownlordpdf()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    // Continuing the token lets the system permission prompt appear even when a
                    // rationale is due. Dexter leaves the request pending until the token is
                    // continued or cancelled.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Copies the current date range and currency into the PDF body, posts it, and saves the raw
     * bytes of a successful reply as a PDF. The local progress dialog shadows the dialog field,
     * and each callback path closes the local one.
     */
    private fun ApiDownlordpdf() {
        dialog?.dismiss()
        mdPostAllModuleSummaryPDF.end_date=endDate
        mdPostAllModuleSummaryPDF.start_date=startDate
        mdPostAllModuleSummaryPDF.currency_id=currencyid
        val dialog = ProgressBarDialog(requireContext())
        dialog.openDialog()
        val appInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        appInterface.postAllModuleSummaryPdf(mdPostAllModuleSummaryPDF, AppClient(requireContext()).headers)
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        dialog.dialog!!.dismiss()
                        if (response.isSuccessful) {
                            val headerString: String? = response.headers().get("name")
                            // Example: for business name "Shop" and a business_summary string of
                            // "Business Summary", the name becomes "Shop_(Business Summary)".
                            // Without an existing business it is just "Business Summary".
                            // confirmClicked rebuilds the path from this same value.
                            referenceNo =
                                if(mdEmployee!=null && mdEmployee!!.is_buissness_exist == true)
                                    mdEmployee?.business?.business_name + "_(" + getString(R.string.business_summary) + ")"
                                else getString(R.string.business_summary)?:""
                            StaticFunctions.downloadPdf(
                                requireContext(),
                                 referenceNo,
                                response.body()!!.bytes()
                            )
                            // Set before the prompt opens, so confirming looks for the .pdf file
                            // rather than the .xlsx.
                            pdfflg=true
                            // Opens the file prompt only if it is not already visible.
                            if (confirmDialog?.dialog != null&&confirmDialog!!.dialog!!.isShowing){}
                            else{ confirmDialog?.openDialog("")}

                            Log.d("ResponseBody", "success1")

                        } else {
                            Log.d("ResponseBody", "successbutERror")

                            // Error bodies are expected to be JSON with a msg key. Anything else
                            // throws inside JSONObject or getString and lands in the catch, which
                            // toasts the exception message.
                            val string: String? = response.errorBody()!!.string()
                            val jsonObject = JSONObject(string!!)
                            val message = jsonObject.getString("msg")
                            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // Also reached when the body cannot be read or saved. The progress dialog
                        // is closed here too, so it does not stay up after a handled failure.
                        dialog.dialog!!.dismiss()
                        e.printStackTrace()
                        Log.d("ResponseBody", "Exception")
                        context?.let { Toast.makeText(it, e.message.toString(), Toast.LENGTH_SHORT).show() }
                    }
                }

                // On a network or conversion failure only the progress dialog closes and a generic
                // error toast appears. No file is saved and the confirm prompt is not opened.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dialog.dialog!!.dismiss()
                    Log.d("ResponseBody", "Failed")
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }

                }
            })
    }


    /**
     * Clears both dates so the request carries empty start and end values, marks btnall as
     * selected and refetches. All five filter methods follow this pattern: set the range, make the
     * chosen button green with white text and the other four gray, then call getSummaryDetail.
     */
    private fun all() {
        startDate = ""
        endDate = ""
        mView.findViewById<Button>(R.id.btnall)?.setBackgroundResource(R.drawable.shape_green_button_filter)
        mView.findViewById<Button>(R.id.btnall)?.setTextColor(resources.getColor(R.color.white))
        mView.findViewById<Button>(R.id.btntoday)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btntoday)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnweek)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnweek)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnmonth)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnmonth)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnyear)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnyear)?.setTextColor(resources.getColor(R.color.mainTextColor))
        getSummaryDetail()
    }

    /**
     * The range comes from Helper's year bounds. Whatever date format Helper returns is sent to
     * the server unchanged.
     */
    private fun year() {
        startDate = Helper().yearStartDate()
        endDate = Helper().yearEndDate()
        mView.findViewById<Button>(R.id.btnyear)?.setBackgroundResource(R.drawable.shape_green_button_filter)
        mView.findViewById<Button>(R.id.btnyear)?.setTextColor(resources.getColor(R.color.white))
        mView.findViewById<Button>(R.id.btntoday)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btntoday)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnweek)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnweek)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnmonth)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnmonth)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnall)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnall)?.setTextColor(resources.getColor(R.color.mainTextColor))
        getSummaryDetail()
    }


    /**
     * Here the dates are assigned after the styling, unlike the other filters. The order has no
     * effect, because getSummaryDetail reads them last.
     */
    private fun month() {
        mView.findViewById<Button>(R.id.btnmonth)?.setBackgroundResource(R.drawable.shape_green_button_filter)
        mView.findViewById<Button>(R.id.btnmonth)?.setTextColor(resources.getColor(R.color.white))
        mView.findViewById<Button>(R.id.btntoday)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btntoday)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnweek)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnweek)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnyear)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnyear)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnall)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnall)?.setTextColor(resources.getColor(R.color.mainTextColor))
        startDate = Helper().monthStartDate()
        endDate = Helper().monthEndDate()
        getSummaryDetail()
    }

    /**
     * Week bounds come from Helper, which decides the day the week starts on.
     */
    private fun weekday() {
        startDate = Helper().weekStartDate()
        endDate = Helper().weekEndDate()
        mView.findViewById<Button>(R.id.btnweek)?.setBackgroundResource(R.drawable.shape_green_button_filter)
        mView.findViewById<Button>(R.id.btnweek)?.setTextColor(resources.getColor(R.color.white))
        mView.findViewById<Button>(R.id.btntoday)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btntoday)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnmonth)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnmonth)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnyear)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnyear)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnall)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnall)?.setTextColor(resources.getColor(R.color.mainTextColor))
        getSummaryDetail()
    }

    /**
     * Start and end are the same date, so the range covers only today.
     */
    private fun today() {
        startDate = Helper().todayDate()
        endDate = Helper().todayDate()

        mView.findViewById<Button>(R.id.btntoday)?.setBackgroundResource(R.drawable.shape_green_button_filter)
        mView.findViewById<Button>(R.id.btntoday)?.setTextColor(resources.getColor(R.color.white))
        mView.findViewById<Button>(R.id.btnweek)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnweek)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnmonth)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnmonth)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnyear)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnyear)?.setTextColor(resources.getColor(R.color.mainTextColor))
        mView.findViewById<Button>(R.id.btnall)?.setBackgroundResource(R.drawable.shape_solid_gray)
        mView.findViewById<Button>(R.id.btnall)?.setTextColor(resources.getColor(R.color.mainTextColor))
        getSummaryDetail()
    }

    /**
     * Fetches the currencies the summary can be shown in, stores them in the shared currencyList
     * and rebuilds the spinner. Failures are only logged or printed, and the spinner keeps
     * whatever adapter it had.
     */
    private fun getcurrencylist() {

        val appInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        appInterface.getSummaryCurrencyList(AppClient(requireContext()).headers).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Log.d("responce", jsonObject.toString())
                        // The TypeToken keeps the generic List<MDCurrency> type, so Gson builds
                        // MDCurrency objects rather than plain maps.
                        val type = object : TypeToken<List<MDCurrency>>() {}.type
                        // The reply must hold a currency_list array. A missing key throws inside
                        // getJSONArray and is caught below, where it is only printed.
                        currencyList = Gson().fromJson(jsonObject.getJSONArray("currency_list").toString(),type)
                        setcurrencyspinner()


                    } else {
                        Log.d("ResponseBody", "success1")

                        val string: String? = response.errorBody()!!.string()
                        val jsonObject = JSONObject(string!!)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)

                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")

            }
        })
    }

    /**
     * Installing an adapter makes the spinner report position 0 through onItemSelected once it is
     * laid out. So each list reload resets the dates and fetches the summary for the first
     * currency. An empty list hides the spinner and leaves currencyid unchanged.
     */
    private fun setcurrencyspinner() {
        Log.d("Summary", "CurrencySpinner")

        if (currencyList!!.size > 0) {
            val currencyAdapter = AdapterCurrencySpinner(currencyList!!,requireContext())
            mView.findViewById<Spinner>(R.id.currency_spinner).adapter = currencyAdapter
            mView.findViewById<Spinner>(R.id.currency_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?,  position: Int, id: Long
                ) {
                    // The position indexes straight into currencyList because the adapter was
                    // built from that same list.
                    currencyid = currencyList?.get(Integer.valueOf(position))!!.id

                    // Picking a currency clears the range, as all() does, but does not restyle the
                    // filter buttons.
                    startDate=""
                    endDate=""
                    mdPostBusinessSummary.currency_id=currencyid
                    getSummaryDetail()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } else {
            mView.findViewById<Spinner>(R.id.currency_spinner).hide()
        }




    }

    /**
     * Posts the shared request body with the current dates, parses the reply into mdFinalData and
     * calls populateData. It is called from every filter, from the spinner and from onResume. In
     * onResume it can run before any currency is selected, so currency_id may still be null on
     * that request.
     */
    private fun getSummaryDetail() {
        mdPostBusinessSummary.start_date = startDate
        mdPostBusinessSummary.end_date = endDate
        val dialog = ProgressBarDialog(requireContext())
        dialog.openDialog()
        val appInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        appInterface.getbusinesssummary(mdPostBusinessSummary,AppClient(requireContext()).headers).enqueue(object : retrofit2.Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The progress dialog closes before parsing, so it also closes when parsing
                // throws.
                dialog.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val type = object : TypeToken<MDFinalData>() {}.type
                        mdFinalData = Gson().fromJson<MDFinalData>(jsonObject.toString(), type)
                        populateData()

                    } else {
                        Log.d("ResponseBody", "success1")

                        val string: String? = response.errorBody()!!.string()
                        val jsonObject = JSONObject(string!!)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)

                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse failure, including an error body that is not JSON or lacks msg, is
                    // shown to the user as the raw exception text.
                    Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show()


                }
            }

            // On failure only the progress dialog closes, and the views keep the previous summary.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialog.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")

            }
        })
    }
    /**
     * Opens the last exported file in an external app through a content URI. The path is
     * Documents/<app_name>/<referenceNo> plus .pdf or .xlsx, chosen by pdfflg, so the file is
     * found only if it was saved there under that name.
     */
    override fun confirmClicked() {
        confirmDialog!!.dialog?.dismiss()

        if (pdfflg) {
            // Installs a VM policy with no checks enabled, replacing any StrictMode VM policy set
            // earlier in the process.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val path: File = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name)+ "/"+ referenceNo+ ".pdf"
            )

            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under one of its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException, which is not caught here.
            val pdfPath = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", path)

            if (path.exists())
            { val intent = Intent()
                // The read grant lets the viewer app open the content URI without needing storage
                // permission of its own.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(pdfPath, "application/pdf")
                // startActivity throws ActivityNotFoundException when no installed app handles
                // PDFs; that case is turned into a toast.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                // A missing file only writes a log line; the user sees no message.
                Log.i("DEBUG", "File doesn't exist")
            }

        } else {
            // Same flow as the PDF branch, but with the spreadsheet extension and MIME type.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val path: File = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name)+ "/"+ referenceNo + ".xlsx"
            )

            val pdfPath: Uri = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", path)

            if (path.exists())
            {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(pdfPath, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }

        }

    }

    /**
     * Only closes the prompt; the downloaded file stays where it was saved.
     */
    override fun cancelClicked() {
        confirmDialog!!.dialog?.dismiss()
    }

    /**
     * Runs after onCreateView on first show and again each time the fragment returns, reloading
     * the user, the currency list and the summary. The two requests run in parallel, so the
     * spinner selection made when the list arrives can trigger a second summary fetch after this
     * one.
     */
    override fun onResume() {
        super.onResume()
        if (Helper().isNetworkAvailable(requireContext())) {
            set_UserData()
            getcurrencylist()
            getSummaryDetail()

        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    private fun resetDate() {
        tv_fromdate?.text =getString(R.string.from)
        tv_todate?.text=getString(R.string.to)
    }

    /**
     * Called by DownloadPdfDialog with the chosen range. It overwrites startDate and endDate, so
     * later summary fetches also use this range until a filter or currency change replaces it. The
     * permission check then leads to ApiDownlordpdf.
     */
    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        downloadPdfDialog?.dialog?.dismiss()
        startDate = fromdate
        endDate = toDate
        GetPermission()
    }

}
