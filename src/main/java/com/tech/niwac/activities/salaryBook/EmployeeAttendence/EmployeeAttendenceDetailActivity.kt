/*
 * Shows one employee's attendance for a single month and lets the user mark days, open a day's
 * detail dialog, page between months and export the month as a PDF or Excel file. Start-up runs
 * onCreate, then init, then getExtra and getlist; getlist builds the list URL from the employee id
 * and the current date string, and getEmployeeList sends it with GetEmployeeListCallback. Row taps
 * come back through the adapter listener into present, absent or itemClick. Each of those ends in
 * a post of the shared mdPostTodayAttendence body. The flags pdfflg, xlsflg and deleteflg, set by
 * the menu handlers, decide what confirmClicked does later. The companion object holds the
 * employee model and the day counts, which other screens and callbacks read and write.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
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
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.addEmployee.EditEmployee
import com.tech.niwac.activities.salaryBook.addEmployee.EmployeeDetailActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.AddEmployeeLedgerTransactionActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmpRecordTransactionActivity
import com.tech.niwac.activities.salaryBook.employeeLedger.EmployeeLedgerTabActivity
import com.tech.niwac.adapters.AdapterEmployeeAttendenceDetail
import com.tech.niwac.adapters.AdapterTransactionEmployeeFilter
import com.tech.niwac.dialogs.AttendenceDetailDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DatePickerPdfDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.TerminationDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.attendence.MDGetEmployeeAttendance
import com.tech.niwac.model.getModel.salaryLedger.MDEmpPostedTransaction
import com.tech.niwac.model.postModel.MDPostAttendencePdfModel
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Objects

import vn.nms.mypicker.TLMonthYearPickerView

/**
 * Implements the listener interfaces of the row adapter, the day detail dialog, the confirm dialog
 * and the two download dialogs, so each of those passes the user's choice back into this
 * activity's override methods.
 */
@Suppress("NAME_SHADOWING")
class EmployeeAttendenceDetailActivity : AppCompatActivity(),AdapterEmployeeAttendenceDetail.OnClickListener, AttendenceDetailDialog.OnClickListener, ConfirmDialog.OnClickListener,
    DownloadPdfDialog.OnClickListener, DatePickerPdfDialog.OnClickListener{
    /**
     * Employee id read from the "id" extra in getExtra, or 0 when the extra is missing; it is the
     * first path segment of the attendance list URL.
     */
    var _id = 0
    var manager: LinearLayoutManager?=null
    /**
     * Rows of the month on screen. The arrow handlers replace it with an empty list before
     * reloading, and statusChange and postExtraHours index it by row position.
     */
    var Emp_List: java.util.ArrayList<MDGetEmployeeAttendance>? = java.util.ArrayList()
    var adapter: AdapterEmployeeAttendenceDetail?=null
    /**
     * Written by getlist and read by getEmployeeList, so getlist has to run first for a request to
     * carry the current id and date.
     */
    var apiUrl: String?=null
    var url: String?=null
    /**
     * pdfflg, xlsflg and deleteflg choose which branch confirmClicked runs. The menu handlers set
     * at most one of them to true each time.
     */
    var pdfflg = false
    var xlsflg = false
    /**
     * A yyyy-MM-dd string used as the second URL segment. It starts as today and after each arrow
     * tap becomes the calendar's day in the newly shown month.
     */
    var date  : String?=null
    /**
     * Moved one month back or forward by the arrow handlers; it starts at the current moment, and
     * its year and month make the header text.
     */
    var calendar     = Calendar.getInstance()
    var filterArray: ArrayList<MDFilterDisplay>?  = ArrayList()
    var name = ""
    var dialog: Dialog?=null
    var tvSelectMonthYear: TextView?=null
    var tv_fromdate: TextView?=null
    var tv_todate: TextView?=null
    var filterAdapter: AdapterTransactionEmployeeFilter?=null
    /**
     * total_present, total_absent and un_marked are the numbers shown by setStatus; statusChange
     * copies them from the companion counters.
     */
    var total_present: Int?=null
    var total_absent: Int?=null
    var un_marked: Int?=null
    var mdPostExtraHours = MDPostExtraHours()
    /**
     * Request body shared by present, absent and okk, and posted as it stands by
     * postEmployeeAttendence.
     */
    var mdPostTodayAttendence = MDPostTodayAttendence()
    var showDialog : Boolean ?=false
    var attendenceDialog: AttendenceDetailDialog?=null
    var mdEmployee: MDEmployee?=null
    /**
     * Set to true by postEmployeeAttendence before each attendance post.
     */
    var flagupdatelist : Boolean?=false
    /**
     * Built in "file" mode. The delete handler swaps in a "termination" instance and the download
     * handler swaps back to "file" before the dialog is shown.
     */
    var confirmDialog = ConfirmDialog(this, this, "file")
    /**
     * Base of the file name that confirmClicked opens under the public Documents folder in a
     * subfolder named after the app.
     */
    var referenceNo:String = ""
    var e_startDate   = "all"
    var e_endDate   = "all"
    var deleteflg= false
    var shareledger :Boolean?=false
    var downloadPdfDialog = DownloadPdfDialog(this, this)
    var datePickerPdfDialog : DatePickerPdfDialog?=null
    /**
     * Filled by the date picker's ok callback, then posted as the body by ApiExcel or
     * ApiDownlordpdf.
     */
    var mdPostAttendencePdfModel= MDPostAttendencePdfModel()
    /**
     * Today as yyyy-MM-dd, set in init; the forward arrow compares its first seven characters
     * (year and month) to decide when to disable itself.
     */
    var curntDate=""
    var fromcalender :CheckBox?=null
    var cbtoday :CheckBox?=null
    var cbweek :CheckBox?=null
    var cbmonth :CheckBox?=null
    var cbyear :CheckBox?=null
    var cballtime :CheckBox?=null
    var monthYearPicker: TLMonthYearPickerView? = null


    /**
     * Publishes this activity through activityName and clears any stored posted transaction, so
     * onResume does not open a transaction screen left over from an earlier visit before this
     * screen posts one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activityemployee_attendancedetail)
        activityName=this
        mdEmpPostedTransactionAttendance=null
        init()
    }
    /**
     * Static state shared with other screens: mdDataEmployee supplies the profile, salary info and
     * the extras for the intents started here, and present, absent and unmarktotal are copied into
     * the on-screen counts by statusChange.
     */
    companion object{
        var activityName: Activity?=null
        var mdEmpPostedTransactionAttendance : MDEmpPostedTransaction?=null
        var mdDataEmployee: MDDataEmployee ?=null
        var present  = 0
        var absent = 0
        var unmarktotal = 0
    }

    @SuppressLint("InflateParams")
    private fun showPopOver() {
        // Builds the options menu as a transparent dialog; edit, attachment and delete rows are
        // shown, participant and reminder rows are hidden, and each row closes the menu before
        // acting.
        val dialog = Dialog(this@EmployeeAttendenceDetailActivity)
        dialog.setContentView(R.layout.options_employee)
        Objects.requireNonNull(dialog.window)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // When the stored language is "ur" or "ar" the menu is placed at the top start, otherwise
        // at the top end; the default passed for the lookup is "en".
        if (getStringFromLoginPrefLanguage(this@EmployeeAttendenceDetailActivity,this@EmployeeAttendenceDetailActivity,"en") == "ur"||getStringFromLoginPrefLanguage(this@EmployeeAttendenceDetailActivity,this@EmployeeAttendenceDetailActivity,"en") == "ar") {
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        val liParticipant = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val liAttachment = dialog.findViewById<LinearLayout>(R.id.liattachment)
        val liDownload = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val liShareLedger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val liReminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liDelete = dialog.findViewById<LinearLayout>(R.id.liDelete)
        val tvShare = dialog.findViewById<TextView>(R.id.tvshare)
        tvShare.text = getString(R.string.share_attendance)
        liParticipant.hide()
        liReminder.hide()
        liEdit.show()
        liAttachment.show()
        liDelete.show()
        val liAdvanceSalary = dialog.findViewById<LinearLayout>(R.id.liAdvancesalary)
        // Opens the ledger transaction screen as an advance entry, with Type 2 and the isAdvance
        // and ledgerTab flags set, for the current employee model.
        liAdvanceSalary.setOnClickListener {
            val intent = Intent(this, AddEmployeeLedgerTransactionActivity::class.java)
            intent.putExtra("Type", 2)
            intent.putExtra("isAdvance", true)
            intent.putExtra("ledgerTab", true)
            intent.putExtra("mdDataEmployee", mdDataEmployee)
            startActivity(intent)
            dialog.dismiss()
        }
        liEdit.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, EditEmployee::class.java)
            intent.putExtra("model", mdDataEmployee)
            startActivity(intent)
        }
        liAttachment.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this,EmployeeDetailActivity::class.java)
            intent.putExtra("model",mdDataEmployee)
            startActivity(intent)
        }
        liDelete.setOnClickListener {
            dialog.dismiss()

            // For an active employee a termination-mode confirm dialog comes first. Setting
            // deleteflg and clearing the file flags makes confirmClicked open TerminationDialog
            // rather than a file. An inactive employee goes straight to TerminationDialog.
            if (mdDataEmployee!!.is_active()!!) {
                confirmDialog = ConfirmDialog(this@EmployeeAttendenceDetailActivity,this@EmployeeAttendenceDetailActivity, "termination")
                pdfflg=false
                xlsflg=false
                deleteflg=true
                // Opening only when no instance of the dialog is showing stops repeated taps from
                // stacking dialogs.
                if (confirmDialog.dialog == null || !confirmDialog.dialog!!.isShowing)
                    confirmDialog.openDialog("")
            } else {
                TerminationDialog(this).openDialog(mdDataEmployee)
            }
        }
        liShareLedger.setOnClickListener {
            dialog.dismiss()
            shareledger=true
            // The != true test passes both when the picker's dialog was never created (null) and
            // when it exists but is hidden.
            if (datePickerPdfDialog?.dialog?.isShowing != true)
                datePickerPdfDialog?.openDialog("PDF","detail",mdDataEmployee?.getId()!!)
        }
        liDownload.setOnClickListener {
            dialog.dismiss()
            // Resetting the confirm dialog to "file" mode means a confirm after this download is
            // treated as opening the saved file, not as a termination.
            confirmDialog = ConfirmDialog(this@EmployeeAttendenceDetailActivity,this@EmployeeAttendenceDetailActivity, "file")
            popupDownload()
        }
        liShareLedger.hide()
        liParticipant.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
    @SuppressLint("InflateParams")
    private fun popupDownload() {
        val dialog = Dialog(this@EmployeeAttendenceDetailActivity)
        dialog.setContentView(R.layout.options_download)
        Objects.requireNonNull(dialog.window)?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        wmlp.gravity = Gravity.CENTER_VERTICAL
        val liDownloadPdf = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val liDownloadExcel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)
        liDownloadPdf.setOnClickListener {
            dialog.dismiss()
            pdfflg=true
            xlsflg=false
            deleteflg=false
            shareledger=false
            if (datePickerPdfDialog?.dialog?.isShowing != true)
                datePickerPdfDialog?.openDialog("PDF","detail",mdDataEmployee?.getId()!!)
        }
        liDownloadExcel.setOnClickListener {
            dialog.dismiss()
            pdfflg=false
            xlsflg=true
            deleteflg=false
            if (datePickerPdfDialog?.dialog?.isShowing != true)
                datePickerPdfDialog?.openDialog("Excel","detail",mdDataEmployee?.getId()!!)
        }
        dialog.show()
    }

    /**
     * Asks for storage read and write permissions through Dexter before the Excel request.
     * onPermissionsChecked calls ApiExcel when the network is available; without a network nothing
     * happens and no message is shown.
     */
    private fun downloadexcel() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@EmployeeAttendenceDetailActivity)) {
                        ApiExcel()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing the token lets the system permission prompt proceed without
                    // showing a custom explanation first.
                    token?.continuePermissionRequest()
                }

            }).check()
    }
    /**
     * Order matters here: the dialogs are created with this activity as their listener before any
     * click can reach them, date is set before getExtra and getlist build the URL, and click wires
     * the buttons last.
     */
    fun init() {

        // The logged-in user is parsed with Gson from the JSON stored under the "user" login
        // preference.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this@EmployeeAttendenceDetailActivity, this@EmployeeAttendenceDetailActivity, "user"), MDEmployee::class.java)
        downloadPdfDialog = DownloadPdfDialog(this@EmployeeAttendenceDetailActivity, this)
        datePickerPdfDialog = DatePickerPdfDialog(this@EmployeeAttendenceDetailActivity, this)
        attendenceDialog = AttendenceDetailDialog(this@EmployeeAttendenceDetailActivity, this)
        try {
        val pdate=java.sql.Date(Calendar.getInstance().time.time)
            // Today's date in yyyy-MM-dd is both the first request date and the reference month
            // for the forward arrow.
            curntDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(pdate)
       // The month name is formatted in English so MonthName can match it against its English keys
       // and return the translated string.
       val format1 = SimpleDateFormat("MMMM", Locale.ENGLISH)
        val year_name = SimpleDateFormat("yyyy")
        val year = year_name.format(calendar.time)
        val month_name = format1.format(calendar.time)
        findViewById<TextView>(R.id.tvmonth).text = "${MonthName(month_name)} $year"
        date = curntDate
        // The current month is shown first, so there is no later month to move to
        findViewById<ImageView>(R.id.ivright)?.isEnabled = false
    }catch (ex:Exception){}
        getExtra()
        getlist()
        click()

    }
    // Maps an English month name or abbreviation to its localized string
    private fun MonthName(Month: String): String {
        // A name matching no case yields an empty string, so the header then shows only the year.
        val str = when (Month) {
            "January", "Jan" -> {
                getString(R.string.january)
            }
            "February", "Feb" -> {
                getString(R.string.february)
            }
            "March", "Mar" -> {
                getString(R.string.march)
            }
            "April", "Apr" -> {
                getString(R.string.april)
            }
            "May" -> {
                getString(R.string.may)
            }
            "June", "Jun" -> {
                getString(R.string.june)
            }
            "July", "Jul" -> {
                getString(R.string.july)
            }
            "August", "Aug" -> {
                getString(R.string.august)
            }
            "September", "Sep" -> {
                getString(R.string.september)
            }
            "October", "Oct" -> {
                getString(R.string.october)
            }
            "November", "Nov" -> {
                getString(R.string.november)
            }
            "December", "Dec" -> {
                getString(R.string.december)
            }
            else -> {
                ""
            }
        }
        return str
    }

    /**
     * Wires the screen's buttons; the lookups with ?. skip views missing from the layout instead
     * of failing.
     */
    private fun click() {
        findViewById<LinearLayout>(R.id.btnMoveToLedger).setOnClickListener {
            // The ledger screen receives the employee model plus its id, image path, first and
            // last name joined by a space, and job title as separate extras.
            val intent = Intent(this,EmployeeLedgerTabActivity::class.java)
            intent.putExtra("model",mdDataEmployee)
            intent.putExtra("id",mdDataEmployee?.getId())
            intent.putExtra("img",mdDataEmployee?.getImage_path())
            intent.putExtra("name","${mdDataEmployee?.getFirst_name()} ${mdDataEmployee?.getLast_name()}")
            intent.putExtra("title",mdDataEmployee?.getJob_title())
            startActivity(intent)
        }
        findViewById<ImageButton>(R.id.btnback_)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.liedit)?.setOnClickListener {
            val intent = Intent(this, EditEmployee::class.java)
            intent.putExtra("model", mdDataEmployee)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.btnsearch)?.setOnClickListener {
            if(Helper().isNetworkAvailable(this))
                // The search filter screen is opened for a result with request code 100, and only
                // when a network is available.
                startActivityForResult(Intent(this,SearchAttendenceFilterActivity::class.java),100)
            else
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }
        findViewById<ImageView>(R.id.ivleft)?.setOnClickListener {
            // Emptying the list before the reload keeps rows of the previous month from being used
            // by position while the new month loads.
            Emp_List= java.util.ArrayList()
            // Calendar.add keeps the day of month where it can and clamps it otherwise: day 31
            // moved into a 30-day month becomes day 30, and that day goes into date.
            calendar.add(Calendar.MONTH, -1)
            val format1 = SimpleDateFormat("MMMM", Locale.ENGLISH)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val year_name = SimpleDateFormat("yyyy")
            val year = year_name.format(calendar.time)
            val month_name = format1.format(calendar.time)
            findViewById<TextView>(R.id.tvmonth).text = "${MonthName(month_name)} $year"
            date = dateFormat.format(calendar.time)
            getlist()
            // Going back always leaves a later month to return to, so the forward arrow is
            // enabled.
            findViewById<ImageView>(R.id.ivright)?.isEnabled = true
        }
        findViewById<ImageView>(R.id.ivright)?.setOnClickListener {
            Emp_List= java.util.ArrayList()
            // Moves one month forward with the same clamping of the day as the back arrow, then
            // reloads the list for the new date.
            calendar.add(Calendar.MONTH, 1)
            val format1 = SimpleDateFormat("MMMM", Locale.ENGLISH)
           val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val year_name = SimpleDateFormat("yyyy")
            val year = year_name.format(calendar.time)
            val month_name = format1.format(calendar.time)
            findViewById<TextView>(R.id.tvmonth).text = "${MonthName(month_name)} $year"
            date=dateFormat.format(calendar.time)
            getlist()
            // The forward arrow is disabled when the yyyy-MM part of the strings matches, that
            // is when the calendar is back in the starting month.
            if (dateFormat.format(calendar.time).take(7) == curntDate.take(7))
            findViewById<ImageView>(R.id.ivright)?.isEnabled = false
        }

        }
    /**
     * Reads the employee id passed by the opening screen; a missing extra leaves 0.
     */
    private fun getExtra() {
        _id = intent.getIntExtra("id", 0)
    }

    fun getlist()
    {
        // The list URL is the base URL followed by employee_attandance_details, the employee id
        // and the date string, each ending in a slash.
        apiUrl = Helper().getBaseUrl() + "api/manage/employee_attandance_details/$_id/$date/"
        Log.d("attendanceurl",apiUrl.toString())

        // Without a network only a toast is shown, and the list keeps whatever it held, which
        // after an arrow tap is the emptied list.
        if (Helper().isNetworkAvailable(this)){
            getEmployeeList()
        }else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    fun getEmployeeList() {
        // A new progress dialog is opened for each request and handed, with this activity, to
        // GetEmployeeListCallback, which receives the response.
        val dialog = ProgressBarDialog(this)
        dialog.openDialog()
        val client = AppClient(this).getClient()
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.getAttendenceEmployeeDetail(apiUrl,AppClient(this).getHeaders()).enqueue(
            GetEmployeeListCallback(dialog,this)
        )
    }

    /**
     * Fills the header from mdDataEmployee and rebuilds the list. Salary unit 3 shows a weekday as
     * the payment day, unit 2 shows daily payment and unit 4 shows the numeric salary date. Salary
     * type 1 to 4 picks the fixed, contract, piece-rate or commission label. Unmatched ids leave
     * the text as it was.
     */
    fun populate() {
        try {

            if(mdDataEmployee?.getSalary_info()?.getSalary_unit()?.getId() == 3)
            {
                // Salary date 0 is Monday and 6 is Sunday; a value outside 0 to 6 leaves the
                // previous text in place.
                when (mdDataEmployee?.getSalary_info()?.getSalary_date()) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.monday)
                    }
                    1 ->
                    {
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.tuesday)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.wednesday)
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.thursday)
                    }
                    4->{
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.friday)
                    }
                    5 -> {
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.saturday)
                    }
                    6->{
                        findViewById<TextView>(R.id.tv_salarymode)?.text = getString(R.string.sunday)
                    }
                }
                findViewById<TextView>(R.id.salaryType).text = getString(R.string.payment_day)
            }
            else
            {
                if(mdDataEmployee?.getSalary_info()?.getSalary_unit()?.getId() == 2)
                {
                    findViewById<TextView>(R.id.tv_salarymode).text =  getString(R.string.daily)
                    findViewById<TextView>(R.id.salaryType).text = getString(R.string.payment)
                }
                else
                {
                    if(mdDataEmployee?.getSalary_info()?.getSalary_unit()?.getId() == 4)
                    {
                        // For unit 4 the raw salary date number is shown, so a salary date of 15
                        // displays as "15".
                        findViewById<TextView>(R.id.tv_salarymode).text =  mdDataEmployee?.getSalary_info()?.getSalary_date().toString()
                        findViewById<TextView>(R.id.salaryType).text = getString(R.string.payment_date)
                    }

                }
            }
            setStatus()
            findViewById<TextView>(R.id.tv_empname).text = mdDataEmployee?.getFirst_name()+" "+ mdDataEmployee?.getLast_name()
            if(mdDataEmployee?.getSalary_info()?.getSalary_type()?.getId() == 1)
            {
                findViewById<TextView>(R.id.tv_emprole).text = getString(R.string.fixed_salary)
            }
            else
            {
                if(mdDataEmployee?.getSalary_info()?.getSalary_type()?.getId() == 2)
                {
                    findViewById<TextView>(R.id.tv_emprole).text = getString(R.string.contract_work)
                }
                else
                {
                    if(mdDataEmployee?.getSalary_info()?.getSalary_type()?.getId() == 3)
                    {
                        findViewById<TextView>(R.id.tv_emprole).text = getString(R.string.piece_rate)
                    }
                    else
                    {
                        if(mdDataEmployee?.getSalary_info()?.getSalary_type()?.getId() == 4)
                        {
                            findViewById<TextView>(R.id.tv_emprole).text = getString(R.string.commission)
                        }
                    }
                }
            }

            // The profile image is loaded only when a path exists; otherwise the layout's own
            // image stays, and ic_member_profile is the placeholder passed for the load.
            if (mdDataEmployee?.getImage_path() != null) {
                StaticFunctions.loadImage(this, mdDataEmployee?.getImage_path()!!, findViewById<CircleImageView>(R.id.emp_profile), R.drawable.ic_member_profile)
            }
            // With rows present, a new adapter is built over the list and the employee, and this
            // activity becomes its listener so row taps reach present, absent and itemClick. With
            // no rows, the empty-state image replaces the list.
            if (Emp_List!!.isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_noData).hide()
                findViewById<RecyclerView>(R.id.rv_attendencedetail).show()

                adapter = AdapterEmployeeAttendenceDetail(this, Emp_List!!,mdDataEmployee!!)

                findViewById<RecyclerView>(R.id.rv_attendencedetail)?.adapter = adapter
                findViewById<RecyclerView>(R.id.rv_attendencedetail)?.layoutManager =  LinearLayoutManager(this)
                manager = LinearLayoutManager(this)
                adapter!!.listener = this
            } else {
                findViewById<ImageView>(R.id.iv_noData).show()
                findViewById<RecyclerView>(R.id.rv_attendencedetail).hide()
            }
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
    /**
     * Writes the three counters as text; a null count turns into the text "null" through toString.
     */
    fun setStatus(){
        findViewById<TextView>(R.id.tv_tpresent).text = total_present.toString()
        findViewById<TextView>(R.id.tv_tabsent).text = total_absent.toString()
        findViewById<TextView>(R.id.tv_tnotmarked).text = un_marked.toString()
    }
    /**
     * When MainActivity.employeeadd is set, the header and list are redrawn from the shared model.
     * A stored posted transaction of type 2 then opens its record screen with that transaction as
     * the "empDetail" extra.
     */
    override fun onResume() {
        super.onResume()
        if(MainActivity.employeeadd)
        {
            populate()
        }
        if(mdEmpPostedTransactionAttendance!=null){
            if(mdEmpPostedTransactionAttendance!!.getTransaction_type()!=null &&  mdEmpPostedTransactionAttendance!!.getTransaction_type()!! == 2){
                val intent = Intent(this, EmpRecordTransactionActivity::class.java)
                intent.putExtra("empDetail", mdEmpPostedTransactionAttendance)
                startActivity(intent)
            }
        }
    }
    /**
     * A fresh request object is built here, so nothing left by the previous request (for example
     * the detail dialog's status or deductions) is posted for this day. When salary info is null,
     * nothing is changed and the previous body is posted again.
     */
    override fun present(data: MDGetEmployeeAttendance, position: Int, _employeeData: MDDataEmployee) {
        if (_employeeData.getSalary_info()!=null) {
            mdPostTodayAttendence = MDPostTodayAttendence()
            // Salary type 1 toggles presence: a day already present is posted as not present,
            // otherwise as present. Absent is cleared in both cases and no pay fields are set.
            if (_employeeData.getSalary_info()?.getSalary_type()!!.getId() == 1) {
                if (data.is_present()!!) {
                    mdPostTodayAttendence.set_present(false)
                } else {
                    mdPostTodayAttendence.set_present(true)
                    showDialog = false
                }
                mdPostTodayAttendence.set_absent(false)
            } else {
                // Piece rate (type 3) takes pieces and rate from the day's piece invoice; without
                // one it posts 0 pieces at the employee's piece rate, so a rate of 50 gives pieces
                // 0 and rate 50.0.
                if (_employeeData.getSalary_info()?.getSalary_type()!!.getId() == 3) {
                    if (data.is_present()!!) {
                        mdPostTodayAttendence.set_present(false)
                    } else {
                        mdPostTodayAttendence.set_present(true)
                        showDialog = true
                    }
                    mdPostTodayAttendence.set_absent(false)
                    if (data.getPiece_salary_invoice() != null) {
                        mdPostTodayAttendence.setNo_of_pieces(data.getPiece_salary_invoice()?.getNo_of_pieces().toString().toInt())
                        mdPostTodayAttendence.setRate(data.getPiece_salary_invoice()?.getRate()?.toDouble())
                    } else {
                        mdPostTodayAttendence.setNo_of_pieces(0)
                        mdPostTodayAttendence.setRate(_employeeData.getSalary_info()!!.getPiece_salary()!!.getRate()?.toDouble())
                    }
                } else {
                    // Contract salary (type 2) with rate unit 1 posts the invoice's hours, or 0.0
                    // when there is no invoice. Rate unit 2 always posts 1.0 hour. The rate comes
                    // from the invoice or, without one, from the employee's contract rate.
                    if (_employeeData.getSalary_info()?.getSalary_type()!!.getId() == 2) {
                        if (data.is_present()!!) {
                            mdPostTodayAttendence.set_present(false)
                        } else {
                            mdPostTodayAttendence.set_present(true)
                            showDialog = true
                        }
                        mdPostTodayAttendence.set_absent(false)

                        if (data.getContracts_salary_invoice() != null) {
                            if (_employeeData.getSalary_info()?.getContractsalary()?.getRate_unit()?.getId() == 1) {
                                mdPostTodayAttendence.setHours(data.getContracts_salary_invoice()?.getHours()?.toDouble())
                            } else if (_employeeData.getSalary_info()?.getContractsalary()?.getRate_unit()?.getId() == 2) {
                                mdPostTodayAttendence.setHours(1.0)
                            }
                            mdPostTodayAttendence.setRate(data.getContracts_salary_invoice()?.getRate()?.toDouble())
                        } else {
                            if (_employeeData.getSalary_info()?.getContractsalary()?.getRate_unit()?.getId() == 1) {
                                mdPostTodayAttendence.setHours(0.0)
                            } else if (_employeeData.getSalary_info()?.getContractsalary()?.getRate_unit()?.getId() == 2) {
                                mdPostTodayAttendence.setHours(1.0)
                            }
                            mdPostTodayAttendence.setRate(_employeeData.getSalary_info()!!.getContractsalary()!!.getRate()?.toDouble())
                        }
                    } else {
                        // Commission salary (type 4) posts commission and sales from the day's
                        // invoice; without one it posts sales 0.0 and the employee's commission
                        // setting.
                        if (_employeeData.getSalary_info()?.getSalary_type()!!.getId() == 4) {
                            if (data.is_present()!!) {
                                mdPostTodayAttendence.set_present(false)
                            } else {
                                mdPostTodayAttendence.set_present(true)
                                showDialog = true
                            }
                            mdPostTodayAttendence.set_absent(false)

                            if (data.getCommission_salary_invoice() != null) {
                                mdPostTodayAttendence.setCommission(data.getCommission_salary_invoice()?.getCommission()?.toDouble())
                                mdPostTodayAttendence.setSales(data.getCommission_salary_invoice()?.getSales()?.toDouble())
                            } else {
                                mdPostTodayAttendence.setSales(0.0)
                                mdPostTodayAttendence.setCommission(_employeeData.getSalary_info()!!.getCommission_salary()!!.getCommision()?.toDouble())
                            }

                        }
                    }
                }

            }
        }
        // The post is made for every salary type, and with null salary info too, using the row's
        // attendance date as the URL date.
        postEmployeeAttendence(_employeeData.getId()!!,position,data.getDate()?.getAttendanec_date()!!)

    }
    /**
     * Unlike present, this works on the existing mdPostTodayAttendence rather than a new one, so
     * fields set for an earlier post and not overwritten here, such as hours, rate or pieces, are
     * sent again.
     */
    override fun absent(data: MDGetEmployeeAttendance, position: Int, _employeeData: MDDataEmployee) {
        // Type 1 toggles absence and clears the sick, public and approved holiday flags and the
        // deductions. Types 2, 3 and 4 clear only the public and approved holiday flags and post
        // the row's deductions, or 0.0 when the row has none.
        if(_employeeData.getSalary_info()!!.getSalary_type()!!.getId() == 1)
        {
            if(data.is_absent()!!)
            {
                mdPostTodayAttendence.set_absent(false)
            }
            else{
                mdPostTodayAttendence.set_absent(true)
                showDialog = true

            }
            mdPostTodayAttendence.set_present(false)
            mdPostTodayAttendence.set_sick_holiday(false)
            mdPostTodayAttendence.set_public_holiday(false)
            mdPostTodayAttendence.set_approved_holiday(false)
            mdPostTodayAttendence.setDeductions(0.0)

        }
        else{
        if(_employeeData.getSalary_info()!!.getSalary_type()!!.getId() == 3)
        {
            if(data.is_absent()!!)
            {
                mdPostTodayAttendence.set_absent(false)
            }
            else{
                mdPostTodayAttendence.set_absent(true)
                showDialog = false
            }
            mdPostTodayAttendence.set_present(false)
            mdPostTodayAttendence.set_public_holiday(false)
            mdPostTodayAttendence.set_approved_holiday(false)
            if(data.getDeductions()!=null){
                mdPostTodayAttendence.setDeductions(data.getDeductions())
            }else{
                mdPostTodayAttendence.setDeductions(0.0)
            }
        }
        else{
            if(_employeeData.getSalary_info()!!.getSalary_type()!!.getId() == 2)
            {
                if(data.is_absent()!!)
                {
                    mdPostTodayAttendence.set_absent(false)
                }
                else{
                    mdPostTodayAttendence.set_absent(true)
                    showDialog = false
                }
                mdPostTodayAttendence.set_present(false)
                mdPostTodayAttendence.set_public_holiday(false)
                mdPostTodayAttendence.set_approved_holiday(false)
                if(data.getDeductions()!=null){
                    mdPostTodayAttendence.setDeductions(data.getDeductions())
                }else{
                    mdPostTodayAttendence.setDeductions(0.0)
                }
            }
            else
            {
                if(_employeeData.getSalary_info()!!.getSalary_type()!!.getId() == 4)
                {
                    if(data.is_absent()!!)
                    {
                        mdPostTodayAttendence.set_absent(false)
                    }
                    else{
                        mdPostTodayAttendence.set_absent(true)
                        showDialog = false
                    }
                    mdPostTodayAttendence.set_present(false)
                    mdPostTodayAttendence.set_public_holiday(false)
                    mdPostTodayAttendence.set_approved_holiday(false)
                    if(data.getDeductions()!=null){
                        mdPostTodayAttendence.setDeductions(data.getDeductions())
                    }else{
                        mdPostTodayAttendence.setDeductions(0.0)
                    }
                }
            }
        }

    }

        // Posts for the row's date whichever branch ran; a salary type outside 1 to 4 posts the
        // body unchanged.
        postEmployeeAttendence(_employeeData.getId()!!,position,data.getDate()?.getAttendanec_date()!!)
    }
    /**
     * Opens the detail dialog for one day; its results come back through okk, extraHours and
     * statusChange.
     */
    override fun itemClick(data: MDGetEmployeeAttendance, position: Int, _employeedata: MDDataEmployee) {
        attendenceDialog?.OpenDialog(data,position,_employeedata)
    }

    /**
     * Marks that a list update is pending, opens a progress dialog and posts the current body to
     * employee_attandance with the employee id and date in the path. The row position goes to
     * PostEmployeeAttendenceCallback together with the dialog.
     */
    fun postEmployeeAttendence(empid:Int,posi:Int,date:String) {
            flagupdatelist=true
            val dialog = ProgressBarDialog(this)
            dialog.openDialog()
            url = Helper().getBaseUrl() + "api/manage/employee_attandance/$empid/$date/"
        Log.d("attendanceurl",url.toString())
        // Logs the URL and the JSON body as Gson serializes it, to show exactly what is sent.
        Log.d("attendanceurlbo",Gson().toJson(mdPostTodayAttendence).toString())
            val client = AppClient(this).getClient()
            val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.postTodayEmployeeAttendence(url,mdPostTodayAttendence,AppClient(this).getHeaders()).enqueue(
            PostEmployeeAttendenceCallback(dialog,this,posi)
        )
        }
        /**
         * The detail dialog has to have been opened, since it is dismissed through non-null
         * assertions; its body then replaces the shared one and is posted for the given employee,
         * row and date.
         */
        override fun okk(data: MDPostTodayAttendence, Employee_id: Int, position: Int,postdate:String) {
        attendenceDialog!!.dialog!!.dismiss()
            mdPostTodayAttendence = data
        postEmployeeAttendence(Employee_id,position,postdate)
    }
    /**
     * Applies an update only when MainActivity.attendenceDetailItemUpdated is set. It copies
     * presence, absence, holidays, deductions and the three invoice kinds into the row at posi,
     * loads the totals from the companion counters and redraws the whole list.
     */
    override fun statusChange(data: MDGetEmployeeAttendance, empid: Int, posi: Int) {
        if(MainActivity.attendenceDetailItemUpdated) {
            Emp_List!![posi].set_present(data.is_present())
            Emp_List!![posi].set_absent(data.is_absent())

            Emp_List!![posi].setCommission_salary_invoice(data.getCommission_salary_invoice())
            Emp_List!![posi].setContracts_salary_invoice(data.getContracts_salary_invoice())
            Emp_List!![posi].setPiece_salary_invoice(data.getPiece_salary_invoice())
            Emp_List!![posi].setDeductions(data.getDeductions())
            Emp_List!![posi].set_sick_holiday(data.is_sick_holiday()!!)
            Emp_List!![posi].set_approved_holiday(data.is_approved_holiday()!!)
            total_present= present
            total_absent= absent
            un_marked=unmarktotal
            setStatus()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as okk: closes the detail dialog, keeps its extra-hours body and posts it for
     * the given row.
     */
    override fun extraHours(data: MDPostExtraHours, empid: Int, posi: Int) {
        attendenceDialog!!.dialog!!.dismiss()
        mdPostExtraHours=data
        postExtraHours(empid,posi)
    }
    fun postExtraHours(empid:Int,posi:Int) {
        val dialog = ProgressBarDialog(this)
        dialog.openDialog()
        // The URL date comes from Emp_List at posi, so posi has to index the list currently
        // loaded; the request goes to extra_hours_fix with the employee id and that date.
        url = Helper().getBaseUrl() + "api/manage/extra_hours_fix/$empid/"+Emp_List?.get(posi)!!.getDate()!!.getAttendanec_date()+"/"
        val client = AppClient(this).getClient()
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.postextrahours(url, mdPostExtraHours,AppClient(this).getHeaders()).enqueue(
            PostExtraHoursCallback(dialog,this,posi)
        )
    }

    /**
     * Closes the confirm dialog, then acts on the flags. deleteflg opens the termination dialog
     * when online. pdfflg or xlsflg opens the saved file under Documents, in the folder named
     * after the app, with referenceNo as its base name. At most one flag is set, so one branch
     * runs at most.
     */
    override fun confirmClicked() {
        if (confirmDialog.dialog!=null)
            confirmDialog.dialog!!.dismiss()
        if (deleteflg) {
            if (Helper().isNetworkAvailable(this)) {
                TerminationDialog(this).openDialog(mdDataEmployee)
            } else {
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        if(pdfflg){
            // Setting a VM policy built with nothing enabled replaces the process-wide policy, so
            // no VM-policy checks run from here on.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/" + referenceNo + ".pdf")
            // The content Uri comes from the FileProvider authority com.tech.niwac.provider; it is
            // built before the existence check, which only decides whether a viewer is launched.
            val photoURI: Uri = FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)

            if (file.exists()) {
                val intent = Intent()
                // The read-grant flag lets the viewer app open the content Uri, which it could not
                // read otherwise.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = android.content.Intent.ACTION_VIEW
                intent.setDataAndType(photoURI, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A missing file is only logged; the user sees nothing.
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        if(xlsflg){
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            // Same flow as the PDF branch with the .xlsx name and the Office spreadsheet MIME
            // type.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name) + "/" + referenceNo + ".xlsx")
            val photoURI: Uri = FileProvider.getUriForFile(this, "com.tech.niwac.provider", file)

            if (file.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = android.content.Intent.ACTION_VIEW
                intent.setDataAndType(photoURI, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this,
                        getString(R.string.appnotfound),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
    }

    /**
     * Only closes the dialog; the file and delete flags keep their values until a menu handler
     * sets them again.
     */
    override fun cancelClicked() {
        if (confirmDialog.dialog!=null)
            confirmDialog.dialog!!.dismiss()

    }
    override fun ok(
        pdfflg: String,
        start_date: Boolean,
        startdate: String,
        enddate: String
    ) {
        TODO("Not yet implemented")
    }
    /**
     * Called by the date picker with the chosen range model. It keeps the model for the request
     * and starts the PDF or Excel download for "PDF" or "Excel"; any other string only closes the
     * picker.
     */
    override fun ok(
        postPdfModel: MDPostAttendencePdfModel,
        downloadType: String
    ) {
        if (datePickerPdfDialog!=null && datePickerPdfDialog!!.dialog!=null)
            datePickerPdfDialog!!.dialog!!.dismiss()
            mdPostAttendencePdfModel = postPdfModel
            if (downloadType == "PDF") {
                apiDownload()
            } else if (downloadType == "Excel") {
                downloadexcel()
            }
    }
    /**
     * Posts the stored range model to the Excel export endpoint with the client's headers; the
     * progress dialog and this activity go to ApiExcelCallback.
     */
    private fun ApiExcel() {
        val dialog = ProgressBarDialog(this)
        dialog.openDialog()
        val client = AppClient(this).getClient()
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.getEmpAttendenceExcel(mdPostAttendencePdfModel,AppClient(this).getHeaders()).enqueue(
            ApiExcelCallback(dialog,this)
        )
    }
    /**
     * Same permission flow as downloadexcel, ending in the PDF request when the network is
     * available.
     */
    fun apiDownload() {
        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(this@EmployeeAttendenceDetailActivity)) {
                        ApiDownlordpdf()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Posts the stored range model to the PDF export endpoint; the progress dialog and this
     * activity go to ApiDownlordpdfCallback, which handles the response.
     */
    private fun ApiDownlordpdf() {
        val dialog = ProgressBarDialog(this)
        dialog.openDialog()

        val client = AppClient(this).getClient()
        val apiInterface = client!!.create(ApiInterface::class.java)
        apiInterface.getEmpAttendencePDF(mdPostAttendencePdfModel,AppClient(this).getHeaders()).enqueue(
            ApiDownlordpdfCallback(dialog,this)
        )
    }

}
