/*
 * Shows one bank transaction loaded from the server by id, lets the user edit or delete it and,
 * when the transaction is not yet recorded anywhere else, lets the user record it as a matching
 * bank, cash, ledger, sale, expense or purchase entry. init reads the id from the intent and
 * requests the detail. The response is parsed into model, and populateData fills the views and,
 * when needed, builds recordList for the record-as picker. Nearly every later method reads model
 * with !!, so they depend on that first response having arrived. Picking a row goes through a
 * yes/no dialog, then either posts at once or first opens a picker screen whose result comes back
 * in onActivityResult.
 */
package com.tech.niwac.activities.bank

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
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
import com.tech.niwac.model.getModel.Bank.BankTransactionData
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
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_transaction_details.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the listener for four sources: slider image taps come to click, record-row taps to
 * cardClick, the record confirmation dialog to yesClicked and NoClicked, and the delete dialog to
 * confirmClicked and cancelClicked.
 */
class BankTransactionsDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener, AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener, ConfirmDialog.OnClickListener {
    /**
     * Server id of the transaction to show, taken from the "model" extra. It stays 0 when the
     * extra is missing, and a request URL is still built from it.
     */
    var transactionId: Int = 0;
    /**
     * Assigned only by a successful detail response and null until then. showPopOver returns early
     * while it is null, and the record and delete paths force-unwrap it.
     */
    var model: BankTransactionData? = null
    var mdEmployee: MDEmployee? = null
    /**
     * Assigned only in setAdapter, which runs only when populateData finds no record_as target.
     * The notifyDataSetChanged calls in onActivityResult therefore depend on the picker having
     * been built.
     */
    lateinit var adapter: AdapterRecordTransaction
    /**
     * Built while the activity object is constructed, with the activity passed as both context and
     * listener. Its buttons arrive as confirmClicked and cancelClicked.
     */
    var confirmDialogDelete: ConfirmDialog = ConfirmDialog(this, this, "delete")
    /**
     * Record-as options shown in the picker. The id of each entry, from 20 to 25, chooses the
     * target in yesClicked, and onActivityResult matches rows by that id.
     */
    var recordList: ArrayList<MDRecordTransaction> = ArrayList()
    /**
     * Row index from the last cardClick. yesClicked reads it after the user confirms.
     */
    var position: Int = 0
    var selectedItem: MDRecordTransaction? = null
    var fromLedger = true
    /**
     * When true, the back button starts MainActivity and clears the task instead of only closing
     * this screen.
     */
    var backflg = false
    /**
     * Bank chosen in BankListActivity under request 103. Its id is sent as bank_room_id by
     * AddBankTransaction.
     */
    var bankObj: BankRoomData? = null
    /**
     * populateData sets this to 6 when the bank transaction type id is 1 and to 2 for any other
     * id. prepareData reads it to choose which options to list. At 0, before populateData runs,
     * prepareData adds nothing.
     */
    var cashinout: Int = 0
    /**
     * Yes/no prompt shown before a transaction is recorded. Its buttons call yesClicked and
     * NoClicked.
     */
    var confirmationDialog = ConfirmationDialog(this, this);
    /**
     * Ledger returned by AddTransactionActivity under request 104. Its id becomes ledger_room_id
     * in addLedgerTransaction.
     */
    var selectedLedger: MDLedgerListing? = null
    /**
     * One progress dialog shared by every request. Each request opens it, and each response or
     * failure callback dismisses it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        init();

    }
    /**
     * The steps run in a fixed order. getExtra has to set transactionId before
     * getTransactionDetail builds its URL. clicks wires the buttons even when offline, so back
     * still works without data. The signed-in user is parsed from the "user" login preference into
     * mdEmployee.
     */
    fun init(){
        mdEmployee =
            Gson().fromJson(getStringFromLoginPref(this, this, "user"), MDEmployee::class.java)
        getExtra();
        // Clearing both shared flags here means onResume, which runs right after onCreate, does
        // not request the detail a second time.
        MainActivity.isbankUpdate = false
        MainActivity.isbankDetailsUpdate = false
        clicks();
        if (Helper().isNetworkAvailable(this)) {
            getTransactionDetail()
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Reloads the detail only while MainActivity.isbankUpdate is true. When the flag is false, the
     * screen keeps whatever it last showed.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.isbankUpdate){
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun clicks() {
        // backflg comes from the launching intent. True rebuilds the task from MainActivity, and
        // false returns to the previous screen.
        btnBack?.setOnClickListener {
            if (backflg){
                startActivity(Intent(this,MainActivity::class.java))
                finishAffinity()
            }else{
                finish()
            }
        }
        // Tapping the menu before the detail has loaded does nothing, because showPopOver returns
        // while model is null.
        menuOptions?.setOnClickListener {
            showPopOver()
        }
    }

    /**
     * Builds a fresh options dialog every time it opens. Each of the three actions dismisses the
     * dialog before acting.
     */
    private fun showPopOver() {
        if (model == null) return
        var dialog = Dialog(this)

        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val window = dialog.window!!
        val wlp = window.attributes
        // Languages "ur" and "ar" place the menu at the top-start corner, and every other language
        // places it at top-end. "en" is the fallback passed when no language is stored.
        if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ur" || getStringFromLoginPrefLanguage(this, this, "en") == "ar"
        ) {
            wlp.gravity = Gravity.TOP or Gravity.START
        } else {
            wlp.gravity = Gravity.TOP or Gravity.END
        }
        val liShare = dialog.findViewById<View>(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById<View>(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById<View>(R.id.liDelete) as LinearLayout

        liShare.setOnClickListener {
            dialog.dismiss()
            // Requests read and write storage together. The combined report is handed to
            // BankTransactionsDetailPermissionListener built with this activity, which handles the
            // share itself.
            Dexter.withContext(this)
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            BankTransactionsDetailPermissionListener(this@BankTransactionsDetailActivity).onPermissionsChecked(report)
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            // Continues the request without showing any explanation, so the system
                            // permission prompt appears directly.
                            token?.continuePermissionRequest()
                        }
                    })
                    .check()
        }
        liDelete.setOnClickListener {
            dialog.dismiss()
            // The delete prompt opens only when the record confirmation dialog is absent or
            // hidden, so the two prompts are never shown at once.
            if (confirmationDialog.dialog == null || !confirmationDialog.dialog!!.isShowing) {
                confirmDialogDelete.openDialog("")
            }
        }
        liEdit.setOnClickListener {
            dialog.dismiss()
            // The edit screen receives the whole model as a Parcelable plus isUpdate = true, and
            // is started with request code 9.
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, EditBankPaymentActivity::class.java)
                intent.putExtra("model", model as Parcelable?)
                intent.putExtra("isUpdate", true)
                startActivityForResult(
                    intent,
                    9
                )
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }

        }
        // Opening-balance entries get no delete option. The menu does not open until the detail
        // request has filled model.
        if (model!!.is_starting_balance!! == true) {
            liDelete.hide()
        } else {
            liDelete.show()
        }

        dialog.show()
    }

    /**
     * Deletes the loaded transaction by model.id. It is reached only through confirmClicked and
     * transactionDeleteApi, which checks the network first.
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val url = "api/bank/delete_bank_transaction/${model!!.id}/"
        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(ApiInterface::class.java)
        apiService.deleteTransaction(url, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()

                    try {
                        // A successful reply carries its message under "details". A failed reply
                        // carries its message under "msg" in the error body.
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("details"),
                                Toast.LENGTH_SHORT
                            ).show()

                            // Sets both shared flags before closing, which tells screens that read
                            // MainActivity.isbankUpdate or isbankDetailsUpdate that bank data
                            // changed.
                            MainActivity.isbankUpdate = true
                            MainActivity.isbankDetailsUpdate = true

                            if (!Helper().isNetworkAvailable(this@BankTransactionsDetailActivity)) {
                                Toast.makeText(
                                    this@BankTransactionsDetailActivity,
                                    this@BankTransactionsDetailActivity.getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        // If the server accepted the delete but the body could not be read, for
                        // example because "details" was missing, the delete still counts as done:
                        // the flags are set and the screen closes. A failure while reading an
                        // error body is only printed, and the screen stays open.
                        e.printStackTrace()
                        if (response.isSuccessful) {
                            MainActivity.isbankUpdate = true
                            MainActivity.isbankDetailsUpdate = true
                            finish()
                        }
                    }

                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(
                        this@BankTransactionsDetailActivity,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }

    /**
     * The "model" extra carries the transaction id as an Int, not an object. The defaults are
     * false and 0 when the extras are absent.
     */
    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg",false)
        transactionId = intent.getIntExtra("model", 0)

    }

    /**
     * Loads the single transaction. This is the only place model is assigned, and every display
     * and record action depends on it.
     */
    private fun getTransactionDetail() {
        progressBar.openDialog()

        val url = "api/bank/single_bank_transaction/${transactionId}/"
        val apiService =
                AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(ApiInterface::class.java)
        apiService.getTransactionDetail(url, AppClient(this).getHeaders()).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
            ) {

                // populateData runs inside this try. A null field it force-unwraps therefore ends
                // here with the generic error toast instead of a crash, and views already filled
                // before the failure keep their new values.
                try {
                    progressBar.dialog?.dismiss()
                    if (response.isSuccessful) {
                        val jsonObject =
                                JSONObject(response.body()!!.string())
                        // model is read from the "bank_transaction_data" object inside the body. A
                        // missing key throws into the catch below.
                        model = Gson().fromJson<BankTransactionData>(
                                jsonObject.getJSONObject("bank_transaction_data").toString(),
                                BankTransactionData::class.java
                        )
                        populateData()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Failed replies give their message under "detail" in the error body.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                            this@BankTransactionsDetailActivity,
                            R.string.error,
                            Toast.LENGTH_SHORT
                    ).show()
                }

            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                        this@BankTransactionsDetailActivity,
                        R.string.error,
                        Toast.LENGTH_SHORT
                ).show()
            }

        })

    }


    /**
     * Fills the header, amount, colours, attachments and record section from model. creator,
     * business, business_image, bank_transaction_type, starting_date, amount_balance,
     * is_starting_balance and file_attach are force-unwrapped, so a null in any of them stops the
     * rest of the method.
     */
    private fun populateData() {

        getIntFromLoginPref(this, this, "BusinessId")
        tvRoomName?.text = model!!.creator!!.business!!.business_name
        tvDate?.text = Helper().businessDateFormat(model!!.starting_date!!, this)
        tvName?.text = "${model!!.creator!!.first_name} ${model!!.creator!!.last_name}"
        StaticFunctions.loadImage(
                this, model!!.creator!!.business!!.business_image!!,
                ivCreaterBusiness, R.drawable.ic_business
        )
        StaticFunctions.loadImage(this, "", ivSubType, R.drawable.ic_bank_top)
        tvCategoryName?.text = model!!.bank_transaction_type!!.display_type
        StaticFunctions.loadImage(
                this, model!!.creator!!.user_profile_image,
                ivCreaterImage, R.drawable.ic_profile_settings
        )

        // Amount formatting has its own try. A value that cannot be converted leaves tvAmount as
        // it was, and the remaining fields are still filled.
        try {
            val amount = StaticFunctions.orignalValue(model!!.amount_balance!!)
            tvAmount?.text = StaticFunctions.decimalFormatCommafy(amount)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An opening-balance entry shows a fixed label instead of its information text.
        if (model!!.is_starting_balance!!){
            tvInfoMsg?.text = getString(R.string.opening_banalce)
        }else{
            tvInfoMsg?.text = model!!.information
        }

        tvDebitCredit?.text = model!!.bank_transaction_type!!.display_type
        // Type id 1 gets the green tone and cashinout 6, and every other id gets the red tone and
        // cashinout 2. For example, type id 2 is shown in red, and its picker later lists bank,
        // cash, ledger, expense and purchase.
        if (model!!.bank_transaction_type!!.id != 1) {
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmount?.setTextColor(Color.parseColor("#930400"))
            cashinout = 2

        } else {
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmount?.setTextColor(Color.parseColor("#015C4A"))
            cashinout = 6
        }

        // The slider is built only when there are attachments. With an empty list, the placeholder
        // image is shown instead.
        if (model!!.file_attach!!.isNotEmpty()) {
            setSlider()
            ivNoSLider?.hide()
            imageSlider?.show()
        } else {
            ivNoSLider?.show()
            imageSlider?.hide()
        }
        // When record_as_data is null, both record sections stay as the layout left them.
        // Otherwise the first room in this order with a non-null currency wins: sale, ledger,
        // expense, cash, purchase, other bank, then employee ledger by its profile. The match
        // shows where the entry was saved and hides the picker.
        if (model!!.record_as_data != null) {
            if (model!!.record_as_data!!.sale_room?.currency != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text =
                    model!!.record_as_data!!.sale_room!!.sale_transaction_type!!.display_type
                ivTransactionRecorded?.setImageResource(R.drawable.ic_sale_home)
            } else if (model!!.record_as_data!!.ledger_room?.currency != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text =
                    "${getString(R.string.ledger)} ( ${model!!.record_as_data!!.ledger_room!!.with_business!!.business_name} ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_ledger_img)
            } else if (model!!.record_as_data!!.expense_room?.currency != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = "${getString(R.string.expense)}"
                ivTransactionRecorded?.setImageResource(R.drawable.ic_expense_home)
            } else if (model!!.record_as_data!!.cash_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = "${getString(R.string.cash)}"
                ivTransactionRecorded?.setImageResource(R.drawable.ic_cash_home)


            } else if (model!!.record_as_data!!.purchase_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = "${getString(R.string.purchase)}"
                ivTransactionRecorded?.setImageResource(R.drawable.ic_purchase_home)

            } else if (model!!.record_as_data!!.other_bank_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text =
                    "${getString(R.string.bank)} ( ${model!!.record_as_data!!.other_bank_room!!.account_title!!} ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_bank_home)
            } else if (model!!.record_as_data!!.employee_ledger_room?.with_employee_profile != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = "${getString(R.string.salary_expense)}" + " " +
                        "${model!!.record_as_data!!.employee_ledger_room?.with_employee_profile!!.first_name} " +
                        "${model!!.record_as_data!!.employee_ledger_room?.with_employee_profile!!.last_name}"
                ivTransactionRecorded?.setImageResource(R.drawable.ic_salary_book_top)
            } else {
                liRecordedTransaction?.hide()
                liTransactionRecordIn?.show()
                prepareData()
                setAdapter()
            }
        }



    }


    /**
     * Clears and rebuilds recordList each time. The ids are 20 for bank, 21 for cash, 22 for
     * ledger, 23 for sale, 24 for expense and 25 for purchase. Sale appears only for cashinout 6
     * (type id 1), and expense and purchase appear only for cashinout 2.
     */
    private fun prepareData() {
        when (cashinout) {
            2 -> {
                recordList.clear()

                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20,false))
                recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21,false))
                recordList.add(MDRecordTransaction(getString(R.string.ledger), "", 22,false))
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.expense),
                        "",
                        24,
                        selected = false
                    )
                )
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.purchase),
                        "",
                        25,
                        selected = false
                    )
                )

            }
            6 -> {
                recordList.clear()

                recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20,false))
                recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21,false))
                recordList.add(MDRecordTransaction(getString(R.string.ledger), "", 22,false))
                recordList.add(
                    MDRecordTransaction(
                        getString(R.string.sale),
                        "",
                        23,
                        selected = false
                    )
                )
            }
        }
    }

    /**
     * Creates a new adapter over recordList on each call. Setting the listener routes row taps to
     * cardClick.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        rvRecordTransaction.adapter = adapter
        rvRecordTransaction.layoutManager =
            LinearLayoutManager(
                this
            )
    }

    /**
     * The slider shows the attachment list and cycles through it on its own. Taps on an image come
     * back through click.
     */
    private fun setSlider() {
        imageSlider?.setSliderAdapter(
            AdapterTransactionSlider(
                this, model!!.file_attach!! as ArrayList<MDAttachment>,
                this
            )
        )
        imageSlider?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        imageSlider?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        imageSlider?.startAutoCycle()

    }

    /**
     * Opens the tapped attachment full screen, passing it as the "Attachment" Parcelable.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model as Parcelable)
        startActivity(intent)
    }


    /**
     * Posts a cash entry linked to this transaction through bank_trans_id. The cash type is the
     * opposite of the bank side: bank type 1 sends cash type 2, and any other bank type sends 1.
     * Date, information, amount and attachment ids are copied from model.
     */
    private fun addCashTransaction() {
        val modelPostCashTransaction = MDPostCashTransaction()
        modelPostCashTransaction.bank_trans_id = model!!.id
        if (model!!.bank_transaction_type!!.id != 1) {
            modelPostCashTransaction.cash_transaction_type = 1
        } else {
            modelPostCashTransaction.cash_transaction_type = 2
        }
        modelPostCashTransaction.starting_date = model!!.starting_date
        modelPostCashTransaction.information = model!!.information
        modelPostCashTransaction.amount = model!!.amount_balance
        modelPostCashTransaction.file = ArrayList()
        // Only attachment ids are sent, not files. An attachment with a null id throws before the
        // request starts, and an empty attachment list sends an empty list.
        for (item in model!!.file_attach!!) {
            modelPostCashTransaction.file!!.add(item.id!!)
        }
        Log.d("bodycash", "${Gson().toJson(modelPostCashTransaction)}")
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addcashTransaction(modelPostCashTransaction, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        // On success the screen closes without setting a result. On a server error
                        // the screen sets RESULT_CANCELED and also closes. It stays open only when
                        // reading the reply throws.
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }

    /**
     * Posts an expense entry with no type field. The amount goes in amount_balance. This option is
     * offered only when the bank type id is not 1.
     */
    private fun addExpenseTransaction() {
        val modelPost = MDPostExpenseTransaction()
        modelPost.bank_trans_id = model!!.id
        modelPost.starting_date = model!!.starting_date
        modelPost.information = model!!.information
        modelPost.amount_balance = model!!.amount_balance
        modelPost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelPost.file!!.add(item.id!!)
        }
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addExpenseTransaction(modelPost, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        // A successful reply sets RESULT_OK and a server error sets
                        // RESULT_CANCELED. Both close the screen after showing the server's
                        // message.
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }


    /**
     * The sale type copies the bank type id unchanged. Because the sale option is listed only for
     * type id 1, this sends 1 when it comes from the picker.
     */
    private fun addSaleTransaction() {
        val modelPostSale = MDPostSaleTransaction()
        modelPostSale.bank_trans_id = model!!.id
        modelPostSale.sale_transaction_type = model!!.bank_transaction_type!!.id
        modelPostSale.starting_date = model!!.starting_date
        modelPostSale.information = model!!.information
        modelPostSale.amount_balance = model!!.amount_balance
        modelPostSale.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelPostSale.file!!.add(item.id!!)
        }
        Log.d("bodyrecord", "${Gson().toJson(modelPostSale)}")
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addSaleTransaction(modelPostSale, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }

    /**
     * The purchase type is inverted in the same way as cash: bank type 1 sends 2 and any other
     * bank type sends 1. Purchase is listed only for ids other than 1, so the picker path sends 1.
     */
    private fun addPurchaseTransaction() {
        val modelPostPurchase = MDPostPurchaseTransaction()
        modelPostPurchase.bank_trans_id = model!!.id
        if (model!!.bank_transaction_type!!.id != 1) {
            modelPostPurchase.purchase_transaction_type = 1
        } else {
            modelPostPurchase.purchase_transaction_type = 2
        }
        modelPostPurchase.starting_date = model!!.starting_date
        modelPostPurchase.information = model!!.information
        modelPostPurchase.amount_balance = model!!.amount_balance
        modelPostPurchase.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelPostPurchase.file!!.add(item.id!!)
        }
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addPurchaseTransaction(modelPostPurchase, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }

    /**
     * Posts the counterpart entry into the bank chosen under request 103, linked through
     * other_bank_trans_id. The type is inverted: bank type 1 sends 2, and any other bank type
     * sends 1. bankObj must already be set, or the force-unwrap throws.
     */
    private fun AddBankTransaction() {
        val modelPostBankTransaction = MDPostBankTransaction()
        modelPostBankTransaction.other_bank_trans_id = model!!.id
        if (model!!.bank_transaction_type!!.id != 1) {
            modelPostBankTransaction.bank_transaction_type = 1
        } else {
            modelPostBankTransaction.bank_transaction_type = 2
        }
        modelPostBankTransaction.bank_room_id = bankObj!!.id
        modelPostBankTransaction.starting_date = model!!.starting_date
        modelPostBankTransaction.information = model!!.information
        modelPostBankTransaction.amount = model!!.amount_balance
        modelPostBankTransaction.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelPostBankTransaction.file!!.add(item.id!!)
        }
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addBankTransaction(modelPostBankTransaction, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_OK, returnIntent)
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }


    /**
     * Posts a ledger entry into selectedLedger, which must already be set by request 104. Bank
     * type 1 sends sub-type 6 with transaction_type "2", and any other bank type sends sub-type 2
     * with "1". These are the same values held in cashinout.
     */
    private fun addLedgerTransaction() {
        val modelPost = MDPostAddTransaction()
        modelPost.bank_trans_id = model!!.id
        modelPost.starting_date = model!!.starting_date
        modelPost.information = model!!.information
        modelPost.amount = model!!.amount_balance
        modelPost.remarks = ""
        modelPost.file = ArrayList()
        for (item in model!!.file_attach!!) {
            modelPost.file!!.add(item.id!!)
        }
        modelPost.ledger_room_id = selectedLedger!!.id!!.toString()
        if (model!!.bank_transaction_type!!.id != 1) {
            modelPost.transaction_sub_type = 2
            modelPost.transaction_type = "1"
        } else {
            modelPost.transaction_sub_type = 6
            modelPost.transaction_type = "2"
        }
        Log.d("bodyrecord", "${Gson().toJson(modelPost)}")
        Log.d("modelLedger", "${modelPost.file}")
        progressBar.openDialog()

        val apiService =
            AppClient(this@BankTransactionsDetailActivity).getClient()!!.create(
                ApiInterface::class.java
            )
        apiService.addTransaction(modelPost, AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val jsonObject =
                                JSONObject(response.body()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity, jsonObject.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(
                                this@BankTransactionsDetailActivity,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                            val returnIntent = Intent()
                            setResult(RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@BankTransactionsDetailActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")

                }

            })
    }

    /**
     * Only remembers the tapped row and asks for confirmation. Nothing is recorded until
     * yesClicked runs.
     */
    override fun cardClick(position: Int) {
        this.position = position
        confirmationDialog.openDialog("")

    }

    /**
     * The delete dialog was confirmed. Closing it first keeps it from staying on screen under the
     * progress dialog.
     */
    override fun confirmClicked() {
        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi();
    }

    override fun cancelClicked() {
        confirmDialogDelete.dialog?.dismiss()

    }

    /**
     * Marks only the confirmed row as selected, then dispatches on its id. Ids 20 and 22 open a
     * picker and post from onActivityResult, while 21, 23, 24 and 25 post at once. For example,
     * the list for type id 1 is [20, 21, 22, 23], so position 3 gives id 23 and calls
     * addSaleTransaction.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()

        for (i in 0 until recordList.size) {
            recordList[i].selected = false
        }
        recordList[position].selected = true
         selectedItem = recordList[position]
        when (selectedItem?.id) {
            20 -> {
                val intent = Intent(this, BankListActivity::class.java)
                // The bank picker receives the transaction's currency id and its bank_room. The
                // ledger picker below receives the currency id and the "RecordTransaction" origin.
                intent.putExtra("CurrencyId", model!!.currency!!.id)
                intent.putExtra("bank_room", model!!.bank_room)
                startActivityForResult(intent, 103)
            }
            21 -> {
                addCashTransaction()

            }
            22 -> {
                val intent = Intent(this, AddTransactionActivity().javaClass)
                intent.putExtra("CurrencyId", model!!.currency!!.id)
                intent.putExtra("from", "RecordTransaction")
                startActivityForResult(intent, 104)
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
        }


    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }
    /**
     * Request 100 with RESULT_OK reloads the detail so edited values appear. Requests 103 and 104
     * carry the picked bank or ledger and post the linked entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        // The returned "Object" is force-unwrapped into bankObj. The bank row is then marked and
        // shows the account title, and every other row is cleared before the bank entry is posted.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            bankObj = data!!.getParcelableExtra("Object")!!
            for (i in 0 until recordList.size) {
                when {
                    recordList[i].id!! == 20 -> {
                        recordList[i].selected = true
                        recordList[i].bankName = bankObj!!.account_title
                    }
                    else -> {
                        recordList[i].selected = false
                        recordList[i].bankName = ""
                    }
                }
            }
            adapter.notifyDataSetChanged()
            if (bankObj != null) {
                AddBankTransaction()
            } else {
                Toast.makeText(this, getString(R.string.please_select_bank), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Same flow for a ledger. The chosen business name is shown in the ledger row's bankName
        // field, and all other rows are cleared before posting.
        if(requestCode == 104 && resultCode == RESULT_OK){
            selectedLedger = data!!.getParcelableExtra("model")!!

            for (i in 0 until recordList.size) {
                when {
                    recordList[i].id!! == 22 -> {
                        recordList[i].selected = true
                        recordList[i].bankName = selectedLedger!!.with_business!!.business_name
                    }
                    else -> {
                        recordList[i].selected = false
                        recordList[i].bankName = ""

                    }
                }
            }
            adapter.notifyDataSetChanged()
            if (selectedLedger != null) {
                addLedgerTransaction()
            } else {
                Toast.makeText(this, getString(R.string.please_select_ledger), Toast.LENGTH_SHORT)
                    .show()

            }
        }

    }
    /**
     * Network guard in front of the delete request. When offline, it only shows the internet
     * toast, and the transaction is kept.
     */
    fun transactionDeleteApi(){
        if (Helper().isNetworkAvailable(this)) {
            deleteTransactionApi()
        } else {
            Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

}
