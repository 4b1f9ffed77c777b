/*
 * Shows one employee's payslip and ledger as two swipeable tabs, and exports the ledger as a PDF
 * or Excel file. The employee arrives as a parcelable "model" extra, and getExtra copies it into
 * the companion fields so later requests can use empId. The header menu leads to one of two range
 * pickers. The PDF range dialog's ok callback fills pdfPostModel, and the in-activity Excel dialog
 * fills e_startDate and e_endDate. Both paths ask for storage permissions through Dexter, post to
 * the server and save the returned bytes. After a plain save, pdfflg and referenceNo tell
 * confirmClicked which saved file to open.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.adapters.TabLayoutEmployeeLedgerAdapter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.postModel.MDPostEmpLedgerPdf
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both dialog callbacks: DownloadPdfDialog calls ok with the chosen range, and
 * ConfirmDialog calls confirmClicked or cancelClicked after a file is saved.
 */
class EmployeeLedgerTabActivity: AppCompatActivity(), DownloadPdfDialog.OnClickListener, ConfirmDialog.OnClickListener{
    /**
     * Companion values are shared by every instance and outlive this screen. onCreate clears
     * movetoLedger and empModel so a new screen does not see the previous employee before getExtra
     * runs.
     */
    companion object{
        var empId = 0
        var empModel: MDDataEmployee? = null
        /**
         * When true at onResume, the pager moves one page forward to the ledger, and the flag is
         * cleared so this happens once.
         */
        var movetoLedger = false

        var updateTransactions = false
        var img: String? = null
        var name : String? = null
        var Jobtitle : String? = null
    }
    var viewPager: ViewPager? = null
    var btnFilter: RelativeLayout? = null
    var tvFilterApply: TextView? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    var cbtoday: CheckBox? = null
    var cballtime: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var fromcalender: CheckBox? = null
    var dialog: Dialog? = null
    /**
     * Request body for the exports. ok builds it for PDF, ApiExcel builds its own, and
     * ApiDownlordpdf sends whatever was last stored here.
     */
    var pdfPostModel: MDPostEmpLedgerPdf? = null
    /**
     * Picks the file extension in confirmClicked: true after a PDF save opens the .pdf, and false
     * after an Excel save opens the .xlsx.
     */
    var pdfflg = false
    var downloadPdfDialog = DownloadPdfDialog(this, this)
    var progressBar = ProgressBarDialog(this)
    /**
     * Set by the options menu. True sends the next PDF download to the share sheet instead of the
     * open-file prompt; the Excel path never reads it.
     */
    var shareledger : Boolean ? = false
    var confirmDialog = ConfirmDialog(this, this, "file")
    /**
     * Holds the "name" response header of the last export, which is reused as the saved file's
     * base name.
     */
    var referenceNo = ""
    /**
     * Excel date range, sent as start_date and end_date. It starts as "all", the all-time row sets
     * both to empty strings, and the values carry over between openings of the Excel dialog.
     */
    var e_startDate = "all"
    var e_endDate = "all"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_ledger_tab)
        movetoLedger = false
        empModel = null
        init()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so it also applies when returning here from another activity.
        // The flag is reset before switching so it fires only once.
        if(movetoLedger){
            movetoLedger = false
            showLedger()
        }
    }

    /**
     * Moves the pager one page back. From page 0 the index would be -1, which ViewPager clamps to
     * 0.
     */
    fun showPaySlip(){
        viewPager?.let {
            it.currentItem = it.currentItem - 1
        }
    }
    /**
     * Moves one page forward, so from the payslip (page 0) it lands on the ledger (page 1). An
     * index past the last page is clamped by ViewPager.
     */
    fun showLedger(){
        viewPager?.let {
            it.currentItem = it.currentItem + 1
        }
    }

    /**
     * Builds the top-corner options menu each time it opens. Share and download both lead to
     * popupDownload and differ only in the shareledger flag they set.
     */
    private fun showPopOver(){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_employee)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp: WindowManager.LayoutParams = dialog.window!!.attributes
        // right-to-left languages open the menu on the start side
        if(getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar")
            wlp.gravity = Gravity.TOP or Gravity.START
        else
            wlp.gravity = Gravity.TOP or Gravity.END

        val liparticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val li_donwlord = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val li_shareledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val li_reminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val tvshare = dialog.findViewById<TextView>(R.id.tvshare)
        tvshare.text= getString(R.string.share)
        // The layout's reminder and participant rows are hidden, leaving share, download and
        // advance salary.
        li_reminder.hide()
        liparticipant.hide()
        val li_Advancesalary = dialog.findViewById<LinearLayout>(R.id.liAdvancesalary)

            li_shareledger.show()
            li_shareledger.setOnClickListener {

                dialog.dismiss()
                // Must be set before popupDownload, because ApiDownlordpdf reads it only when the
                // server response arrives.
                shareledger = true
                popupDownload()
            }

        li_donwlord.setOnClickListener {

            dialog.dismiss()
            shareledger = false
            popupDownload()
        }

        li_Advancesalary.setOnClickListener {
            val intent = Intent(this, AddEmployeeLedgerTransactionActivity::class.java)
            // Opens the add-transaction screen with the extras Type 2 and isAdvance true.
            intent.putExtra("Type", 2)
            intent.putExtra("isAdvance", true)
            startActivity(intent)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Format chooser. PDF goes to the shared DownloadPdfDialog, whose ok callback continues the
     * flow, and Excel goes to dialogExcel.
     */
    private fun popupDownload() {

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_download)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp: WindowManager.LayoutParams = dialog.window!!.attributes

        wlp.gravity = Gravity.CENTER_VERTICAL

        val PDF = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val Excel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        PDF.setOnClickListener {
            dialog.dismiss()
            // Stops a second range dialog from opening while one is already showing, for example
            // after a quick double tap.
            if(downloadPdfDialog.dialog?.isShowing != true){
            downloadPdfDialog.openDialog("EmpLedger", "EmpLedger")
            }
        }
        Excel.setOnClickListener {
            dialog.dismiss()
            dialogExcel()
        }

        dialog.show()
    }

    /**
     * Excel range picker. Its views are kept in fields so the listeners and resetDate can reach
     * them. The six checkboxes act as a single-choice group because each row checks its own box
     * and clears the other five.
     */
    private fun dialogExcel() {
        dialog = Dialog(this)
        dialog!!.setContentView(R.layout.dialog_excelsheet)
        dialog?.show()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val wlp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        wlp.gravity = Gravity.NO_GRAVITY

        val ivclose = dialog?.findViewById<ImageView>(R.id.iv_close)
        cbtoday = dialog?.findViewById<CheckBox>(R.id.cbtoday)
        cballtime = dialog?.findViewById<CheckBox>(R.id.cballtime_)
        cbyear = dialog?.findViewById<CheckBox>(R.id.cbthisyear)
        cbmonth = dialog?.findViewById<CheckBox>(R.id.cbthismonth)
        cbweek = dialog?.findViewById<CheckBox>(R.id.cbthisweek)
        fromcalender = dialog?.findViewById<CheckBox>(R.id.fromthiscalender)
        val lalltime = dialog?.findViewById<LinearLayout>(R.id.lialltime)
        val ltoday = dialog?.findViewById<LinearLayout>(R.id.litoday)
        val lyear = dialog?.findViewById<LinearLayout>(R.id.liyear)
        val lmonth = dialog?.findViewById<LinearLayout>(R.id.limounth)
        val lweek = dialog?.findViewById<LinearLayout>(R.id.liweek)
        val lcalender = dialog?.findViewById<LinearLayout>(R.id.licalender)
        val btndownload = dialog?.findViewById<ImageButton>(R.id.btndownload)
        tv_fromdate = dialog?.findViewById<TextView>(R.id.tvfromdate)
        tv_todate = dialog?.findViewById<TextView>(R.id.tvtodate)


//apply listener like click on some tag and some show data according to tag like all time , today, year , month etc

        ivclose?.setOnClickListener { dialog?.dismiss() }
        // Picking either custom date switches the selection to the calendar option, so the
        // download button reads the range from these labels.
        tv_fromdate?.setOnClickListener {
            Helper().showCalendar(this, tv_fromdate!!)
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        tv_todate?.setOnClickListener {
            Helper().showCalendar(this, tv_todate!!)
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = true
            cbtoday!!.isChecked = false
            cbmonth!!.isChecked = false
        }
        lalltime?.setOnClickListener {
            // resetDate puts the from/to labels back to their placeholders, so a stale custom
            // range cannot pass the download check. All time sends empty start and end dates.
            resetDate()
            e_startDate = ""
            e_endDate = ""
            cbyear!!.isChecked = false
            cballtime!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        ltoday?.setOnClickListener {
            resetDate()
            // Today is a one-day range: start and end are both Helper's todayDate.
            e_startDate = Helper().todayDate()
            e_endDate = Helper().todayDate()
            cbyear!!.isChecked = false
            cbtoday!!.isChecked = true
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cballtime!!.isChecked = false
        }
        lyear?.setOnClickListener {
            resetDate()
            // Presets compute both ends from Helper when the row is tapped, not when download is
            // pressed.
            e_startDate = Helper().yearStartDate()
            e_endDate = Helper().yearEndDate()

            cbyear!!.isChecked = true
            cballtime!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        lmonth?.setOnClickListener {
            resetDate()
            e_startDate = Helper().monthStartDate()
            e_endDate = Helper().monthEndDate()

            cballtime!!.isChecked = false
            cbmonth!!.isChecked = true
            cbyear!!.isChecked = false
            cbweek!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        lweek?.setOnClickListener {
            resetDate()
            e_startDate = Helper().weekStartDate()
            e_endDate = Helper().weekEndDate()


            cballtime!!.isChecked = false
            cbweek!!.isChecked = true
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            fromcalender!!.isChecked = false
            cbtoday!!.isChecked = false
        }

        // The calendar row only switches the selection. Its dates stay as placeholders until
        // picked and are read from the labels on download.
        lcalender?.setOnClickListener {
            resetDate()
            fromcalender!!.isChecked = true
            cballtime!!.isChecked = false
            cbyear!!.isChecked = false
            cbmonth!!.isChecked = false
            cbweek!!.isChecked = false
            cbtoday!!.isChecked = false
        }
        // Presets have already stored their range, so only the calendar option is read here. A
        // label that still equals the "from" or "to" placeholder means no date was picked, so a
        // toast is shown and the dialog stays open.
        btndownload?.setOnClickListener {
            if (fromcalender!!.isChecked) {
                if (tv_fromdate?.text.toString().trim().equals(getString(R.string.from))) {
                    Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (tv_todate?.text.toString().trim().equals(getString(R.string.to))) {
                    Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Converts the shown dates to the request format with Helper.dateConvertToParse.
                e_startDate = Helper().dateConvertToParse(tv_fromdate?.text.toString().trim(), this).toString()
                e_endDate =  Helper().dateConvertToParse(tv_todate?.text.toString().trim(), this).toString()
            }
            dialog!!.dismiss()
            downloadExcel()
        }
    }

    /**
     * Requests both storage permissions, then continues to ApiExcel. onPermissionsChecked does not
     * inspect the report, so the request proceeds whether or not the permissions were granted. The
     * only gate is connectivity: when offline, nothing happens and no message is shown.
     */
    private fun downloadExcel() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@EmployeeLedgerTabActivity))
                        ApiExcel()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing the request lets the system permission dialog appear again
                    // instead of showing a custom rationale.
                    token.continuePermissionRequest()
                }
            }).check()

    }



    private fun ApiExcel() {
        progressBar.openDialog()
        // Posts the employee id and e_startDate/e_endDate. Unlike the PDF custom-range path,
        // transaction_type is not set here.
        pdfPostModel = MDPostEmpLedgerPdf()
        pdfPostModel!!.emp_detail_id = empId
        pdfPostModel!!.start_date = e_startDate
        pdfPostModel!!.end_date = e_endDate
        Log.d("postParams", Gson().toJson(pdfPostModel))
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)

        apiInterface.downloadEmpLedgerExl(pdfPostModel!!, AppClient(this).headers).enqueue(object : Callback<ResponseBody>{
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful){
                    // The server sends the file's base name in a "name" header; if the header is
                    // absent, toString yields the text "null". The name is also saved as
                    // referenceNo so confirmClicked can rebuild the path.
                    val name= response.headers()["name"].toString()
                    StaticFunctions.downloadexcel(this@EmployeeLedgerTabActivity,name, response.body()!!.bytes())
                    // false tells confirmClicked to open the .xlsx file.
                    pdfflg = false
                    referenceNo = name
                    confirmDialog.openDialog("")
                        Log.d("ResponseBody", "success")
                    }
                    else{
                        Log.d("ResponseBody", "success1")

                        // Error bodies are expected to be JSON with a "msg" field. A missing body
                        // or a different JSON shape throws and lands in the catch, which shows the
                        // exception text.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@EmployeeLedgerTabActivity, jsonObject.getString(
                            "msg"), Toast.LENGTH_SHORT).show()
                    }
                    Log.d("ResponseBody", "SuccessFailed")

                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this@EmployeeLedgerTabActivity, "Catch"+e.message, Toast.LENGTH_SHORT).show()
                    Log.d("ResponseBody", "exception")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@EmployeeLedgerTabActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }

        })
    }


    /**
     * Order matters. getExtra must run first because it sets empId and throws if the "model" extra
     * is missing. clicks hides the export icon before setTabLayout wires up the tabs that show it
     * again.
     */
    fun init() {
        shareledger = false
        viewPager = findViewById(R.id.viewPager)
        btnFilter = findViewById(R.id.btnFilter)
        tvFilterApply = findViewById(R.id.tvFilterApply)
        getExtra()
        clicks()
        setTabLayout()
        val context = this
        if(Helper().isNetworkAvailable(context))
            // Transaction types are fetched only when online; otherwise a toast reports no
            // connection, and the tabs set up above remain usable.
            LedgerTypes()
        else
            Toast.makeText(context, resources.getString(R.string.internet),
                Toast.LENGTH_SHORT).show()
    }
    /**
     * Restores the custom-range labels to their placeholder text, which the download button treats
     * as "not picked". It does nothing if the Excel dialog's views have not been created yet.
     */
    private fun resetDate()
    {
        tv_fromdate?.let {
            it.text = getString(R.string.from)
        }
        tv_todate?.let {
            it.text = getString(R.string.to)
        }
    }
    /**
     * Fetches transaction types behind its own local progress dialog. On success the response's
     * "detail" field is only shown as a toast and nothing is stored. On error the "msg" field is
     * shown, and parse failures are only printed.
     */
    private fun LedgerTypes() {
        val context = this
        val progressBar = ProgressBarDialog(context)
        progressBar.openDialog()
        val apiInterface = AppClient(context).client!!.create(ApiInterface::class.java)
        apiInterface.getTransactionType(AppClient(context).headers).enqueue(object :
            Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                try {
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(this@EmployeeLedgerTabActivity, jsonObject.getString("detail"), Toast.LENGTH_SHORT).show()
                    } else {
                        progressBar.dialog?.dismiss()
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@EmployeeLedgerTabActivity, jsonObject.getString(
                                "msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@EmployeeLedgerTabActivity, R.string.error,
                    Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
            }
        })
    }

    /**
     * Reads the employee from the "model" extra into the companion fields. The !! checks mean a
     * missing extra, id or salary_info stops the activity with an exception.
     */
    private fun getExtra() {
        empModel = intent.getParcelableExtra("model")
        empId =  empModel!!.id!!
        StaticFunctions.loadImage(
            this,
            empModel!!.image_path,
            findViewById<CircleImageView>(R.id.ivBusiness),
            R.drawable.ic_profile
        )
        findViewById<TextView>(R.id.tvRoomName)?.apply {
            text = "${empModel?.first_name} ${empModel?.last_name}"
        }

        // The four salary checks run in order and each overwrites the labels, so when several are
        // set the last one wins. For example, with both commission_salary and fixsalary present,
        // the header shows fixed salary and full time. The effective priority is piece, then
        // fixed, then contract, then commission.
        if (empModel!!.salary_info!!.commission_salary != null){
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.commission)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.sales_staff)
        }

        if (empModel!!.salary_info!!.contractsalary != null){
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.contract_work)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.part_time)

        }

        if (empModel!!.salary_info!!.fixsalary != null){
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.fixed_salary)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.full_time)
        }

        if (empModel!!.salary_info!!.piece_salary != null){
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.piece_rate)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.factory_employees)

        }


    }

    /**
     * Wires the back button and the export icon. The icon starts hidden because the payslip (page
     * 0) shows first, and onTabSelected shows it again on the ledger tab.
     */
    private fun clicks() {
        findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            onBackPressed()
        }
        btnFilter?.hide()
        findViewById<ImageView>(R.id.ivPdf)?.hide()
        // The icon opens showPopOver, which is the entry point for both exports.
        findViewById<ImageView>(R.id.ivPdf)?.setOnClickListener {
            showPopOver()
        }
    }

    /**
     * Adds two tabs in a fixed order: payslip at 0 and employee ledger at 1. These match the
     * indices that showPaySlip, showLedger and onTabSelected rely on.
     */
    private fun setTabLayout() {
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText((getString(R.string.payslip))))
        findViewById<TabLayout>(R.id.tabLayout)?.addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText((getString(R.string.employee_ledger))))
        val adapter = TabLayoutEmployeeLedgerAdapter(supportFragmentManager)
        viewPager!!.adapter = adapter
        // A limit of 2 keeps neighbouring pages in memory, so switching tabs does not recreate the
        // fragments.
        viewPager!!.offscreenPageLimit = 2
        // Swipes update the selected tab through this listener, and tab taps move the pager in
        // onTabSelected, which keeps the two in step.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tabLayout)))

        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.currentItem = tab.position
                // The filter and export controls apply only to the ledger: they are hidden on page
                // 0 and shown on any other page.
                if(viewPager!!.currentItem == 0){
                    btnFilter?.hide()
                    findViewById<ImageView>(R.id.ivPdf)?.hide()
                }
                else{
                    btnFilter?.show()
                    findViewById<ImageView>(R.id.ivPdf)?.show()
                }

                when (tab.position) {
                    0 -> {

                    }
                    1 -> {

                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Callback from DownloadPdfDialog. When date is true, fromdate and toDate are converted and
     * transaction_type is sent empty. Otherwise value picks a Helper preset; for example,
     * "last_week" gives weekStartDate to weekEndDate. "" sends empty dates, and any other value
     * leaves start_date and end_date as the new model holds them.
     */
    override fun ok(
        value: String,
        date: Boolean,
        fromdate: String,
        toDate: String
    ) {
        downloadPdfDialog.dialog?.dismiss()
        pdfPostModel = MDPostEmpLedgerPdf()
        pdfPostModel!!.emp_detail_id = empId

        if (date) {
            pdfPostModel!!.start_date = Helper().dateConvertToParse(fromdate, this)
            pdfPostModel!!.end_date = Helper().dateConvertToParse(toDate, this)
            pdfPostModel!!.transaction_type = ""
        }

        else{
            when(value){
                "today" ->{
                    pdfPostModel!!.start_date = Helper().todayDate()
                    pdfPostModel!!.end_date = Helper().todayDate()
                }
                "last_month" ->{
                    // The "last_month" key maps to Helper's month start and end, the same range as
                    // the Excel dialog's this-month row.
                    pdfPostModel!!.start_date = Helper().monthStartDate()
                    pdfPostModel!!.end_date = Helper().monthEndDate()
                }
                "last_year" ->{
                    pdfPostModel!!.start_date = Helper().yearStartDate()
                    pdfPostModel!!.end_date = Helper().yearEndDate()
                }
                "last_week" ->{
                    pdfPostModel!!.start_date = Helper().weekStartDate()
                    pdfPostModel!!.end_date = Helper().weekEndDate()
                }
                "" ->{
                    pdfPostModel!!.start_date = ""
                    pdfPostModel!!.end_date = ""
                }
            }
        }

        // Continues to ApiDownlordpdf, which sends the pdfPostModel built here.
        GetPermission()
    }

    /**
     * Same permission flow as downloadExcel. The report is not checked, and the PDF request runs
     * only when the network is available.
     */
    private fun GetPermission() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(this@EmployeeLedgerTabActivity))
                        ApiDownlordpdf()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()

    }

    /**
     * Sends pdfPostModel as last set by ok. It must be non-null, or the !! throws before the
     * request is made.
     */
    private fun ApiDownlordpdf() {
        progressBar.openDialog()
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        Log.d("postParams", Gson().toJson(pdfPostModel))
        apiInterface.downloadEmpLedgerPdf(pdfPostModel!!, AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            try {
            progressBar.dialog!!.dismiss()
            if (response.isSuccessful) {
                val name= response.headers()["name"].toString()
                // Share path: the file returned by downloadPdf goes to sharePdf and the confirm
                // dialog is skipped, so pdfflg and referenceNo keep their previous values.
                if (shareledger == true){
                    //code to share files
                    var f = StaticFunctions.downloadPdf(this@EmployeeLedgerTabActivity, name, response.body()!!.bytes())

                    StaticFunctions.sharePdf(this@EmployeeLedgerTabActivity, f, name.toString())
                }
                else {
                     StaticFunctions.downloadPdf(this@EmployeeLedgerTabActivity, name, response.body()!!.bytes())
                     // true makes confirmClicked open the .pdf.
                     pdfflg = true
                     referenceNo = name
                    confirmDialog.openDialog("")
                }

                Log.d("ResponseBody", "success1")
            } else {
                val jsonObject = JSONObject(response.errorBody()!!.string())
                Toast.makeText(applicationContext, jsonObject.getString(
                    "msg"), Toast.LENGTH_SHORT).show()
            }
            } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            // Any failure while reading the body or saving the file is reported with the no-data
            // message.
            Toast.makeText(this@EmployeeLedgerTabActivity, R.string.no_data, Toast.LENGTH_SHORT).show()

            }
            }
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
              Toast.makeText(this@EmployeeLedgerTabActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Opens the last saved export in an external viewer. The path is rebuilt as
     * Documents/<app_name>/<referenceNo>, plus .pdf when pdfflg is true or .xlsx otherwise; for
     * referenceNo "ledger1" after a PDF save, that is Documents/<app_name>/ledger1.pdf. The viewer
     * receives a FileProvider content URI with read permission, and a toast is shown when no app
     * can handle the type.
     */
    override fun confirmClicked() {
        confirmDialog.dialog?.dismiss()
        if(pdfflg){
            // Installs a default VmPolicy built from an empty builder, which replaces any VM
            // policy set earlier in the process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val pdfFile = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS), getString(
                    R.string.app_name) +"/"+ this!!.referenceNo + ".pdf")
            // getUriForFile runs before the exists check. It throws IllegalArgumentException if
            // the path is not covered by the provider paths configured for this authority.
            val uriPath = FileProvider.getUriForFile(this,
                "com.tech.niwac.provider",pdfFile)

            // A missing file is only logged; the user gets no message.
            if (pdfFile!!.exists()) {
                val pdfIntent = Intent()
                pdfIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                pdfIntent.action = Intent.ACTION_VIEW
                pdfIntent.setDataAndType(uriPath, "application/pdf")
                try {
                    startActivity(pdfIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else Log.i("DEBUG", "File doesn't exist")

        }
        else{
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val pdfFile = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS), getString(
                    R.string.app_name) +"/"+ referenceNo + ".xlsx")
            val uriPath = FileProvider.getUriForFile(this,
                "com.tech.niwac.provider",pdfFile)

            if (pdfFile!!.exists()) {
                val excelIntent = Intent()
                excelIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                excelIntent.action = Intent.ACTION_VIEW
                excelIntent.setDataAndType(uriPath, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(excelIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else Log.i("DEBUG", "File doesn't exist")
        }

    }

    /**
     * Declining only closes the prompt; the saved file stays where it is.
     */
    override fun cancelClicked() {
        confirmDialog.dialog?.dismiss()
    }


}
