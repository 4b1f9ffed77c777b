/*
 * Shows one cash transaction loaded from the server and lets the user edit it, delete it or record
 * it into a ledger, bank, sale, expense or purchase. onCreate calls init, which reads the stored
 * user and the intent extras and wires the buttons before getTransactionDetail fetches the
 * transaction into model. populateData then fills the views and, when the transaction is not yet
 * recorded anywhere, builds recordList and its adapter. Tapping an option opens a confirmation
 * dialog, and its yes handler either posts right away or first opens a bank or ledger picker that
 * returns through onActivityResult. Every request builder reads model with !!, so each one expects
 * a successful load to have happened first.
 */
package com.tech.niwac.activities.cash

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.recordTransaction.AddCashTransactionActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.adapters.AdapterRecordTransaction
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getIntFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.Cash.Transaction
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import kotlinx.android.synthetic.main.activity_transaction_details.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for four sources: slider image taps (click), record option cards
 * (cardClick), the record confirmation dialog (yesClicked/NoClicked) and the delete dialog
 * (confirmClicked/cancelClicked).
 */
class CashTransactionsDetailActivity : AppCompatActivity(),
    AdapterTransactionSlider.OnClickListener, AdapterRecordTransaction.OnClickListener,
    ConfirmationDialog.OnClickListener, ConfirmDialog.OnClickListener {
    /**
     * Read from the "backflg" extra. When true, the back button starts MainActivity and clears the
     * task instead of only popping this screen.
     */
    var backflg = false
    /**
     * Id of the transaction to load, taken from the "model" int extra. It is 0 when the extra is
     * absent, and it is put into the detail endpoint path as it is.
     */
    var transactionId: Int = 0

    /**
     * Shown by every network call and dismissed in both its success and failure callbacks.
     */
    var progressBar: ProgressBarDialog
    /**
     * Asks the user to confirm recording into the tapped option; its answers arrive in yesClicked
     * and NoClicked.
     */
    var confirmationDialog: ConfirmationDialog
    /**
     * Asks the user to confirm deletion; its answers arrive in confirmClicked and cancelClicked.
     */
    var confirmDialogDelete: ConfirmDialog
    /**
     * Set only by a successful detail response. populateData, the edit intent and every request
     * builder dereference it with !!.
     */
    var model: Transaction? = null
    /**
     * The record options shown as cards. prepareData rebuilds it, and a card's position indexes
     * straight into it.
     */
    var recordList: ArrayList<MDRecordTransaction> = ArrayList()
    /**
     * Assigned only in setAdapter, which runs only when the transaction has no recorded target.
     * onActivityResult calls notifyDataSetChanged on it after a bank or ledger is picked.
     */
    lateinit var adapter: AdapterRecordTransaction
    /**
     * The option confirmed in yesClicked; its id chooses which record request is made.
     */
    var selectedItem: MDRecordTransaction? = null
    /**
     * Ledger returned by the picker under request code 104; addLedgerTransaction sends its id as
     * ledger_room_id.
     */
    var selectedLedger: MDLedgerListing? = null
    /**
     * Index of the last tapped record card. cardClick stores it and yesClicked reads it after the
     * user confirms.
     */
    var position: Int = 0
    /**
     * populateData sets this to 8 when the transaction type id is 1 and to 10 for any other id.
     * prepareData picks the option list from it, and the initial 0 matches neither branch.
     */
    var cashinout: Int = 0

    /**
     * Parsed from the stored "user" JSON in init.
     */
    var mdEmployee: MDEmployee? = null

    /**
     * Bank account returned by BankListActivity under request code 103; AddBankTransaction sends
     * its id as bank_room_id.
     */
    var bankObj:BankRoomData?=null
    /**
     * The dialogs are built at construction time, before onCreate, with the activity passed as
     * both context and listener.
     */
    init {
        progressBar = ProgressBarDialog(this)
        confirmationDialog = ConfirmationDialog(this, this)
        confirmDialogDelete = ConfirmDialog(this, this, "delete")
    }
    var fromLedger = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        init()
    }


    /**
     * getExtra must run before getTransactionDetail, because the endpoint path uses transactionId.
     * With no network, only a toast is shown and the views stay unfilled.
     */
    fun init() {
        val dataBank = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(dataBank, MDEmployee::class.java)
        getExtra()
        clicks()
        if (Helper().isNetworkAvailable(this)) {
            getTransactionDetail()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Reloads whenever MainActivity.iscashUpdate is true. This file never clears the flag, and
     * onResume also runs right after onCreate, so a set flag triggers a second fetch just after
     * the one in init.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.iscashUpdate) {
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    fun clicks() {
        // The choice between restarting MainActivity and a normal back depends on backflg, which
        // getExtra set from the launching intent.
        btnBack?.setOnClickListener {
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            }
            else {
                onBackPressed()
            }
        }
        menuOptions?.setOnClickListener { showPopOver() }
    }

    /**
     * Builds the options popup for share, edit and delete. Each entry dismisses the popup before
     * acting, so the popup never stays open behind the next dialog or screen.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = dialog.window!!.attributes
        // When the stored language reads "ur" or "ar", the popup is anchored to the start/top
        // corner; otherwise it is anchored to the end/top corner.
        if (getStringFromLoginPrefLanguage(this, this,"en") == "ur" || getStringFromLoginPrefLanguage(this, this,"en") == "ar") {
            wlp.gravity = Gravity.START or Gravity.TOP
        } else {
            wlp.gravity = Gravity.END or Gravity.TOP
        }
        val liShare = dialog.findViewById(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById(R.id.liDelete) as LinearLayout
        // Share only requests the two storage permissions here; what happens after the check is
        // decided by PopOverPermissionListener.
        liShare.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        PopOverPermissionListener(this@CashTransactionsDetailActivity).onPermissionsChecked(report)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the permission request go ahead after the
                        // rationale step instead of stopping there.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        liDelete.setOnClickListener {
            dialog.dismiss()
            // The delete prompt opens only when the record confirmation dialog is not showing, so
            // a delete prompt is not stacked on a pending record prompt.
            if (confirmationDialog.dialog?.isShowing != true)
                confirmDialogDelete.openDialog("")
        }
        liEdit.setOnClickListener {
            dialog.dismiss()
            if (Helper().isNetworkAvailable(this)) {
                // Edit sends the loaded model with isUpdate set to true and waits for a result
                // under request code 9.
                val intent = Intent(this, AddCashTransactionActivity::class.java)
                intent.putExtra("model", model)
                intent.putExtra("isUpdate", true)
                startActivityForResult(intent, 9)
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        dialog.show()
    }

    /**
     * Deletes the loaded transaction by putting its id into the endpoint path. On success, it
     * shows the server message, raises MainActivity.iscashUpdate and closes. On an error status,
     * it shows the error body's "msg" and stays open. On a network failure, it shows the
     * throwable's message.
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val endPoint = "api/cash/delete_cash_transaction/${model!!.id}/"
        val apiService = AppClient(this@CashTransactionsDetailActivity).client!!.create(
            ApiInterface::class.java)
        val call1 = apiService.deleteTransaction(endPoint, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The success message is read from "details", while the detail call reads
                        // "detail". If the key is missing, getString throws into the catch, so the
                        // flag is not set and the screen does not close.
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("details"),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Setting this flag makes screens that check it in onResume, this one
                        // included, fetch fresh data.
                        MainActivity.iscashUpdate = true
                        // The screen always closes; without a network a toast is shown first.
                        if (!Helper().isNetworkAvailable(this@CashTransactionsDetailActivity)) {
                            Toast.makeText(
                                this@CashTransactionsDetailActivity,
                                getString(R.string.internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error status leaves the screen open with the model unchanged, so the
                        // user can try again.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    private fun getExtra() {
        // Both extras are optional: backflg defaults to false and the id defaults to 0.
        backflg = intent.getBooleanExtra("backflg", false)
        transactionId = intent.getIntExtra("model", 0)
    }


    /**
     * Fetches a single cash transaction. The "cash_transaction_data" object in the response
     * becomes model, and populateData renders it. The progress dialog is dismissed first, so it
     * closes even when parsing throws. Any parse failure is only printed, and the screen keeps
     * whatever it showed before.
     */
    private fun getTransactionDetail() {
        progressBar.openDialog()
        val endPoint = "api/cash/cash_single_transaction/$transactionId/"
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.getTransactionDetail(endPoint, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        model = Gson().fromJson(
                            jsonObject.getJSONObject("cash_transaction_data").toString(),
                            Transaction::class.java
                        )
                        populateData()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error status shows the error body's "detail" message; a body without
                        // that key throws and is only printed.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                // A transport failure shows a generic error string rather than the throwable's
                // message, unlike the delete and record calls.
                Toast.makeText(this@CashTransactionsDetailActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
            }
        })
    }

    /**
     * Fills every view from model, then sets up the record section. A transaction already recorded
     * somewhere shows where it was saved; one that is not yet recorded gets the option cards.
     */
    @SuppressLint("SetTextI18n")
    private fun populateData() {
        getIntFromLoginPref(this, this, "BusinessId")
        tvRoomName?.text = model!!.creator!!.business!!.business_name
        tvDate?.text = Helper().businessDateFormat(model!!.starting_date!!, this)
        if (tvName != null) {
            // Joins first and last name with a single space; toString and string concatenation
            // turn a null part into the text "null".
            var name = model!!.creator!!.first_name.toString()
            name = name + " " + model!!.creator!!.last_name
            tvName.text = name
        }
        StaticFunctions.loadImage(
            this,
            model!!.creator!!.business!!.business_image!!,
            ivCreaterBusiness,
            R.drawable.ic_business
        )
        StaticFunctions.loadImage(this, "", ivSubType, R.drawable.ic_cash_top)

        tvCategoryName?.text = model!!.cash_transaction_type!!.display_type
        StaticFunctions.loadImage(
            this,
            model!!.creator!!.user_profile_image,
            ivCreaterImage,
            R.drawable.ic_profile_settings
        )
        // The amount goes through orignalValue and then comma formatting. Any failure here,
        // including a null amount_balance, is only printed and leaves the previous amount text in
        // place.
        try {
            val amountBalance: String =
                StaticFunctions.orignalValue(model!!.amount_balance!!)
            tvAmount?.text = StaticFunctions.decimalFormatCommafy(amountBalance)
        }catch (e:Exception){
            e.printStackTrace()
        }
        // Entries that are opening balances show a fixed label instead of their information text.
        if (model!!.is_starting_balance!!) {
            tvInfoMsg?.text = getString(R.string.opening_banalce)
        } else {
            tvInfoMsg?.text = model!!.information

        }
        tvDebitCredit?.text = model!!.cash_transaction_type!!.display_type

        // Type id 1 gets one colour pair and cashinout 8; every other id gets another pair and
        // cashinout 10. For example, a type id of 2 leads to the expense and purchase options.
        if (model!!.cash_transaction_type!!.id != 1 )
        {
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmount?.setTextColor(Color.parseColor("#930400"))
            cashinout = 10

        }
        else{
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmount?.setTextColor(Color.parseColor("#015C4A"))
            cashinout = 8
        }
        // file_attach must not be null. With at least one attachment, the slider is shown and
        // filled; otherwise the placeholder image is shown.
        if (model!!.file_attach!!.isNotEmpty()) {
            setSlider()
            ivNoSLider?.hide()
            imageSlider?.show()
        } else {
            ivNoSLider?.show()
            imageSlider?.hide()
        }

        // The rooms are checked in this order: sale, ledger, expense, purchase, bank, then
        // employee ledger. The first room with a non-null currency, or for the employee ledger a
        // non-null employee profile, decides the "saved in" label and icon. When record_as_data is
        // null, neither section is shown or hidden here.
        if(model!!.record_as_data != null)
        {
            if(model!!.record_as_data!!.sale_room?.currency != null){
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = model!!.record_as_data!!.sale_room!!.sale_transaction_type!!.display_type
                ivTransactionRecorded?.setImageResource(R.drawable.ic_sale_home)
            }
            else if(model!!.record_as_data!!.ledger_room?.currency != null){
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                // The label is the ledger string followed by the other business's name in spaced
                // parentheses.
                tvSavedIn?.text = getString(R.string.ledger) + " ( "+model!!.record_as_data!!.ledger_room!!.with_business!!.business_name+" ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_ledger_img)
            }
            else if(model!!.record_as_data!!.expense_room?.currency != null){
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = getString(R.string.expense)
                ivTransactionRecorded?.setImageResource(R.drawable.ic_expense_home)
            }
            else if(model!!.record_as_data!!.purchase_room?.currency != null){
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = getString(R.string.purchase)
                ivTransactionRecorded?.setImageResource(R.drawable.ic_purchase_home)
            }
            else if(model!!.record_as_data!!.bank_room?.currency != null){
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = getString(R.string.bank)+ " ( "+model!!.record_as_data!!.bank_room!!.account_title!! +" ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_bank_home)
            }
            else if(model!!.record_as_data!!.employee_ledger_room?.with_employee_profile != null){
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = getString(R.string.salary_expense)+ " "+model!!.record_as_data!!.employee_ledger_room!!.with_employee_profile!!.first_name+" "+model!!.record_as_data!!.employee_ledger_room!!.with_employee_profile!!.last_name
                ivTransactionRecorded?.setImageResource(R.drawable.ic_salary_book_top)
            }
            else{
                // Only this branch builds the option list. cashinout must already be set by the
                // colour branch above, or prepareData adds nothing.
                liRecordedTransaction?.hide()
                liTransactionRecordIn?.show()
                prepareData()
                setAdapter()
            }
        }
    }

    /**
     * When cashinout is 8, the options are ledger (22), bank (20) and sale (23). When it is 10,
     * they are ledger, bank, expense (24) and purchase (25). yesClicked and onActivityResult
     * switch on these ids, and any other cashinout leaves recordList unchanged.
     */
    private fun prepareData() {
        when (cashinout) {
            8 -> {
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.ledger), "", 22,false))
                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20,false))
                recordList.add(MDRecordTransaction(getString(R.string.sale), "", 23,false))

            }
            10 -> {
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.ledger), "", 22,false))
                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20,false))
                recordList.add(MDRecordTransaction(getString(R.string.expense), "", 24,false))
                recordList.add(MDRecordTransaction(getString(R.string.purchase), "", 25,false))

            }

        }
    }


    /**
     * A new adapter is created on each call, with this activity as its listener so that card taps
     * reach cardClick.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        rvRecordTransaction.adapter = adapter
        rvRecordTransaction.layoutManager = LinearLayoutManager(this)
    }

    /**
     * file_attach is cast to ArrayList, so it must be one at runtime. The slider cycles
     * automatically, and a tapped image comes back through click.
     */
    private fun setSlider() {
        imageSlider?.setSliderAdapter(
            AdapterTransactionSlider(
                this,
                model!!.file_attach as ArrayList<MDAttachment>, this
            )
        )
        imageSlider?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        imageSlider?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        imageSlider?.startAutoCycle()
    }


    /**
     * Opens the tapped attachment full screen, passing it under the "Attachment" extra.
     */
    override fun click(model: MDAttachment) {
        val i = Intent(this, FullScreenImageViewActivity::class.java)
        i.putExtra("Attachment", model)
        startActivity(i)
    }

    /**
     * Posts the transaction's id, type, date, information, amount and attachment ids to the cash
     * endpoint. A success closes the screen without setting a result; an error status sets
     * RESULT_CANCELED and also closes it. Only a network failure or a parse exception keeps the
     * screen open.
     */
    private fun addCashTransaction () {
        val requestmDpost = MDPostCashTransaction()
        requestmDpost.cash_trans_id = model!!.id
        requestmDpost.cash_transaction_type= model!!.cash_transaction_type!!.id
        requestmDpost.starting_date = model!!.starting_date
        requestmDpost.information = model!!.information
        requestmDpost.amount = model!!.amount_balance
        requestmDpost.file = ArrayList()
        // Attachments are sent by id only. A null item or a null id throws here, before any
        // request is made.
        for (item in model!!.file_attach!!) {
            requestmDpost.file!!.add(item!!.id!!)
        }
        Log.d("bodycash", Gson().toJson(requestmDpost))
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addcashTransaction(requestmDpost, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@CashTransactionsDetailActivity, jsonObject.getString("detail"), Toast.LENGTH_SHORT
                            ).show()
                            finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@CashTransactionsDetailActivity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Records the transaction as an expense using the same fields except a type. A success returns
     * RESULT_OK and an error status returns RESULT_CANCELED; both close the screen.
     */
    private fun addExpenseTransaction () {
        val requestmDpost = MDPostExpenseTransaction()
        requestmDpost.cash_trans_id = model!!.id
        requestmDpost.starting_date = model!!.starting_date
        requestmDpost.information = model!!.information
        requestmDpost.amount_balance = model!!.amount_balance
        requestmDpost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            requestmDpost.file!!.add(item!!.id!!)
        }
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addExpenseTransaction(requestmDpost, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()

                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()

                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * The sale type is copied directly from the cash type id, unlike purchase and bank, which
     * invert it. Results work as in the expense path: RESULT_OK on success, RESULT_CANCELED on an
     * error status, and finish in both cases.
     */
    private fun addSaleTransaction () {
        val requestmDpost = MDPostSaleTransaction()
        requestmDpost.cash_trans_id = model!!.id
        requestmDpost.sale_transaction_type = model!!.cash_transaction_type!!.id
        requestmDpost.starting_date = model!!.starting_date
        requestmDpost.information = model!!.information
        requestmDpost.amount_balance = model!!.amount_balance
        requestmDpost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            requestmDpost.file!!.add(item!!.id!!)
        }
        Log.d("bodyrecord", Gson().toJson(requestmDpost))
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addSaleTransaction(requestmDpost, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    private fun addPurchaseTransaction () {
        val requestmDpost = MDPostPurchaseTransaction()
        requestmDpost.cash_trans_id = model!!.id
        // The cash type is inverted: a cash type id of 1 becomes purchase type 2, and any other
        // id, for example 3, becomes 1.
        requestmDpost.purchase_transaction_type = if(model!!.cash_transaction_type!!.id == 1)2 else 1
        requestmDpost.starting_date = model!!.starting_date
        requestmDpost.information = model!!.information
        requestmDpost.amount_balance = model!!.amount_balance
        requestmDpost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            requestmDpost.file!!.add(item!!.id!!)
        }
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addPurchaseTransaction(requestmDpost, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Needs bankObj from request code 103, since its id is read with !!. The bank type is inverted
     * the same way as purchase: cash type 1 gives bank type 2, and any other id gives 1. The cash
     * amount_balance is sent as amount.
     */
    private fun AddBankTransaction () {
        val requestmDpost = MDPostBankTransaction()
        requestmDpost.cash_trans_id = model!!.id
        requestmDpost.bank_transaction_type = if(model!!.cash_transaction_type!!.id == 1)2 else 1
        requestmDpost.bank_room_id = bankObj!!.id
        requestmDpost.starting_date = model!!.starting_date
        requestmDpost.information = model!!.information
        requestmDpost.amount = model!!.amount_balance
        requestmDpost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            requestmDpost.file!!.add(item!!.id!!)
        }
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addBankTransaction(requestmDpost, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CashTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Needs selectedLedger from request code 104, and remarks is always sent empty. A success
     * closes the screen without a result; an error status sets RESULT_CANCELED and closes it.
     */
    private fun addLedgerTransaction() {
        val modelrequest = MDPostAddTransaction()
        modelrequest.cash_trans_id = model!!.id
        modelrequest.starting_date = model!!.starting_date
        modelrequest.information = model!!.information
        modelrequest.amount = model!!.amount_balance
        modelrequest.remarks = ""
        modelrequest.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelrequest.file!!.add(item!!.id!!)
        }
        modelrequest.ledger_room_id = selectedLedger!!.id!!.toString()
        // Cash type id 1 maps to sub type 6 with type "2"; every other id maps to sub type 2 with
        // type "1".
        if(model!!.cash_transaction_type!!.id != 1){
            modelrequest.transaction_sub_type = 2 //Pay onto Ledger 2 Receive From Ledger 6
            modelrequest.transaction_type = "1"  // credit 1 debit 2
        }else{
            modelrequest.transaction_sub_type = 6 //Pay onto Ledger 2 Receive From Ledger 6
            modelrequest.transaction_type = "2"
        }

        Log.d("bodyrecord", Gson().toJson(modelrequest))
        Log.d("modelLedger",modelrequest.file.toString())

        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        val call1 = apiService.addTransaction(modelrequest, AppClient(this).headers)
        call1.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(
                    this@CashTransactionsDetailActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@CashTransactionsDetailActivity,
                                jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()


                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                            this@CashTransactionsDetailActivity,
                            jsonObject.getString("msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } })
    }


    /**
     * Only stores the index. Nothing is recorded until the user confirms in confirmationDialog,
     * which then calls yesClicked.
     */
    override fun cardClick(position: Int) {
        this.position = position
        confirmationDialog.openDialog("")
    }

    /**
     * The network check happens in transactionDeleteApi, so without a connection the delete dialog
     * closes and only a toast is shown.
     */
    override fun confirmClicked() {
        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi()
    }

    override fun cancelClicked() {
        confirmDialogDelete.dialog?.dismiss()
    }


    /**
     * Marks only the tapped option as selected, then dispatches on its id. Sale, expense and
     * purchase post at once. Ledger (22) and bank (20) first open a picker, passing the
     * transaction's currency id, and continue in onActivityResult under request codes 104 and 103.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()

            for (i in 0 until recordList.size) {
                recordList[i].selected = false
            }
            // position comes from cardClick, so recordList must not have been rebuilt to a shorter
            // size in between.
            recordList[position].selected = true
            selectedItem = recordList[position]
            when (selectedItem!!.id)
            {
                21 -> {
                    addCashTransaction()
                }
                22 -> {
                    val intent  = Intent(this,AddTransactionActivity().javaClass)
                    intent.putExtra("CurrencyId",model!!.currency!!.id )
                    intent.putExtra("from","RecordTransaction")
                    startActivityForResult(intent,104)
                }
                23 -> {
                    addSaleTransaction()
                }
                24 -> {
                    addExpenseTransaction()
                }
                25 -> {
                    addPurchaseTransaction()
                }
                20 -> {
                    val intent = Intent(this, BankListActivity::class.java)
                    intent.putExtra("CurrencyId",model!!.currency!!.id)
                    startActivityForResult(intent,103)
                }
            }



    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }

    /**
     * Request code 100 reloads the detail. Codes 103 and 104 bring back a chosen bank or ledger:
     * only that option is marked selected, its bankName shows the chosen name, the others are
     * cleared, and then the matching record request is posted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // The "Object" extra must hold a BankRoomData; a missing extra fails the non-null cast
            // and throws.
            bankObj = data!!.getParcelableExtra<Parcelable>("Object") as BankRoomData
            for (i in 0 until recordList.size) {
                if (recordList[i].id!! == 20) {
                    recordList[i].selected = true
                    recordList[i].bankName = bankObj!!.account_title
                } else {
                    recordList[i].selected = false
                    recordList[i].bankName = ""
                }
            }
            adapter.notifyDataSetChanged()
            if (bankObj != null){
                AddBankTransaction()
            }
            else
            {
                Toast.makeText(this,getString(R.string.please_select_bank),Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // The "model" extra must hold an MDLedgerListing; the cast fails the same way if the
            // extra is missing.
            selectedLedger = data!!.getParcelableExtra<Parcelable>("model") as MDLedgerListing
            for (i in 0 until recordList.size) {
                if (recordList[i].id!! == 22) {
                    recordList[i].selected = true
                    // The ledger's business name is shown through the bankName field, which the
                    // bank and ledger options both use for their subtitle.
                    recordList[i].bankName = selectedLedger!!.with_business!!.business_name
                } else {
                    recordList[i].selected = false
                    recordList[i].bankName = ""
                }
            }
            adapter.notifyDataSetChanged()
            if (selectedLedger != null){
                addLedgerTransaction()
            }
            else
            {
                Toast.makeText(this,getString(R.string.please_select_ledger),Toast.LENGTH_SHORT).show()

            }
        }


    }

    /**
     * Kept separate from deleteTransactionApi so that the network check runs before the progress
     * dialog opens.
     */
    fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this)) {
            deleteTransactionApi()
        } else {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

}
