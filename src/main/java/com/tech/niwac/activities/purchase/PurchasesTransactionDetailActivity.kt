/*
 * Shows one purchase transaction and lets the user edit it, delete it, share it, or record it into
 * a ledger, bank or cash entry. onCreate calls init, which reads the intent extras and fetches the
 * transaction by id. populateData then fills the views from the parsed `model` and either shows
 * where the transaction is already recorded or builds a list of record options. Tapping an option
 * opens a confirmation, and yesClicked either posts a new transaction at once (cash) or opens a
 * picker for a result (bank 103, ledger 104) whose handler in onActivityResult posts it. The
 * fields `model`, `recordList`, `position`, `bankObj` and `selectedLedger` carry state between
 * these asynchronous steps, so `model` must be loaded before any menu or record action runs.
 */
package com.tech.niwac.activities.purchase

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.recordTransaction.AddPurchaseTransactionActivity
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
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDRecordTransaction
import com.tech.niwac.model.getModel.Purchase.Transaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.io.Serializable

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as listener for four callback sets. Slider taps reach click, record-option taps reach
 * cardClick, confirmClicked and cancelClicked serve the delete dialog, and yesClicked and
 * NoClicked serve the record confirmation.
 */
class PurchasesTransactionDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener,
    AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener, ConfirmDialog.OnClickListener {

    /**
     * Read from the "backflg" extra, defaulting to false. When true, the back button starts
     * MainActivity and calls finishAffinity instead of doing a normal back navigation.
     */
    var backflg = false
    /**
     * Read from the int extra "model", defaulting to 0, and placed into the detail URL path. For
     * example, 57 gives "api/purchase/purchase_single_transaction/57/".
     */
    var transactionId = 0

    /**
     * Assigned only in setAdapter, which runs only when populateData finds no recorded room.
     * onActivityResult for 103 and 104 calls notifyDataSetChanged on it; those requests start only
     * from yesClicked after a card in this adapter is tapped, so it is set by then.
     */
    lateinit var adapter: AdapterRecordTransaction
    /**
     * Holds the record options built by prepareData. Both `position` and the loops in yesClicked
     * and onActivityResult index into it.
     */
    var recordList = ArrayList<MDRecordTransaction>()
    /**
     * Set in yesClicked from recordList[position]; its id picks which action follows.
     */
    var selectedItem: MDRecordTransaction? = null
    var fromLedger = true


    /**
     * Null until getTransactionDetail parses a successful response. Almost every method
     * dereferences it with !!, so calling them before the first load throws a
     * NullPointerException.
     */
    var model: Transaction? = null
    /**
     * Parsed in init from the JSON string stored under the login preference key "user".
     */
    var mdEmployee: MDEmployee? = null

    /**
     * Shown while each network call runs and dismissed in its onResponse or onFailure. The calls
     * dismiss it through `dialog!!` or `dialog?`, so they depend on openDialog having created that
     * dialog first.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Delete confirmation opened from the menu; confirmClicked and cancelClicked dismiss it.
     */
    var confirmDialogDelete = ConfirmDialog(this, this, "delete")
    /**
     * Confirmation shown after a record option is tapped; yesClicked and NoClicked dismiss it.
     */
    var confirmationDialog = ConfirmationDialog(this, this)
    /**
     * Bank room chosen in BankListActivity, received through request code 103; its id becomes
     * bank_room_id in AddBankTransaction.
     */
    var bankObj : BankRoomData? = null
    /**
     * Index of the last tapped record card. It is saved in cardClick because yesClicked, which
     * runs after the dialog, receives no position of its own.
     */
    var position =0
    /**
     * Ledger chosen in AddTransactionActivity, received through request code 104; its id is sent
     * as a string ledger_room_id in addLedgerTransaction.
     */
    var selectedLedger : MDLedgerListing? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        init()
    }

    /**
     * getExtra must run before getTransactionDetail because the request URL uses transactionId.
     * When offline, only a toast is shown, and the screen stays unfilled with `model` still null.
     */
    fun init() {
        // The "user" preference JSON is deserialized into MDEmployee by Gson.
        val user = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)
        getExtra()
        clicks()
        if (Helper().isNetworkAvailable(this)) {
            getTransactionDetail()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reloads the transaction whenever the static MainActivity.ispurchaseUpdate flag is true. The
     * flag is not cleared here, so every resume fetches again while it stays true, including the
     * resume that directly follows onCreate.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.ispurchaseUpdate) {
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Wires the toolbar. The back button behaves differently depending on backflg, and the menu
     * icon opens the options popover.
     */
    fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            // With backflg set, MainActivity is started and finishAffinity closes this activity
            // and those below it in the task, so back does not return to the previous screen.
            if (backflg) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finishAffinity()
            } else
                onBackPressed()

        }
        findViewById<ImageView>(R.id.menuOptions)?.setOnClickListener {
                  showPopOver()
        }
    }
    /**
     * Builds a small dialog with Share, Edit and Delete rows, positioned at the top corner and
     * given a transparent background so only its layout shows.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp: WindowManager.LayoutParams = dialog.window!!.attributes
        // For the "ur" and "ar" preference values the popover anchors to TOP|START; every other
        // value anchors it to TOP|END.
        if (getStringFromLoginPrefLanguage(this,this, "en") == "ur" || getStringFromLoginPrefLanguage(this,this, "en") == "ar"){
            wmlp.gravity = Gravity.TOP or Gravity.START
        }else{
            wmlp.gravity = Gravity.TOP or Gravity.END
        }

        val liShare = dialog.findViewById(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById(R.id.liDelete) as LinearLayout

        // Share first dismisses the popover, then asks for both storage permissions through
        // Dexter. The permission report is handed unchanged to a TransactionPdfPermissionListener
        // built with this activity.
        liShare.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        TransactionPdfPermissionListener(this@PurchasesTransactionDetailActivity).onPermissionsChecked(report)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the request go ahead without showing any extra
                        // rationale UI.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        // The delete confirmation opens only while the record confirmation is not showing. `!=
        // true` treats a null dialog as not showing.
        liDelete.setOnClickListener {
            dialog.dismiss()
            if (confirmationDialog.dialog?.isShowing != true) {
                confirmDialogDelete.openDialog("")
            }
        }

        // Edit needs a connection. It passes the loaded `model` with "isUpdate" true under request
        // code 9. onActivityResult handles only 100, 103 and 104, so any refresh after editing
        // comes from onResume's ispurchaseUpdate check.
        liEdit.setOnClickListener {
            dialog.dismiss()
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, AddPurchaseTransactionActivity::class.java)
                intent.putExtra("model", model)
                intent.putExtra("isUpdate", true)
                startActivityForResult(intent, 9)
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        dialog.show()
    }

    /**
     * Sends a delete request for `model.id`. On success it shows the server's "details" message,
     * sets MainActivity.ispurchaseUpdate so screens that check it reload, and finishes. An error
     * response shows its "msg" field, and the screen stays open.
     */
    private fun deleteTransactionApi() {

        progressBar.openDialog()

        val url = "api/purchase/delete_purchase_transaction/" + model!!.id + "/"
        AppClient(this).getClient()!!.create(ApiInterface::class.java).deleteTransaction(url, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    // The progress dialog is dismissed before the try, so it closes even when
                    // parsing the body throws.
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("details"),Toast.LENGTH_SHORT).show()
                            MainActivity.ispurchaseUpdate = true
                            // The connection check here only adds a toast; finish runs in either
                            // case.
                            if (!Helper().isNetworkAvailable(this@PurchasesTransactionDetailActivity)) {
                                Toast.makeText(
                                    this@PurchasesTransactionDetailActivity,
                                    getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            finish()

                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Pulls the launch extras; both default quietly, to false and 0, when absent.
     */
    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
        transactionId = intent.getIntExtra("model",0)
    }

    /**
     * Fetches the transaction by id. A successful response must carry a
     * "purchase_transaction_data" object, which Gson maps to Transaction before populateData fills
     * the views. An error response shows its "detail" field, and onFailure shows a generic error
     * toast.
     */
    private fun getTransactionDetail() {
        progressBar.openDialog()
        val url = "api/purchase/purchase_single_transaction/$transactionId/"
        AppClient(this).getClient()!!.create(ApiInterface::class.java).getTransactionDetail(url, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    // populateData runs inside this try. A null nested field hit by one of its
                    // `!!` calls therefore stops filling views partway and is only printed,
                    // leaving the rest of the screen as the layout defined it.
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {

                            strResp = response.body()!!.string()
                            val jsonObject = JSONObject(strResp)
                            // Overwrites `model` on every successful load, so later record and
                            // delete actions always use the latest fetched copy.
                            model = Gson().fromJson(jsonObject.getJSONObject("purchase_transaction_data").toString(), Transaction::class.java)
                            populateData()
                        } else {
                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("detail")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@PurchasesTransactionDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * Fills the header, amount, note, color scheme and attachment slider. It then decides, from
     * record_as_data, whether to show where the transaction is recorded or to offer the record
     * options list.
     */
    private fun populateData() {
        // The return value of this preference read is discarded.
        getIntFromLoginPref(this, this, "BusinessId")

        findViewById<TextView>(R.id.tvRoomName)?.text = model!!.creator!!.business!!.business_name
        findViewById<TextView>(R.id.tvDate)?.text = Helper().businessDateFormat(model!!.starting_date!!,this)
        findViewById<TextView>(R.id.tvName)?.text = "${model!!.creator!!.first_name}"+" "+model!!.creator!!.last_name
        StaticFunctions.loadImage(this, model!!.creator!!.business!!.business_image!!, findViewById<ImageView>(R.id.ivCreaterBusiness), R.drawable.ic_business)
        StaticFunctions.loadImage(this, "", findViewById<ImageView>(R.id.ivSubType), R.drawable.ic_purchase_trans)
        findViewById<TextView>(R.id.tvCategoryName)?.text = model!!.purchase_transaction_type!!.display_type
        StaticFunctions.loadImage(this, model!!.creator!!.user_profile_image,
            findViewById(R.id.ivCreaterImage),R.drawable.ic_profile_settings)



        // The amount parse and format sit in their own try, so a bad amount_balance leaves
        // tvAmount unchanged without stopping the rest of populateData.
        try {
            val amount = StaticFunctions.orignalValue(
                model!!.amount_balance!!
            )
            findViewById<TextView>(R.id.tvAmount)?.text =
                StaticFunctions.decimalFormatCommafy(amount)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // A starting-balance transaction shows the opening balance string instead of its own
        // information text.
        if (model!!.is_starting_balance!!)
            findViewById<TextView>(R.id.tvInfoMsg)?.text = getString(R.string.opening_banalce)
        else
            findViewById<TextView>(R.id.tvInfoMsg)?.text = model!!.information

        findViewById<TextView>(R.id.tvDebitCredit)?.text = model!!.purchase_transaction_type!!.display_type

        // Transaction type id 1 gets one color pair for the type label and amount; every other id
        // gets the second pair.
        if (model!!.purchase_transaction_type!!.id == 1) {
            findViewById<TextView>(R.id.tvDebitCredit)
                ?.setTextColor(Color.parseColor("#930400"))
            findViewById<TextView>(R.id.tvAmount)
                ?.setTextColor(Color.parseColor("#930400"))
        } else {
            findViewById<TextView>(R.id.tvDebitCredit)
                ?.setTextColor(Color.parseColor("#015C4A"))
            findViewById<TextView>(R.id.tvAmount)?.setTextColor(
                Color.parseColor("#015C4A"))
        }

        // A non-empty attachment list shows the auto-cycling slider, and an empty list shows the
        // placeholder layout instead. A null file_attach would throw here.
        if (model!!.file_attach!!.isNotEmpty()) {
            setSlider()
            findViewById<LinearLayout>(R.id.ivNoSLider)?.hide()
            findViewById<SliderView>(R.id.imageSlider)?.show()
        } else {
            findViewById<LinearLayout>(R.id.ivNoSLider)?.show()
            findViewById<SliderView>(R.id.imageSlider)?.hide()
        }
        when {
            model!!.record_as_data != null -> {
                // Rooms are checked in order: sale, ledger, expense, cash, then bank. The first
                // with a non-null currency wins. For example, with both ledger_room.currency and
                // bank_room.currency set, only the ledger label and icon appear.
                when {
                    model!!.record_as_data!!.sale_room?.currency != null -> {

                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                        findViewById<TextView>(R.id.tvSavedIn)?.text = model!!.record_as_data!!.sale_room!!.sale_transaction_type!!.display_type
                        findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_sale_home)
                    }
                    model!!.record_as_data!!.ledger_room?.currency != null -> {
                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                        // The ledger label adds the counterpart business name in parentheses, for
                        // example "Ledger ( Some Business ) ".
                        findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.ledger) + " ( " + model!!.record_as_data!!.ledger_room!!.with_business!!.business_name + " ) "
                        findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_ledger_img)
                    }
                    model!!.record_as_data!!.expense_room?.currency != null -> {
                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                        findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.expense)
                        findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_expense_home)
                    }
                    model!!.record_as_data!!.cash_room?.currency != null -> {
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                        findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.cash)
                        findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_cash_home)
                    }
                    model!!.record_as_data!!.bank_room?.currency != null -> {
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.show()
                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.hide()
                        // The bank label adds the account title in parentheses; a null title
                        // throws through `!!` and is caught by getTransactionDetail's try.
                        findViewById<TextView>(R.id.tvSavedIn)?.text = getString(R.string.bank) + " ( " + model!!.record_as_data!!.bank_room!!.account_title!! + " ) "
                        findViewById<ImageView>(R.id.ivTransactionRecorded)?.setImageResource(R.drawable.ic_bank_home)
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.liRecordedTransaction)?.hide()
                        findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.show()
                        prepareData()
                        setAdapter()
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the options as ledger (id 22), bank (id 20) and cash (id 21), in that order, so
     * card positions 0, 1 and 2 map to those ids. Clearing first keeps repeated loads from adding
     * duplicates.
     */
    private fun prepareData() {
        recordList.clear()
        recordList.add(MDRecordTransaction(getString(R.string.ledger) , "", 22, false))
        recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20, false))
        recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21, false))
    }
    /**
     * Creates a fresh adapter over recordList on each call and sets this activity as its click
     * listener, so taps reach cardClick.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        findViewById<RecyclerView>(R.id.rvRecordTransaction).adapter = adapter
        findViewById<RecyclerView>(R.id.rvRecordTransaction).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Feeds the attachment list to the slider with worm indicators and auto cycling. Each slide's
     * tap comes back through click.
     */
    private fun setSlider() {
        findViewById<SliderView>(R.id.imageSlider)?.setSliderAdapter(AdapterTransactionSlider(this, model!!.file_attach as ArrayList<MDAttachment>, this))
        findViewById<SliderView>(R.id.imageSlider)?.setIndicatorAnimation(IndicatorAnimationType.WORM);
        findViewById<SliderView>(R.id.imageSlider)?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        findViewById<SliderView>(R.id.imageSlider)?.startAutoCycle();
    }

    /**
     * Opens the tapped attachment full screen, passed as the "Attachment" extra.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent( this, FullScreenImageViewActivity::class.java);
        intent.putExtra("Attachment", model);
        startActivity(intent);
    }

    /**
     * Records this purchase as a cash entry. Purchase type id 1 maps to cash type 2, and any other
     * id maps to 1, so a purchase of type 2 becomes cash type 1. Date, information, amount and
     * attachment ids are copied, and purchase_trans_id links the new entry back to this purchase.
     */
    private fun addCashTransaction() {
        val modelCash = MDPostCashTransaction()
        val cashId = model!!.id
        if (model!!.purchase_transaction_type!!.id == 1)
            modelCash.cash_transaction_type = 2
        else
            modelCash.cash_transaction_type = 1


        modelCash.purchase_trans_id = cashId
        modelCash.starting_date = model!!.starting_date
        modelCash.information = model!!.information
        modelCash.amount = model!!.amount_balance
        // Only attachment ids are sent; a null id in any attachment throws before the request
        // starts.
        modelCash.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelCash.file!!.add(attachment.id!!)
        }

        Log.d("bodycash",Gson().toJson(modelCash))
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addcashTransaction(modelCash, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            // Success finishes without setting a result, while the error path
                            // below sets RESULT_CANCELED. Both close the screen; only onFailure
                            // keeps it open.
                            finish()
                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Records this purchase as an expense entry, with no type field. Success returns RESULT_OK, an
     * error response returns RESULT_CANCELED, and both finish the activity.
     */
    private fun addExpenseTransaction() {
        val modelExpense = MDPostExpenseTransaction()
        modelExpense.purchase_trans_id = model!!.id

        modelExpense.starting_date = model!!.starting_date
        modelExpense.information = model!!.information
        modelExpense.amount_balance = model!!.amount_balance
        modelExpense.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelExpense.file!!.add(attachment.id!!)
        }
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addExpenseTransaction(modelExpense, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }


    /**
     * Records this purchase as a sale entry. Unlike the cash and bank paths, the purchase type id
     * is copied unchanged into sale_transaction_type.
     */
    private fun addSaleTransaction() {
        val modelSale = MDPostSaleTransaction()
        modelSale.purchase_trans_id = model!!.id
        modelSale.sale_transaction_type =model!!.purchase_transaction_type!!.id
        modelSale.starting_date = model!!.starting_date
        modelSale.information = model!!.information
        modelSale.amount_balance = model!!.amount_balance
        modelSale.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelSale.file!!.add(attachment.id!!)
        }
        Log.d("bodyrecord",Gson().toJson(modelSale))
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addSaleTransaction(modelSale, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }

    /**
     * Posts a purchase entry linked to this purchase, copying its type id unchanged along with
     * date, information, amount and attachment ids.
     */
    private fun addPurchaseTransaction() {
        val modelPurchase = MDPostPurchaseTransaction()
        modelPurchase.purchase_trans_id = model!!.id
        modelPurchase.purchase_transaction_type =model!!.purchase_transaction_type!!.id
        modelPurchase.starting_date = model!!.starting_date
        modelPurchase.information = model!!.information
        modelPurchase.amount_balance = model!!.amount_balance
        modelPurchase.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelPurchase.file!!.add(attachment.id!!)
        }
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addPurchaseTransaction(modelPurchase, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }




    /**
     * Records this purchase as a bank entry with the same type mapping as cash: 1 becomes 2, and
     * anything else becomes 1. It requires bankObj, which is set only by the 103 result handled in
     * onActivityResult.
     */
    private fun AddBankTransaction() {
        val modelBank = MDPostBankTransaction()
        modelBank.purchase_trans_id = model!!.id
        if (model!!.purchase_transaction_type!!.id == 1)
            modelBank.bank_transaction_type = 2
        else
            modelBank.bank_transaction_type = 1
        modelBank.bank_room_id = bankObj!!.id
        modelBank.starting_date = model!!.starting_date
        modelBank.information = model!!.information
        modelBank.amount = model!!.amount_balance
        modelBank.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelBank.file!!.add(attachment.id!!)
        }
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addBankTransaction(modelBank, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }


    /**
     * Records this purchase into the chosen ledger. Purchase type id 1 maps to transaction_type
     * "2" with sub type 5, and any other id maps to "1" with sub type 3. Remarks are sent empty
     * and ledger_room_id as a string.
     */
    private fun addLedgerTransaction() {
        val modelLedger = MDPostAddTransaction()
        modelLedger.purchase_trans_id = model!!.id
        modelLedger.starting_date = model!!.starting_date
        modelLedger.information = model!!.information
        modelLedger.amount = model!!.amount_balance
        modelLedger.remarks = ""
        modelLedger.file = ArrayList()
        for (attachment in model!!.file_attach!!) {
            modelLedger.file!!.add(attachment.id!!)
        }
        // Requires selectedLedger, which only the 104 result in onActivityResult sets.
        modelLedger.ledger_room_id = selectedLedger!!.id!!.toString()
        if (model!!.purchase_transaction_type!!.id == 1) {
            modelLedger.transaction_type = "2"
            modelLedger.transaction_sub_type = 5
        } else {

            modelLedger.transaction_type = "1"
            modelLedger.transaction_sub_type = 3
        }
        Log.d("bodyrecord",Gson().toJson(modelLedger))
        Log.d("modelLedger",modelLedger.file.toString())
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addTransaction(modelLedger, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val strResp: String
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {

                            strResp = response.body()!!.string()
                            var jsonObject: JSONObject? = null
                            jsonObject = JSONObject(strResp)
                            Toast.makeText(this@PurchasesTransactionDetailActivity,jsonObject.getString("detail"),Toast.LENGTH_SHORT).show()
                            // Like the cash path, success finishes without a result and the error
                            // path sets RESULT_CANCELED.
                            finish()
                        } else {

                            Log.d("ResponseBody", "success1")
                            strResp = response.errorBody()!!.string()
                            val jsonObject = JSONObject(strResp)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@PurchasesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@PurchasesTransactionDetailActivity, t!!.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
            })
    }





    /**
     * Saves the tapped card's index, then asks for confirmation; yesClicked acts on that index.
     */
    override fun cardClick(position: Int) {
        this.position = position
        confirmationDialog.openDialog("")
    }

    /**
     * Closes the delete confirmation, then deletes only when a connection is available.
     */
    override fun confirmClicked() {

        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi()
    }

    override fun cancelClicked() {
        confirmDialogDelete.dialog?.dismiss()
    }
    /**
     * After confirmation, marks only the saved position as selected and runs the action for that
     * option's id. Cash posts immediately, while bank and ledger first open a picker whose result
     * arrives in onActivityResult.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()
        var i = 0
        // The loop clears the selected flag on every option; the iVar >= 0 guard skips it for an
        // empty list.
        val iVar = recordList.size - 1
        if (iVar >= 0) {
            while (true) {
                recordList[i].setSelected(false)
                if (i == iVar) {
                    break
                } else {
                    i++
                }
            }
        }


        // position comes from a tapped card in this same list, so it is within range when the list
        // was not rebuilt in between.
        recordList[position].setSelected(true)
        selectedItem = recordList[position]
        when (selectedItem?.id) {
            21 ->{
                addCashTransaction()
            }
            24 ->{
                addExpenseTransaction()
            }
            23 ->{
                addSaleTransaction()
            }
            25 ->{
                addPurchaseTransaction()
            }
            // Bank opens BankListActivity with the transaction's currency id and waits for request
            // code 103.
            20 ->{
                val intent = Intent(this, BankListActivity::class.java)
                intent.putExtra("CurrencyId",model!!.currency!!.id as Serializable)
                startActivityForResult(intent, 103)
            }
            // Ledger opens AddTransactionActivity with the currency id and "from" set to
            // "RecordTransaction", then waits for request code 104.
            22 -> {
                val intent = Intent(this, AddTransactionActivity::class.java)
                intent.putExtra("CurrencyId",model!!.currency!!.id as Serializable)
                intent.putExtra("from","RecordTransaction")

                startActivityForResult(intent, 104)
            }
        }
    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }
    /**
     * Handles three request codes, each only on RESULT_OK. Code 100 reloads the transaction, 103
     * takes a picked bank, and 104 takes a picked ledger; the last two then post the new entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (Helper() .isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // The picked bank arrives as the "Object" parcelable. The loop then marks the bank row
            // (id 20) selected with the account title, clears every other row, and refreshes the
            // list before posting.
            bankObj = data!!.getParcelableExtra<BankRoomData>("Object")!!
            for (i in 0 until recordList.size) {
                if (recordList[i].id!! == 20) {
                    recordList[i].setSelected(true)
                    recordList[i].setBankName(bankObj!!.account_title)
                } else {
                    recordList[i].setSelected(false)
                    recordList[i].setBankName("")
                }
            }
            adapter.notifyDataSetChanged()
            if (bankObj != null)
            {
                AddBankTransaction()
            }
            else {
                Toast.makeText(this, this.getString(R.string.please_select_bank), Toast.LENGTH_SHORT).show()
            }

        }
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // The picked ledger arrives as the "model" parcelable. The ledger row (id 22) is
            // marked with the counterpart business name and the others are cleared before
            // addLedgerTransaction posts.
            selectedLedger = data!!.getParcelableExtra<MDLedgerListing>("model")!!
            for (i in 0 until recordList.size) {
                if (recordList[i].id!! == 22) {
                    recordList[i].setSelected(true)
                    recordList[i].setBankName(selectedLedger!!.with_business!!.business_name)
                } else {
                    recordList[i].setSelected(false)
                    recordList[i].setBankName("")
                }
            }
            adapter.notifyDataSetChanged()
            if (selectedLedger != null)
            {
                addLedgerTransaction()
            }
            else {
                Toast.makeText(this, this.getString(R.string.please_select_ledger), Toast.LENGTH_SHORT).show()
            }

        }
    }



    /**
     * Called from confirmClicked; deleteTransactionApi runs only when a connection is available,
     * and otherwise a toast is shown.
     */
    fun transactionDeleteApi()
    {
        if(Helper().isNetworkAvailable(this@PurchasesTransactionDetailActivity)){
            deleteTransactionApi()
        }
        else {
            Toast.makeText(this@PurchasesTransactionDetailActivity, getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
}
