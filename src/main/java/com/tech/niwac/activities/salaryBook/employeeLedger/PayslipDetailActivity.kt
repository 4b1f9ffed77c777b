/*
 * Shows one employee payslip loaded from the salary breakdown endpoint and lets the user add, edit
 * or delete earnings and deductions, move the payslip to the ledger, and download or share it as a
 * PDF. onCreate reads the employee id, salary id and payment date from the intent, builds the
 * reusable add/edit dialog, loads the breakdown and then wires the buttons. The add, edit, delete
 * and move-to-ledger requests all call getTransactions on success, which stores the response in
 * fields and calls populateData to redraw the header, the totals, the entries list and the
 * move-to-ledger button. Edit and delete share positionForEdit, an index into BonusList that the
 * adapter callbacks set before the request is built. The PDF download stores its file name in
 * referenceNo, and confirmClicked later rebuilds the saved file's path from it.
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
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.EmpTransactionDetailAdapter
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.fragment.salaryBook.employeeLedger.PayslipFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.EmployeeList.MDEmployeeList
import com.tech.niwac.model.postModel.MDPostAddiction
import com.tech.niwac.model.postModel.MDPostBounesObj
import com.tech.niwac.model.postModel.MDPostPayslipLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the row listener for EmpTransactionDetailAdapter (editClick, deleteClick) and as the
 * listener for the open-file ConfirmDialog (confirmClicked, cancelClicked), so all list and dialog
 * callbacks come back into this activity's fields.
 */
class PayslipDetailActivity : AppCompatActivity(), EmpTransactionDetailAdapter.OnClickListener, ConfirmDialog.OnClickListener {
    /**
     * Payment date from the intent. movedToLedger parses it as yyyy-MM-dd, so a missing or
     * differently formatted value makes parse throw inside populateData, and the request
     * callback's catch then shows the exception message as a toast.
     */
    var paymentDateFormate: String? = null
    var gross_salary: String? = null
    /**
     * Only ApiDownlordpdf uses this shared instance. Every other request creates its own
     * ProgressBarDialog for the length of that one call.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * File name, without extension, of the last downloaded PDF. confirmClicked builds the file
     * path from it, so it has to be set by a successful download before the confirm dialog is
     * accepted.
     */
    var referenceNo: String = ""
    /**
     * When true, back starts MainActivity and clears the task instead of returning to the previous
     * screen.
     */
    var backflg: Boolean = false
    /**
     * Opened after a successful download to offer opening the file. Its buttons call
     * confirmClicked and cancelClicked on this activity.
     */
    var confirmDialog: ConfirmDialog = ConfirmDialog(this, this, "file")
    var pdfflg: Boolean = false
    var additions: String? = null
    var deductions: String? = null
    var total_bonus: String? = null
    var total_deductions: String? = null
    var payment_date: String? = null
    var empId: Int? = null
    var salaryId: Int? = null
    var moved_to_ledger: Boolean? = null
    /**
     * Additions and deductions from the last breakdown response. The positions that the adapter
     * passes to editClick and deleteClick are used as indexes into this list.
     */
    var BonusList: MutableList<MDPostAddiction?>? = ArrayList()
    /**
     * Replaced with a new list on every Continue press, so postBonusTransaction sends exactly the
     * one entry just entered.
     */
    var postBonusList: MutableList<MDPostAddiction?>? = ArrayList()
    var adapter: EmpTransactionDetailAdapter? = null
    var dialog: Dialog? = null
    var tvTitleBonus: TextView? = null
    var ivCloss: ImageView? = null
    var etValue: EditText? = null
    var etTitle: EditText? = null
    /**
     * Entry prepared by the OtherEntry or Deduction button with its type already set ("add" or
     * "deduct"). Continue fills in the amount and details before posting it.
     */
    var addBonusModel: MDPostAddiction? = null
    var btnContinue: ImageButton? = null
    var mdEmployee: MDDataEmployee? = null
    /**
     * Decides whether Continue edits an existing entry or posts a new one. editClick sets it, and
     * the add buttons and the edit branch of Continue clear it.
     */
    var isEdit: Boolean = false
    /**
     * Index into BonusList read by editBonusTransaction and deleteBonusTransaction when they build
     * their URL. It must therefore be set by editClick or deleteClick just before either request
     * runs.
     */
    var positionForEdit: Int? = 0
    var gross_pay: String? = "0"
    var net_salary: String? = "0"
    var pay_slip_number: String? = null
    var earning: Double? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payslip_detail)
        init()
    }

    /**
     * The order matters. getExtra must run before getTransactions because the breakdown URL uses
     * empId and salaryId. addTransactionDialog must run before clicks, otherwise ivCloss and
     * btnContinue are still null and their listeners are silently skipped.
     */
    fun init() {
        getExtra()
        addTransactionDialog()
        val helper = Helper()
        // Without a network, no breakdown is loaded and the screen keeps its layout defaults; only
        // a toast is shown.
        if (helper.isNetworkAvailable(this)) {
            getTransactions()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        clicks()
    }

    /**
     * Builds one dialog that is reused for both adding and editing an entry. Its views are kept in
     * fields so that clicks, editClick and the add buttons can read and reset them between uses.
     */
    private fun addTransactionDialog() {
        dialog = Dialog(this)
        dialog!!.setCancelable(true)
        dialog!!.setContentView(R.layout.add_payslip_transaction_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvTitleBonus = dialog!!.findViewById(R.id.tvTitleBonus)
        ivCloss = dialog!!.findViewById(R.id.ivCloss)
        etValue = dialog!!.findViewById(R.id.etValue)
        etTitle = dialog!!.findViewById(R.id.etTitle)
        btnContinue = dialog!!.findViewById(R.id.btnContinue)


    }

    /**
     * A missing empId or salaryId extra defaults to 0, and that 0 then goes into every request
     * path built from these ids.
     */
    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
        empId = intent.getIntExtra("empId", 0)
        salaryId = intent.getIntExtra("salaryId", 0)
        paymentDateFormate = intent.getStringExtra("paymentDate")
    }

    /**
     * Builds a new options popup on every tap. Only the share and download rows stay visible: the
     * participant, reminder and advance-salary rows are hidden below.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_employee)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val window = dialog.window
        val wlp = window!!.attributes
        // Right-to-left languages anchor the popup at the start edge
        wlp.gravity = if (this.getStringFromLoginPrefLanguage(this, "en") == "ur" || this.getStringFromLoginPrefLanguage(this, "en") == "ar") Gravity.TOP or Gravity.START else Gravity.TOP or Gravity.END

        val liparticipant: LinearLayout = dialog.findViewById(R.id.liparticipant)
        val li_donwlord: LinearLayout = dialog.findViewById(R.id.li_donwlord)
        val lishareledger: LinearLayout = dialog.findViewById(R.id.lishareledger)
        val lireminder: LinearLayout = dialog.findViewById(R.id.lireminder)
        val tvshare: TextView = dialog.findViewById(R.id.tvshare)
        tvshare.text = getString(R.string.share)
        liparticipant.hide()
        lireminder.hide()
        val liadvancesalary: LinearLayout = dialog.findViewById(R.id.liAdvancesalary)
        lishareledger.show()
        liadvancesalary.hide()

        // Sharing needs a network. The popup is dismissed whether the request starts or the
        // offline toast is shown.
        lishareledger.setOnClickListener {
            val permissionCameraHelper = Helper()
            if (permissionCameraHelper.isNetworkAvailable(this@PayslipDetailActivity))
                shareApiCall()
            else
                Toast.makeText(this@PayslipDetailActivity, this@PayslipDetailActivity.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            dialog.dismiss()

        }
        // Downloading first goes through the storage permission check in GetPermission, which then
        // starts ApiDownlordpdf.
        li_donwlord.setOnClickListener {
            GetPermission()
            dialog.dismiss()
        }
        liadvancesalary.setOnClickListener {
            val intent = Intent(this@PayslipDetailActivity, AddEmployeeLedgerTransactionActivity::class.java)
            intent.putExtra("Type", 2)
            intent.putExtra("isAdvance", true)
            startActivity(intent)
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun clicks() {
        findViewById<ImageView>(R.id.ivOptions)?.setOnClickListener {
            showPopOver()

        }
        findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            // With backflg set, this opens MainActivity and finishAffinity closes every activity
            // in this task. Otherwise it behaves like the system back button.
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            } else {
                onBackPressed()
            }
        }
        // Resets the shared dialog for a new earning. It clears both fields, creates a fresh model
        // typed "add", and clears isEdit so Continue takes the post path.
        findViewById<LinearLayout>(R.id.OtherEntry)?.setOnClickListener {
            isEdit = false
            tvTitleBonus?.text = getString(R.string.earning)
            etTitle?.setText("")
            etValue?.setText("")
            addBonusModel = MDPostAddiction()
            addBonusModel!!.type = "add"
            dialog!!.show()
        }
        // Same reset as the earning button, but the title says deduction and the new model is
        // typed "deduct".
        findViewById<LinearLayout>(R.id.Deduction)?.setOnClickListener {
            isEdit = false
            tvTitleBonus?.text = getString(R.string.deduction)
            etTitle?.setText("")
            etValue?.setText("")
            addBonusModel = MDPostAddiction()
            addBonusModel!!.type = "deduct"
            dialog!!.show()
        }
        ivCloss?.setOnClickListener {
            dialog!!.dismiss()
        }
        // Handles both add and edit. Validation failures return early and leave the dialog open.
        // Both other branches, including the offline toast, fall through to dismiss the dialog.
        btnContinue?.setOnClickListener {
            postBonusList = ArrayList()
            // An empty title or an empty amount sets an error on that field and stops the submit.
            if (etTitle?.text.isNullOrEmpty()) {
                etTitle?.error = ""
                return@setOnClickListener
            }
            if (etValue?.text.isNullOrEmpty()) {
                etValue?.error = ""
                return@setOnClickListener
            }

            // The edit request sends a new model holding only the amount and details. The row
            // being changed is found through positionForEdit when editBonusTransaction builds its
            // URL.
            if (isEdit) {
                isEdit = false
                val editModel = MDPostAddiction()
                editModel.amount = (etValue?.text.toString()).toDouble()
                editModel.details = (etTitle?.text.toString())
                var permissionCameraHelper = Helper()
                if (permissionCameraHelper.isNetworkAvailable(this))
                    editBonusTransaction(editModel)
                else
                    Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            } else {
                // Completes the model prepared by the add button and puts it in the freshly
                // created postBonusList, so that list holds exactly one entry.
                addBonusModel!!.amount = (etValue?.text.toString()).toDouble()
                addBonusModel!!.details = (etTitle?.text.toString())
                postBonusList!!.add(addBonusModel)
                var permissionCameraHelper = Helper()
                if (permissionCameraHelper.isNetworkAvailable(this))
                    postBonusTransaction()
                else
                    Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
            dialog!!.dismiss()
        }
        // Moving to the ledger needs a network. The button itself is enabled or disabled by
        // movedToLedger.
        findViewById<LinearLayout>(R.id.btnMoveToLedger)?.setOnClickListener {
            var permissionCameraHelper = Helper()
            if (permissionCameraHelper.isNetworkAvailable(this))
                moveToLedger()
            else
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Posts the salary id as invoice_id. On success it sets the update flags on PayslipFragment
     * and EmployeeLedgerTabActivity and reloads the breakdown, whose new moved_to_ledger value
     * makes movedToLedger grey out the button.
     */
    private fun moveToLedger() {
        val invoice_second = MDPostPayslipLedger()
        invoice_second.invoice_id = salaryId

        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = apiInterface.postAddToLedger(invoice_second, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBarDialog.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        PayslipFragment.update = true
                        EmployeeLedgerTabActivity.updateTransactions = true
                        EmployeeLedgerTabActivity.movetoLedger = true
                        getTransactions()
                    } else {
                        // Error bodies are read as JSON and their "msg" value is shown. A body
                        // that is not JSON, or has no "msg", throws a JSONException, and the catch
                        // shows that exception's message instead.
                        val obj = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PayslipDetailActivity, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog!!.dismiss()
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarDialog.dialog!!.dismiss()
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * The path comes from the id of BonusList[positionForEdit]. For example, an id of 57 gives
     * "api/manage/employee_salary_addition_update/57/". On success the list is reloaded rather
     * than patched locally.
     */
    private fun editBonusTransaction(editModel: MDPostAddiction) {
        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call: Call<MDPostAddiction> = apiInterface.editBonusTransaction("api/manage/employee_salary_addition_update/" + BonusList!![positionForEdit!!]!!.id + "/", editModel, AppClient(this).getHeaders())
        call.enqueue(object : Callback<MDPostAddiction> {
            override fun onResponse(call: Call<MDPostAddiction>, response: Response<MDPostAddiction>) {
                try {
                    progressBarDialog.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        PayslipFragment.update = true
                        getTransactions()
                    } else {
                        val obj = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PayslipDetailActivity, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog!!.dismiss()
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<MDPostAddiction>, t: Throwable) {
                progressBarDialog.dialog!!.dismiss()
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Uses the same per-entry path as editBonusTransaction but calls the delete endpoint. It runs
     * as soon as deleteClick fires, and on success it reloads the breakdown.
     */
    private fun deleteBonusTransaction() {
        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = apiInterface.deleteBonusTransaction("api/manage/employee_salary_addition_update/" + BonusList!![positionForEdit!!]!!.id + "/", AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    progressBarDialog.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        PayslipFragment.update = true
                        getTransactions()
                    } else {
                        val obj = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PayslipDetailActivity, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog!!.dismiss()
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBarDialog.dialog!!.dismiss()
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }
        })
    }

    /**
     * Wraps the one-entry postBonusList in MDPostBounesObj.additions and posts it to a path built
     * from salaryId. For example, salaryId 31 gives "api/manage/employee_salary_addition/31/".
     */
    private fun postBonusTransaction() {
        val mDPostBounesObj = MDPostBounesObj()
        mDPostBounesObj.additions = postBonusList
        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call: Call<MDPostBounesObj> = apiInterface.postBonusPayslip(mDPostBounesObj, "api/manage/employee_salary_addition/" + salaryId + "/", AppClient(this).getHeaders())
        call.enqueue(object : Callback<MDPostBounesObj> {
            override fun onResponse(call: Call<MDPostBounesObj>, response: Response<MDPostBounesObj>) {
                try {
                    progressBarDialog.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        PayslipFragment.update = true
                        getTransactions()
                    } else {
                        val obj = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PayslipDetailActivity, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog!!.dismiss()
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<MDPostBounesObj>, t: Throwable) {
                progressBarDialog.dialog!!.dismiss()
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()

            }
        })

    }

    /**
     * Loads the full payslip breakdown from an absolute URL built from baseUrl. For example, empId
     * 8 and salaryId 31 give baseUrl + "api/manage/employee_salary_breakdown/8/31/". Every
     * successful change calls this again to redraw the screen.
     */
    internal fun getTransactions() {
        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val url = Helper().baseUrl + "api/manage/employee_salary_breakdown/" + empId + "/" + salaryId + "/"
        Log.d("url", url)
        val call: Call<MDEmployeeList> = apiInterface.getSalaryBreakdown(url, AppClient(this).getHeaders())
        call.enqueue(object : Callback<MDEmployeeList> {
            override fun onResponse(call: Call<MDEmployeeList>, response: Response<MDEmployeeList>) {
                try {
                    progressBarDialog.dialog!!.dismiss()
                    if (!response.isSuccessful) {
                        val obj = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PayslipDetailActivity, obj.getString("msg").toString(), Toast.LENGTH_SHORT).show()
                    } else {
                        // When the response has no additions, BonusList keeps its previous
                        // contents instead of being cleared.
                        if (response.body()!!.additions != null)
                            BonusList = response.body()!!.additions!!.toMutableList<MDPostAddiction?>()
                        pay_slip_number = response.body()!!.pay_slip_number
                        moved_to_ledger = response.body()!!.moved_to_ledger
                        gross_salary = response.body()!!.gross_salary
                        gross_pay = response.body()!!.gross_pay.toString()
                        net_salary = response.body()!!.net_salary
                        total_bonus = response.body()!!.total_bonus
                        total_deductions = response.body()!!.total_deductions
                        mdEmployee = response.body()!!.employee_data
                        // populateData is called only after every field above has been assigned,
                        // because it reads all of them.
                        populateData()
                    }
                } catch (e: Exception) {
                    progressBarDialog.dialog!!.dismiss()
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<MDEmployeeList>, t: Throwable) {
                progressBarDialog.dialog!!.dismiss()
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * This uses the same PDF path as the download; ShareApiCallback saves the PDF and shares it.
     */
    private fun shareApiCall() {
        val progressBarDialog = ProgressBarDialog(this)
        progressBarDialog.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val url = Helper().baseUrl + "api/manage/employee_salary_pdfs/" + salaryId + "/"
        Log.d("url", url)
        val call: Call<ResponseBody> = apiInterface.sharePaySlip(url, AppClient(this).getHeaders())
        call.enqueue(ShareApiCallback(progressBarDialog, this))
    }

    /**
     * Fills the header, totals and entries from the fields set by getTransactions. It runs inside
     * that request's try block, so a null or non-numeric value here ends up as an error toast.
     */
    internal fun populateData() {
        StaticFunctions.loadImage(this, mdEmployee!!.image_path, findViewById<CircleImageView>(R.id.ivBusiness), R.drawable.ic_profile)
        findViewById<TextView>(R.id.tvRoomName)?.text = mdEmployee!!.first_name.toString() + " " + mdEmployee!!.last_name
        // The four checks below run in sequence without else. If more than one salary kind is
        // non-null, the last match wins; for example, with both fixsalary and piece_salary set,
        // the piece-rate labels are shown.
        if (mdEmployee!!.salary_info!!.commission_salary != null) {
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.commission)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.sales_staff)
        }
        if (mdEmployee!!.salary_info!!.contractsalary != null) {
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.contract_work)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.part_time)
        }
        if (mdEmployee!!.salary_info!!.fixsalary != null) {
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.fixed_salary)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.full_time)
        }
        if (mdEmployee!!.salary_info!!.piece_salary != null) {
            findViewById<TextView>(R.id.tvSalary).text = getString(R.string.piece_rate)
            findViewById<TextView>(R.id.tvType).text = getString(R.string.factory_employees)
        }
        // Builds the entries list and sets the move-to-ledger button state before the totals are
        // written.
        setAdapter()
        movedToLedger()
        findViewById<TextView>(R.id.tvNetPay)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(net_salary!!.toDouble()))
        findViewById<TextView>(R.id.tvOverTime)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(total_bonus!!.toDouble()))
        findViewById<TextView>(R.id.tvDeduction)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(total_deductions!!.toDouble()))
        findViewById<TextView>(R.id.tvPaySlipNo)?.text = pay_slip_number
        findViewById<TextView>(R.id.tvSalaryType)?.text = mdEmployee!!.salary_info!!.salary_unit!!.display_type
        // Salary unit 4 shows a calendar date, unit 2 and the others a weekday
        if (mdEmployee!!.salary_info!!.salary_unit!!.id!! == 4) {
            findViewById<TextView>(R.id.tvSalaryDateTitle)?.text = getString(R.string.payment_date)
            findViewById<TextView>(R.id.tvSalaryDate)?.text = mdEmployee!!.salary_info!!.salary_date.toString()
        } else if (mdEmployee?.salary_info?.salary_unit!!.id != null && mdEmployee?.salary_info?.salary_unit?.id == 2) {
            findViewById<TextView>(R.id.tvSalaryDateTitle)?.text = getString(R.string.payment)
            // salary_date maps 0 to Monday through 6 to Sunday, so a value of 4 shows Friday. Any
            // value outside 0..6 leaves the date text unchanged.
            when (mdEmployee!!.salary_info!!.salary_date) {
                0 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.monday)

                }
                1 -> {
                    findViewById<TextView>(R.id.tvSalaryDate).text = getString(R.string.tuesday)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.wednesday)
                }
                3 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.thursday)
                }
                4 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.friday)
                }
                5 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.saturday)
                }
                6 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.sunday)
                }
            }
        } else {
            // Every unit other than 4 and 2 uses the payment_day title with the same weekday
            // mapping.
            findViewById<TextView>(R.id.tvSalaryDateTitle)?.text = getString(R.string.payment_day)
            when (mdEmployee!!.salary_info!!.salary_date) {
                0 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.monday)

                }
                1 -> {
                    findViewById<TextView>(R.id.tvSalaryDate).text = getString(R.string.tuesday)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.wednesday)
                }
                3 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.thursday)
                }
                4 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.friday)
                }
                5 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.saturday)
                }
                6 -> {
                    findViewById<TextView>(R.id.tvSalaryDate)?.text = getString(R.string.sunday)
                }
            }
        }
        // Only one of the four salary-type branches applies, because each returns early. Type 1
        // hides the commission row and takes the basic salary from fixsalary.base_salary. Any type
        // id other than 1 to 4 leaves these rows as the layout defines them.
        if (mdEmployee!!.salary_info!!.salary_type!!.id == 1) {
            findViewById<LinearLayout>(R.id.liCommission)?.hide()
            val basicSalrary = StaticFunctions.orignalValue(mdEmployee!!.salary_info!!.fixsalary!!.base_salary!!.toDouble())
            findViewById<TextView>(R.id.tvBasicSalary)?.text = StaticFunctions.decimalFormatCommafy(basicSalrary)
            findViewById<TextView>(R.id.tvGrossPay)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(gross_salary!!.toDouble()))
            return

        }
        // Type 2 hides the basic-salary row and relabels the overtime and basic titles. It writes
        // only the gross pay figure.
        if (mdEmployee!!.salary_info!!.salary_type!!.id == 2) {
            findViewById<LinearLayout>(R.id.liBasicSalary)?.hide()
            findViewById<TextView>(R.id.tvGrossPay)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(gross_salary!!.toDouble()))
            findViewById<TextView>(R.id.tvOvertimeTitle)?.text = getString(R.string.earning)
            findViewById<TextView>(R.id.tvBasicSalaryTitle)?.text = getString(R.string.rate)

            return

        }
        // Type 3 shows the commission row relabelled as earnings with total_bonus, hides overtime,
        // and takes the basic salary from piece_salary.base_salary.
        if (mdEmployee!!.salary_info!!.salary_type!!.id == 3) {
            findViewById<LinearLayout>(R.id.liCommission)?.show()
            findViewById<TextView>(R.id.tvCommissionTitle)?.text = getString(R.string.earnings)
            findViewById<TextView>(R.id.tvCommission)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(total_bonus!!.toDouble()))

            findViewById<LinearLayout>(R.id.liOvertime)?.hide()
            findViewById<TextView>(R.id.tvGrossPay)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(gross_salary!!.toDouble()))
            val basicSalrary = StaticFunctions.orignalValue(mdEmployee!!.salary_info!!.piece_salary!!.base_salary!!.toDouble())
            findViewById<TextView>(R.id.tvBasicSalary)?.text = StaticFunctions.decimalFormatCommafy(basicSalrary)
            return

        }
        // Type 4 takes the basic salary from commission_salary.base_salary and shows total_bonus
        // in the commission row, with the overtime row hidden.
        if (mdEmployee!!.salary_info!!.salary_type!!.id == 4) {
            findViewById<LinearLayout>(R.id.liCommission)?.show()
            findViewById<LinearLayout>(R.id.liOvertime)?.hide()
            findViewById<TextView>(R.id.tvGrossPay)?.text = StaticFunctions.decimalFormatCommafy(StaticFunctions.orignalValue(gross_salary!!.toDouble()))
            val basicSalrary = StaticFunctions.orignalValue(mdEmployee!!.salary_info!!.commission_salary!!.base_salary!!.toDouble())
            findViewById<TextView>(R.id.tvBasicSalary)?.text = StaticFunctions.decimalFormatCommafy(basicSalrary)
            val commissionSalary = StaticFunctions.orignalValue(total_bonus!!.toDouble())
            findViewById<TextView>(R.id.tvCommission)?.text = StaticFunctions.decimalFormatCommafy(commissionSalary)
            return

        }


    }

    /**
     * Sets the button to one of three states. Already moved: a disabled grey button with a tick,
     * and the add-entry row hidden. Payment date reached: an enabled blue button with an arrow,
     * and the add-entry row shown. Otherwise: a disabled button with the "salary date is due" text
     * and the icon made invisible.
     */
    internal fun movedToLedger() {
        // moved_to_ledger comes from the breakdown response, so this must run only after
        // getTransactions has set it.
        if (moved_to_ledger!!) {
            findViewById<ImageView>(R.id.ivMTL)?.show()
            findViewById<TextView>(R.id.tvMTL)?.text = getString(R.string.added_to_ledger)
            findViewById<LinearLayout>(R.id.btnMoveToLedger)?.isEnabled = false
            findViewById<LinearLayout>(R.id.btnMoveToLedger)?.background = getDrawable(R.drawable.btn_shape_grey_round_disable)
            findViewById<ImageView>(R.id.ivMTL)?.setImageResource(R.drawable.ic_tick_blue)
            findViewById<TextView>(R.id.tvMTL)?.setTextColor(resources.getColor(R.color.colorBlue))
            findViewById<LinearLayout>(R.id.liEntries)?.hide()
            setAdapter()
        } else {
            // The payslip can only be moved to the ledger once its payment date has passed
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // parse returns midnight at the start of the payment day in the device time zone, so
            // the button becomes available from the start of that day onward, not only on the
            // following day.
            if (Date().after(sdf.parse(paymentDateFormate))) {
                findViewById<ImageView>(R.id.ivMTL)?.show()
                findViewById<LinearLayout>(R.id.btnMoveToLedger)?.isEnabled = true
                findViewById<LinearLayout>(R.id.btnMoveToLedger)?.background = getDrawable(R.drawable.shape_blue_button_filter)
                findViewById<ImageView>(R.id.ivMTL)?.setImageResource(R.drawable.ic_baseline_arrow_forward_24)
                findViewById<TextView>(R.id.tvMTL)?.setTextColor(resources.getColor(R.color.white))
                findViewById<LinearLayout>(R.id.liEntries)?.show()
            } else {
                findViewById<TextView>(R.id.tvMTL)?.text = getString(R.string.salary_date_is_due)
                findViewById<LinearLayout>(R.id.btnMoveToLedger)?.isEnabled = false
                findViewById<LinearLayout>(R.id.btnMoveToLedger)?.background = getDrawable(R.drawable.btn_shape_grey_round_disable)
                findViewById<ImageView>(R.id.ivMTL)?.invisible()
                findViewById<TextView>(R.id.tvMTL)?.setTextColor(resources.getColor(R.color.colorBlue))
            }

        }
    }

    /**
     * Creates a new adapter on every refresh, with null entries filtered out. moved_to_ledger is
     * passed in and the activity is registered as the row listener.
     */
    private fun setAdapter() {
        adapter = EmpTransactionDetailAdapter(BonusList?.filterNotNull(), this@PayslipDetailActivity, moved_to_ledger)
        adapter!!.listener = this@PayslipDetailActivity
        findViewById<RecyclerView>(R.id.rvTransactionDetail)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rvTransactionDetail)?.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Stores the tapped position and switches Continue to edit mode. It then fills the shared
     * dialog with that entry; an amount of 1500.0 appears as "1500.0". The dialog title keeps
     * whatever text it last had.
     */
    override fun editClick(position: Int) {
        isEdit = true
        positionForEdit = position
        dialog!!.show()
        etTitle?.setText(BonusList!![position]!!.details)
        etValue?.setText(BonusList!![position]!!.amount.toString())
    }

    /**
     * Deletes right away, with no confirmation, by storing the position that
     * deleteBonusTransaction reads for the entry id.
     */
    override fun deleteClick(position: Int) {
        positionForEdit = position
        val permissionCameraHelper = Helper()
        if (permissionCameraHelper.isNetworkAvailable(this))
            deleteBonusTransaction()
        else
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Requests read and write access to external storage through Dexter. Once the check finishes,
     * the download starts whenever a network is available; the grant results in the report are not
     * read here.
     */
    private fun GetPermission() {
        Dexter.withContext(this@PayslipDetailActivity).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                val permissionCameraHelper = Helper()
                if (permissionCameraHelper.isNetworkAvailable(this@PayslipDetailActivity))
                    ApiDownlordpdf()
            }

            // Goes straight on with the system permission prompt without showing any rationale
            // screen.
            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                token.continuePermissionRequest()
            }
        })
                .check()
    }

    /**
     * Fetches the payslip PDF from the same salary PDF endpoint used for sharing. It saves the PDF
     * under a name built from the payslip number and employee name, then offers to open it.
     */
    private fun ApiDownlordpdf() {
        progressBar.openDialog()
        val apiInterface = AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val url = Helper().baseUrl + "api/manage/employee_salary_pdfs/" + salaryId + "/"
        val call: Call<ResponseBody> = apiInterface.getPaySlipZip(url, AppClient(this).getHeaders())
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {

                        var filename: String = response.headers()["name"].toString()
                        // The name is the pay_slip string, then an underscore and the payslip
                        // number, then an underscore and the first and last name joined by a
                        // space. A null pay_slip_number appears as the text "null".
                        filename = getString(R.string.pay_slip) + "_" + pay_slip_number.toString() + "_" + mdEmployee!!.first_name.toString() + " " + mdEmployee!!.last_name
                        referenceNo = filename
                        // The whole body is read into memory as bytes before being handed to
                        // downloadPdf.
                        StaticFunctions.downloadPdf(this@PayslipDetailActivity, filename, response.body()!!.bytes())
                        pdfflg = true
                        // The confirm dialog is opened only if it is not already showing, so
                        // repeated downloads do not stack dialogs.
                        if (confirmDialog.dialog?.isShowing != true)
                            confirmDialog.openDialog("")
                        Log.d("ResponseBody", "success1")

                    } else {
                        val objError = JSONObject(response.errorBody()!!.string())
                        val objResult = objError.getString("msg")
                        Toast.makeText(applicationContext, objResult, Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    progressBar.dialog!!.dismiss()
                    e.printStackTrace()
                    Log.d("ResponseBody", "Exception")
                    Toast.makeText(this@PayslipDetailActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@PayslipDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Opens the downloaded PDF in an external viewer, using the path in the public Documents
     * folder under the app-name directory built from referenceNo.
     */
    override fun confirmClicked() {
        confirmDialog.dialog?.dismiss()

        // Replaces the VM policy with one built from an empty builder, which enables no checks.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val file = File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), "" + this.getString(R.string.app_name) + "/" + referenceNo + ".pdf")
        // The URI is built before the existence check. getUriForFile throws
        // IllegalArgumentException if the file lies outside the paths configured for this
        // FileProvider authority.
        val uri = FileProvider.getUriForFile(
                this,
                "com.tech.niwac.provider", file)
        if (file.exists()) {
            val intent = Intent()
            // The read-permission flag lets the viewing app open the content URI, which it could
            // not otherwise read.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(uri, "application/pdf")
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this@PayslipDetailActivity, getString(R.string.appnotfound), Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.i("DEBUG", "File doesn't exist")
        }
    }

    /**
     * Closes the prompt and leaves the downloaded file where it was saved.
     */
    override fun cancelClicked() {
        confirmDialog.dialog?.dismiss()
    }
}
