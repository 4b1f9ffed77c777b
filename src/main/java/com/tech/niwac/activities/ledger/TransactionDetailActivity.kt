/*
 * Shows one ledger transaction fetched from the server by the id passed in the intent, and lets
 * the user verify or reject it, edit, delete or share it, or record it into a sale, expense, cash,
 * purchase or bank room or into another ledger. Control starts in onCreate and init, which read
 * the stored user, wire the buttons, read the extras and request the detail; the response is
 * parsed into model and populateData fills every view and, when needed, the record-option list.
 * Almost every method reads model with !!, so they all assume the detail has loaded. The choices
 * made in the popover, the confirmation dialogs and the picker screens are carried in position,
 * bankObj and selectedLedger. Results from child screens come back through onActivityResult under
 * request codes 100, 103 and 104.
 */
package com.tech.niwac.activities.ledger

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.recordTransaction.BankListActivity
import com.tech.niwac.adapters.AdapterRecordTransaction
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.dialogs.AppTourDialog
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.getIntFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.model.postModel.MDPostVerifyTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.invisible
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides being the screen, the activity is the listener for four callbacks: slider taps arrive in
 * click, record-option taps in cardClick, the delete dialog's buttons in confirmClicked and
 * cancelClicked, and the record confirmation's buttons in yesClicked and NoClicked.
 */
class TransactionDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener,
    AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener,
    ConfirmDialog.OnClickListener {
    /**
     * Built once with the activity as its context. Each network call opens it before enqueueing,
     * and the matching callback dismisses it.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Stays null until getTransactionDetail parses a successful response. Nearly every method
     * dereferences it with !!, so they may run only after the detail has loaded.
     */
    var model: MDLatestTransaction? = null
    /**
     * Parsed in init from the JSON stored under the "user" login preference; yesClicked parses its
     * own local copy instead of reading this field.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Read from the "backflg" extra. When true, the back button restarts MainActivity and clears
     * the task instead of popping this screen.
     */
    var backflg = false
    /**
     * Read from the "transactionId" extra, with 0 when the extra is missing, and placed as a path
     * segment of the detail endpoint.
     */
    var transactionId = 0
    /**
     * The "delete" confirm dialog. Its buttons call back into confirmClicked and cancelClicked.
     */
    var confirmDialogDelete = ConfirmDialog(this, this, "delete")
    /**
     * Assigned only in setAdapter, which runs only when populateData reaches the branch where the
     * transaction is not yet recorded in any room. onActivityResult calls notifyDataSetChanged on
     * it after a bank or ledger is picked.
     */
    lateinit var adapter: AdapterRecordTransaction
    /**
     * Record options shown in rvRecordTransaction. prepareData rebuilds the list, and its selected
     * and bankName fields are changed in yesClicked and onActivityResult.
     */
    var recordList: ArrayList<MDRecordTransaction> = ArrayList()
    /**
     * Index of the option last tapped in cardClick. It is held across the confirmation dialog and
     * read in yesClicked.
     */
    var position = 0
    var selectedItem: MDRecordTransaction? = null
    /**
     * Asks before recording the transaction into the tapped option; its buttons lead to yesClicked
     * and NoClicked.
     */
    var confirmationDialog=ConfirmationDialog(this,this)
    /**
     * Ledger returned by the picker under request 104; addLedgerTransaction uses its id as
     * ledger_room_id.
     */
    var selectedLedger: MDLedgerListing? = null
    var fromLedger=true
    /**
     * Bank room returned by BankListActivity under request 103; AddBankTransaction sends its id as
     * bank_room_id.
     */
    var bankObj: BankRoomData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before init, because clicks and populateData look up their
        // views with findViewById.
        setContentView(R.layout.activity_transaction_detail)
        init()
    }

    /**
     * Order matters here. getExtra must run before getTransactionDetail, because the endpoint is
     * built from transactionId. When the network check fails, no request is made and the screen
     * stays empty apart from a toast.
     */
    fun init() {
        // Gson maps the JSON string stored under "user" onto MDEmployee.
        mdEmployee = Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
        clicks()
        getExtra()
        if (Helper().isNetworkAvailable(this)){
            getTransactionDetail()
        }else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Attaches handlers to the views that exist from the start. The handlers read model only when
     * tapped, so they rely on the detail having loaded by then.
     */
    fun clicks() {
        findViewById<ImageView>(R.id.ivSignleImage)?.setOnClickListener {
            // Serves the single-attachment view. An attachment of type "image" opens full screen,
            // and any other type is downloaded under its file_name with a toast first.
            if (model!!.file_attach!![0].file_type == "image") {
                val intent = Intent(this, FullScreenImageViewActivity::class.java)
                intent.putExtra("picture", model!!.file_attach!![0].file_path)
                startActivity(intent)
            } else {
                Toast.makeText(this,getString(R.string.download_started),Toast.LENGTH_SHORT ).show()
                StaticFunctions.downloadFile( model!!.file_attach!![0].file_path!!, model!!.file_attach!![0].file_name!!,this)
            }
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            // With backflg set, the screen starts MainActivity and finishAffinity closes every
            // activity under it in the task. Otherwise it behaves like a normal back press.
            if (backflg){
                startActivity(Intent(this,MainActivity::class.java))
                finishAffinity()
            }else {
                onBackPressed()
            }
        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
            showPopOver()
        }
        // Reject and accept share verifyTransaction and differ only in the status flag sent; both
        // check the network first.
        findViewById<LinearLayout>(R.id.btnUnVerify)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)){
                verifyTransaction(false)
            }else{
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<LinearLayout>(R.id.btnVerify)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)){
                verifyTransaction(true)
            }else{
                Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Posts status to accept_or_reject_transaction with model.id in the path. On success it shows
     * the server's "detail" text, sets the status icon and hides the verify card. Accepting also
     * sets LedgerRoomActivity.updateTransactions. Rejecting opens EditTransactionActivity under
     * request 100, so an OK result reloads the detail. An error response shows its "detail" text,
     * and any exception while parsing is only printed.
     */
    private fun verifyTransaction(status: Boolean) {
        val body = MDPostVerifyTransaction()
        body.status = status
        progressBar.openDialog()
        val endpoint = "api/ledger/accept_or_reject_transaction/${model!!.id}/"
        AppClient(this).client!!.create(ApiInterface::class.java)
            .postVerifyTransaction(endpoint, body, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        // The progress dialog is dismissed before parsing, so it closes even when
                        // the body is not valid JSON or lacks "detail".
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val responseObj = JSONObject(data)
                            val msg = responseObj.getString("detail")
                            if (status) {
                                LedgerRoomActivity.updateTransactions = true
                                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_verified)

                                val transaction = MDPostAddTransaction()
                                transaction.transaction_sub_type=model!!.transaction_sub_type!!.id
                                transaction.transaction_type= model!!.transaction_type!!.id!!.toString()
                                transaction.amount= model!!.amount_balance
                                transaction.information= model!!.information
                                transaction.starting_date= model!!.starting_date
                                val files = ArrayList<Int>()
                                if (model!!.file_attach != null && model!!.file_attach!!.isNotEmpty()){
                                    for (i in 0 until model!!.file_attach!!.size){
                                        files.add(model!!.file_attach!![i].id!!)
                                    }
                                }
                                transaction.file=files
                            }else{
                                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_cross)
                            }
                            // The verify card is hidden after either answer, so the buttons cannot
                            // be pressed a second time on this screen.
                            findViewById<CardView>(R.id.liVerify)!!.hide()
                            Toast.makeText(this@TransactionDetailActivity,msg,Toast.LENGTH_SHORT).show()
                            if (!status) {
                                if (Helper().isNetworkAvailable(this@TransactionDetailActivity)) {
                                    val i =
                                        Intent(this@TransactionDetailActivity, EditTransactionActivity::class.java)
                                    i.putExtra("Model", model)
                                    i.putExtra("isUpdate", true)
                                    // Request code 100 is the one onActivityResult matches to
                                    // fetch the transaction again when the edit returns RESULT_OK.
                                    startActivityForResult(
                                        i,
                                        100
                                    )
                                }else{
                                    Toast.makeText(this@TransactionDetailActivity, getString(R.string.internet), Toast.LENGTH_SHORT).show()
                                }
                            }
                        }else{
                            // Error bodies are expected to be JSON with a "detail" key. Otherwise
                            // getString throws and the catch below prints the stack trace without
                            // a toast.
                            val data = response.errorBody()!!.string()
                            Toast.makeText(this@TransactionDetailActivity,JSONObject(data).getString("detail"),Toast.LENGTH_SHORT).show()
                        }
                    } catch (errors: Exception) {
                        errors.printStackTrace()
                    }

                }

                // A transport failure only closes the progress dialog; no message is shown and the
                // UI keeps its previous state.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                }

            })

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Opens the share, edit and delete menu as a dialog with a transparent window, and needs model
     * loaded, because it reads is_starting_balance.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = dialog.window!!.attributes
        // The stored language is compared with "ur" and "ar". Those two place the menu at the top
        // start, and every other value places it at the top end.
        if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ar"
        ) {
            wmlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wmlp.gravity = Gravity.TOP or Gravity.END
        }
        val liShare = dialog.findViewById<LinearLayout>(R.id.liShare)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liDelete = dialog.findViewById<LinearLayout>(R.id.liDelete)
        liShare.setOnClickListener {
            dialog.dismiss()
            // Sharing asks Dexter for read and write external storage. Only when every permission
            // is granted does it send a plain-text intent through a chooser; a denial does
            // nothing.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted() == true) {
                            val share = Intent(Intent.ACTION_SEND)
                            share.type = "text/plain"
                            share.putExtra(
                                Intent.EXTRA_TEXT,
                                "${findViewById<TextView>(R.id.tvAmount)?.text ?: ""} ${model?.information ?: ""}"
                            )
                            startActivity(Intent.createChooser(share, null))
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt appear instead of
                        // stopping the request silently.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        liDelete.setOnClickListener {
            dialog.dismiss()
            // The delete confirmation opens only while the record confirmation is not showing, so
            // the two dialogs never stack.
            if (!(confirmationDialog.dialog?.isShowing == true)) {
                confirmDialogDelete.openDialog("")
            }
        }
        liEdit.setOnClickListener {
            dialog.dismiss()
            if (Helper().isNetworkAvailable(this)) {
                val i =
                    Intent(this, EditTransactionActivity::class.java)
                i.putExtra("Model", model)
                i.putExtra("isUpdate", true)
                // Request 100 makes onActivityResult fetch the detail again after a successful
                // edit.
                startActivityForResult(i, 100)
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Opening-balance transactions get no delete entry; for every other transaction the entry
        // is shown again, because the dialog is rebuilt on each call.
        if (model!!.is_starting_balance!!){
            liDelete.hide()
        }else{
            liDelete.show()
        }
        dialog.show()
    }

    /**
     * Called by confirmDialogDelete once the user confirms. The dialog is closed before the
     * network check and the request.
     */
    override fun confirmClicked() {
        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi()
    }

    override fun cancelClicked() {
        confirmDialogDelete.dialog?.dismiss()
    }

    /**
     * Gatekeeper for deletion: the request is sent only with a network connection, and otherwise
     * only a toast appears.
     */
    fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this)) {
            deleteTransactionApi()
        } else {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes the transaction through delete_transaction with model.id. On success it shows the
     * text under "details", the plural key, sets the MainActivity.ledgersUpdate and
     * LedgerRoomActivity.updateTransactions flags and finishes. Errors show the text under "msg".
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val endpoint = "api/ledger/delete_transaction/${model!!.id}/"
        AppClient(this).client!!.create(ApiInterface::class.java)
            .deleteTransaction(endpoint, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Unlike the verify and detail callbacks, this one dismisses with !! outside
                    // the try, so dialog must have been created by openDialog.
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("details"),
                                Toast.LENGTH_SHORT
                            ).show()
                            MainActivity.ledgersUpdate = true
                            LedgerRoomActivity.updateTransactions = true
                            // The screen finishes only when a second network check passes;
                            // otherwise it stays open with the internet toast, even though the
                            // delete already succeeded.
                            if (Helper().isNetworkAvailable(this@TransactionDetailActivity)) {
                                finish()
                            } else {
                                Toast.makeText(
                                    this@TransactionDetailActivity,
                                    getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            val data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val msg = json.getString("msg")
                            Toast.makeText(this@TransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun getExtra() {
        backflg=intent.getBooleanExtra("backflg",false)
        transactionId = intent.getIntExtra("transactionId",0)
    }

    /**
     * Fetches one transaction and replaces model with the "transactions_data" object, then redraws
     * through populateData. It runs from init and again after an edit returns OK, so populateData
     * must tolerate running more than once on the same views.
     */
    private fun getTransactionDetail() {
        progressBar.openDialog()
        val endpoint = "api/ledger/get_single_transaction_detail/${transactionId}/"
        AppClient(this).client!!.create(ApiInterface::class.java).getTransactionDetail(endpoint, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val responseObj = JSONObject(data)
                            val jsonObjLedgerTransaction = responseObj.getJSONObject("transactions_data")
                            // Gson maps the nested object onto MDLatestTransaction. Fields the
                            // JSON lacks stay null, and populateData later dereferences many of
                            // them with !!.
                            model = Gson().fromJson(jsonObjLedgerTransaction.toString(), MDLatestTransaction::class.java)
                            populateData()
                        }else{
                            Log.d("ResponseBody", "success1")
                            val data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val msg = json.getString("detail")
                            Toast.makeText(this@TransactionDetailActivity ,msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (errors: Exception) {
                        errors.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    // Transport failures show the generic error string and leave the screen
                    // unpopulated.
                    Toast.makeText(this@TransactionDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }

            })
    }

    private fun appTour() {
        // Shows the tour dialog keyed "104", the same key populateData checks in the boolean login
        // preference.
        AppTourDialog(this, "104").showDialog()
    }

    /**
     * Fills every view from model: header, verify card, status icon, amount, record section,
     * remarks, debit/credit colouring and attachments. Several sections set both show and hide, so
     * a second run after an edit overwrites the earlier state.
     */
    private fun populateData(){
        getIntFromLoginPref(this, this, "BusinessId")
        // When the stored "104" flag reads false, the options popover is opened under the tour
        // dialog that appTour shows next.
        if (getBoolFromLoginPref(this, this, "104") == false) {
            showPopOver()
        }
        appTour()
        // The verify card appears only when the creator's business id differs from the stored
        // BusinessId, so the business that created the transaction never sees its own
        // accept/reject buttons.
        if (model!!.creator!!.business!!.id == getIntFromLoginPref(this, this, "BusinessId")) {
            findViewById<CardView>(R.id.liVerify)!!.hide()
        } else {
            findViewById<CardView>(R.id.liVerify)!!.show()
        }
        if (model!!.is_edited!!) {
            findViewById<LinearLayout>(R.id.liEdited)!!.show()
        } else {
            findViewById<LinearLayout>(R.id.liEdited)!!.hide()
        }
        findViewById<TextView>(R.id.tvRoomName)?.text = model!!.creator!!.business!!.business_name
        findViewById<TextView>(R.id.tvDate)?.text =Helper().businessDateFormat(model!!.starting_date!!,this)
        // The creator's first and last names are joined with one space; a null part is printed as
        // the text "null" by string templates.
        findViewById<TextView>(R.id.tvName)?.text = "${model!!.creator!!.first_name} ${model!!.creator!!.last_name}"
        StaticFunctions.loadImage(
            this,
            model!!.creator!!.business!!.business_image!!,
            findViewById<CircleImageView>(R.id.ivCreaterBusiness),
            R.drawable.ic_business
        )
        // Opening-balance transactions get a fixed icon and label; all others load the sub type's
        // display_image with a fallback drawable.
        if (model!!.is_starting_balance!!){
            findViewById<ImageView>(R.id.ivSubType)?.setImageResource(R.drawable.ic_opening_balance)
            findViewById<TextView>(R.id.tvCategoryName)?.text = getString(R.string.opening_banalce)
        }else {
            StaticFunctions.loadImage(
                this,
                model!!.transaction_sub_type!!.display_image,
                findViewById(R.id.ivSubType),
                R.drawable.ic_connected_two_way
            )
            findViewById<TextView>(R.id.tvCategoryName)?.text =
                model!!.transaction_sub_type!!.display_sub_type
        }
        StaticFunctions.loadImage(
            this,
            model!!.creator!!.user_profile_image,
            findViewById<ImageView>(R.id.ivCreaterImage),
            R.drawable.ic_profile_settings
        )
        // The status icon is shown only when the shared LedgerRoomActivity.verification_status
        // equals "Accepted". The transaction's own status then picks the icon, and "Accepted" or
        // "Rejected" hides the verify card even if it was just shown. Any other status leaves the
        // icon's image unchanged. In every other case the icon becomes invisible, so it keeps its
        // layout space.
        if (LedgerRoomActivity.verification_status == "Accepted"){
            findViewById<ImageView>(R.id.ivStatusPic).show()
        when (model!!.verification_status) {
            "Pending" -> {
                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_pending)
            }
            "Accepted" -> {
                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_verified)
                findViewById<CardView>(R.id.liVerify)!!.hide()
            }
            "Rejected" -> {
                findViewById<ImageView>(R.id.ivStatusPic)?.setImageResource(R.drawable.ic_cross)
                findViewById<CardView>(R.id.liVerify)!!.hide()
            }
        }
        }else{
            findViewById<ImageView>(R.id.ivStatusPic)?.invisible()
         }
        try {
            // The amount passes through orignalValue and then decimalFormatCommafy. If either
            // throws, the exception is printed and tvAmount keeps its earlier text.
            val originalValue = StaticFunctions.orignalValue(model!!.amount_balance!!)
            findViewById<TextView>(R.id.tvAmount)?.text =
                StaticFunctions.decimalFormatCommafy(originalValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An opening balance hides both the already-recorded section and the record-options
        // section.
        if (model!!.is_starting_balance!!){
            findViewById<TextView>(R.id.tvInfoMsg)?.text = getString(R.string.opening_banalce)
            findViewById<LinearLayout>(R.id.liRecordedTransaction)?.hide()
            findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
        }else {
            findViewById<TextView>(R.id.tvInfoMsg)?.text = model!!.information
            // When record_as_data exists, the first room with a non-null currency decides the
            // "saved in" label and icon, checked in the order sale, expense, cash, purchase, bank.
            // The bank label also shows the account title in parentheses. When none has a
            // currency, the record options are shown. When record_as_data is null, neither section
            // is touched here.
            if (model!!.record_as_data != null) {
            if (model!!.record_as_data!!.sale_room?.currency != null) {
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.sale)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_sale_home)
            } else if (model!!.record_as_data!!.expense_room?.currency != null) {
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.expense)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_expense_home)
            } else if (model!!.record_as_data!!.cash_room?.currency != null) {
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.cash)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_cash_home)
            } else if (model!!.record_as_data!!.purchase_room?.currency != null) {
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.purchase)
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_purchase_home)
            } else if (model!!.record_as_data!!.bank_room?.currency != null) {
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                findViewById<TextView>(R.id.tvSavedIn)?.text =
                    "${getString(R.string.bank)} ( ${model!!.record_as_data!!.bank_room!!.account_title!!} ) "
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_bank_home)
            }else{
            findViewById<LinearLayout>(R.id.liRecordedTransaction)?.hide()
            findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.show()
                // Sub types 4 and 8 hide the record heading; every other id leaves it as it is.
                when (model!!.transaction_sub_type!!.id) {
                    4 -> {
                        findViewById<TextView>(R.id.tvheadingrocord)?.hide()
                    }

                    8 -> {
                        findViewById<TextView>(R.id.tvheadingrocord)?.hide()
                    }
                }
                // prepareData has to fill recordList before setAdapter hands that list to the new
                // adapter.
                prepareData()
                setAdapter()
            }
            }
        }
        // The remarks heading is hidden when remarks is null or empty, and this method never shows
        // it again.
        findViewById<TextView>(R.id.tvRemarks)?.text = model!!.remarks
        if (model!!.remarks.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvTitleRemarks)?.hide()
        }
        findViewById<TextView>(R.id.tvDebitCredit)?.text=model!!.transaction_type!!.display_type
        // Transaction type id 1 colours the label and the amount with one colour; every other id
        // uses the second colour for both.
        when (model!!.transaction_type!!.id){
            1->{
                findViewById<TextView>(R.id.tvDebitCredit)?.setTextColor(Color.parseColor("#015C4A"))
                findViewById<TextView>(R.id.tvAmount)?.setTextColor(Color.parseColor("#015C4A"))
            }
            else->{
                findViewById<TextView>(R.id.tvDebitCredit)?.setTextColor(Color.parseColor("#930400"))
                findViewById<TextView>(R.id.tvAmount)?.setTextColor(Color.parseColor("#930400"))
            }
        }
        // The attachment count picks the layout: none shows the placeholder, exactly one shows the
        // single view, and two or more show the auto-cycling slider. Each branch hides the other
        // two.
        if (model!!.file_attach==null || model!!.file_attach!!.isEmpty()){
            findViewById<LinearLayout>(R.id.ivNoSLider)?.show()
            findViewById<SliderView>(R.id.imageSlider)?.hide()
            findViewById<RelativeLayout>(R.id.rlSingleLayout)?.hide()

        }else{
            if (model!!.file_attach!!.size==1){
                StaticFunctions.loadImage(
                    this,
                    model!!.file_attach!![0].file_path,
                    findViewById<ImageView>(R.id.ivSignleImage),
                    R.drawable.ic_file
                )
                // Images fill the single view unpadded with no caption. Any other file type gets
                // 20,50,20,50 pixels of padding around the fallback icon and its file name below.
                if (model!!.file_attach!![0].file_type=="image"){
                    findViewById<TextView>(R.id.tvFileName)?.hide()
                    findViewById<ImageView>(R.id.ivSignleImage)?.setPadding(0,0,0,0)
                }else{
                    findViewById<TextView>(R.id.tvFileName)?.show()
                    findViewById<ImageView>(R.id.ivSignleImage)?.setPadding(20,50,20,50)
                    findViewById<TextView>(R.id.tvFileName)?.text = model!!.file_attach!![0].file_name
                }
                findViewById<RelativeLayout>(R.id.rlSingleLayout) ?.show()
                findViewById<SliderView>(R.id.imageSlider)?.hide()
                findViewById<LinearLayout>(R.id.ivNoSLider)?.hide()

            }else{
                setSlider()
                findViewById<RelativeLayout>(R.id.rlSingleLayout)?.hide()
                findViewById<LinearLayout>(R.id.ivNoSLider)?.hide()
                findViewById<SliderView>(R.id.imageSlider)?.show()
            }
        }
    }

    // Record options per transaction sub type: 20 bank, 21 cash, 23 sale, 25 purchase
    private fun prepareData(){
        // Every listed sub type clears the list first, so repeated calls do not duplicate entries.
        // Sub types 6 and 2 both yield bank (20) and cash (21). Sub types 1 and 7 yield one entry
        // with id 23, and 5 and 3 one entry with id 25, each with its own label. Sub types 8, 9
        // and 10 leave the list empty. Any other id leaves the list as it was.
        when(model!!.transaction_sub_type!!.id){
            6->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20, false))
                recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21, false))
            }
            2->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20, false))
                recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21, false))
            }
            1->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.sale), "", 23, false))
            }
            7->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.sale_return), "", 23, false))
            }
            5->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.purchase), "", 25, false))
            }
            3->{
                recordList.clear()
                recordList.add(MDRecordTransaction(getString(R.string.purchase_return), "", 25, false))
            }
            8->{
                recordList.clear()
            }
            10->{
                recordList.clear()
            }
            9->{
                recordList.clear()
            }
        }
    }

    /**
     * A new adapter is built on every call. The listener is set to this activity, so a tapped
     * option reaches cardClick with its position.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.rvRecordTransaction).adapter = adapter
        findViewById<RecyclerView>(R.id.rvRecordTransaction).layoutManager = LinearLayoutManager(this)
    }

    /**
     * The slider adapter receives the attachment list and this activity as listener, so a tapped
     * slide reaches click. The slider uses a worm indicator and starts cycling automatically.
     */
    private fun setSlider() {
        findViewById<SliderView>(R.id.imageSlider)?.sliderAdapter = AdapterTransactionSlider(this,model!!.file_attach!! as ArrayList<MDAttachment>,this)
        findViewById<SliderView>(R.id.imageSlider)?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        findViewById<SliderView>(R.id.imageSlider)?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        findViewById<SliderView>(R.id.imageSlider)?.startAutoCycle()
    }

    /**
     * Any tapped slide opens its file_path in the full-screen viewer, whatever its file type.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra("picture", model.file_path)
        startActivity(intent)
    }


    /**
     * Records the transaction as a cash entry linked by ledger_trans_id. Sub type 6 maps to cash
     * type 1, and 2 and 5 map to 2; other ids leave the field unset here. It requires file_attach
     * to be non-null. On success it shows "detail" and finishes without setting a result. On an
     * error it shows "msg" and finishes with RESULT_CANCELED.
     */
    private fun addCashTransaction() {
        val modelTransaction = MDPostCashTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        when (model!!.transaction_sub_type!!.id) {
            6 -> {
                modelTransaction.cash_transaction_type = 1
            }

            2 -> {
                modelTransaction.cash_transaction_type = 2
            }

            5 -> {
                modelTransaction.cash_transaction_type = 2
            }

        }
        modelTransaction.starting_date = model!!.starting_date
        modelTransaction.information = model!!.information
        modelTransaction.amount = model!!.amount_balance
        modelTransaction.file= java.util.ArrayList()
        // Only the attachment ids are sent; the loop copies each id in order, and a null id throws
        // before the request is sent.
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        Log.d("bodycash", Gson().toJson(modelTransaction))
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addcashTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    // The progress dialog is dismissed with !!, so openDialog must already have
                    // created it, which holds because it is opened just before enqueue.
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                string,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Records the transaction as an expense. No sub-type mapping is needed, and the amount goes in
     * amount_balance. It requires file_attach to be non-null. Success sets RESULT_OK and an error
     * sets RESULT_CANCELED, and both finish the screen.
     */
    private fun addExpenseTransaction() {
        val modelTransaction = MDPostExpenseTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        modelTransaction.starting_date = model!!.starting_date
        modelTransaction.information = model!!.information
        modelTransaction.amount_balance = model!!.amount_balance
        modelTransaction.file= java.util.ArrayList()
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addExpenseTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                string,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Records the transaction as a sale: sub type 1 becomes sale type 1, sub type 7 becomes sale
     * type 2, and other ids leave the field unset. Success sets RESULT_OK and an error sets
     * RESULT_CANCELED, and both finish after a toast.
     */
    private fun addSaleTransaction() {
        val modelTransaction = MDPostSaleTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        when (model!!.transaction_sub_type!!.id) {
            1 -> {
                modelTransaction.sale_transaction_type = 1
            }

            7 -> {
                modelTransaction.sale_transaction_type = 2
            }

        }
        modelTransaction.starting_date= model!!.starting_date
        modelTransaction.information= model!!.information
        modelTransaction.amount_balance= model!!.amount_balance
        modelTransaction.file= java.util.ArrayList()
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        Log.d("bodyrecord", Gson().toJson(modelTransaction))
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addSaleTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(this@TransactionDetailActivity, string, Toast.LENGTH_SHORT)
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Records the transaction as a purchase: sub type 5 becomes purchase type 1, sub type 3
     * becomes purchase type 2, and other ids leave the field unset. Files and result handling
     * follow the same pattern as the sale path.
     */
    private fun addPurchaseTransaction() {
        val modelTransaction = MDPostPurchaseTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        when (model!!.transaction_sub_type!!.id) {
            5 -> {
                modelTransaction.purchase_transaction_type = 1
            }

            3 -> {
                modelTransaction.purchase_transaction_type = 2
            }

        }
        modelTransaction.starting_date = model!!.starting_date
        modelTransaction.information = model!!.information
        modelTransaction.amount_balance = model!!.amount_balance
        modelTransaction.file= java.util.ArrayList()
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addPurchaseTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(this@TransactionDetailActivity, string, Toast.LENGTH_SHORT)
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Records the transaction in the bank room picked under request 103, so bankObj must be set
     * first. Sub type 6 maps to bank type 1 and sub type 2 to bank type 2. Any other sub type
     * reuses the transaction type id; for example, type id 1 with sub type 5 sends bank type 1.
     */
    private fun AddBankTransaction() {
        val modelTransaction = MDPostBankTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        when (model!!.transaction_sub_type!!.id) {
            6 -> {
                modelTransaction.bank_transaction_type = 1
            }

            2 -> {
                modelTransaction.bank_transaction_type = 2
            }

            else ->{
                modelTransaction.bank_transaction_type= model!!.transaction_type!!.id
            }

        }
        // bank_room_id comes from the BankListActivity result; calling this before that result
        // arrives dereferences a null bankObj.
        modelTransaction.bank_room_id= bankObj!!.id
        modelTransaction.starting_date= model!!.starting_date
        modelTransaction.information= model!!.information
        modelTransaction.amount= model!!.amount_balance
        modelTransaction.file= java.util.ArrayList()
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addBankTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(this@TransactionDetailActivity, string, Toast.LENGTH_SHORT)
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Copies the transaction into the ledger picked under request 104, linking it through
     * ledger_trans_id. Remarks are sent empty, and the ledger id and transaction type go as
     * strings. On success it sets MainActivity.ledgersUpdate and finishes. An error shows "msg"
     * and finishes with RESULT_CANCELED.
     */
    private fun addLedgerTransaction() {
        val modelTransaction = MDPostAddTransaction()
        modelTransaction.ledger_trans_id = model!!.id
        modelTransaction.starting_date= model!!.starting_date
        modelTransaction.information = model!!.information
        modelTransaction.amount= model!!.amount_balance
        modelTransaction.remarks= ""
        if (model!!.transaction_sub_type!!.equals(9)) {
            modelTransaction.transaction_sub_type = 8
        }else{
            modelTransaction.transaction_sub_type = model!!.transaction_sub_type!!.id
        }
        modelTransaction.file= java.util.ArrayList()
        for (i in 0 until model!!.file_attach!!.size) {
            modelTransaction.file!!.add(model!!.file_attach!![i].id!!)
        }
        // selectedLedger has to come from the request 104 result before this call; its id is
        // converted to a string for the post model.
        modelTransaction.ledger_room_id = selectedLedger!!.id!!.toString()
        modelTransaction.transaction_type= model!!.transaction_type!!.id.toString()
        Log.d("bodyrecord", Gson().toJson(modelTransaction))
        Log.d("modelLedger", "${modelTransaction.file}" )
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .addTransaction(
                modelTransaction, AppClient(this).headers
            ).enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@TransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(
                                this@TransactionDetailActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Only the main ledger list flag is set here; the bank, cash, sale,
                            // purchase and expense paths set neither flag.
                            MainActivity.ledgersUpdate = true
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val json =
                                JSONObject(response.errorBody()!!.string())
                            val string: String = json.getString("msg")
                            Toast.makeText(this@TransactionDetailActivity, string, Toast.LENGTH_SHORT)
                                .show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Only remembers which option was tapped and asks for confirmation; the recording itself
     * starts in yesClicked.
     */
    override fun cardClick(position: Int) {
        this.position=position
        confirmationDialog.openDialog("")
    }

    /**
     * Runs after the user confirms a record option. It marks only the tapped option as selected
     * and dispatches on its id. Sale, expense, cash and purchase are sent only when the
     * transaction's currency id equals the logged-in business's currency id; otherwise a long
     * toast appears and nothing is sent. Bank and ledger first open a picker that receives the
     * currency id.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()
        // A fresh MDEmployee is parsed from the stored "user" JSON, which shadows the field of the
        // same name for the rest of the method.
        val mdEmployee:MDEmployee?= Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
        for (i in 0 until recordList.size){
            recordList[i].selected = false
        }
        // The selected flags change here without notifying the adapter, so the list redraws them
        // only when onActivityResult later calls notifyDataSetChanged.
        recordList[position].selected = true
        selectedItem= recordList[position]
        // Option ids: 20 bank, 21 cash, 22 ledger, 23 sale, 24 expense, 25 purchase
        when(selectedItem?.id){
            22->{
                val intent = Intent(
                    this,
                    AddTransactionActivity()::class.java
                )
                // The ledger picker receives the currency id and the "RecordTransaction" origin.
                // Its result comes back under request 104 as a "model" extra.
                intent.putExtra("CurrencyId", model!!.currency!!.id)
                intent.putExtra("from", "RecordTransaction")
                startActivityForResult(
                    intent,
                    104
                )
            }
            23 ->{
                if (model!!.currency!!.id!=mdEmployee!!.business!!.currency!!.id!!){
                    Toast.makeText(applicationContext,getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")
                }else {
                    addSaleTransaction()
                }
            }
            24 -> {
                if (model!!.currency!!.id!=mdEmployee!!.business!!.currency!!.id!!){
                    Toast.makeText(applicationContext,getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")
                }else {
                    addExpenseTransaction()
                }
            }
            21 -> {
                if (model!!.currency!!.id!=mdEmployee!!.business!!.currency!!.id!!){
                    Toast.makeText(applicationContext,getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")
                }else {
                    addCashTransaction()
                }
            }
            20 -> {
                // The bank picker is limited by the transaction's currency id, and its chosen room
                // returns under request 103 as an "Object" extra.
                val i = Intent(this, BankListActivity::class.java)
                i.putExtra("CurrencyId", model!!.currency!!.id)
                startActivityForResult(i, 103)
            }
            25 -> {
                if (model!!.currency!!.id!=mdEmployee!!.business!!.currency!!.id!!){
                    Toast.makeText(applicationContext,getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")
                }else {
                    addPurchaseTransaction()
                }
            }
        }
    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }

    /**
     * Handles the three child results, and acts only on RESULT_OK. Code 100, from the edit screen,
     * fetches the detail again. Code 103 takes the chosen bank, marks option 20 with its account
     * title and sends the bank transaction. Code 104 takes the chosen ledger, marks option 22 with
     * its partner business name and sends the ledger transaction.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==100 && resultCode== RESULT_OK){
            if (Helper().isNetworkAvailable(this)){
                getTransactionDetail()
            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode==103 && resultCode== RESULT_OK){
            // The returned extra is cast straight to BankRoomData; data and the "Object" extra
            // must both be present, or the cast throws.
            bankObj= data!!.getParcelableExtra<Parcelable>("Object") as BankRoomData
            // Exactly one option ends up selected. For example, with options [20, 21], bank 20
            // gets selected with the account title as bankName, and cash 21 is cleared with an
            // empty bankName.
            for (i in 0 until  recordList.size){
                if (recordList[i].id!! == 20){
                    recordList[i].selected= true
                    recordList[i].bankName= bankObj!!.account_title
                }else{
                    recordList[i].selected= false
                    recordList[i].bankName= ""
                }
            }
            adapter.notifyDataSetChanged()
            if (bankObj != null) {
                AddBankTransaction()
            }else{
                Toast.makeText(this, getString(R.string.please_select_bank), Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode==104 && resultCode== RESULT_OK){
            // The "model" extra is cast to MDLedgerListing, and its with_business name then labels
            // option 22.
            selectedLedger= data!!.getParcelableExtra<Parcelable>("model") as MDLedgerListing
            for (i in 0 until  recordList.size){
                if (recordList[i].id!! == 22){
                    recordList[i].selected= true
                    recordList[i].bankName= selectedLedger!!.with_business!!.business_name
                }else{
                    recordList[i].selected= false
                    recordList[i].bankName= ""
                }
            }
            // The redraw happens before the request is sent, so the chosen ledger's name shows
            // while the progress dialog is up.
            adapter.notifyDataSetChanged()
            if (selectedLedger != null) {
                addLedgerTransaction()
            }else{
                Toast.makeText(this, getString(R.string.please_select_ledger), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
