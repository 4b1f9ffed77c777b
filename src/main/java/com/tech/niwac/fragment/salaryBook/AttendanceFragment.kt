/*
 * Shows one day's attendance for all employees of the logged-in business, loaded from the server
 * page by page. It lets the user mark presence, absence, extra hours or a public holiday for that
 * day, and export attendance as PDF or Excel. init() sets the shared date field and calls
 * getlist(), which builds apiUrl and hands off to getEmployeeList(); that callback appends rows to
 * list, builds the adapter through populate() on page 1 and only notifies it on later pages.
 * Because rows are appended, each path that changes the day or the name filter first replaces list
 * and sets page back to 1. Row taps reach present(), absent(), itemClick() and detail(); present()
 * and absent() fill mdPostTodayAttendence and post it through postEmployeeAttendence(), which
 * updates the row in place. Exports run from the options menu through the date picker,
 * ok(postPdfModel, type), a storage-permission check and then ApiDownlordpdf() or ApiExcel().
 */
package com.tech.niwac.fragment.salaryBook

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.SearchAttendenceFilterActivity
import com.tech.niwac.activities.salaryBook.EmployeeManagementTabActivity
import com.tech.niwac.activities.salaryBook.addEmployee.AddEmployee
import com.tech.niwac.adapters.AdapterEmployeeAttendence
import com.tech.niwac.adapters.AdapterTransactionEmployeeFilter
import com.tech.niwac.dialogs.AttendenceDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.DatePickerPdfDialog
import com.tech.niwac.dialogs.DownloadPdfDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Media_URL
import com.tech.niwac.helper.OpenFile
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.model.getModel.MDFixExtraHours
import com.tech.niwac.model.getModel.MDGetAttendenceData
import com.tech.niwac.model.postModel.MDPostAttendencePdfModel
import com.tech.niwac.model.postModel.MDPostExtraHours
import com.tech.niwac.model.postModel.MDPostPublicHoliday
import com.tech.niwac.model.postModel.MDPostTodayAttendence
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragment implements the listener interface of each dialog and adapter it creates, so every
 * dialog button, row tap and filter-chip removal comes back here as an override.
 */
class AttendanceFragment : Fragment(), AttendenceDialog.OnClickListener,
    AdapterEmployeeAttendence.OnClickListener,
    AdapterTransactionEmployeeFilter.OnClickListener,
    ConfirmDialog.OnClickListener, DownloadPdfDialog.OnClickListener,
    DatePickerPdfDialog.OnClickListener {

    /**
     * Inflated in onCreateView before init() runs; every findViewById in this class goes through
     * it, so any access before inflation throws because the property is lateinit.
     */
    lateinit var mView: View
    /**
     * Parsed from the "user" login preference in init(); ApiDownlordpdf() reads
     * business.business_name from it to name the saved PDF.
     */
    var mdEmployee: MDEmployee? = null
    var adapter: AdapterEmployeeAttendence? = null
    var attendenceDialog: AttendenceDialog? = null
    var progressBar: ProgressBarDialog? = null
    var dialog: Dialog? = null
    var manager: LinearLayoutManager? = null
    /**
     * Both are set from the current Calendar, where Calendar.MONTH is zero-based (January is 0).
     */
    var yearSelected: Int? = null
    var monthSelected: Int? = null
    /**
     * Holds the server's public-holiday flag for the shown day; getEmployeeList() sets it and the
     * public-holiday switch listener compares each change against it.
     */
    var is_public_holidy: Boolean? = null
    /**
     * These counters are filled from each list response and written to the screen by setStatus();
     * after a row update they are replaced with the companion values totalp, total_a and
     * totalunmark.
     */
    var total_present: Int? = null
    var total_absent: Int? = null
    var un_marked: Int? = null
    /**
     * Comes from the last list response; the scroll listener compares it with page to decide
     * whether another page exists.
     */
    var totalPages: Int? = null
    /**
     * Shared by getlist() and postPublicHoliday(); each overwrites it right before its own
     * request, so it always holds the URL of the most recent call.
     */
    var apiUrl: String? = null
    /**
     * Shared the same way by postEmployeeAttendence() and postExtraHours().
     */
    var url: String? = null
    var currentdate: String? = null
    /**
     * Rows of every page loaded so far for the shown day. getEmployeeList() appends to it, so
     * callers replace it with a new ArrayList before reloading from page 1; the adapter keeps
     * whichever instance populate() handed it.
     */
    var list: ArrayList<MDGetAttendenceData>? = ArrayList()
    /**
     * One reusable request body; only its public_holiday flag is set, from the switch listener,
     * before postPublicHoliday() sends it.
     */
    var mdPostPublicHoliday: MDPostPublicHoliday = MDPostPublicHoliday()
    /**
     * The day the arrows move through. It starts at the moment the fragment is created and changes
     * by one day per arrow tap; date and datedisplay are derived from it there.
     */
    var calendar: Calendar? = Calendar.getInstance()
    /**
     * One-based page to request next. The scroll listener raises it, the list response overwrites
     * it with the server's "page", and onFailure rolls it back.
     */
    private var page = 1
    /**
     * Today's date as yyyy-MM-dd, fixed in init(); the right arrow disables itself once calendar
     * reaches this string again.
     */
    var curntDate: String = ""
    /**
     * Guards paging: the scroll listener sets it before requesting a page and skips while it is
     * true; getEmployeeList() clears it on every response and failure.
     */
    var isscrolling : Boolean? = false
    var mdPostExtraHours: MDPostExtraHours = MDPostExtraHours()
    /**
     * Request body for the attendance post. present() replaces it with a new object when the row
     * has salary_info, absent() edits it in place, and ok() swaps in the dialog's own body.
     */
    var mdPostTodayAttendence: MDPostTodayAttendence = MDPostTodayAttendence()
    /**
     * Set by present() and absent(). After a successful attendance post, a true value makes
     * postEmployeeAttendence() reset it and reopen the attendance dialog for the row instead of
     * updating the row locally.
     */
    var showDialog: Boolean?= false
    var flagupdatelist: Boolean?= false
    var cballtime: CheckBox? = null
    var cbtoday: CheckBox? = null
    var cbyear: CheckBox? = null
    var cbmonth: CheckBox? = null
    var cbweek: CheckBox? = null
    var fromcalender: CheckBox? = null
    var tv_fromdate: TextView? = null
    var tv_todate: TextView? = null
    /**
     * Filter chips shown above the list; prepareDataFilter() puts at most one entry in it, with
     * filter id 1 for the name search.
     */
    var filterArray: ArrayList<MDFilterDisplay>? = ArrayList()
    var filterAdapter: AdapterTransactionEmployeeFilter? = null
    var confirmDialog: ConfirmDialog? = null
    /**
     * Name filter sent as the URL query; onResume() copies it from
     * MainActivity.isSearchsearchQueryAttendence and delete() clears it.
     */
    var name: String =""
    /**
     * confirmClicked() builds the file name it opens from this value plus ".pdf" or ".xlsx".
     */
    var referenceNo: String =""
    var e_startDate : String = "all"
    var e_endDate : String = "all"
    /**
     * Export request from the date picker. ok(postPdfModel, type) stores it before the permission
     * check, and both ApiDownlordpdf() and ApiExcel() send this field when the check completes.
     */
    var mdPostAttendencePdfModel: MDPostAttendencePdfModel = MDPostAttendencePdfModel()
    var downloadPdfDialog: DownloadPdfDialog? = null
    var datePickerPdfDialog: DatePickerPdfDialog? = null
    var shareledger: Boolean? = false
    /**
     * Chooses the file confirmClicked() opens: the .pdf file when true, the .xlsx file otherwise.
     */
    var pdfflg: Boolean = false
    var displaydate: Boolean? = false

    /**
     * Companion fields are shared by every instance of the fragment and can be reached from other
     * classes through the class name.
     */
    companion object {
        /**
         * The day every endpoint in this class is called for, as yyyy-MM-dd; list loading, public
         * holiday, attendance and extra-hours URLs all embed it.
         */
        var date: String? = null
        var DayName: String? = null
        var datedisplay: String? = null
        /**
         * This class only reads totalp, total_a and totalunmark, in setData() and statusChange(),
         * to refresh the three counters after one row changes.
         */
        var totalp: Int? = 0
        var total_a: Int? = 0
        var totalunmark: Int? = 0
    }

    /**
     * Sets the current year and month, inflates the layout into mView and then runs init(), which
     * needs the inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The same year and month are assigned again in init().
        val c = Calendar.getInstance()
        yearSelected = c.get(Calendar.YEAR)
        monthSelected = c.get(Calendar.MONTH)
        // attachToRoot is false; the fragment manager adds the returned view to the container
        // itself.
        mView = inflater.inflate(R.layout.fragment_attendance,container,false)
        // Must follow inflation, since init() and everything it calls look views up through mView.
        init()
        return mView
    }

    /**
     * Sets up the fragment in a fixed order: user data and dialogs first, then the scroll
     * listener, then today's date fields, then the first list load, then the click handlers.
     */
    fun init() {
        // The stored user JSON is turned into MDEmployee with Gson; a missing or malformed value
        // leaves mdEmployee as whatever Gson returns.
        val json = getStringFromLoginPref(requireContext(), requireContext(), "user")
        mdEmployee = Gson().fromJson(json, MDEmployee::class.java)
        val c = Calendar.getInstance()
        yearSelected = c.get(Calendar.YEAR)
        monthSelected = c.get(Calendar.MONTH)
        // Every dialog gets this fragment as its listener, which is why the class implements their
        // OnClickListener interfaces.
        datePickerPdfDialog = DatePickerPdfDialog(requireContext(), this)
        downloadPdfDialog = DownloadPdfDialog(requireContext(), this)
        confirmDialog = ConfirmDialog(requireContext(), this, "file")
        isscrolling = false
        // Attached before any data arrives; until the first response sets totalPages, no page
        // request can be triggered by scrolling.
        setScrollListener()
        // Created once and reused; itemClick() and postEmployeeAttendence() reopen it for a given
        // row.
        attendenceDialog = AttendenceDialog(requireContext(),this)
        try {
            val datetime = Calendar.getInstance()
           // The default-locale yyyy-MM-dd string becomes date, datedisplay and curntDate, so the
           // right arrow's comparison with curntDate uses the same format.
           val dts= SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault()
            ).format(datetime.time)
            datedisplay = dts

            mView.findViewById<TextView>(R.id.tvCalender)?.text = Helper().businessDateFormat(
                datedisplay,
                requireContext()
            )
            curntDate=dts
            val df3 = SimpleDateFormat("MMMM")
            df3.format(c.time)

            var weekday: String = SimpleDateFormat("EE", Locale.ENGLISH).format(datetime.time)
            Log.d("weekday", weekday)
             weekday = SimpleDateFormat("EEEE", Locale.ENGLISH).format(datetime.time)
            Log.d("weekday", weekday)
            // The day name is formatted in English on purpose, because weekDay() matches English
            // names and returns the localized string resource.
            DayName = SimpleDateFormat("EEEE", Locale.ENGLISH).format(datetime.time)
            // The !! cannot fail here, since DayName was assigned on the line above.
            mView.findViewById<TextView>(R.id.tvmonth).text = weekDay(DayName!!)
            // date must be set before getlist(), which embeds it in the list URL.
            date= dts
            // The view starts on today, so the arrow to later days starts disabled; the left arrow
            // turns it back on.
            mView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = false
        } catch (e: java.lang.Exception) {
        }
        // Runs after the try block, so it still runs if the date setup throws, with date holding
        // whatever it had before.
        getlist()
        // Click handlers are attached last, after the dialogs they open exist.
        click()
    }

    /**
     * The URL is built from date, name and page, in that order. name is percent-encoded first.
     * Without a network, only a toast is shown and list is left unchanged.
     */
    fun getlist(){
        // For example, date D, name "a b" and page 2 give
        // "…/employee_attandance_list/D/?name=a%20b&page=2".
        apiUrl =
            Helper().getBaseUrl() + "api/manage/employee_attandance_list/" + date + "/?name=" + Uri.encode(name)+
                    "&page=" + page
        // Only the network check stands between building the URL and sending it; apiUrl is kept
        // even when nothing is sent.
        if (Helper().isNetworkAvailable(requireContext())) {
            getEmployeeList()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Attaches the handlers for the empty-state image, back button, options menu, search,
     * public-holiday switch and the two day arrows.
     */
    private fun click() {
        // The empty-state image doubles as a shortcut to adding an employee.
        mView.findViewById<ImageView>(R.id.iv_nodata)?.setOnClickListener {
            startActivity(
                Intent(
                    requireActivity(),
                    AddEmployee::class.java
                )
            )
        }
        // The host is cast to EmployeeManagementTabActivity, so this button throws
        // ClassCastException under any other host activity.
        mView.findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            (context as EmployeeManagementTabActivity).backAttendance()
        }
        // Opens the options menu built by showPopOver().
        mView.findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }
        // The search screen starts only with a network. onResume() later reads the chosen query
        // from MainActivity.isSearchsearchQueryAttendence when MainActivity.isAttendenceUpdate is
        // set.
        mView.findViewById<ImageView>(R.id.btn_Search)?.setOnClickListener {
            if(Helper().isNetworkAvailable(requireActivity())){
                startActivityForResult(
                    Intent(requireActivity(), SearchAttendenceFilterActivity::class.java), 100)
            }else{
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Android calls this listener for programmatic changes too, so a value equal to
        // is_public_holidy, as populate() sets it, is not posted back for the current date.
        mView.findViewById<Switch>(R.id.switchpublic).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked == is_public_holidy) return@setOnCheckedChangeListener
            // The new state is recorded before the request, and the posted flag always equals
            // isChecked.
            is_public_holidy = isChecked

            // Both branches send the whole day as a public holiday or not for the date field, not
            // for a single employee.
            if(isChecked){
                    mdPostPublicHoliday.setPublic_holiday(true)
                    postPublicHoliday()

                }else{
                mdPostPublicHoliday.setPublic_holiday(false)
                postPublicHoliday()
                }

        }

        // Moves one day back. list and page are reset before loading, because getEmployeeList()
        // appends to list and would otherwise mix two days' rows.
        mView.findViewById<ImageView>(R.id.iv_left)?.setOnClickListener {
            // The adapter still holds the old list until the page-1 response makes populate()
            // build a new adapter.
            list = ArrayList()
            page = 1
                // Calendar.add on DATE rolls over month and year, so stepping back from the first
                // of a month lands on the last day of the previous one.
                calendar!!.add(Calendar.DATE, -1)
                val format1 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val df3 = SimpleDateFormat("MMMM")
                df3.format(calendar!!.getTime())
                val formattedDate = format1.format(calendar!!.getTime())
                val weekday: String = SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar!!.getTime())
                Log.d("weekday", weekday)
                DayName = SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar!!.getTime())
                mView.findViewById<TextView>(R.id.tvmonth).text = weekDay(DayName!!)
                // date drives the API URL and datedisplay the formatted header; both get the same
                // string.
                date = formattedDate
                datedisplay = formattedDate
                mView.findViewById<TextView>(R.id.tvCalender)?.text = Helper().businessDateFormat(
                    datedisplay,
                    requireContext()
                )
                // Loads page 1 for the new day, or only shows the no-internet toast.
                getlist()
                // Any day before today has a later day to move to, so the right arrow is enabled.
                mView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = true
            }
            // Mirrors the left arrow one day forward, with the same reset of list and page before
            // loading.
            mView.findViewById<ImageView>(R.id.iv_right)?.setOnClickListener{
                // Reset for the same reason as in the left-arrow handler.
                list = ArrayList()
                page = 1
                // Adds one day with the same month and year rollover.
                calendar!!.add(Calendar.DATE, 1)
                val format1 = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val df3 = SimpleDateFormat("MMMM")
                df3.format(calendar!!.getTime())
                val formattedDate = format1.format(calendar!!.getTime())
                val weekday: String = SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar!!.getTime())
                Log.d("weekday", weekday)
                DayName = SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar!!.getTime())
                mView.findViewById<TextView>(R.id.tvmonth).text = weekDay(DayName!!)
                date = formattedDate
                datedisplay = formattedDate
                mView.findViewById<TextView>(R.id.tvCalender)?.text = Helper().businessDateFormat(
                    datedisplay,
                    requireContext()
                )
                // The load starts before the arrow is disabled, so the day equal to curntDate is
                // still fetched.
                getlist()
                // The newest selectable day is today
                if (formattedDate.toString() == curntDate) {
                   mView.findViewById<ImageView>(R.id.iv_right)?.isEnabled = false
                }
            }

    }
    /**
     * Maps an English day name to the localized string resource. Some short forms are also
     * matched, and any other input, including a short Sunday form, returns an empty string.
     */
    private fun weekDay(day: String): String {
        // Callers pass full English names from the "EEEE" pattern, which always hit one of the
        // first seven branches.
        when (day) {
            "Monday","Mon" ->{
                return requireContext().getString(R.string.monday)
            }
            "Tuesday","Tues" ->{
                return requireContext().getString(R.string.tuesday)
            }
            "Wednesday","Wed" ->{
                return requireContext().getString(R.string.wednesday)
            }
            "Thursday","Thur" ->{
                return requireContext().getString(R.string.thursday)
            }
            "Friday","Fri" ->{
                return requireContext().getString(R.string.friday)
            }
            "Saturday","Sat" ->{
                return requireContext().getString(R.string.saturday)
            }
            "Sunday" ->{
                return requireContext().getString(R.string.sunday)
            }
            else ->{
                // An unmatched name leaves the day label blank.
                return ""
            }
        }
    }
    /**
     * Shows the options menu as a small dialog at the top of the screen, on a side that depends on
     * the stored language.
     */
    private fun showPopOver() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_employee)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // For the stored languages "ur" and "ar" the menu is pinned to the top START corner, and
        // for any other language to the top END corner.
        if (getStringFromLoginPrefLanguage(requireContext(), requireContext(), "en") == "ur" ||
            getStringFromLoginPrefLanguage(requireContext(), requireContext(), "en") == "ar") {
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        // The menu layout is shared with other screens, so rows that do not apply to attendance
        // are looked up and hidden.
        val pa : LinearLayout = dialog.findViewById(R.id.liparticipant)
        val download : LinearLayout = dialog.findViewById(R.id.li_donwlord)
        val share : LinearLayout = dialog.findViewById(R.id.lishareledger)
        val remind : LinearLayout = dialog.findViewById(R.id.lireminder)
        val tvshareledai : TextView = dialog.findViewById(R.id.tvshare)
                tvshareledai.text = getString(R.string.share_attendance)
        // Of the rows looked up here, only the download row stays visible; the share row keeps its
        // click handler but is hidden.
        remind.hide()
        pa.hide()
        val lyAdvance : LinearLayout = dialog.findViewById(R.id.liAdvancesalary)
        lyAdvance.hide()
        share.hide()
        // The share entry marks the export as a share and opens the date picker for a PDF listing.
        share.setOnClickListener {
            dialog.dismiss()
            shareledger=true
            // The picker is opened only when it is not already showing, so a double tap does not
            // stack two pickers.
            val isDialogShow: Boolean = datePickerPdfDialog?.dialog?.isShowing == true
            if (!isDialogShow)
                datePickerPdfDialog?.openDialog("PDF","listing",0)
        }
        // The download entry closes this menu and opens the PDF-or-Excel chooser.
        download.setOnClickListener {
            dialog.dismiss()
            popupDownload()
        }
        pa.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Chooser between PDF and Excel. Each choice opens the date picker with the type string "PDF"
     * or "Excel", which comes back in ok(postPdfModel, type) to pick the export path.
     */
    private fun popupDownload() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // Centered vertically, unlike the options menu, which is pinned to a top corner.
        wmlp.gravity = Gravity.CENTER_VERTICAL
        val pa : LinearLayout = dialog.findViewById(R.id.lidonwlordPDF)
        val download : LinearLayout = dialog.findViewById(R.id.lidownloadexcel)
        // PDF export clears the share mark, so it is treated as a plain download.
        pa.setOnClickListener {
            dialog.dismiss()
            shareledger=false
            val isDialogShow: Boolean = datePickerPdfDialog?.dialog?.isShowing == true
            if (!isDialogShow)
                datePickerPdfDialog?.openDialog("PDF","listing",0)
        }
        // Excel export goes through the same picker guard as PDF.
        download.setOnClickListener {
            dialog.dismiss()
            val isDialogShow: Boolean = datePickerPdfDialog?.dialog?.isShowing == true
            if (!isDialogShow)
                datePickerPdfDialog?.openDialog("Excel","listing",0)
        }
        dialog.show()
    }
    /**
     * Runs a storage permission check with Dexter before the PDF request; the request goes out
     * from the callback only when a network is available.
     */
    fun  apiDownload() {
        // check() returns at once; the download starts later, in onPermissionsChecked.
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                // The report is not read here; once the check completes with a network,
                // ApiDownlordpdf() runs.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        ApiDownlordpdf()
                    }
                }
                // Continuing the request lets the system permission prompt show without a custom
                // rationale screen.
                override fun onPermissionRationaleShouldBeShown(p0: MutableList<PermissionRequest>?, p1: PermissionToken?) {
                    p1?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Requests the attendance PDF for mdPostAttendencePdfModel and saves the file the response
     * points to. The progress dialog is hidden on success, on an error status, on any exception
     * while parsing and on network failure.
     */
    private fun ApiDownlordpdf() {
        dialog?.dismiss()
        // This local progress dialog shadows the progressBar field, so the field is not touched by
        // the download.
        var progressBar : ProgressBarDialog? = null
        progressBar = ProgressBarDialog(requireContext())
        progressBar.openDialog()
        // The export filter from the date picker is sent as the request body together with the
        // auth headers from AppClient.
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .getEmpAttendencePDF(mdPostAttendencePdfModel,AppClient(requireContext()).getHeaders())
        // Retrofit runs these callbacks on the main thread, so toasts and dialogs can be used
        // directly.
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    // Only a successful status leads to a save; any other status just hides the
                    // dialog and logs the response.
                    if (response.isSuccessful) {
                        progressBar?.hideDialog()
                        val body = response.body()
                        // A null body makes the !! throw, which the catch below turns into hiding
                        // the dialog and logging.
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Log.d("URL1315", "pdf--> "+jsonObject!!)
                        // Without a "pdf" key nothing is saved and the user gets no message.
                        if(jsonObject.has("pdf"))
                        {
                            // The PDF URL is used as the server sends it, while ApiExcel() puts
                            // Media_URL in front of a path.
                            val url = jsonObject.getString("pdf")
                            Log.d("URL", "pdf--> "+url)
                            // The save helper is picked by API level: saveq on Q and newer, savem
                            // from M, and saveless below M. The file is named after
                            // MainActivity.referenceNo, set here as the Excel export names its file.
                            MainActivity.referenceNo = getString(R.string.attendance) + "_" + mdEmployee?.business?.business_name
                            when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                                    OpenFile().saveq(
                                        requireContext(),
                                        url,
                                        "/" + MainActivity.referenceNo+".pdf"
                                    )
                                }
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                    OpenFile().savem(
                                        requireContext(),
                                        url,
                                        "/" + MainActivity.referenceNo+".pdf"
                                    )
                                }
                                else -> {
                                    OpenFile().saveless(
                                        requireContext(),
                                        url,
                                        "/" + MainActivity.referenceNo+".pdf"
                                    )
                                }
                            }
                        }

                    }else{
                        // Error responses only log here; the user sees the progress dialog close
                        // and nothing else.
                        progressBar?.hideDialog()
                        Log.d("URL", "pdf--> "+response.toString())
                    }
                } catch (e: Exception) {
                    // A parsing error or a failing save helper ends up here, again with only a log
                    // line.
                    progressBar?.hideDialog()
                    Log.d("URL", "Failed")
                }
            }

            // Network failures only close the progress dialog and log.
            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                progressBar?.hideDialog()
                Log.d("URL", "Failed")
            }
        })
    }

    /**
     * Sends the request built by getlist() and merges the response into list. Page 1 rebuilds the
     * screen through populate(); later pages only notify the adapter.
     */
    fun getEmployeeList() {
        // The page is captured at call time so onFailure can tell whether it is still the page
        // this request asked for.
        val requestedPage = page
        // The URL is already complete, with date, name and page, so it is passed whole to the API
        // interface.
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .getTodayEmployeeAttendence(apiUrl,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    // A successful response must carry page, totalPages, the three counters,
                    // is_public_holidy and data; a missing key throws before the list is touched,
                    // and the finally still clears isscrolling.
                    if (response.isSuccessful) {
                        val body = response.body()
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        // The server's page number replaces the local one, so paging continues
                        // from what the server reports.
                        page = jsonObject!!.getInt("page")
                        // The scroll listener stops asking for more pages once page reaches this
                        // value.
                        totalPages = jsonObject.getInt("totalPages")
                        val tap = jsonObject.getInt("total_present")
                        val ta = jsonObject.getInt("total_absent")
                        val um = jsonObject.getInt("un_marked")
                        total_present = tap
                        total_absent = ta
                        un_marked = um
                        // Assigned before populate() sets the switch, so the switch listener sees
                        // an equal value and does not post the holiday state back.
                        is_public_holidy = jsonObject.getBoolean("is_public_holidy")
                        val data = ArrayList<MDGetAttendenceData>()
                        val jsonArray = jsonObject.getJSONArray("data")
                        // A TypeToken keeps the generic element type, so Gson builds
                        // MDGetAttendenceData objects instead of plain maps.
                        val type = object : TypeToken<ArrayList<MDGetAttendenceData>>() {}.type
                        // The "data" array is turned back into a string so Gson can parse it with
                        // that type.
                        var fromobject = Gson().fromJson<ArrayList<MDGetAttendenceData>>(jsonArray.toString(), type)
                        // Rows are appended, never replaced. For example, with totalPages 3, page
                        // 1 gives the first rows and scrolling to page 2 adds the next ones to the
                        // same list.
                        list!!.addAll(fromobject!!)
                        // A first page builds a new adapter around the current list instance;
                        // later pages reuse the adapter made for that same instance.
                        if (page == 1) {
                            populate()
                        } else {
                            // The adapter holds the list object that was just appended to, so a
                            // data-set change is enough to show the new rows.
                            adapter?.notifyDataSetChanged()
                        }
                    }

                     else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected to carry a "msg" field, which is shown to the
                        // user as a toast.
                        val contactData = response.errorBody()!!.string()
                        val jsonObject = JSONObject(contactData)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                         Toast.makeText(requireContext(),message, Toast.LENGTH_SHORT).show()
                    }
                } finally {
                    // The finally clears the paging guard even when parsing throws, so the next
                    // scroll to the end can try again.
                    isscrolling = false
                }
            }
            // Network failures clear the guard and may roll the page back, so the same page is
            // asked for again on the next scroll.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable?) {
                isscrolling = false
                // For example, a failed request for page 3 sets page back to 2. If page has since
                // been reset to 1 by a reload, or the request was for page 1, it is left as it is.
                if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Marks or unmarks the shown day as a public holiday for the whole business, using the flag
     * the switch listener put in mdPostPublicHoliday.
     */
    fun postPublicHoliday() {
        // This overwrites apiUrl; getlist() rebuilds it before each list request, so the two uses
        // do not clash.
        apiUrl = Helper().getBaseUrl() + "api/manage/public_holiday_all/" + date+"/"
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .postPublicHoliday(apiUrl,mdPostPublicHoliday,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    // Only marking a holiday shows a toast; unmarking succeeds silently apart from
                    // the log line.
                    if (response.isSuccessful) {
                        val body = response.body()
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Log.d("ResponseBody", jsonObject.getString("msg"))
                        // The toast depends on the flag that was sent, not on anything in the
                        // response.
                        if (mdPostPublicHoliday.getPublic_holiday() == true)
                            Toast.makeText(requireContext(),getString(R.string.markedholiday), Toast.LENGTH_SHORT).show()
                    }

                    else {
                        Log.d("ResponseBody", "success1")
                        val contactData = response.errorBody()!!.string()
                        val jsonObject = JSONObject(contactData)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(requireContext(),message, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable?) {
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Requests the next page when the list cannot scroll down any further.
     */
    private fun setScrollListener() {
        // One listener is added per init() call, so each view creation adds exactly one.
        mView.findViewById<RecyclerView>(R.id.rv_attendence).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on every scroll step, so the guards below keep it to one request at a time.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the list is scrolled to its end
                if (!recyclerView.canScrollVertically(1) && totalPages!! > page && isscrolling != true) {
                // page is incremented before the network check and put back when it fails.
                page++
                if (Helper().isNetworkAvailable(requireContext())) {
                    // Set before the request, so later scroll events are ignored until
                    // getEmployeeList() clears it.
                    isscrolling = true
                    // getlist() builds the URL with the page just raised.
                    getlist()
                } else {
                    // Without a network the raise is undone, so the same page is tried on the next
                    // scroll.
                    page--
                    Toast.makeText(requireContext(), resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                } else if (totalPages!! == page) {
                    // Once the last page is loaded, all padding is removed from the list. For
                    // example, with totalPages 2, the padding goes when page 2 has arrived.
                    mView.findViewById<RecyclerView>(R.id.rv_attendence).setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    /**
     * Rebuilds the screen after a page-1 response: switch state first, then the counters, then
     * either a new adapter over list or the empty-state image.
     */
    private fun populate() {
        try {
            // Setting isChecked runs the switch listener, which returns early because
            // is_public_holidy already holds the same value.
            if(is_public_holidy == true) {
                mView.findViewById<Switch>(R.id.switchpublic).isChecked = true
            }else{
                mView.findViewById<Switch>(R.id.switchpublic).isChecked = false
            }
            // The counters are shown even when the day has no rows.
            setStatus()
            // An empty first page shows the empty-state image in place of the list.
            if(list!!.isNotEmpty()){
                mView.findViewById<ImageView>(R.id.iv_nodata).hide()
                mView.findViewById<RecyclerView>(R.id.rv_attendence).show()
                // The new adapter wraps the current list object, which later pages append to until
                // a reload replaces list.
                adapter = AdapterEmployeeAttendence(requireContext(),list!!)
                mView.findViewById<RecyclerView>(R.id.rv_attendence)?.adapter = adapter
                // A fresh layout manager is set on every rebuild.
                mView.findViewById<RecyclerView>(R.id.rv_attendence)?.layoutManager = LinearLayoutManager(requireContext())
                manager = LinearLayoutManager(requireContext())
                // Row actions (present, absent, item click, detail) call back into this fragment
                // through the adapter's listener.
                adapter!!.listener = this
            }else{
               // The image is the same view that opens the add-employee screen in click().
               mView.findViewById<ImageView>(R.id.iv_nodata).show()
               mView.findViewById<RecyclerView>(R.id.rv_attendence).hide()
            }
        }
        catch (e: Exception) { }
    }

    /**
     * Writes the unmarked, absent and present counters into their text views using toString().
     */
    internal fun setStatus() {
        mView.findViewById<TextView>(R.id.tv_totalnotmarked).text = un_marked.toString()
        mView.findViewById<TextView>(R.id.tv_totalabsent).text = total_absent.toString()
        mView.findViewById<TextView>(R.id.tv_totalpresent).text = total_present.toString()
    }

    /**
     * Posts mdPostTodayAttendence for employee i on the shown day; posi is that employee's index
     * in list. On success it either reopens the attendance dialog for that row or updates the row
     * and counters locally.
     */
    fun postEmployeeAttendence(i: Int,posi: Int) {
        // Set before the request; no code in this class reads it back.
        flagupdatelist = true
        val progressBar = ProgressBarDialog(requireContext())
        progressBar.openDialog()
        // For example, employee 7 on day D is posted to "…/employee_attandance/7/D/".
        url = Helper().getBaseUrl() + "api/manage/employee_attandance/" + i + "/"+ date + "/"
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .postTodayEmployeeAttendence(url, mdPostTodayAttendence,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse( call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    // A success with a "msg" field ends in one of two ways, chosen by showDialog.
                    if (response.isSuccessful) {
                        val body = response.body()
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Log.d("ResponseBody", jsonObject.getString("msg"))
                        progressBar?.hideDialog()
                        // This is the case where present() or absent() wants more details; the
                        // flag is reset first so the next post behaves normally.
                        if(showDialog == true){
                            showDialog = false
                            // The dialog opens on the row as it is in list, which this path has
                            // not updated, and the return skips the toast.
                            attendenceDialog?.openDialog(list!!.get(posi),posi)
                            return
                        }
                        // Updates the row and counters only when the RecyclerView is not in a
                        // layout pass.
                        setData()

                        Toast.makeText(requireContext(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                    } else {
                        // Error responses close the progress dialog and show the server's "msg".
                        progressBar?.hideDialog()
                        Log.d("ResponseBody", "success2")
                        val contactData = response.errorBody()!!.string()
                        val jsonObject = JSONObject(contactData)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(requireContext(),message, Toast.LENGTH_SHORT).show()
                    }
                } finally {
                }
            }
            // Copies the posted attendance into the row at posi and refreshes the counters from
            // the companion values.
            fun setData() {
                    // RecyclerView throws IllegalStateException if notified while computing
                    // layout, so the whole update is skipped in that case and the row keeps its
                    // old values until the next reload.
                    if(mView.findViewById<RecyclerView>(R.id.rv_attendence)?.isComputingLayout == false) {
                        val data = list!!.get(posi)
                        // Only the present and absent flags come from the posted body; the per-day
                        // values are set from the row's own values.
                        data!!.set_present(mdPostTodayAttendence.is_present())
                        data!!.set_absent(mdPostTodayAttendence.is_absent())
                        data!!.getPerday_calculation()?.setCommission_salary_invoice(
                            data!!.getPerday_calculation()?.getCommission_salary_invoice())
                        data!!.getPerday_calculation()?.setContracts_salary_invoice(
                            data!!.getPerday_calculation()?.getContracts_salary_invoice())
                        data!!.getPerday_calculation()?.setPiece_salary_invoice(
                            data!!.getPerday_calculation()?.getPiece_salary_invoice())
                        data!!.getPerday_calculation()?.setFix_extra_hours(
                            data!!.getPerday_calculation()?.getFix_extra_hours())
                        data!!.getPerday_calculation()?.setDeductions(
                            data!!.getPerday_calculation()?.getDeductions())
                        data!!.getPerday_calculation()?.set_sick_holiday(
                            data!!.getPerday_calculation()?.is_sick_holiday()!!)
                        data!!.getPerday_calculation()?.set_approved_holiday(
                            data!!.getPerday_calculation()?.is_approved_holiday()!!)
                        data!!.getPerday_calculation()?.set_approved_holiday(
                            data!!.getPerday_calculation()?.is_approved_holiday()!!)

                        // The counters come from the companion fields, not from this response.
                        total_present = totalp
                        total_absent = total_a
                        un_marked = totalunmark
                        setStatus()
                        // A full data-set change redraws every row, including the one just
                        // changed.
                        adapter?.notifyDataSetChanged()
                    }

            }
            // Network failures only close the progress dialog and log.
            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                progressBar?.hideDialog()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Called by the attendance dialog's confirm button with a fully built body, the employee id i
     * and the row position.
     */
    override fun ok(
        mdPostAttendence: MDPostTodayAttendence,
        i: Int,
        position: Int
    ) {
        // Both !! assume the dialog exists and has been opened, which holds when this callback
        // comes from it.
        attendenceDialog!!.dialog!!.dismiss()
        // The dialog's body replaces whatever present() or absent() built, then it is posted.
        mdPostTodayAttendence = mdPostAttendence
        postEmployeeAttendence(i,position)
    }

    /**
     * Applies an update from setData to the row at posi, but only while
     * MainActivity.attendenceItemUpdated is set.
     */
    override fun statusChange(setData: MDGetAttendenceData, i: Int, posi: Int) {
        // The flag is cleared before the copy, so a later onResume() does not also reload the list
        // for the same change.
        if(MainActivity.attendenceItemUpdated) {
            MainActivity.attendenceItemUpdated = false
            // The flags and each per-day value are copied one by one into the existing row object,
            // so the adapter keeps its reference.
            list!!.get(posi).set_present(setData.is_present())
            list!!.get(posi).set_absent(setData.is_absent())
            list!!.get(posi).getPerday_calculation()?.setCommission_salary_invoice(
                setData.getPerday_calculation()?.getCommission_salary_invoice())
            list!!.get(posi).getPerday_calculation()?.setContracts_salary_invoice(
                setData.getPerday_calculation()?.getContracts_salary_invoice())
            list!!.get(posi).getPerday_calculation()?.setPiece_salary_invoice(
                setData.getPerday_calculation()?.getPiece_salary_invoice())
            list!!.get(posi).getPerday_calculation()?.setFix_extra_hours(
                setData.getPerday_calculation()?.getFix_extra_hours())
            list!!.get(posi).getPerday_calculation()?.setDeductions(
                setData.getPerday_calculation()?.getDeductions())
            list!!.get(posi).getPerday_calculation()?.set_sick_holiday(
                setData.getPerday_calculation()?.is_sick_holiday()!!)
            list!!.get(posi).getPerday_calculation()?.set_approved_holiday(
                setData.getPerday_calculation()?.is_approved_holiday()!!)
            list!!.get(posi).getPerday_calculation()?.set_approved_holiday(
                setData.getPerday_calculation()?.is_approved_holiday()!!)

            // The counters come from the companion values, as in setData() inside
            // postEmployeeAttendence().
            total_present = totalp
            total_absent = total_a
            un_marked = totalunmark
            setStatus()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called by the attendance dialog's extra-hours action; the dialog is closed and the body
     * stored before posting.
     */
    override fun extraHours(mdPostExtraHour: MDPostExtraHours, i: Int, position: Int) {
       attendenceDialog!!.dialog!!.dismiss()
        mdPostExtraHours = mdPostExtraHour
        postExtraHours(i,position)
    }

    /**
     * This posts mdPostExtraHours for employee i on the current date. On success, only the fix
     * hours of the row at position are updated locally.
     */
    fun postExtraHours(i: Int,position: Int) {
        val progressBar = ProgressBarDialog(requireContext())
        progressBar.openDialog()
        // For example, employee 7 on day D is posted to "…/extra_hours_fix/7/D/".
        url = Helper().getBaseUrl() + "api/manage/extra_hours_fix/" + i + "/"+ date + "/"
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .postextrahours(url, mdPostExtraHours,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse( call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Log.d("ResponseBody", jsonObject.getString("msg"))
                        progressBar?.hideDialog()
                       // The row is updated before the success toast is shown.
                       setdata()
                        Toast.makeText(requireContext(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()

                    } else {
                        progressBar?.hideDialog()
                        Log.d("ResponseBody", "success3")
                        val contactData = response.errorBody()!!.string()
                        val jsonObject = JSONObject(contactData)
                        val message = jsonObject.getString("msg")
                        Log.d("ResponseBody", message)
                        Toast.makeText(requireContext(),message, Toast.LENGTH_SHORT).show()
                    }
                } finally {
                }
            }
            // Replaces the row's fix-extra-hours with the three posted values, under the same
            // layout-pass check as the attendance update.
            fun setdata() {
                // During a layout pass the row update is skipped, and only a reload shows the new
                // hours.
                if(mView.findViewById<RecyclerView>(R.id.rv_attendence).isComputingLayout == false) {
                        // Each posted number is turned into a string for MDFixExtraHours, and a
                        // null value stays null through the safe calls.
                        list!!.get(position).getPerday_calculation()?.setFix_extra_hours(MDFixExtraHours(mdPostExtraHours?.extra_hours?.toString(), mdPostExtraHours?.fix_hours?.toString(), mdPostExtraHours?.overtime_rate?.toString()))

                    adapter?.notifyDataSetChanged()
                }

            }

            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                progressBar?.hideDialog()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * Reloads or refilters when another screen has raised one of three MainActivity flags while
     * this fragment was in the background.
     */
    override fun onResume() {
        super.onResume()
        // The flag is cleared only after a reload has been started, so without a network it stays
        // set and the next resume tries again.
        if(MainActivity.refreshAttendence)
            if (Helper().isNetworkAvailable(requireActivity())) {
                list = ArrayList()
                page = 1
                getlist()
                MainActivity.refreshAttendence = false
            } else {
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        // Handled the same way as refreshAttendence; if both flags are set, list is reset and
        // loaded twice.
        if(MainActivity.attendenceItemUpdated)
            if (Helper().isNetworkAvailable(requireActivity())) {
                list = ArrayList()
                page = 1
                getlist()
                MainActivity.attendenceItemUpdated = false
            } else {
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        // Set after a search: the query becomes the name filter, the chip bar is rebuilt and page
        // 1 is reloaded.
        if(MainActivity.isAttendenceUpdate){
            list = ArrayList()
            page = 1
            // name must be set before getlist(), because the URL is built from it.
            name= MainActivity.isSearchsearchQueryAttendence
            // The chips are rebuilt even without a network, so they match name whether or not the
            // reload runs.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(requireActivity())) {
                getlist()
            } else {
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
            // Unlike the other two flags, this one is cleared even when no request went out.
            MainActivity.isAttendenceUpdate = false
        }
    }

    /**
     * This toggles presence: a present row is posted as not present, and any other row as present.
     * Absent is always cleared. A fresh request object is built here, so nothing left by an
     * earlier request (for example the attendance dialog's holiday flags or deductions) is posted.
     */
    override fun present(mdGetAttendenceData: MDGetAttendenceData, position: Int) {
        // For each salary type the present flag is flipped from the row's current value, and
        // absent is set to false.
        when {
            // With no salary_info, no new body is built here, so the body left in
            // mdPostTodayAttendence by the previous request is posted.
            mdGetAttendenceData.salary_info != null -> {
                // A fresh body is created only on this branch.
                mdPostTodayAttendence = MDPostTodayAttendence()
                when {
                    // The type ids are compared one by one; an id not listed here leaves the fresh
                    // body without present or absent set.
                    mdGetAttendenceData.salary_info!!.salary_type!!.id == 1 -> {
                        mdGetAttendenceData.is_present!!.run {
                            if (this) {
                                mdPostTodayAttendence?.set_present(false)
                            } else {
                                mdPostTodayAttendence?.set_present(true)
                                // For type 1, marking present does not reopen the dialog
                                // afterwards.
                                showDialog = false
                            }
                        }
                       mdPostTodayAttendence?.set_absent(false)
                    }
                    // Type 3 also sends a piece count and rate, and reopens the dialog after
                    // marking present.
                    mdGetAttendenceData.salary_info!!.salary_type!!.id == 3 -> {
                        mdGetAttendenceData.is_present!!.run {
                            if (this) {
                                mdPostTodayAttendence?.set_present(false)
                            } else {
                               mdPostTodayAttendence?.set_present(true)
                                // Opens the dialog after a successful post so the user can change
                                // the piece details.
                                showDialog = true
                            }
                        }
                       mdPostTodayAttendence?.set_absent(false)
                        // The day's existing piece invoice is reused when there is one.
                        when {
                            mdGetAttendenceData.perday_calculation?.piece_salary_invoice != null -> {
                                // The piece count goes through toString() and toInt(), so it has
                                // to be a whole number.
                                mdPostTodayAttendence?.no_of_pieces = mdGetAttendenceData.perday_calculation?.piece_salary_invoice?.no_of_pieces.toString().toInt()
                                mdPostTodayAttendence?.rate = mdGetAttendenceData.perday_calculation?.piece_salary_invoice?.rate?.toDouble()
                            }
                            else -> {
                                // Without an invoice, 0 pieces are sent at the base rate from
                                // piece_salary.
                                mdPostTodayAttendence?.no_of_pieces = 0
                                mdPostTodayAttendence?.rate = mdGetAttendenceData.salary_info!!.piece_salary!!.rate?.toDouble()
                            }
                        }
                    }
                   // Type 2 sends hours and rate from the contract salary, and also reopens the
                   // dialog after marking present.
                   mdGetAttendenceData.salary_info!!.salary_type!!.id == 2 -> {
                        mdGetAttendenceData.is_present!!.run {
                            if (this) {
                                mdPostTodayAttendence?.set_present(false)
                            } else {
                               mdPostTodayAttendence?.set_present(true)
                                showDialog = true
                            }
                        }
                       mdPostTodayAttendence?.set_absent(false)
                        // The existing contract invoice is preferred; otherwise the salary
                        // defaults are used.
                        when {
                            mdGetAttendenceData.perday_calculation?.contracts_salary_invoice != null -> {
                                when {
                                    // With rate unit 1 the invoice's hours are sent; with unit 2
                                    // hours is always 1.0; for any other unit hours is not set.
                                    mdGetAttendenceData.salary_info?.contractsalary?.rate_unit?.id == 1 -> {
                                       mdPostTodayAttendence?.hours = mdGetAttendenceData.perday_calculation?.contracts_salary_invoice?.hours?.toDouble()
                                    }
                                    mdGetAttendenceData.salary_info?.contractsalary?.rate_unit?.id == 2 -> {
                                       // For example, rate unit 2 with an invoice sends hours 1.0
                                       // and the invoice rate.
                                       mdPostTodayAttendence?.hours = 1.0
                                    }
                                }
                               // The rate is taken from the invoice whatever the rate unit.
                               mdPostTodayAttendence?.rate = mdGetAttendenceData.perday_calculation?.contracts_salary_invoice?.rate?.toDouble()
                            }
                            else -> {
                                // Without an invoice, rate unit 1 starts at 0.0 hours and rate
                                // unit 2 at 1.0.
                                when {
                                    mdGetAttendenceData.salary_info?.contractsalary?.rate_unit?.id == 1 -> {
                                       mdPostTodayAttendence?.hours = 0.0
                                    }
                                    mdGetAttendenceData.salary_info?.contractsalary?.rate_unit?.id == 2 -> {
                                       mdPostTodayAttendence?.hours = 1.0
                                    }
                                }
                               // The fallback rate comes from contractsalary, and the !! requires
                               // it when there is no invoice.
                               mdPostTodayAttendence?.rate = mdGetAttendenceData.salary_info!!.contractsalary!!.rate?.toDouble()
                            }
                        }
                    }
                    // Type 4 sends commission and sales, and also reopens the dialog after marking
                    // present.
                    mdGetAttendenceData.salary_info!!.salary_type!!.id == 4 -> {
                        mdGetAttendenceData.is_present!!.run {
                            if (this) {
                                mdPostTodayAttendence?.set_present(false)
                            } else {
                               mdPostTodayAttendence?.set_present(true)
                                showDialog = true
                            }
                        }
                       mdPostTodayAttendence?.set_absent(false)
                        // The existing commission invoice is used when there is one.
                        when {
                            mdGetAttendenceData.perday_calculation?.commission_salary_invoice != null -> {
                               // Commission and sales are copied from the day's invoice as
                               // doubles.
                               mdPostTodayAttendence?.commission = mdGetAttendenceData.perday_calculation?.commission_salary_invoice?.commission?.toDouble()
                               mdPostTodayAttendence?.sales = mdGetAttendenceData.perday_calculation?.commission_salary_invoice?.sales?.toDouble()
                            }
                            else -> {
                               // Without an invoice, sales start at 0.0 and the commission comes
                               // from commission_salary.
                               mdPostTodayAttendence?.sales = 0.0
                               mdPostTodayAttendence?.commission = mdGetAttendenceData.salary_info!!.commission_salary!!.commision?.toDouble()

                            }
                        }
                    }
                }
            }
        }
        // Posts for the row's employee id; the position lets the response update or reopen that
        // row.
        postEmployeeAttendence(mdGetAttendenceData.id!!,position)
    }


    /**
     * This toggles absence the same way present() toggles presence. Like present(), it skips
     * the salary-type handling when salary_info is null.
     */
    override fun absent(mdGetAttendenceData: MDGetAttendenceData, position: Int) {

              // Unlike present(), this edits the existing mdPostTodayAttendence, so fields set by
              // an earlier request, such as rate or hours, stay in the body.
              if (mdGetAttendenceData.salary_info != null) when {
                  // Type 1 reopens the dialog after marking absent and clears sick, public and
                  // approved holiday flags with zero deductions.
                  mdGetAttendenceData.salary_info!!.salary_type!!.id == 1 -> {
                      mdGetAttendenceData.is_absent!!.run {
                          if (this) {
                              mdPostTodayAttendence?.set_absent(false)
                          } else {
                              mdPostTodayAttendence?.set_absent(true)
                              // Only type 1 asks for details after an absence; types 2, 3 and 4
                              // set showDialog to false.
                              showDialog = true
                          }
                      }
                      // Present is always cleared, so a row is never posted as both present and
                      // absent.
                      mdPostTodayAttendence?.set_present(false)
                      mdPostTodayAttendence?.set_sick_holiday(false)
                      mdPostTodayAttendence?.set_public_holiday(false)
                      mdPostTodayAttendence?.set_approved_holiday(false)
                      mdPostTodayAttendence?.setDeductions(0.0)

                  }
                  // Types 3, 2 and 4 clear public and approved holiday, leave the sick-holiday
                  // flag as it was, and carry the day's deductions, or 0.0 when there are none.
                  mdGetAttendenceData.salary_info!!.salary_type!!.id == 3 ->{
                      mdGetAttendenceData.is_absent!!.run {
                          if (this) {
                              mdPostTodayAttendence?.set_absent(false)
                          } else {
                              mdPostTodayAttendence?.set_absent(true)
                              // No dialog follows an absence for this type.
                              showDialog = false
                          }
                      }
                      mdPostTodayAttendence?.set_present(false)
                      mdPostTodayAttendence?.set_public_holiday(false)
                      mdPostTodayAttendence?.set_approved_holiday(false)
                      // Existing deductions for the day are sent back unchanged rather than reset.
                      when {
                          // For example, a row whose per-day deductions is 50.0 is posted with
                          // 50.0; a row without deductions is posted with 0.0.
                          mdGetAttendenceData.perday_calculation?.deductions != null -> {
                              mdPostTodayAttendence?.setDeductions(mdGetAttendenceData.perday_calculation?.deductions)
                          }
                          else -> {
                              mdPostTodayAttendence?.setDeductions(0.0)
                          }
                      }
                  }
                  mdGetAttendenceData.salary_info!!.salary_type!!.id == 2 -> {
                      mdGetAttendenceData.is_absent!!.run {
                          if (this) {
                              mdPostTodayAttendence?.set_absent(false)
                          } else {
                              mdPostTodayAttendence?.set_absent(true)
                              showDialog = false
                          }
                      }
                      mdPostTodayAttendence?.set_present(false)
                      mdPostTodayAttendence?.set_public_holiday(false)
                      mdPostTodayAttendence?.set_approved_holiday(false)
                      when {
                          mdGetAttendenceData.perday_calculation?.deductions != null -> {
                              mdPostTodayAttendence?.setDeductions(mdGetAttendenceData.perday_calculation?.deductions)
                          }
                          else -> {
                              mdPostTodayAttendence?.setDeductions(0.0)
                          }
                      }
                  }
                  // Type 4 follows the same rules as types 3 and 2.
                  mdGetAttendenceData.salary_info!!.salary_type!!.id == 4 -> {
                      mdGetAttendenceData.is_absent!!.run {
                          if (this) {
                              mdPostTodayAttendence?.set_absent(false)
                          } else {
                              mdPostTodayAttendence?.set_absent(true)
                              showDialog = false
                          }
                      }
                      mdPostTodayAttendence?.set_present(false)
                      mdPostTodayAttendence?.set_public_holiday(false)
                      mdPostTodayAttendence?.set_approved_holiday(false)
                      when {
                          mdGetAttendenceData.perday_calculation?.deductions != null -> {
                              mdPostTodayAttendence?.setDeductions(mdGetAttendenceData.perday_calculation?.deductions)
                          }
                          else -> {
                              mdPostTodayAttendence?.setDeductions(0.0)
                          }
                      }
                  }

              }
        // Without salary_info the body goes out exactly as the previous request left it.
        postEmployeeAttendence(mdGetAttendenceData.id!!,position)
    }

    /**
     * Row tap: opens the attendance dialog for the row; its results come back through ok() and
     * extraHours().
     */
    override fun itemClick(mdGetAttendenceData: MDGetAttendenceData,position: Int) {
        if(attendenceDialog!= null){
            attendenceDialog!!.openDialog(mdGetAttendenceData,position)
        }
    }

    /**
     * Opens the detail screen for the employee, passing the row id as the "id" extra.
     */
    override fun detail(mdGetAttendenceData: MDGetAttendenceData, position: Int) {
        val inent = Intent(requireContext(), EmployeeAttendenceDetailActivity::class.java)
        // A null id is put as a null extra.
        inent.putExtra("id",mdGetAttendenceData.id)
        requireContext().startActivity(inent)
    }

    /**
     * Rebuilds the filter chips from the shared search query and then shows or hides the chip bar.
     */
    private fun prepareDataFilter() {
        // Cleared first, so repeated calls never duplicate the name chip.
        filterArray?.clear()
        when {
           // A non-empty query adds one chip with filter id 1, the id delete() checks to clear the
           // name. An empty query leaves no chips, and the bar is hidden.
           MainActivity.isSearchsearchQueryAttendence!!.length > 0 -> {
               val data = MDFilterDisplay()
               data.setFilterName(MainActivity.isSearchsearchQueryAttendence)
               data.setFilterId(1)
               filterArray!!.add(data)
           }
        }
        // The adapter is rebuilt after every change to filterArray.
        setFilterAdapter()
    }

    /**
     * With chips, a new horizontal adapter is set and the chip views are shown; with none, the
     * same three views are hidden.
     */
    private fun setFilterAdapter() {
        // The adapter is given filterArray itself, so removals in delete() show after a notify.
        if (filterArray!!.isNotEmpty()) {
            filterAdapter = AdapterTransactionEmployeeFilter(requireContext(), filterArray, this)
            mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.adapter   = filterAdapter
            // Chips are laid out in one horizontal row.
            mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mView.findViewById<LinearLayout>(R.id.tv_FilterApply)?.show()
             mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.show()
            mView.findViewById<TextView>(R.id.tvFilterapplyred)?.show()
        } else {
            // The same three views are hidden here and in delete().
            mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.hide()
            mView.findViewById<LinearLayout>(R.id.tv_FilterApply)?.hide()
            mView.findViewById<TextView>(R.id.tvFilterapplyred)?.hide()
        }
    }

    /**
     * Removes one filter chip. For filter id 1 it also clears the name query here and in
     * MainActivity, then reloads page 1 either way.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray!!.isNotEmpty()) {
            // position comes from the chip adapter and must be inside filterArray.
            filterArray!!.removeAt(position)
            filterAdapter?.notifyDataSetChanged()

            // filterId must not be null here; only id 1 clears anything.
            filterId!!.run {
                when (this ) {
                    1 -> {
                       // Clearing the shared query as well keeps a later search refresh in
                       // onResume() from putting the name back.
                       name = ""
                        MainActivity.isSearchsearchQueryAttendence = ""
                    }
                }
            }
            // The bar is hidden once the last chip is gone.
            if (filterArray!!.isEmpty()) {
                mView.findViewById<LinearLayout>(R.id.tv_FilterApply)?.hide()
                mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.hide()
                mView.findViewById<TextView>(R.id.tvFilterapplyred)?.hide()
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.tv_FilterApply)?.hide()
            mView.findViewById<RecyclerView>(R.id.rv_filterattendence)?.hide()
            mView.findViewById<TextView>(R.id.tvFilterapplyred)?.hide()
        }

        // The list is reloaded after any removal. For example, removing the only name chip leaves
        // name empty, so the URL ends with "?name=&page=1".
        if (Helper().isNetworkAvailable(requireContext())) {
            list = ArrayList()
            page = 1
            getlist()
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Opens the file saved earlier from the public Documents folder, in the app-name subfolder,
     * named from referenceNo, with an app that can view that type.
     */
    override fun confirmClicked() {
        confirmDialog!!.dialog?.dismiss()
        // pdfflg picks the .pdf file and the PDF MIME type; otherwise the .xlsx file and the
        // spreadsheet MIME type are used.
        if(pdfflg) {
            // The VM policy is replaced with an empty one before the file URI is built and shared.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val file: File =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    getString(R.string.app_name) + "/" + referenceNo + ".pdf")
            // FileProvider builds a content URI under the "com.tech.niwac.provider" authority;
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths.
            val path: Uri = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", file)
            // A file that is not there is only logged, and the user sees nothing.
            if (file.exists()) {
                val intent = Intent()
                // The read grant lets the viewing app open the content URI.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path, "application/pdf")
                // With no app able to handle the type, the user gets a toast.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), getString(R.string.appnotfound), Toast.LENGTH_SHORT)
                        .show()
            }
        } else {
            // Logged only, with no toast.
            Log.i("DEBUG", "File doesn't exist")
        }
        } else{
            // The Excel branch repeats the same steps with the .xlsx name and the spreadsheet MIME
            // type.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val file: File =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    getString(R.string.app_name) + "/" + referenceNo + ".xlsx")
            val path: Uri = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", file)
            if (file.exists()) {
                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path,"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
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
     * Only closes the confirm dialog.
     */
    override fun cancelClicked() {
       confirmDialog!!.dialog?.dismiss()
    }

    /**
     * Runs the same storage permission check as apiDownload(), then calls ApiExcel() when a
     * network is available.
     */
    private fun downloadexcel() {
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(object : MultiplePermissionsListener {
                // Like the PDF path, the report is not read before the request.
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        ApiExcel()
                    }
                }
                // Continues to the system prompt without a custom rationale.
                override fun onPermissionRationaleShouldBeShown(p0: MutableList<PermissionRequest>?, p1: PermissionToken?) {
                    p1?.continuePermissionRequest()
                }
            }).check()
    }

    override fun ok(value: String, date: Boolean, fromdate: String, toDate: String) {
        TODO("Not yet implemented")
    }

    /**
     * Date-picker callback for exports; type is the string passed to openDialog(), so "PDF" starts
     * the PDF path, "Excel" the Excel path, and any other value does nothing.
     */
    override fun ok(postPdfModel: MDPostAttendencePdfModel, type: String) {
        // The picker is closed before the permission check starts.
        datePickerPdfDialog?.dialog?.dismiss()
        // Stored before dispatch, because the request is built later, inside the permission
        // callback.
        mdPostAttendencePdfModel = postPdfModel
        // equals is case-sensitive, so the strings must match exactly as passed to openDialog().
        if(type.equals("PDF")){
            apiDownload()
        }else if(type.equals("Excel")){
            downloadexcel()
        }

    }

    /**
     * Requests the Excel export for mdPostAttendencePdfModel. The response's "msg" carries a file
     * path, which is turned into a download URL and a file name for the save helper.
     */
    private fun ApiExcel() {
        val progressBar = ProgressBarDialog(requireContext())
        progressBar.openDialog()
        // The same export body as the PDF request is sent to the Excel endpoint.
        val call = AppClient(requireContext()).getClient()!!.create(ApiInterface::class.java)
            .getEmpAttendenceExcel(mdPostAttendencePdfModel,AppClient(requireContext()).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>, response: Response<ResponseBody?>
            ) {
                try {
                    if (response.isSuccessful) {
                        progressBar?.hideDialog()
                        val body = response.body()
                        val json_contact: String = body!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Log.d("ResponseBody", jsonObject.getString("msg"))
                        // For example, a msg of "x/y/report.xlsx" gives the URL Media_URL +
                        // "x/y/report.xlsx" and saves the file as "/report.xlsx".
                        val d = jsonObject.getString("msg")
                        // substringAfterLast returns the whole string when there is no slash.
                        val array = d.substringAfterLast("/")
                            // Unlike the PDF path, the path is joined to Media_URL before
                            // downloading.
                            val url = Media_URL + jsonObject.getString("msg")
                            Log.d("URL", "Excel" + url)
                            var v = array
                            // Double quotes are stripped from the file name only, not from the
                            // URL.
                            v=v.replace("\"","")
                            // The save helper is chosen by API level, as for the PDF.
                            when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                                    OpenFile().saveq(requireContext(), url, "/"+v)
                                }
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                    OpenFile().savem(requireContext(), url, "/"+v)
                                }
                                else -> {
                                    OpenFile().saveless(requireContext(), url, "/"+v)
                                }
                            }
                    }else{
                        // Error responses show the server's "msg" in a toast.
                        progressBar?.hideDialog()
                        val json_contact: String = response.errorBody()!!.string()
                        val jsonObject = JSONObject(json_contact)
                        Toast.makeText(requireContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any exception while parsing or saving closes the dialog and shows a plain
                    // "Failed" toast.
                    progressBar?.hideDialog()
                    Toast.makeText(requireContext(),"Failed",Toast.LENGTH_SHORT).show()
                }
            }

            // This can run after the fragment is detached, which is why the toast is guarded.
            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                progressBar?.hideDialog()
                // The toast is shown only while a context is still attached; with none, it is
                // skipped.
                context?.let { Toast.makeText(it, "Failed",Toast.LENGTH_SHORT).show() }
            }
        })
    }


}
