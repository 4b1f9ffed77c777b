/*
 * Shows a paged, filterable list of the business's employees, with active and inactive counts, and
 * lets the user export the list as a PDF bundle or an Excel file. Each filter change
 * (active/inactive toggle, salary-type button, search result or removed chip) resets dataArray and
 * page to 1, then calls getdataList. getdataList fetches one page and appends it to dataArray, and
 * populateData then shows it. Scrolling to the bottom fetches the next page until totalPages is
 * reached, and isLoading blocks overlapping requests. Search state is shared with the host through
 * static MainActivity fields, which filterClear resets and onResume reads. The export flow goes
 * from the options popover to the download popup, then a permission check, an API call, a confirm
 * dialog, and finally confirmClicked, which opens the saved file.
 */
package com.tech.niwac.fragment.salaryBook

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.os.StrictMode.VmPolicy
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.tech.niwac.activities.salaryBook.addEmployee.AddEmployee
import com.tech.niwac.activities.salaryBook.addEmployee.ParticipantsSalaryActivity
import com.tech.niwac.activities.salaryBook.addEmployee.SearchEmployeeFilterActivity
import com.tech.niwac.adapters.AdapterEmployeeList
import com.tech.niwac.adapters.AdapterTransactionEmployeeFilter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.PermissionMsgDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.EmployeeList.MDEmployeeList
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDFilterDisplay
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for three sources: filter chips (delete), the export confirm dialog
 * (confirmClicked/cancelClicked) and employee rows (click).
 */
class EmployeeFragment : Fragment(), AdapterTransactionEmployeeFilter.OnClickListener, ConfirmDialog.OnClickListener,
    AdapterEmployeeList.ClickListener {
    /**
     * The inflated root view, assigned in onCreateView before init runs; every findViewById in
     * this class goes through it, so no method may be called before inflation.
     */
    lateinit var mView: View
    /**
     * The last successful list response as a whole; populateData reads its active and inactive
     * counts, so it must be set before populateData runs.
     */
    var mdEmployee: MDEmployeeList? = null
    var filterAdapter: AdapterTransactionEmployeeFilter? = null
    var adapter: AdapterEmployeeList? = null
    /**
     * Total page count reported by the server, null until the first list response arrives; the
     * scroll listener compares it with page to decide whether to fetch more.
     */
    var totalPages: Int? = null
    /**
     * The page to request next. It is overwritten by the server's "page" value on success and
     * moved back by one when a later page fails.
     */
    var page: Int = 1
    /**
     * True while a list request is in flight, so the scroll listener does not start a second
     * request for the same or a later page.
     */
    var isLoading = false
    /**
     * Value sent as the active query parameter: "true" for active only, "false" for inactive only,
     * and empty for both.
     */
    var active: String = ""
    /**
     * Search text sent as the name parameter; the salary buttons clear it, and onResume fills it
     * from the search query.
     */
    var name: String = ""
    /**
     * Value sent as the salary parameter: "all", or "1" (fixed), "2" (contract), "3" (piece rate)
     * or "4" (commission), following the button handlers in clicks.
     */
    var salary: String = "all"
    var url: String? = null
    /**
     * Rows gathered so far across pages. It is replaced with a new list whenever a filter resets
     * paging, and appended to on each successful page.
     */
    var dataArray: ArrayList<MDDataEmployee> = ArrayList()
    /**
     * Chips for the current search. Entries with filterId 1 stand for the active/inactive choice
     * and entries with filterId 2 for the name query; delete uses the id to know which state to
     * clear.
     */
    var filterArray: ArrayList<MDFilterDisplay> = ArrayList()
    /**
     * The logged-in user read from the login preferences. Its permissions gate adding an employee,
     * and its business name goes into export file names.
     */
    var employeeinfo: MDEmployee? = null
    /**
     * Which kind of file the last export saved: pdfflg for the PDF bundle, xlsflg for the
     * spreadsheet. confirmClicked uses them to pick the extension and MIME type.
     */
    var pdfflg: Boolean = false
    var xlsflg: Boolean = false
    /**
     * Base file name of the last export, without extension; confirmClicked rebuilds the file path
     * from it.
     */
    var referenceNo = ""
    /**
     * Created by the download popup before a request starts, so the response callback can open it
     * when the file is saved.
     */
    var confirmationDialog: ConfirmDialog? = null

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflates the view without attaching it to the container, because the fragment manager
        // attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_employee, container, false)
        init()
        return mView
    }

    /**
     * Runs the first-load sequence. The listeners come first, then filterClear removes any search
     * state left over from earlier, and then page 1 is fetched with the default filters (all
     * statuses, salary "all", no name).
     */
    private fun init() {

        //userData
        var userpref = requireContext().getStringFromLoginPref(requireContext(), "user")

        // The stored user JSON is mapped to MDEmployee; later code dereferences
        // employee_permissions on it with !!, so the preference must hold a full user record.
        employeeinfo = Gson().fromJson(userpref, MDEmployee::class.java)
        // Attaching the scroll listener before the first fetch ensures paging is already active
        // when page 1 arrives.
        setScrollListener()
        clicks()
        // filterClear also hides the chip row, so the screen starts with no visible filters.
        filterClear()
        if (Helper().isNetworkAvailable(requireActivity()))
            getdataList()
        else
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Picks up changes made while another screen was on top: a newly added employee, or a search
     * submitted in the search screen.
     */
    override fun onResume() {
        super.onResume()
        // employeeadd is cleared only after the reload is started, so with no network the flag
        // stays set and the reload is tried again on the next resume.
        if (MainActivity.employeeadd) {
            if (Helper().isNetworkAvailable(requireActivity())) {
                dataArray = ArrayList()
                page = 1
                getdataList()
                MainActivity.employeeadd = false
            } else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        // Applies the search left in MainActivity's static fields. transactionType "1" selects
        // active, "2" selects inactive, and any other value selects both; the query becomes name,
        // and paging restarts at 1.
        if (MainActivity.isSearchUpdate) {
            dataArray = ArrayList()
            page = 1
            name = MainActivity.isSearchsearchQuery
            if (MainActivity.isSearchtransactionType!! == "1") {
                mView.findViewById<TextView>(R.id.liActive)?.setBackgroundColor(resources.getColor(R.color.colorBlue))
                mView.findViewById<TextView>(R.id.liInactive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
                active = "true"
            } else if (MainActivity.isSearchtransactionType!! == "2") {
                mView.findViewById<TextView>(R.id.liInactive)?.setBackgroundColor(resources.getColor(R.color.colorBlue))
                mView.findViewById<TextView>(R.id.liActive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
                active = "false"
            } else {
                mView.findViewById<TextView>(R.id.liActive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
                mView.findViewById<TextView>(R.id.liInactive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
                active = ""
            }
            // Builds the chips from the same static fields before the fetch, so the chips and the
            // request agree.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            // Cleared even when there is no network, so a search made while offline is not applied
            // again on a later resume.
            MainActivity.isSearchUpdate = false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun clicks() {

        // Opens the options popover (participants, download).
        mView.findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {

            showPopOver()
        }
        // Inactive toggle: highlights it, restarts paging with active "false", and refreshes the
        // chips from the stored search fields, then fetches page 1.
        mView.findViewById<LinearLayout>(R.id.btnInactive)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.liInactive)?.setBackgroundColor(resources.getColor(R.color.colorBlue))
            mView.findViewById<TextView>(R.id.liActive)
                ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
            dataArray = ArrayList()
            page = 1
            active = "false"
            // prepareDataFilter reads MainActivity's search fields, not active, so the chips keep
            // showing the last search's choice.
            prepareDataFilter()
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        // Active toggle: the mirror of the inactive handler, using active "true".
        mView.findViewById<LinearLayout>(R.id.btnActive)?.setOnClickListener {
            mView.findViewById<TextView>(R.id.liActive)?.setBackgroundColor(resources.getColor(R.color.colorBlue))
            mView.findViewById<TextView>(R.id.liInactive)
                ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
            dataArray = ArrayList()
            page = 1
            active = "true"
            prepareDataFilter()
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        mView.findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        // "All" salary button. It clears the search chips and the name, greys the other four
        // salary buttons, highlights itself, and reloads page 1 with salary "all"; the
        // active/inactive choice is kept.
        mView.findViewById<Button>(R.id.allBtn)?.setOnClickListener {
            filterClear()
            name = ""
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
            salary = "all"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        }
        // Fixed-salary button: the same reset as "All", sending salary "1".
        mView.findViewById<Button>(R.id.fixedBtn)?.setOnClickListener {
            filterClear()
            name = ""
            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))

            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.white))
            salary = "1"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        // Commission button: the same reset, sending salary "4".
        mView.findViewById<Button>(R.id.commissionBtn)?.setOnClickListener {
            filterClear()
            name = ""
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
            salary = "4"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }


        // Adding an employee needs the edit_salary permission; without it, a permission message is
        // shown instead of the add screen.
        mView.findViewById<ImageView>(R.id.addEmp)?.setOnClickListener {
            if (employeeinfo!!.employee_permissions!!.edit_salary!!) {
                startActivity(
                    Intent(requireActivity(), AddEmployee::class.java)
                )
            } else {
                PermissionMsgDialog(requireContext()).openDialog("Employee")
            }

        }
        // Piece-rate button: the same reset, sending salary "3".
        mView.findViewById<Button>(R.id.piecerateBtn)?.setOnClickListener {
            filterClear()
            name = ""
            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))

            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.white))

            salary = "3"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        // Contract button: the same reset, sending salary "2".
        mView.findViewById<Button>(R.id.contractBtn)?.setOnClickListener {
            filterClear()
            name = ""
            mView.findViewById<Button>(R.id.allBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.allBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.fixedBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.fixedBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.commissionBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.commissionBtn)
                .setTextColor(resources.getColor(R.color.filtergrayColortext))
            mView.findViewById<Button>(R.id.piecerateBtn).setBackgroundResource(R.drawable.shape_filter_gray)
            mView.findViewById<Button>(R.id.piecerateBtn).setTextColor(resources.getColor(R.color.filtergrayColortext))

            mView.findViewById<Button>(R.id.contractBtn).setBackgroundResource(R.drawable.shape_blue_button_filter)
            mView.findViewById<Button>(R.id.contractBtn).setTextColor(resources.getColor(R.color.white))

            salary = "2"
            dataArray = ArrayList()
            page = 1
            if (Helper().isNetworkAvailable(requireActivity()))
                getdataList()
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

        // Opens the search screen only when online. onResume applies whatever search state is left
        // in the MainActivity fields once isSearchUpdate is set.
        mView.findViewById<ImageView>(R.id.btnSearch)?.setOnClickListener {
            if (Helper().isNetworkAvailable(requireActivity()))
                startActivityForResult(
                    Intent(
                        requireActivity(),
                        SearchEmployeeFilterActivity::class.java
                    ), 100
                )
            else
                Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the options popover each time it is opened. The reminder, advance-salary and
     * share-ledger rows are hidden, leaving participants and download as the usable entries.
     */
    private fun showPopOver() {

        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_employee)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes

        // Right-to-left languages open the menu on the other side
        if (requireContext().getStringFromLoginPrefLanguage(
                requireContext(),
                "en"
            ) != "ur" && requireContext().getStringFromLoginPrefLanguage(
                requireContext(),
                "en"
            ) != "ar"
        ) {
            // Left-to-right languages pin the menu to the top-right corner; the else branch pins
            // it to the top-left.
            wlp.gravity = Gravity.TOP or Gravity.END
        } else
            wlp.gravity = Gravity.TOP or Gravity.START

        val liParticipants = dialog.findViewById<LinearLayout>(R.id.liparticipant)
        val li_donwlordbtn = dialog.findViewById<LinearLayout>(R.id.li_donwlord)
        val li_share_ledger = dialog.findViewById<LinearLayout>(R.id.lishareledger)
        val liReminder = dialog.findViewById<LinearLayout>(R.id.lireminder)
        val shareText = dialog.findViewById<TextView>(R.id.tvshare)
        shareText.text = getString(R.string.share_employees)
        liReminder.hide()
        val liAdvaneSalary = dialog.findViewById<LinearLayout>(R.id.liAdvancesalary)
        liAdvaneSalary.hide()
        li_share_ledger.hide()
        // The hidden share row only dismisses the dialog if it is ever tapped.
        li_share_ledger.setOnClickListener { dialog.dismiss() }
        // The popover is closed before the download choices open, so only one dialog is on screen
        // at a time.
        li_donwlordbtn.setOnClickListener {
            dialog.dismiss()
            popupDownload()
        }
        liParticipants.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(),
                    ParticipantsSalaryActivity::class.java
                )
            )
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shows the PDF/Excel choice centred vertically. Each choice prepares the confirm dialog
     * first, then starts the permission check and download.
     */
    private fun popupDownload() {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.options_download)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes
        wlp.gravity = Gravity.CENTER_VERTICAL
        val li_pdf = dialog.findViewById<LinearLayout>(R.id.lidonwlordPDF)
        val li_excel = dialog.findViewById<LinearLayout>(R.id.lidownloadexcel)

        li_pdf.setOnClickListener {
            dialog.dismiss()
            // Must exist before the response callback runs; that callback uses a safe call, so
            // with no dialog the file would be saved silently with no prompt to open it.
            confirmationDialog = ConfirmDialog(requireContext(), this, "file")
            // Check Permissions Now
            downloadpdf()
        }
        li_excel.setOnClickListener {
            confirmationDialog = ConfirmDialog(requireContext(), this, "file")
            dialog.dismiss()
            downloadexcel()
        }

        dialog.show()
    }

    /**
     * Asks for storage read/write permissions through Dexter, then fetches the Excel export.
     */
    private fun downloadexcel() {
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Runs once Dexter reports the check and the network is up; with no network
                    // nothing is fetched and no message is shown.
                    if (Helper().isNetworkAvailable(requireContext())){
                        ApiExcel()
                    }

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continuing the request lets the system dialog appear again instead of
                    // stopping at the rationale stage.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Downloads the spreadsheet of active and inactive employees behind a progress dialog, saves
     * it through StaticFunctions, then offers to open it.
     */
    private fun ApiExcel() {
        val progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog.openDialog()
        var strUrl = Helper().baseUrl + "api/employee_ledger/active_inactive_employees_excel_file/"
        Log.d("EXCELURl", strUrl)
        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        apiInterface.getbackupfile(strUrl, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: retrofit2.Response<ResponseBody?>
                ) {
                    // The progress dialog is closed first so that every path below (success, error
                    // body, exception) leaves the screen usable.
                    progressBarDialog.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {

                            var atta = response.headers()["name"]
                            // File name is "<employees string>_<business name>". For example,
                            // "Employees" and a business named "Bakery" give "Employees_Bakery";
                            // with no business, the concatenation yields "Employees_null".
                            referenceNo =
                                getString(R.string.employees) + "_" + employeeinfo?.business?.business_name
                            StaticFunctions.downloadexcel(requireContext(), referenceNo, response.body()!!.bytes())
                            // Marking xlsx as the last export makes confirmClicked look for
                            // referenceNo + ".xlsx".
                            pdfflg = false
                            xlsflg = true
                            // Skips opening the prompt when it is already visible, so repeated
                            // downloads do not stack it.
                            if (confirmationDialog?.dialog?.isShowing != true) {
                                confirmationDialog?.openDialog("")
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            // Error bodies are expected as JSON with a "msg" field; any other body
                            // throws here and ends in the catch toast with the exception message.
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(requireContext(), jObjError.getString("msg"), Toast.LENGTH_SHORT)
                                .show()
                        }
                        Log.d("ResponseBody", "SuccessFailed")
                    } catch (e: java.lang.Exception) {
                        progressBarDialog.dialog!!.dismiss()
                        e.printStackTrace()
                        Toast.makeText(requireContext(), e.message.toString(), Toast.LENGTH_SHORT)
                            .show()
                        Log.d("ResponseBody", "exception")
                    }
                }

                // Transport failure (no connection, timeout): closes the progress dialog and shows
                // a generic error if the fragment is still attached.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBarDialog.dialog!!.dismiss()
                    Log.d("ResponseBody", "Failed")
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                }
            })
    }

    /**
     * Same permission flow as downloadexcel, leading to the PDF bundle request.
     */
    private fun downloadpdf() {
        Dexter.withContext(requireContext())
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (Helper().isNetworkAvailable(requireContext()))
                        Apipdf()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest?>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).check()
    }

    /**
     * Downloads the PDF bundle for active and inactive employees, saves it through
     * StaticFunctions.downloadPdf under the same name pattern as the Excel export, and marks PDF
     * as the last export.
     */
    private fun Apipdf() {
        val progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog.openDialog()
        var strUrl = Helper().baseUrl + "api/employee_ledger/active_inactive_employees_pdfs_zip/"
        Log.d("EXCELURl", strUrl)
        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        apiInterface.getbackupfile(strUrl, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: retrofit2.Response<ResponseBody?>
                ) {
                    progressBarDialog.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            var atta = response.headers()
                            referenceNo = getString(R.string.employees) + "_" + employeeinfo?.business?.business_name
                            StaticFunctions.downloadPdf(
                                requireContext(),
                                referenceNo,
                                response.body()!!.bytes()
                            )
                            // The flags are set as a pair so that only one branch of
                            // confirmClicked runs.
                            pdfflg = true
                            xlsflg = false
                            if (confirmationDialog?.dialog?.isShowing != true) {
                                confirmationDialog?.openDialog("")
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(requireContext(), jObjError.getString("msg"), Toast.LENGTH_SHORT)
                                .show()
                        }
                        Log.d("ResponseBody", "SuccessFailed")
                    } catch (e: java.lang.Exception) {
                        progressBarDialog.dialog!!.dismiss()
                        e.printStackTrace()
                        Toast.makeText(requireContext(), e.message.toString(), Toast.LENGTH_SHORT)
                            .show()
                        Log.d("ResponseBody", "exception")
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBarDialog.dialog!!.dismiss()
                    Log.d("ResponseBody", "Failed")
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                }
            })
    }

    /**
     * Infinite scroll: when the list cannot scroll further down, more pages remain, and no request
     * is running, it asks for the next page.
     */
    private fun setScrollListener() {
        mView.findViewById<RecyclerView>(R.id.rvEmployee).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page once the list reaches its bottom
                if (!recyclerView.canScrollVertically(1) && totalPages!! > page && !isLoading
                ) {
                    if (Helper().isNetworkAvailable(requireContext())) {
                        // Example: with totalPages 5 and page 2, reaching the bottom sets page to
                        // 3 and fetches it; at page 5 the first condition fails and the padding
                        // branch runs instead.
                        page++
                        getdataList()
                    } else
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                } else if (totalPages!! == page) {
                    // Once the last page is loaded, bottom padding is removed from the list.
                    mView.findViewById<RecyclerView>(R.id.rvEmployee).setPadding(0, 0, 0, 0)
                }
            }
        })
    }

    /**
     * Fetches one page of employees using the current filters. On success it appends the rows to
     * dataArray and calls populateData; on failure it shows a toast. Callers must reset dataArray
     * and page themselves when the filter changes.
     */
    fun getdataList() {
        val progressBarDialog = ProgressBarDialog(requireContext())
        progressBarDialog.openDialog()

        val apiInterface = AppClient(requireContext()).client!!.create(ApiInterface::class.java)
        // Only name is URL-encoded; active and salary are fixed tokens. Example: active "true",
        // salary "1", name "new hire", page 2 gives
        // ...employee/?active=true&salary=1&name=new%20hire&page=2.
        url = Helper().baseUrl + "api/manage/employee/?active=" + active + "&salary=" + salary + "&name=" + Uri.encode(name) + "&page=" + page
        Log.d("ResponseBody", url!!)
        // Remembers which page this call asked for, so a failure can move page back only if
        // nothing else has changed it meanwhile.
        val requestedPage = page
        // Set before enqueueing and cleared first in both callbacks, so the scroll listener never
        // sees a stale true after a reply.
        isLoading = true
        apiInterface.getEmployeeList(url!!, AppClient(requireContext()).headers)
            .enqueue(object : Callback<ResponseBody?> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    isLoading = false
                    try {

                        progressBarDialog.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val gson1 = response.body()!!.string()
                            val jsonObject = JSONObject(gson1)
                            // The server's page and totalPages replace the local values, so
                            // populateData's page == 1 check uses the page the server actually
                            // returned.
                            page = jsonObject.getInt("page")
                            totalPages = jsonObject.getInt("totalPages")

                            // The whole response is mapped once for the counts, while the "data"
                            // array is parsed separately below into the row list that gets
                            // appended.
                            mdEmployee = Gson().fromJson(
                                jsonObject.toString(),
                                MDEmployeeList::class.java
                            )
                            var sdf = ArrayList<MDDataEmployee>()

                            // A response without a "data" array throws here, which goes to the
                            // catch branch and its page rollback.
                            val jsonArray = jsonObject.getJSONArray("data")

                            val gson = Gson()
                            val type = object : TypeToken<List<MDDataEmployee?>?>() {}.type

                            sdf = gson.fromJson(jsonArray.toString(), type)

                            // Appends rather than replaces, so rows from earlier pages stay in the
                            // list; resets happen only where callers assign a new dataArray.
                            dataArray.addAll(sdf!!)
                            populateData()
                        } else {
                            progressBarDialog.dialog?.dismiss()
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(requireContext(), jObjError.getString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        progressBarDialog.dialog?.dismiss()
                        // Moves page back one step after a failed later page. For example, a
                        // failed request for page 3 leaves page at 2, so the next bottom scroll
                        // asks for page 3 again. Page 1 is never decremented.
                        if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                        e.printStackTrace()
                        Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    isLoading = false
                    // Same rollback as the parse-error path, for transport failures.
                    if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                    context?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
                    progressBarDialog.dialog?.dismiss()
                }
            })
    }

    /**
     * Shows either the list or the empty state, binds or refreshes the adapter, and updates the
     * active and inactive totals from mdEmployee.
     */
    @SuppressLint("SetTextI18n")
    fun populateData() {
        if (dataArray.isEmpty()) {
            mView.findViewById<LinearLayout>(R.id.liNoData).show()
            mView.findViewById<LinearLayout>(R.id.liData).hide()
        } else {
            mView.findViewById<LinearLayout>(R.id.liNoData).hide()
            mView.findViewById<LinearLayout>(R.id.liData).show()
        }
        // Page 1 builds a new adapter over the current dataArray. Later pages only notify the
        // existing adapter, so any reassignment of dataArray must be paired with page = 1, or the
        // new list is never bound.
        if (page == 1) {
            adapter = AdapterEmployeeList(requireContext(), dataArray)
            mView.findViewById<RecyclerView>(R.id.rvEmployee)?.adapter = adapter
            // The listener is set on each new adapter so that row taps reach click.
            adapter?.listener = this
            mView.findViewById<RecyclerView>(R.id.rvEmployee)
                ?.layoutManager = LinearLayoutManager(requireContext())
            adapter!!.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
        // Both counts come from the latest response, so they follow the filters of the last
        // successful fetch.
        mView.findViewById<TextView>(R.id.tvActive).text = mdEmployee!!.active.toString()
        mView.findViewById<TextView>(R.id.tvinActive).text = mdEmployee!!.inactive.toString()
    }

    /**
     * Clears the shared search state in MainActivity and the local chip list, then hides the chip
     * row; it does not touch active, name or salary.
     */
    private fun filterClear() {
        MainActivity.isSearchendDate = ""
        MainActivity.isSearchsearchQuery = ""
        MainActivity.isSearchstartDate = ""
        MainActivity.isSearchtransactionType = ""
        filterArray.clear()
        if (filterArray.isEmpty()) {
            mView.findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            mView.findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }


    /**
     * Rebuilds the chips from MainActivity's search fields. A non-empty transactionType adds chip
     * id 1, labelled active ("1"), inactive ("2") or all; a non-empty query adds chip id 2 holding
     * the query text.
     */
    private fun prepareDataFilter() {
        filterArray.clear()
        if (MainActivity.isSearchtransactionType!!.isNotEmpty()) {
            var list = MDFilterDisplay()
            list.filterId = 1
            if (MainActivity.isSearchtransactionType!! == "1") {
                list.filterName = getString(R.string.active)
            } else if (MainActivity.isSearchtransactionType!! == "2") {
                list.filterName = getString(R.string.in_active)
            } else {
                list.filterName = getString(R.string.all)
            }
            filterArray.add(list)
        }

        if (MainActivity.isSearchsearchQuery!!.isNotEmpty()) {
            var list = MDFilterDisplay()
            list.filterName = MainActivity.isSearchsearchQuery
            list.filterId = 2
            filterArray.add(list)
        }
        // setFilterAdapter shows the chip row only when at least one chip was added.
        setFilterAdapter()
    }

    /**
     * Creates a new horizontal chip adapter for each rebuild, and hides the row plus both labels
     * when there are no chips.
     */
    private fun setFilterAdapter() {
        if (filterArray.isNotEmpty()) {
            filterAdapter = AdapterTransactionEmployeeFilter(requireContext(), filterArray, this)
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.adapter = filterAdapter
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            mView.findViewById<LinearLayout>(R.id.tvFilterApply)?.show()
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.show()
            mView.findViewById<TextView>(R.id.tvFilterApplyred)?.show()
        } else {
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            mView.findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            mView.findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }
    }

    /**
     * A chip was removed. Id 1 resets the active/inactive choice and its highlight, and id 2
     * clears the name search; the list then reloads from page 1 with what is left.
     */
    override fun delete(position: Int, filterId: Int?) {
        if (filterArray.isNotEmpty()) {
            // position is an index into filterArray and must be within range; filterId is
            // dereferenced with !!, so the adapter must supply it.
            filterArray.removeAt(position)
            filterAdapter?.notifyDataSetChanged()
            if (filterId!! == 1) {
                active = ""
                MainActivity.isSearchtransactionType = ""
                mView.findViewById<TextView>(R.id.liActive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
                mView.findViewById<TextView>(R.id.liInactive)
                    ?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
            } else if (filterId == 2) {
                name = ""
                MainActivity.isSearchsearchQuery = ""
            }
            if (filterArray.isEmpty()) {
                mView.findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
                mView.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
                mView.findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
            }
        } else {
            mView.findViewById<LinearLayout>(R.id.tvFilterApply)?.hide()
            mView.findViewById<RecyclerView>(R.id.rvFilter)?.hide()
            mView.findViewById<TextView>(R.id.tvFilterApplyred)?.hide()
        }

        // Reloads even when the chip list was already empty, so the list always follows the
        // remaining filters.
        if (Helper().isNetworkAvailable(requireContext())) {
            dataArray = ArrayList()
            page = 1
            getdataList()
        } else
            Toast.makeText(requireContext(), resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Opens the last saved export with an outside viewer. The path is rebuilt as
     * Documents/<app_name>/<referenceNo> plus ".pdf" or ".xlsx", so it is found only if the save
     * step used that same folder and name.
     */
    override fun confirmClicked() {
        confirmationDialog!!.dialog?.dismiss()
        if (pdfflg) {
            val builder = VmPolicy.Builder()
            // Installs a VM policy with no checks enabled, so StrictMode does not report the file
            // access and intent that follow.
            StrictMode.setVmPolicy(builder.build())
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), getString(
                R.string.app_name) + "/" + referenceNo + ".pdf")
            // The authority string must match the FileProvider declared for the app. This call
            // comes before the existence check, so the path must be covered by the provider's
            // configured paths even when the file is absent.
            val path: Uri = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", file)
            if (file.exists()) {
                val intent = Intent()
                // Grants the receiving app read access to the content URI; without it, the viewer
                // could not open the file.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path, "application/pdf")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
                }
            } else {
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        // Spreadsheet branch, the same as the PDF one but with the xlsx MIME type; the flags set
        // by the download callbacks mean only one branch runs per confirm.
        if (xlsflg) {
            val builder = VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                getString(R.string.app_name) + "/" + referenceNo + ".xlsx" )//file path

            val path: Uri = FileProvider.getUriForFile(requireContext(), "com.tech.niwac.provider", file)
            //opening file
            if (file.exists()) {

                val intent = Intent()
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.action = Intent.ACTION_VIEW
                intent.setDataAndType(path, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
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
     * Closes the prompt and leaves the saved file where it is.
     */
    override fun cancelClicked() {
        confirmationDialog!!.dialog?.dismiss()
    }

    /**
     * Opens the attendance detail for the tapped employee, passing its id under the "id" extra.
     */
    override fun click(model: MDDataEmployee, position: Int) {
        var intent = Intent(requireContext(), EmployeeAttendenceDetailActivity::class.java)
        intent.putExtra("id", model.id)
        requireContext().startActivity(intent)
    }
}
