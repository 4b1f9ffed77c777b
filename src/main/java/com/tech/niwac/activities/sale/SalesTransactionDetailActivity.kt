/*
 * Shows one sale transaction fetched from the server by id, and lets the user share, edit or
 * delete it or record it as a ledger, bank or cash entry. init reads the stored user and the
 * intent extras, then getTransactionDetail downloads the JSON, parses it into the shared model
 * field and calls populateData to fill the views. Nearly every later action reads model with !!,
 * so the menu and record actions assume the fetch has succeeded. Recording runs cardClick, then
 * the confirmation dialog, then yesClicked, which either posts at once or opens a picker whose
 * result comes back through onActivityResult before posting. Deletion runs from the menu through
 * confirmDialogDelete and confirmClicked to transactionDeleteApi.
 */
package com.tech.niwac.activities.sale

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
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
import com.tech.niwac.activities.recordTransaction.AddSaleTransactionActivity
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
import com.tech.niwac.model.getModel.Sale.Transaction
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

class SalesTransactionDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener,
    AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener,
    ConfirmDialog.OnClickListener {
    /**
     * The transaction parsed from sale_transaction_data. It stays null until getTransactionDetail
     * succeeds, and is replaced on every refetch.
     */
    var model: Transaction? = null
    /**
     * Index into recordList of the card last tapped. cardClick sets it and yesClicked reads it
     * after the user confirms.
     */
    var position: Int = 0
    var mdEmployee: MDEmployee? = null
    /**
     * Read from the intent. When true, the back button restarts MainActivity and clears this task
     * instead of just going back.
     */
    var backflg: Boolean = false
    /**
     * Id of the transaction to load, taken from the int extra "model" and placed in the detail
     * URL; it is 0 when the extra is missing.
     */
    var transactionId: Int = 0
    lateinit var adapter: AdapterRecordTransaction
    /**
     * The record option the user confirmed. yesClicked switches on its id to choose which request
     * or picker follows.
     */
    var selectedItem: MDRecordTransaction? = null

    /**
     * Bank account returned by BankListActivity under request code 103. AddBankTransaction reads
     * its id, so it must be set before that call.
     */
    var bankObj: BankRoomData? = null
    /**
     * Ledger returned by AddTransactionActivity under request code 104. addLedgerTransaction sends
     * its id as the ledger room.
     */
    var selectedLedger: MDLedgerListing? = null
    /**
     * The record-in options shown when the sale is not yet recorded anywhere. prepareData fills
     * it, and the selection flags on its items drive the adapter's highlighting.
     */
    var recordList: ArrayList<MDRecordTransaction> = java.util.ArrayList()
    var fromLedger = true
    /**
     * One progress dialog shared by every request. Each request opens it, and each callback
     * dismisses it before doing anything else.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Confirmation for deleting the transaction. Its buttons call back into confirmClicked and
     * cancelClicked.
     */
    var confirmDialogDelete = ConfirmDialog(this, this, "delete")
    /**
     * Confirmation before recording the sale in the tapped option. Its buttons call back into
     * yesClicked and NoClicked.
     */
    var confirmationDialog = ConfirmationDialog(this, this)

    /**
     * The layout must be set before init, because clicks and populateData reach the views through
     * the synthetic properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        init()
    }

    /**
     * The order matters here: getExtra must run before getTransactionDetail, since the request URL
     * is built from transactionId. When offline, only a toast is shown and model stays null.
     */
    fun init() {
        val data = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(data, MDEmployee::class.java)
        // Fills backflg and transactionId from the launching intent.
        getExtra()
        clicks()
        // The fetch is skipped when offline, so the screen keeps its layout defaults until a later
        // refetch.
        if (Helper().isNetworkAvailable(this))
            getTransactionDetail()
        else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * onResume also runs right after onCreate, so when the flag is already set on first launch the
     * detail is requested twice.
     */
    override fun onResume() {
        super.onResume()
        // MainActivity.issaleUpdate is a shared static flag that deleteTransactionApi sets. It is
        // read but not reset here, so every resume refetches while it stays true.
        if (MainActivity.issaleUpdate) {
            if (Helper().isNetworkAvailable(this))
                getTransactionDetail()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Wires the header buttons. Both views are nullable synthetic lookups, so a missing view
     * leaves its button without a listener.
     */
    fun clicks() {
        btnBack?.setOnClickListener {
            // When the screen was opened with backflg, MainActivity is started fresh and
            // finishAffinity closes this task's activity stack.
            if (backflg) {
                startActivity(Intent(this, MainActivity::class.java))
                finishAffinity()
            } else onBackPressed()
        }
        // The three-dot options menu, built each time it is tapped.
        menuOptions?.setOnClickListener {
            showPopOver()
        }
    }

    /**
     * Builds a small options dialog each time it is opened, with Share, Edit and Delete rows. Each
     * row dismisses the dialog before starting its own action.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        // A transparent window background lets the menu layout's own shape show without the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        // These are the window's own layout params. Their gravity is changed before dialog.show,
        // so the menu opens at the top corner that suits the layout direction.
        val wmlp: WindowManager.LayoutParams = dialog.window!!.attributes
        // Right-to-left languages open the menu on the other side
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ar"
        )
            wmlp.gravity = (Gravity.TOP or Gravity.START)
        else
            wmlp.gravity = (Gravity.TOP or Gravity.END)

        // The casts assume that options_transaction_details contains these three ids as
        // LinearLayouts; if one is absent or of another type, the cast throws.
        val liShare = dialog.findViewById<View>(R.id.liShare) as LinearLayout
        val liEdit = dialog.findViewById<View>(R.id.liEdit) as LinearLayout
        val liDelete = dialog.findViewById<View>(R.id.liDelete) as LinearLayout

        // Share first asks for both storage permissions through Dexter. The permission result,
        // granted or not, goes to SalesTransactionDetailPermissionListener along with this
        // activity.
        liShare.setOnClickListener {
            dialog.dismiss()

            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    // report!! assumes Dexter always delivers a report; if it is null, this
                    // throws.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        SalesTransactionDetailPermissionListener(this@SalesTransactionDetailActivity).onPermissionsChecked(report!!)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Asks the system again without showing any rationale of its own.
                        token?.continuePermissionRequest()
                    }
                })
                .check()
        }
        // Delete only opens its confirmation when the record confirmation is not on screen. The !=
        // true test also lets it through when that dialog has never been created.
        liDelete.setOnClickListener {
            dialog.dismiss()
            if (confirmationDialog?.dialog?.isShowing != true) {
                confirmDialogDelete.openDialog("")
            }
        }
        // Edit needs the network because AddSaleTransactionActivity edits the copy of model passed
        // to it. If the earlier fetch failed, model is null here.
        liEdit.setOnClickListener {
            dialog.dismiss()
            if (Helper().isNetworkAvailable(this)) {
                val intent = Intent(this, AddSaleTransactionActivity::class.java)
                intent.putExtra("model", model)
                intent.putExtra("isUpdate", true)
                // Request code 9 has no branch in onActivityResult. Any refresh after an edit
                // reaches this screen only through onResume and MainActivity.issaleUpdate.
                startActivityForResult(intent, 9)
            } else Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            )
                .show()

        }

        dialog.show()
    }

    /**
     * Deletes the loaded transaction on the server. It is called only through
     * transactionDeleteApi, after the user confirms in confirmDialogDelete, and it needs model to
     * be loaded.
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()

        // For a model id of 42 the path is "api/sale/delete_sale_transaction/42/"; AppClient
        // supplies the base URL and the headers.
        val url = "api/sale/delete_sale_transaction/" + model!!.id + "/"
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.deleteTransaction(url, AppClient(this).headers)
        // Retrofit runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can touch views and dialogs directly.
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                // The progress dialog is dismissed on failure too, so a network error never leaves
                // the screen blocked.
                progressBar.dialog!!.dismiss()

                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()

                // Any parsing error, such as a missing key, is caught and only printed. The
                // progress dialog is already gone, so the screen simply stays as it was.
                try {
                    if (response.isSuccessful) {
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        // Success for delete carries its message under "details". The fetch and
                        // the record posts read "detail" instead.
                        val obj = JSONObject(jsonString)
                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("details"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // Marks sales as changed, so that screens checking this flag, including
                        // this class's onResume, fetch again.
                        MainActivity.issaleUpdate = true
                        // The activity closes only while the network is still available. Otherwise
                        // it stays open behind an internet toast, although the delete has already
                        // succeeded.
                        if (Helper().isNetworkAvailable(this@SalesTransactionDetailActivity))
                            finish()
                        else Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        )
                            .show()

                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are expected as JSON with a "msg" field. Any other shape
                        // throws into the catch below, and no message is shown.
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Despite its key, the "model" extra holds only the transaction id as an int, not a serialized
     * model.
     */
    private fun getExtra() {
        backflg = intent.getBooleanExtra("backflg", false)
        // 0 is the default when the caller passes no id, and it still goes into the URL as "/0/".
        transactionId = intent.getIntExtra("model", 0)
    }

    /**
     * Fetches one sale transaction by transactionId and feeds it to populateData. It is called
     * from init, from onResume while the update flag is set, and from onActivityResult for request
     * code 100.
     */
    private fun getTransactionDetail() {
        progressBar.openDialog()

        // For transactionId 57 the path becomes "api/sale/sale_single_transaction/57/".
        val url = "api/sale/sale_single_transaction/" + transactionId + "/"
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.getTransactionDetail(url, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // populateData runs inside this try, so a null field that hits a !! there is
                // caught and printed too, leaving the screen partly filled.
                try {
                    progressBar.dialog?.dismiss()

                    if (response.isSuccessful) {
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)
                        // Only the nested sale_transaction_data object is parsed. Any other
                        // top-level fields in the response are ignored.
                        model = Gson().fromJson(
                            obj.getJSONObject("sale_transaction_data").toString(),
                            Transaction::class.java
                        )
                        // populateData runs only after model has been assigned, because every line
                        // in it reads model.
                        populateData()

                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        // Error bodies for this request carry their message under "detail". The
                        // other requests in this class read "msg".
                        val msg = JSONObject(jsonString).getString("detail")
                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            msg,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A transport failure shows only the generic error string. model keeps its previous
            // value, which is still null on the first load.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()

                Log.d("ResponseBody", "Failed")
                Toast.makeText(
                    this@SalesTransactionDetailActivity,
                    R.string.error,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Copies model into the header views, the amount, the attachments slider and the record
     * section. It expects creator, its business, starting_date, sale_transaction_type and
     * file_attach to be present, since each is read with !!.
     */
    private fun populateData() {
        getIntFromLoginPref(this, this, "BusinessId")
        // Both the business name and the person's name come from the creator, not from the
        // logged-in employee.
        tvRoomName?.text = model!!.creator!!.business!!.business_name
        // The starting date is formatted through Helper, which is given the date string and this
        // context.
        tvDate?.text = Helper().businessDateFormat(model!!.starting_date!!, this)
        tvName?.text = model!!.creator!!.first_name.toString() + " " + model!!.creator!!.last_name
        StaticFunctions.loadImage(
            this, model!!.creator?.business?.business_image!!,
            ivCreaterBusiness, R.drawable.ic_business
        )
        StaticFunctions.loadImage(this, "", ivSubType, R.drawable.ic_sale_trans)
        tvCategoryName?.text = model!!.sale_transaction_type!!.display_type
        StaticFunctions.loadImage(
            this,
            model!!.creator!!.user_profile_image,
            ivCreaterImage,
            R.drawable.ic_profile_settings
        )

        // The amount is converted and then comma-formatted. If either step throws, tvAmount keeps
        // its earlier text and the rest of the screen still fills.
        try {
            val amount = StaticFunctions.orignalValue(
                model!!.amount_balance!!
            )
            tvAmount?.text = StaticFunctions.decimalFormatCommafy(amount)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An opening-balance entry shows a fixed label instead of its information text.
        if (model!!.is_starting_balance!!)
            tvInfoMsg?.text = getString(R.string.opening_banalce)
        else
            tvInfoMsg?.text = model!!.information

        tvDebitCredit?.text = model!!.sale_transaction_type!!.display_type
        // Type id 1 colours both the label and the amount #015C4A. Every other id, including
        // missing ones handled by the server, uses #930400.
        if (model!!.sale_transaction_type!!.id != 1) {
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmount?.setTextColor(Color.parseColor("#930400"))
        } else {
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmount?.setTextColor(Color.parseColor("#015C4A"))
        }
        // file_attach must not be null, because of the !!. A non-empty list fills the slider, and
        // an empty list shows the placeholder instead.
        if (!model!!.file_attach!!.isNullOrEmpty()) {
            setSlider()
            ivNoSLider?.hide()
            imageSlider?.show()
        } else {
            ivNoSLider?.show()
            imageSlider?.hide()
        }

        // Shows where the sale is already recorded, otherwise offers the places to record it
        if (model!!.record_as_data != null) {
            // The rooms are tested in a fixed order: ledger, expense, cash, purchase, bank. A room
            // counts as the target only when its currency is non-null, and the first match wins.
            // When record_as_data itself is null, neither panel is toggled and both keep their
            // layout visibility.
            if (model!!.record_as_data?.ledger_room?.currency != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text =
                    getString(R.string.ledger) + " ( " + model!!.record_as_data!!.ledger_room!!.with_business!!.business_name.toString() + " ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_ledger_img)
            } else if (model!!.record_as_data?.expense_room?.currency != null) {
                liTransactionRecordIn?.hide()
                liRecordedTransaction?.show()
                tvSavedIn?.text = getString(R.string.expense)
                ivTransactionRecorded?.setImageResource(R.drawable.ic_expense_home)
            } else if (model!!.record_as_data?.cash_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = getString(R.string.cash)
                ivTransactionRecorded?.setImageResource(R.drawable.ic_cash_home)
            } else if (model!!.record_as_data?.purchase_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text = getString(R.string.purchase)
                ivTransactionRecorded?.setImageResource(R.drawable.ic_purchase_home)
            } else if (model!!.record_as_data?.bank_room?.currency != null) {
                liRecordedTransaction?.show()
                liTransactionRecordIn?.hide()
                tvSavedIn?.text =
                    getString(R.string.bank) + " ( " + model!!.record_as_data!!.bank_room!!.account_title!! + " ) "
                ivTransactionRecorded?.setImageResource(R.drawable.ic_bank_home)
            } else {
                liRecordedTransaction?.hide()
                liTransactionRecordIn?.show()

                // prepareData must run before setAdapter so that the adapter receives the filled
                // list.
                prepareData()
                setAdapter()
            }
        }
    }

    /**
     * Clearing first keeps the list at exactly three entries when populateData runs again after a
     * refetch.
     */
    private fun prepareData() {
        recordList.clear()

        // Ids: 22 ledger, 20 bank, 21 cash
        recordList.add(MDRecordTransaction(getString(R.string.ledger), "", 22, false))
        recordList.add(MDRecordTransaction(getString(R.string.bank), "", 20, false))
        recordList.add(MDRecordTransaction(getString(R.string.cash), "", 21, false))

    }

    /**
     * A new adapter is created on each call and replaces the old one. onActivityResult calls
     * adapter.notifyDataSetChanged for codes 103 and 104, so this must have run before those
     * results arrive.
     */
    private fun setAdapter() {
        adapter = AdapterRecordTransaction(recordList, this)
        adapter.listener = this
        // The adapter reports card taps through its listener, which is this activity's cardClick.
        rvRecordTransaction.adapter = adapter
        rvRecordTransaction.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Each slide shows one item of model.file_attach. A tap on a slide reaches click with that
     * attachment.
     */
    private fun setSlider() {
        imageSlider?.setSliderAdapter(
            AdapterTransactionSlider(this, model!!.file_attach!!, this)
        )
        imageSlider?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        imageSlider?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        // Auto cycling starts as soon as the adapter is set and runs while the slider is visible.
        imageSlider?.startAutoCycle()
    }

    /**
     * Opens the tapped attachment full screen, passing the attachment object itself rather than
     * its id.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model)
        startActivity(intent)
    }

    /**
     * Posts the sale to cash, reusing its date, information, amount and the sale's type id as the
     * cash type. sale_trans_id links the new entry back to this sale.
     */
    private fun addCashTransaction() {
        val transaction = MDPostCashTransaction()
        transaction.sale_trans_id = model!!.id
        // The cash type is sent with the same numeric id as the sale type, so type 1 stays type 1.
        transaction.cash_transaction_type = model!!.sale_transaction_type!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        transaction.amount = model!!.amount_balance
        // The attachments are sent as ids of files that already exist on the server; nothing is
        // uploaded again. Attachments with ids 5 and 9 become file [5, 9].
        transaction.file = java.util.ArrayList()

        // Every attachment and its id must be non-null, or the !! throws before the request is
        // sent.
        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }
        Log.d("bodycash", Gson().toJson(transaction))

        // The dialog opens only once the body has been built, so a throw above leaves no dialog on
        // screen.
        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addcashTransaction(
                transaction,
                AppClient(this).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()

                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed before parsing, so a parse exception below cannot leave the progress
                // dialog showing.
                progressBar.dialog!!.dismiss()

                try {
                    if (response.isSuccessful) {
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)

                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        )
                            .show()

                        // On success the activity closes without setting a result, so a caller
                        // that started it for a result receives RESULT_CANCELED.
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        // A rejected request also closes the screen, after its message, and
                        // reports RESULT_CANCELED to any caller.
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Posts the sale as an expense with the same date, text, amount and attachment ids. No type id
     * is sent for this kind.
     */
    private fun addExpenseTransaction() {
        val transaction = MDPostExpenseTransaction()
        transaction.sale_trans_id = model!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        // Expense, sale and purchase bodies name the amount amount_balance; cash, bank and ledger
        // bodies use amount.
        transaction.amount_balance = model!!.amount_balance
        transaction.file = java.util.ArrayList()

        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }

        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addExpenseTransaction(
                transaction,
                AppClient(this).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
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
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)
                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        )
                            .show()

                        // Unlike the cash and ledger posts, success here returns RESULT_OK before
                        // the activity closes.
                        setResult(
                            RESULT_OK,
                            Intent()
                        )
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts a new sale entry that copies this sale's type, date, text, amount and attachment ids,
     * and links back to it through sale_trans_id.
     */
    private fun addSaleTransaction() {
        val transaction = MDPostSaleTransaction()
        transaction.sale_trans_id = model!!.id
        // The sale type is sent by its id, not by its display text.
        transaction.sale_transaction_type = model!!.sale_transaction_type!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        transaction.amount_balance = model!!.amount_balance
        transaction.file = java.util.ArrayList()

        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }
        Log.d("bodyrecord", Gson().toJson(transaction))

        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addSaleTransaction(
                transaction,
                AppClient(this).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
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
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)
                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        )
                            .show()

                        // Success returns RESULT_OK and closes, the same as the expense and
                        // purchase paths.
                        setResult(
                            RESULT_OK,
                            Intent()
                        )
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts the sale as a purchase, copying its fields and attachment ids.
     */
    private fun addPurchaseTransaction() {
        val transaction = MDPostPurchaseTransaction()
        transaction.sale_trans_id = model!!.id
        // The purchase type takes the sale type id unchanged.
        transaction.purchase_transaction_type = model!!.sale_transaction_type!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        transaction.amount_balance = model!!.amount_balance
        transaction.file = java.util.ArrayList()

        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }

        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addPurchaseTransaction(
                transaction,
                AppClient(this).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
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
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)
                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        )
                            .show()

                        setResult(
                            RESULT_OK,
                            Intent()
                        )
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts the sale into the bank account chosen in BankListActivity. It is called only from
     * onActivityResult for request code 103, after bankObj is set.
     */
    private fun AddBankTransaction() {
        val transaction = MDPostBankTransaction()
        transaction.sale_trans_id = model!!.id
        transaction.bank_transaction_type = model!!.sale_transaction_type!!.id
        // The bank room is the account picked by the user, not one read from model.
        transaction.bank_room_id = bankObj!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        // Cash, bank and ledger bodies take the balance under the name amount.
        transaction.amount = model!!.amount_balance
        transaction.file = java.util.ArrayList()

        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }

        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addBankTransaction(
                transaction,
                AppClient(this).headers
            )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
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
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)

                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()

                        setResult(
                            RESULT_OK,
                            Intent()
                        )
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts the sale into the ledger chosen in AddTransactionActivity. It is called only from
     * onActivityResult for request code 104, after selectedLedger is set.
     */
    private fun addLedgerTransaction() {
        val transaction = MDPostAddTransaction()
        transaction.sale_trans_id = model!!.id
        transaction.starting_date = model!!.starting_date
        transaction.information = model!!.information
        transaction.amount = model!!.amount_balance
        // Remarks are always sent empty for entries recorded from a sale.
        transaction.remarks = ""
        transaction.file = java.util.ArrayList()

        for (attach in model!!.file_attach!!) {
            transaction.file!!.add(attach!!.id!!)
        }

        // The ledger body carries the room id as a string, unlike the bank body's bankObj id.
        transaction.ledger_room_id = selectedLedger!!.id!!.toString()
        // The sub type depends on the sale type, while transaction_type is the sale type id as
        // text either way. For example, sale type 1 sends sub type 1 and type "1"; sale type 2
        // sends sub type 7 and type "2".
        if (model!!.sale_transaction_type!!.id == 1) {
            transaction.transaction_sub_type = 1
            transaction.transaction_type = model!!.sale_transaction_type!!.id.toString()
        } else {
            transaction.transaction_sub_type = 7
            transaction.transaction_type = model!!.sale_transaction_type!!.id.toString()
        }
        Log.d("bodyrecord", Gson().toJson(transaction))
        Log.d("modelLedger", transaction.file.toString())

        progressBar.openDialog()

        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> =
            apiInterface.addTransaction(transaction, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@SalesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT)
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
                        val body: ResponseBody? = response.body()
                        val jsonString: String = body!!.string()
                        val obj = JSONObject(jsonString)

                        Toast.makeText(
                            this@SalesTransactionDetailActivity,
                            obj.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonString: String = response.errorBody()!!.string()
                        val msg = JSONObject(jsonString).getString("msg")
                        Toast.makeText(this@SalesTransactionDetailActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        setResult(
                            Activity.RESULT_CANCELED,
                            Intent()
                        )
                        finish()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only the tapped index is stored here. The selection and any request wait until yesClicked,
     * after the user confirms.
     */
    override fun cardClick(position: Int) {
        this.position = position
        // The confirmation opens no matter which card was tapped, including one that is already
        // selected.
        confirmationDialog.openDialog("")
    }

    /**
     * Called from confirmDialogDelete's confirm button. The dialog closes before the network check
     * and the delete request.
     */
    override fun confirmClicked() {
        confirmDialogDelete?.dialog?.dismiss()
        transactionDeleteApi()
    }

    /**
     * Cancelling a delete only closes the dialog and leaves the transaction untouched.
     */
    override fun cancelClicked() {
        confirmDialogDelete?.dialog?.dismiss()
    }

    /**
     * Runs when the user confirms recording the sale in the card at position. It clears every
     * selection flag, marks that card and then acts on the card's id.
     */
    override fun yesClicked() {

        confirmationDialog?.dialog?.dismiss()
        val size = recordList.size

        // The loop leaves exactly one item flagged. The adapter is not told here; the picker
        // results below notify it.
        if (size > 0) {
            for (i in 0 until size) {
                recordList[i].isSelected = false
            }
        }
        // position comes from the adapter's tap, so it must index into the current recordList,
        // which holds three items after prepareData.
        recordList[position].isSelected = true
        selectedItem = recordList[position]

        // selectedItem was just assigned from the list, so this check passes whenever that list
        // item is non-null.
        if (selectedItem != null) {
            // Ids 21, 24, 23 and 25 post at once. Ids 20 and 22 first open a picker, and the post
            // follows in onActivityResult.
            when (selectedItem!!.id) {
                // Cash needs no further choice, so the post starts right away.
                21 -> {
                    addCashTransaction()
                }
                24 -> {
                    addExpenseTransaction()
                }
                23 -> {
                    addSaleTransaction()
                }
                25 -> {
                    addPurchaseTransaction()
                }
                // The bank list is filtered by the sale's currency id. The post follows in
                // onActivityResult for request code 103.
                20 -> {
                    val intent =
                        Intent(this, BankListActivity::class.java)
                    intent.putExtra(
                        "CurrencyId",
                        model!!.currency!!.id
                    )
                    // Request code 103 ties the returned account to the bank branch of
                    // onActivityResult.
                    startActivityForResult(intent, 103)
                }
                // The ledger picker receives the currency id and "RecordTransaction" under "from".
                // Its result returns under request code 104.
                22 -> {
                    val intent =
                        Intent(this, AddTransactionActivity().javaClass)
                    intent.putExtra(
                        "CurrencyId",
                        model!!.currency!!.id
                    )
                    // The "from" extra is passed as the text "RecordTransaction".
                    intent.putExtra("from", "RecordTransaction")
                    startActivityForResult(intent, 104)
                }
            }
        }
    }

    /**
     * Declining leaves recordList, position and every selection flag unchanged.
     */
    override fun NoClicked() {
        confirmationDialog?.dialog?.dismiss()
    }

    /**
     * Routes results by request code: 100 refetches the detail, 103 brings back a bank account,
     * and 104 brings back a ledger. Any other code, or a result other than RESULT_OK, changes
     * nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 only refetches, and only while online.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (Helper().isNetworkAvailable(this))
                getTransactionDetail()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
        // data and its "Object" extra must both be present, since they are read with !!. The bank
        // row is then flagged and labelled with the account title before the post starts.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            bankObj = data!!.getParcelableExtra<BankRoomData>("Object")!!

            // Every other row is unflagged and its bankName cleared, so only the bank row shows a
            // name.
            val size = recordList.size
            if (size > 0) {
                for (i in 0 until size) {
                    if (recordList[i].id!! == 20) {
                        recordList[i].isSelected = true
                        recordList[i].bankName = bankObj!!.account_title
                    } else {
                        recordList[i].isSelected = false
                        recordList[i].bankName = ""
                    }
                }
            }
            // Needs adapter to have been set by setAdapter during populateData.
            adapter.notifyDataSetChanged()
            // bankObj has already been read with !!, so the bank post runs whenever execution gets
            // this far.
            if (bankObj != null)
                AddBankTransaction()
            else
                Toast.makeText(this, getString(R.string.please_select_bank), Toast.LENGTH_SHORT)
                    .show()
        }
        // The same flow as the bank result, but for ledgers: the returned ledger is stored, the
        // ledger row is flagged and labelled with the other business's name, and then the ledger
        // post runs.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            // The ledger comes back under the key "model" and must be present.
            selectedLedger = data!!.getParcelableExtra<MDLedgerListing>("model")!!

            // Only the row with id 22 is flagged; every other row is cleared and loses its label.
            val size = recordList.size
            if (size > 0) {
                for (i in 0 until size) {
                    if (recordList[i].id!! == 22) {
                        recordList[i].isSelected = true
                        recordList[i].bankName =
                            selectedLedger!!.with_business!!.business_name
                    } else {
                        recordList[i].isSelected = false
                        recordList[i].bankName = ""
                    }
                }
            }
            // Needs adapter to have been set, as in the bank branch.
            adapter.notifyDataSetChanged()
            if (selectedLedger != null)
                addLedgerTransaction()
            else
                Toast.makeText(this, getString(R.string.please_select_ledger), Toast.LENGTH_SHORT)
                    .show()
        }
    }


    /**
     * Checks the network before deleting; offline, only a toast is shown and the delete dialog is
     * already closed.
     */
    private fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this))
            deleteTransactionApi()
        else Toast.makeText(this, getString(R.string.internet), Toast.LENGTH_SHORT)
            .show()
    }
}
