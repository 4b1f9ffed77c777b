/*
 * Shows one employee-ledger transaction passed in the launching Intent, lets the user edit or
 * delete it, and, when its type id is 2, lets it be recorded into cash or a chosen bank account.
 * onCreate runs init, which fills the employee header from EmployeeLedgerTabActivity.empModel,
 * reads the transaction into the companion model, wires the clicks and then renders everything
 * through populateData. Recording goes cardClick, then yes on the confirmation dialog, then either
 * a direct cash post or a trip to BankListActivity whose result posts a bank record. Deleting goes
 * through the popover, the delete confirm dialog and a call built from the transaction id; both
 * calls set EmployeeLedgerTabActivity.updateTransactions and close the screen on success.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.adapters.AdapterRecordTransaction
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.getModel.salaryLedger.MDEmpLedgerTransaction
import com.tech.niwac.model.postModel.MDPostEmpRecord
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for the attachment slider, the record-choice list, the record confirmation
 * dialog and the delete confirm dialog, so their callbacks land in the overrides below.
 */
class EmpLedgerTransactionDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener,
    AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener, ConfirmDialog.OnClickListener {
    /**
     * Dialog asking to confirm a delete; its confirmClicked and cancelClicked come back to this
     * activity.
     */
    var confirmDialogDelete = ConfirmDialog(this, this, "delete")
    /**
     * Bank account returned by BankListActivity under request code 103; it stays null for a cash
     * record, so bank_id is posted as null then.
     */
    var bankObj: BankRoomData? = null
    /**
     * Row index last tapped in the record-choice list, stored by cardClick and read later by
     * yesClicked.
     */
    var position = 0
    /**
     * Record-choice rows shown in rvRecordTransaction: id 20 is the bank row and id 21 the cash
     * row, as built in prepareData.
     */
    var recordList = ArrayList<MDRecordTransaction>()
    lateinit var adapter: AdapterRecordTransaction
    var selectedItem: MDRecordTransaction? = null
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Confirmation dialog for recording a transaction; its yesClicked and NoClicked come back to
     * this activity.
     */
    var confirmationDialog = ConfirmationDialog(this, this)

    companion object{
        // Transaction being shown, written by getExtra. Being in the companion object, it is
        // shared by every instance of this activity, and recordTransaction reaches it by its
        // qualified name because a local variable there has the same name.
        var model : MDEmpLedgerTransaction? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emp_ledger_transaction)
        init()
    }

    /**
     * Order matters here: getExtra must run before populateData, because populateData dereferences
     * model with !! and would throw if it were still null.
     */
    fun init() {
        StaticFunctions.loadImage(
            this,
            EmployeeLedgerTabActivity.empModel!!.image_path,
            findViewById<CircleImageView>(R.id.ivBusiness),
            R.drawable.ic_profile
        )
        findViewById<TextView>(R.id.tvRoomName)?.text=EmployeeLedgerTabActivity.empModel!!.first_name.toString()+" "+EmployeeLedgerTabActivity.empModel!!.last_name
        // The four salary checks are independent ifs, so when more than one is non-null the last
        // one wins. For example, with both commission_salary and fixsalary set, the labels end up
        // as fixed salary and full time; piece_salary overrides all the others.
        if(EmployeeLedgerTabActivity.empModel!!.salary_info!!.commission_salary!=null)
        {
            findViewById<TextView>(R.id.tvSalary)?.text=getString(R.string.commission)
            findViewById<TextView>(R.id.tvType)?.text=getString(R.string.sales_staff)
        }
        if(EmployeeLedgerTabActivity.empModel!!.salary_info!!.contractsalary!=null)
        {
            findViewById<TextView>(R.id.tvSalary)?.text=getString(R.string.contract_work)
            findViewById<TextView>(R.id.tvType)?.text=getString(R.string.part_time)
        }
        if(EmployeeLedgerTabActivity.empModel!!.salary_info!!.fixsalary!=null)
        {
            findViewById<TextView>(R.id.tvSalary)?.text=getString(R.string.fixed_salary)
            findViewById<TextView>(R.id.tvType)?.text=getString(R.string.full_time)
        }
        if(EmployeeLedgerTabActivity.empModel!!.salary_info!!.piece_salary!=null)
        {
            findViewById<TextView>(R.id.tvSalary)?.text=getString(R.string.piece_rate)
            findViewById<TextView>(R.id.tvType)?.text=getString(R.string.factory_employees)
        }
        getExtra()
        clicks()
        populateData()
    }

    /**
     * Renders the transaction fields, the attachment area and the recorded-in section from model.
     * It runs once from init and again after the edit screen returns, so each branch sets the
     * visibility of every view it shares with the other branches.
     */
    @SuppressLint("ResourceAsColor")
    private fun populateData() {
        findViewById<TextView>(R.id.tvDebitCredit)?.text =model!!.transaction_type!!.display_type
        // Type id 1 gets one text colour for both the label and the amount; every other type id
        // gets the second colour.
        if(model!!.transaction_type!!.id==1) {
            findViewById<TextView>(R.id.tvDebitCredit)?.setTextColor(Color.parseColor("#015C4A"))
            findViewById<TextView>(R.id.tvAmount)?.setTextColor(Color.parseColor("#015C4A"))
        }
        else{
            findViewById<TextView>(R.id.tvDebitCredit)?.setTextColor(Color.parseColor("#930400"))
            findViewById<TextView>(R.id.tvAmount)?.setTextColor(Color.parseColor("#930400"))
        }
        // If the amount is null or cannot be converted, the exception is only printed and tvAmount
        // keeps whatever text it had.
        try {
            val amount = StaticFunctions.orignalValue(model!!.amount_balance!!)
            findViewById<TextView>(R.id.tvAmount)?.text =StaticFunctions.decimalFormatCommafy(amount)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<TextView>(R.id.tvInfoMsg)?.text =model?.details
        // An advanced-balance transaction always shows the advance icon whatever its type;
        // otherwise type id 1 shows the plus icon and other types show the minus icon.
        if (model!!.is_advanced_balance!!) {
            findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_advance_salar_option)
        } else {
            if(model!!.transaction_type!!.id==1) {
                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_add_plus)
            }
            else {
                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_minus_cash)
            }
        }
        findViewById<TextView>(R.id.tvDate)?.text = Helper().businessDateFormat(model?.starting_date, this)
        // Attachments choose one of three views: none shows the placeholder, exactly one shows the
        // single-file layout, and two or more show the slider.
        if (model!!.file_attach.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ivNoSLider)?.show()
            findViewById<SliderView>(R.id.imageSlider)?.hide()
            findViewById<RelativeLayout>(R.id.rlSingleLayout)?.hide()

        } else if (model!!.file_attach!!.size == 1) {
            // The single file's path is loaded into the preview with ic_file as the fallback
            // image.
            StaticFunctions.loadImage(
                this,
                model!!.file_attach!![0].file_path,
                findViewById(R.id.ivSignleImage),
                R.drawable.ic_file
            )
            // Images fill the preview with no padding and no name; any other file type shows its
            // file name and 10 px of vertical padding around the icon.
            if (model!!.file_attach!![0].file_type == "image") {
                findViewById<TextView>(R.id.tvFileName)?.hide()
                findViewById<ImageView>(R.id.ivSignleImage)?.setPadding(0, 0, 0, 0)
            } else {
                findViewById<TextView>(R.id.tvFileName)?.show()
                findViewById<ImageView>(R.id.ivSignleImage)?.setPadding(0, 10, 0, 10)
                findViewById<TextView>(R.id.tvFileName)?.text=model!!.file_attach!![0].file_name
            }
            findViewById<RelativeLayout>(R.id.rlSingleLayout)?.show()
            findViewById<SliderView>(R.id.imageSlider)?.hide()
            findViewById<LinearLayout>(R.id.ivNoSLider)?.hide()
        } else {

            // setSlider casts file_attach to ArrayList and is reached only when the list holds at
            // least two items.
            setSlider()
            findViewById<RelativeLayout>(R.id.rlSingleLayout)?.hide()
            findViewById<LinearLayout>(R.id.ivNoSLider)?.hide()
            findViewById<SliderView>(R.id.imageSlider)?.show()
        }
        // When record_as_data is null, neither recorded section is touched and keeps its layout
        // default.
        if(model!!.record_as_data!=null)
        {
            // Expense, cash and bank are tested in that order by a non-null currency, and the
            // first match decides the label and icon shown as where the transaction was saved.
            if(model!!.record_as_data!!.expense_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.expense)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_expense_home)
            }
            else if(model!!.record_as_data!!.cash_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.cash)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_cash_home)
            }
            else if(model!!.record_as_data!!.bank_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.bank)+" ( "+ model!!.record_as_data!!.bank_room!!.account_title!! +" ) "
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_bank_home)
            }
            else{
                // Not yet recorded anywhere, so the record-in choices are offered, except for type
                // id 1 with sub type id 2, where the section is hidden again right after being
                // shown.
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.hide()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.show()
                if(model!!.transaction_type!!.id==1 && model!!.transaction_sub_type!!.id==2){
                    findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()                }
                // prepareData only adds rows for type id 2, so for other types the adapter is set
                // with an empty list.
                prepareData()
                setAdapter()
            }
        }
    }

    /**
     * Builds a new adapter on each call over the same recordList, so a repeated populateData
     * replaces the previous adapter.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.rvRecordTransaction)!!.adapter =adapter
        findViewById<RecyclerView>(R.id.rvRecordTransaction)!!.layoutManager = LinearLayoutManager(this)
    }
    private fun prepareData() {
        // The list is cleared before the two rows are added, so calling this again does not
        // duplicate the bank and cash rows.
        if(model!!.transaction_type!!.id==2) {
            recordList.clear()
            recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20, false))
            recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21, false))
        }
    }

    private fun setSlider() {
        findViewById<SliderView>(R.id.imageSlider)?.setSliderAdapter(
            AdapterTransactionSlider(this, model!!.file_attach as ArrayList<MDAttachment>, this)
        )
        findViewById<SliderView>(R.id.imageSlider)?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        findViewById<SliderView>(R.id.imageSlider)?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        findViewById<SliderView>(R.id.imageSlider)?.startAutoCycle();
    }

    /**
     * Reads the Parcelable under key "model"; if the extra is missing, model becomes null and
     * populateData fails on its first !!.
     */
    private fun getExtra() {
        model = intent.getParcelableExtra("model")
    }

    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }
        // The single-file preview opens image files full screen and downloads any other file type
        // under its file name.
        findViewById<ImageView>(R.id.ivSignleImage)?.setOnClickListener {
            if(model!!.file_attach!![0].file_type == "image") {
                var view = Intent(this, FullScreenImageViewActivity::class.java)
                view.putExtra("picture", model!!.file_attach!![0].file_path)
                startActivity(view)
            }
            else {
                Toast.makeText(this,getString(R.string.download_started),Toast.LENGTH_SHORT).show()
                StaticFunctions.downloadFile(
                    model!!.file_attach!![0].file_path!!,
                    model!!.file_attach!![0].file_name!!,
                    this
                )
            }
        }
    }

    /**
     * Opens the options popover with share hidden, so only edit and delete are offered.
     */
    @SuppressLint("MissingInflatedId")
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes
        // The language setting is read with "en" as its default; "ur" and "ar" anchor the popover
        // at top-start, every other value at top-end.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar")
            wlp.gravity = Gravity.TOP or Gravity.START
        else
            wlp.gravity = Gravity.TOP or Gravity.END
        val liShare = dialog.findViewById<View>(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById<View>(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById<View>(R.id.liDelete) as LinearLayout
        liShare.hide()
        liDelete.setOnClickListener {
            dialog.dismiss()
            // The delete confirm dialog opens only while the record confirmation dialog is not
            // showing.
            if (confirmationDialog.dialog?.isShowing != true) {
                confirmDialogDelete.openDialog("")
            }
        }
        liEdit.setOnClickListener {
            dialog.dismiss()
            // Edit opens the add screen in update mode with this transaction and request code 100,
            // which makes onActivityResult call populateData again whatever the result code.
            if (Helper().isNetworkAvailable(this)) {
                var view = Intent(this, AddEmployeeLedgerTransactionActivity::class.java)
                view.putExtra("isUpdate",true)
                view.putExtra("model", model)
                startActivityForResult(view, 100)
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        dialog.show()
    }

    /**
     * Slider taps always open the full-screen viewer with the file path, whatever the attachment
     * type.
     */
    override fun click(model: MDAttachment) {
        var view = Intent(this, FullScreenImageViewActivity::class.java)
        view.putExtra("picture", model.file_path)
        startActivity(view)
    }

    /**
     * A row tap only stores its index and asks for confirmation; the actual selection is made in
     * yesClicked.
     */
    override fun cardClick(position: Int) {
        this.position=position
        confirmationDialog.openDialog("")

    }

    /**
     * Runs when the record confirmation is accepted: it marks the stored row as the only selected
     * one, then posts cash directly for id 21 or opens the bank list for id 20.
     */
    override fun yesClicked() {
        if(confirmationDialog.dialog!=null)
        {
            confirmationDialog.dialog?.dismiss()
        }
        // This local model is the logged-in user parsed from the "user" preference, not the
        // transaction; it supplies the business currency id for the bank list.
        val model: MDEmployee? = Gson().fromJson(
            getStringFromLoginPref(this, this, "user"),
            MDEmployee::class.java
        )
        // Every row is unselected first, so after this only the tapped row has selected set to
        // true.
        val size = recordList.size
        if (size > 0) { // code to handle the list items
            for (i in 0 until size) {
                recordList[i].selected =false
            }
        }
        recordList[position].selected=true
        selectedItem = recordList.get(position)
        if(selectedItem!=null){
            // Cash needs no further choice and is posted at once if the network is available;
            // otherwise only a toast is shown.
            if(selectedItem?.id==21) {
                if (Helper().isNetworkAvailable(this)) {
                    recordTransaction("cash")
                } else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
            else if (selectedItem?.id==20){
                // The bank list is filtered by the business currency id, and its pick comes back
                // to onActivityResult under request code 103.
                var mIntent = Intent(this, BankListActivity::class.java)
                mIntent.putExtra("CurrencyId",model!!.business!!.currency!!.id!!)
                startActivityForResult(mIntent, 103)
            }
        }
    }

    /**
     * Posts a record of this transaction as type "cash" or "bank" and, on success, flags the
     * ledger tab for refresh and closes the screen.
     */
    private fun recordTransaction(type:String) {
        // Body carries the transaction id, the record type, and bankObj's id, which is null unless
        // a bank was picked.
        val model=MDPostEmpRecord()
        model.trans_id=EmpLedgerTransactionDetailActivity.model!!.id
        model.record_type= type
        model.bank_id=bankObj?.id
        Log.d("bodycash",Gson().toJson(model))

        // The progress dialog is dismissed in both callbacks before any parsing, so it closes even
        // if the response body cannot be read.
        progressBar!!.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.postRecordTransaction(model,AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@EmpLedgerTransactionDetailActivity,t.message,Toast.LENGTH_SHORT).show()
                    progressBar!!.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    progressBar.dialog!!.dismiss()
                    try {

                        if (response.isSuccessful) {
                            val responseBodyy = response.body()
                            // A successful response is expected to hold JSON with a "detail"
                            // string; a missing key or bad JSON falls through to the catch and the
                            // screen stays open.
                            val responseBody = responseBodyy!!.string()
                            val jsonRootObject = JSONObject(responseBody!!)
                            // Set before finishing, so the ledger tab screen knows to reload its
                            // transactions.
                            EmployeeLedgerTabActivity.updateTransactions=true
                            Toast.makeText(this@EmpLedgerTransactionDetailActivity,jsonRootObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            this@EmpLedgerTransactionDetailActivity.finish()

                        } else {
                            // On an error status the "msg" field of the error body is shown, the
                            // result is set to cancelled and the screen closes.
                            Log.d("ResponseBody", "success1")
                            val errorBodyy = response.errorBody()
                            val errorBody = errorBodyy!!.string()
                            val jObjError = JSONObject(errorBody)
                            val message = jObjError.getString("msg")
                            Toast.makeText(
                                this@EmpLedgerTransactionDetailActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(Activity.RESULT_CANCELED, returnIntent)
                            this@EmpLedgerTransactionDetailActivity.finish()
                        }
                    } catch (e: java.lang.Exception) {
                        // Parse failures in either branch are only printed; no message reaches the
                        // user.
                        e.printStackTrace()
                    }
                }

            })
    }

    /**
     * Handles two request codes: 103 is the bank pick for recording and 100 is the return from the
     * edit screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned bank replaces bankObj, and a missing "Object" extra throws on the
                // !!.
                bankObj = data!!.getParcelableExtra<BankRoomData>("Object")!!
                val size = recordList.size
                if (size > 0) {
                    // The bank row (id 20) is marked selected and shows the account title; every
                    // other row is unselected and its bankName cleared.
                    for (i in 0 until size) { // code to handle the list items
                        if(recordList[i].id!! ==20) {
                            recordList[i].selected =true
                            recordList[i].bankName = bankObj!!.account_title
                        }
                        else{
                            recordList[i].selected =false
                            recordList[i].bankName =""
                        }
                    }
                }
                // Notified before posting, so the list shows the chosen bank even if there is no
                // network and nothing is posted.
                adapter.notifyDataSetChanged()
                // bankObj was just assigned with !!, so the please-select-bank toast in the else
                // branch is not reached from this path.
                if(bankObj!=null) {
                    if (Helper().isNetworkAvailable(this)) {
                        recordTransaction("bank")

                    } else Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else{
                    Toast.makeText(this,getString(R.string.please_select_bank),Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Re-renders from the companion model whatever result code the edit screen returned.
        if(requestCode==100){
            populateData()
        }
    }
    /**
     * Declining the record confirmation only closes it; no row selection changes.
     */
    override fun NoClicked() {
        if(confirmationDialog.dialog!=null)
        {
            confirmationDialog.dialog?.dismiss()
        }
    }

    /**
     * Confirming the delete closes the dialog and then runs the network check before calling the
     * delete endpoint.
     */
    override fun confirmClicked() {
        if (confirmDialogDelete.dialog != null) {
            confirmDialogDelete.dialog?.dismiss()
        }
        transactionDeleteApi()
    }

    override fun cancelClicked() {
        if (confirmDialogDelete.dialog != null) {
            confirmDialogDelete.dialog?.dismiss()
        }
    }
    /**
     * Without a network connection only a toast is shown and no request is made.
     */
    fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this)) {
            deleteTransactionApi()
        } else Toast.makeText(
            this,
            getString(R.string.internet),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Deletes this transaction by id; on success it shows the server's "details" message, flags
     * the ledger tab and closes the screen, and on an error status it shows "msg" and stays open.
     */
    private fun deleteTransactionApi() {
        progressBar!!.openDialog()
        // Relative path with the transaction id as its last segment; for id 57 it becomes
        // api/employee_ledger/delete_transaction_employee_ledger/57/.
        var url="api/employee_ledger/delete_transaction_employee_ledger/${model!!.id}/"
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.deleteTransaction(url,AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@EmpLedgerTransactionDetailActivity,t.message,Toast.LENGTH_SHORT).show()
                    progressBar!!.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                @SuppressLint("SetTextI18n")
                override fun onResponse(
                    call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    // Dismissed first so the progress dialog closes before the body is parsed,
                    // even if parsing throws.
                    progressBar!!.dialog!!.dismiss()
                    try {

                        if (response.isSuccessful) {
                            val responseBodyy = response.body()
                            val responseBody = responseBodyy!!.string()
                            val jsonRootObject = JSONObject(responseBody!!)
                            // The success message is read from the "details" key; if it is
                            // missing, JSONObject throws, the catch prints it, and the flag and
                            // finish below do not run.
                            Toast.makeText(this@EmpLedgerTransactionDetailActivity,jsonRootObject.getString("details"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The flag is set before the network check below.
                            EmployeeLedgerTabActivity.updateTransactions=true
                            // After a successful delete, the screen always closes. If the network
                            // is no longer available, a toast is shown first.
                            if (!Helper().isNetworkAvailable(this@EmpLedgerTransactionDetailActivity))
                                Toast.makeText(
                                this@EmpLedgerTransactionDetailActivity,
                                getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                            this@EmpLedgerTransactionDetailActivity.finish()
                        } else {
                            // Unlike a failed record, a failed delete leaves the screen open and
                            // sets no result.
                            Log.d("ResponseBody", "success1")
                            val errorBodyy = response.errorBody()
                            val errorBody = errorBodyy!!.string()
                            val jObjError = JSONObject(errorBody)
                            val message = jObjError.getString("msg")
                            Toast.makeText(
                                this@EmpLedgerTransactionDetailActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: java.lang.Exception) {
                        // Any parse error here is only printed, leaving the screen as it was.
                        e.printStackTrace()
                    }
                }

            })
    }
}
