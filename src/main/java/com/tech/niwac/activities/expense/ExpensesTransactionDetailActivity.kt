/*
 * Shows one expense transaction loaded from the server by the id passed in the intent, and lets
 * the user edit, delete or share it, or record it into another book. init reads the logged-in
 * employee and the extras and wires the toolbar, then getTransactionDetail stores the parsed
 * transaction in model and populateData fills the views from it. Recording runs as a chain: a row
 * tap stores its position, the confirmation's yes dispatches on the row id, and the bank and
 * ledger rows first open a picker whose result in onActivityResult supplies bankObj or
 * selectedLedger before the matching post runs. Each request opens progressBar and dismisses it in
 * its callback, and every post method finishes the screen on both success and error.
 */
package com.tech.niwac.activities.expense

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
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
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.AddTransactionActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.activities.recordTransaction.AddExpenceTransactionActivity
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
import com.tech.niwac.model.getModel.Expense.Transaction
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
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own listener for the attachment slider, the record-options list and both
 * dialogs. The callback overrides further down are entered from those components, not called
 * directly by this class.
 */
class ExpensesTransactionDetailActivity : AppCompatActivity(), AdapterTransactionSlider.OnClickListener,
    AdapterRecordTransaction.OnClickListener, ConfirmationDialog.OnClickListener, ConfirmDialog.OnClickListener {

    /**
     * Transaction parsed by getTransactionDetail; it is null until the first successful response.
     * populateData, the post methods and the delete call dereference it with !!, so they all
     * depend on that load having finished.
     */
    var model: Transaction? = null
    /**
     * Read from the intent; when true, the back button restarts MainActivity and clears the task
     * instead of going back normally.
     */
    var backflg = false
    /**
     * Goes straight into the detail URL; it stays 0 when the intent has no transactionId extra.
     */
    var transactionId = 0
    var mdEmployee: MDEmployee? = null
    /**
     * The adapter holds this same list by reference, so prepareData's refill and the selection
     * flags set in yesClicked and onActivityResult show up on screen after the adapter is
     * notified.
     */
    var recordList = java.util.ArrayList<MDRecordTransaction>()
    /**
     * Assigned only in setAdapter, which runs only when the record data has no matching room;
     * onActivityResult calls notifyDataSetChanged on it for requests 103 and 104.
     */
    lateinit var adapter: AdapterRecordTransaction
    /**
     * Row index saved by cardClick and read later by yesClicked, once the user has confirmed.
     */
    var position = 0
    var fromLedger = true
    /**
     * Built at construction with the activity as its context; every request opens it, and each
     * callback dismisses it before handling the response.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Row picked in yesClicked; its id selects which post or picker runs.
     */
    var selectedItem: MDRecordTransaction?=null
    /**
     * Bank room returned from BankListActivity under request 103; AddBankTransaction sends its id
     * as bank_room_id.
     */
    var bankObj: BankRoomData?=null
    /**
     * Delete confirmation, created with the delete tag; its answers arrive in confirmClicked and
     * cancelClicked.
     */
    var confirmDialogDelete = ConfirmDialog(this, this, "delete")
    /**
     * Recording confirmation opened by cardClick; its answers arrive in yesClicked and NoClicked.
     */
    var confirmationDialog = ConfirmationDialog(this, this)
    /**
     * Ledger returned from AddTransactionActivity under request 104; addLedgerTransaction sends
     * its id as ledger_room_id.
     */
    var selectedLedger: MDLedgerListing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)

        init()
    }

    /**
     * Order matters: getExtra must set transactionId before getTransactionDetail builds the URL.
     * The "user" login preference is parsed into mdEmployee first. Without a network only a toast
     * appears, and the views keep their layout defaults until a later reload.
     */
    fun init() {
        var stringFromLoginPref = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(stringFromLoginPref, MDEmployee::class.java)
        getExtra()
        clicks()
        if (Helper().isNetworkAvailable(this)) {
            getTransactionDetail()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Refetches only while MainActivity.isexpenseUpdate is raised, so returning to this screen
     * reloads the data only after some screen has set that flag; deleteTransactionApi is one place
     * that sets it.
     */
    override fun onResume() {
        super.onResume()
        if (MainActivity.isexpenseUpdate) {
            if (Helper().isNetworkAvailable(this)) {
                getTransactionDetail()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.apply {
            setOnClickListener {
                // finishAffinity closes this activity and those below it in the task, so the
                // freshly started MainActivity is the only screen left.
                if (backflg) {
                    startActivity(Intent(this@ExpensesTransactionDetailActivity, MainActivity::class.java))
                    finishAffinity()
                } else {
                    onBackPressed()
                }
            }
        }
        // The three-dot menu opens the options popover.
        findViewById<ImageView>(R.id.menuOptions)?.apply {
            setOnClickListener {
                showPopOver()
            }
        }
    }

    /**
     * Builds the options menu as a dialog with a transparent window background, pinned to a top
     * corner. Each of its three actions dismisses the dialog before doing its work.
     */
    private fun showPopOver() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.options_transaction_details)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val param: WindowManager.LayoutParams = dialog.window!!.attributes!!
        // When the stored language is ur or ar, both right-to-left, the menu is pinned top-start;
        // any other value pins it top-end.
        if (getStringFromLoginPrefLanguage(this, this, "en") == "ur" || getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ar"
        ) {

            param.gravity = Gravity.TOP or Gravity.START

        } else {
            param.gravity = Gravity.TOP or Gravity.END

        }

        val liShare = dialog.findViewById<LinearLayout>(R.id.liShare)
        val liEdit = dialog.findViewById<LinearLayout>(R.id.liEdit)
        val liDelete = dialog.findViewById<LinearLayout>(R.id.liDelete)


        // Asks for storage read and write permissions through Dexter. What happens once they are
        // granted or denied is left to ExpensesTransactionDetailPermissionListener, which receives
        // this activity.
        liShare.setOnClickListener {
            dialog.dismiss()
            Dexter.withContext(this@ExpensesTransactionDetailActivity)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(ExpensesTransactionDetailPermissionListener(this))
                .check()


        }
        liDelete.setOnClickListener {
            dialog.dismiss()
            // The delete confirmation opens only while the recording confirmation has never been
            // created or is not showing, so it is not stacked on top of that dialog.
            if (confirmationDialog.dialog == null || confirmationDialog.dialog?.isShowing == false) {
                confirmDialogDelete.openDialog("")
            }

        }

        liEdit.setOnClickListener {
            dialog.dismiss()

            // Sends the loaded model as a Parcelable along with isUpdate true. onActivityResult
            // here acts on request codes 100, 103 and 104 only; a reload after editing comes
            // through onResume when MainActivity.isexpenseUpdate is set.
            if (Helper().isNetworkAvailable(this)) {
                var intent = Intent(this, AddExpenceTransactionActivity::class.java)
                intent.putExtra("model", model as Parcelable?)
                intent.putExtra("isUpdate", true)
                startActivityForResult(intent, 9)
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }


        }
        dialog.show()
    }

    private fun getExtra() {
        // A missing backflg means false, a missing transactionId means 0.
        backflg = intent.getBooleanExtra("backflg", false)
        transactionId = intent.getIntExtra("transactionId", 0)
    }

    private fun getTransactionDetail() {
        this.progressBar.openDialog()
        // Example: transactionId 57 gives api/expense/expense_single_transaction/57/.
        val url = "api/expense/expense_single_transaction/" + this.transactionId + "/"
        val client =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)

        // On success the transaction sits under expense_transaction_data; it replaces model, and
        // populateData then redraws the screen. On an HTTP error the toast shows the error body's
        // detail field. Any parse or null failure inside, including one thrown from populateData,
        // is caught and printed only, after the progress dialog has already been dismissed.
        client.getTransactionDetail(url, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            val jsObj1 = JSONObject(response.body()!!.string())
                            model = Gson().fromJson(
                                jsObj1.getJSONObject("expense_transaction_data").toString(),
                                Transaction::class.java
                            )
                            populateData()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObject.getString("detail")
                            Toast.makeText(
                                this@ExpensesTransactionDetailActivity,
                                msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@ExpensesTransactionDetailActivity, R.string.error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Fills the header, amount, attachments and record status from model. The creator, business,
     * starting date, business image and creator image are read with !!, so a response missing any
     * of them throws partway through. That exception reaches the caller's catch and leaves the
     * later views unfilled.
     */
    private fun populateData() {
        val context = this
        // The returned business id is not stored or used in this method.
        getIntFromLoginPref(context, this, "BusinessId")


        findViewById<TextView>(R.id.tvRoomName)?.apply {

            text = model!!.creator!!.business!!.business_name
        }
        findViewById<TextView>(R.id.tvDate)?.apply {

            text = Helper().businessDateFormat(model?.starting_date!!, this@ExpensesTransactionDetailActivity)
        }
        findViewById<TextView>(R.id.tvName)?.apply {
            text = model!!.creator!!.first_name.toString()+" "+ model!!.creator!!.last_name
        }

        StaticFunctions.loadImage(
            context,
            model?.creator?.business?.business_image!!,
            findViewById(R.id.ivCreaterBusiness),
            R.drawable.ic_business
        )

        StaticFunctions.loadImage(context,"",findViewById(R.id.ivSubType),R.drawable.ic_expense_top)

        findViewById<TextView>(R.id.tvCategoryName)?.apply {
            text = getString(R.string.expense)
        }

        StaticFunctions.loadImage(
            context,
            model?.creator!!.user_profile_image,
            findViewById(R.id.ivCreaterImage),
            R.drawable.ic_profile_settings
        )
        // Only the amount formatting is guarded; if it fails, tvAmount keeps its previous text and
        // the method carries on.
        try {
            findViewById<TextView>(R.id.tvAmount)?.apply {

                // The raw amount_balance goes through StaticFunctions.orignalValue and is then
                // given thousands separators by decimalFormatCommafy.
                var formattedAmt =
                    StaticFunctions.orignalValue(model?.amount_balance!!)
                text = StaticFunctions.decimalFormatCommafy(formattedAmt)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Opening-balance entries show a fixed label instead of the stored information text.
        if (model?.is_starting_balance()!!) {
            findViewById<TextView>(R.id.tvInfoMsg)?.apply {
                text = getString(R.string.opening_banalce)
            }
        } else {
            findViewById<TextView>(R.id.tvInfoMsg)?.apply {
                text = model!!.information
            }
        }


        findViewById<TextView>(R.id.tvDebitCredit)?.apply {

            text = getString(R.string.expense)
        }

        // The type label and the amount share one fixed hex colour that marks an expense.
        findViewById<TextView>(R.id.tvDebitCredit)?.apply {
            setTextColor(Color.parseColor("#930400"))
        }

        findViewById<TextView>(R.id.tvAmount)?.apply {
            setTextColor(Color.parseColor("#930400"))
        }



        // file_attach must be non-null. A non-empty list builds the slider, hides the
        // no-attachment placeholder and shows the slider; an empty list does the reverse.
        if (model?.file_attach!!.isNotEmpty()) {
            setSlider()
            findViewById<LinearLayout>(R.id.ivNoSLider)?.apply {
                hide(this)
            }
            findViewById<SliderView>(R.id.imageSlider)?.apply {
                show(this)
            }
        } else {
            findViewById<LinearLayout>(R.id.ivNoSLider)?.apply {
                show(this)
            }
            findViewById<SliderView>(R.id.imageSlider)?.apply {
                hide(this)
            }
        }
        // Show where the expense is already recorded, otherwise offer the record options
        if (model?.record_as_data!=null){
            // Rooms are checked in a fixed order: sale, ledger, cash, purchase, bank, then
            // employee ledger. The first one with a currency, or for the employee ledger an
            // employee profile, sets the label and icon, and the rest are ignored. When
            // record_as_data itself is null, none of these branches runs and both sections keep
            // their earlier visibility.
            if (model?.record_as_data?.sale_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }

                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    // The sale room's transaction type must be present; its display_type becomes
                    // the saved-in label.
                    text = model?.record_as_data?.sale_room?.sale_transaction_type!!.display_type
                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_sale_home)
                }

            }
            else if (model?.record_as_data?.ledger_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }
                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    // Example: a ledger room with a business named B shows the ledger string
                    // followed by " ( B ) ".
                    text = getString(R.string.ledger)+" ( "+model?.record_as_data?.ledger_room?.with_business!!.business_name+" ) "

                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_ledger_img)
                }

            }

            else if (model?.record_as_data?.cash_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    text = getString(R.string.cash)

                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_cash_home)
                }

            }
            else if (model?.record_as_data?.purchase_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    text = getString(R.string.purchase)

                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_purchase_home)
                }

            }

            else if (model?.record_as_data?.bank_room?.currency!=null){
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    // The bank's account title is shown in brackets after the bank label, the same
                    // way the ledger branch shows a business name.
                    text = getString(R.string.bank)+" ( "+model?.record_as_data?.bank_room?.account_title!!+" ) "

                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_bank_home)
                }

            }
            else if (model?.record_as_data?.employee_ledger_room?.with_employee_profile!=null){
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    hide(this)
                }
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    show(this)
                }
                findViewById<TextView>(R.id.tvSavedIn)?.apply {
                    // The label is the salary-expense string followed by the employee's first and
                    // last name, separated by spaces.
                    text = getString(R.string.salary_expense)+" "+model?.record_as_data?.employee_ledger_room?.with_employee_profile!!.first_name+" "+
                            model?.record_as_data?.employee_ledger_room?.with_employee_profile!!.last_name

                }
                findViewById<ImageView>(R.id.ivTransactionRecorded)?.apply {
                    setImageResource(R.drawable.ic_salary_book_top)
                }

            }
            else{
                // Record data exists but no room is set, so the record-in options are built and
                // shown for the user to pick a destination.
                findViewById<LinearLayout>(R.id.liRecordedTransaction)?.apply {
                    hide(this)
                }
                findViewById<LinearLayout>(R.id.liTransactionRecordIn)?.apply {
                    show(this)
                }
                prepareData()
                setAdapter()
            }
        }

    }

    /**
     * Rows carry the ids that yesClicked switches on: 22 for ledger, 20 for bank, 21 for cash, in
     * that display order, all unselected. Clearing first stops repeated loads from adding the rows
     * twice.
     */
    private fun prepareData() {
        recordList.clear()
        recordList.add(MDRecordTransaction(this.getString(R.string.ledger),"",22,false))
        recordList.add(MDRecordTransaction(this.getString(R.string.bank), "", 20,false))
        recordList.add(MDRecordTransaction(this.getString(R.string.cash), "", 21,false))
    }

    /**
     * Creates a new adapter on each call over the shared recordList and registers this activity so
     * row taps reach cardClick.
     */
    private fun setAdapter() {

            adapter = AdapterRecordTransaction(recordList, this)
            adapter.listener = this
            findViewById<RecyclerView>(R.id.rvRecordTransaction).adapter = adapter
            findViewById<RecyclerView>(R.id.rvRecordTransaction).layoutManager =
                LinearLayoutManager(this)



    }

    /**
     * The cast needs file_attach to be an ArrayList at runtime. The slider cycles on its own, and
     * a tap on a slide comes back through click.
     */
    private fun setSlider () {
        findViewById<SliderView>(R.id.imageSlider)?.apply {
            setSliderAdapter(
                AdapterTransactionSlider(
                    this@ExpensesTransactionDetailActivity,
                    model?.file_attach!! as ArrayList<MDAttachment>,
                    this@ExpensesTransactionDetailActivity
                )
            )
        }

        findViewById<SliderView>(R.id.imageSlider)?.apply {
            setIndicatorAnimation(IndicatorAnimationType.WORM)
        }

        findViewById<SliderView>(R.id.imageSlider)?.apply {
            setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        }

        findViewById<SliderView>(R.id.imageSlider)?.apply {
            startAutoCycle()
        }


    }

    /**
     * Opens the tapped attachment full screen; it is passed as a Parcelable under the Attachment
     * key.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(this, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model as Parcelable)
        startActivity(intent)
    }

    /**
     * Posts the expense as a cash entry with cash_transaction_type 2, copying the id, date,
     * information and amount_balance from model into the body's amount field. On success the
     * server's detail message is shown and the screen finishes without setting a result. On an
     * error the msg field is shown, the result is RESULT_CANCELED and the screen finishes as well.
     */
    private fun addCashTransaction() {

        val model = MDPostCashTransaction()
        model.expense_trans_id = this.model?.id
        model.cash_transaction_type = 2
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount =this.model?.amount_balance
        model.file = ArrayList()
        // Only attachment ids are sent. Example: attachments with ids 5 and 9 give file [5, 9]. A
        // null id throws here, before any request is made.
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }

        // The request body is logged as JSON before the call is sent.
        Log.d("bodycash",Gson().toJson(model))
        progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addcashTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The dismiss runs before the try, so the dialog closes even if parsing the body
                // fails.
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        // Error bodies are read from msg, while success bodies use detail. A body
                        // without the expected key throws into the catch, and then the screen
                        // stays open.
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Same steps as the cash post, but the amount goes into amount_balance, no transaction type is
     * set, and success sets RESULT_OK before finishing.
     */
    private fun addExpenseTransaction() {

        val model = MDPostExpenseTransaction()
        model.expense_trans_id = this.model?.id
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount_balance =this.model?.amount_balance
        model.file = ArrayList()
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }


        progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addExpenseTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                            val resultIntent = Intent()
                            setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Same as the expense post, plus sale_transaction_type 2.
     */
    private fun addSaleTransaction() {

        val model = MDPostSaleTransaction()
        model.expense_trans_id = this.model?.id
        model.sale_transaction_type=2
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount_balance =this.model?.amount_balance
        model.file = ArrayList()
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }
        Log.d("bodyrecord",Gson().toJson(model))


        progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addSaleTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()
                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Same as the expense post, plus purchase_transaction_type 2.
     */
    private fun addPurchaseTransaction() {

        val model = MDPostPurchaseTransaction()
        model.expense_trans_id = this.model?.id
        model.purchase_transaction_type=2
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount_balance =this.model?.amount_balance
        model.file = ArrayList()
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }


        progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addPurchaseTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Needs bankObj, set from the request 103 result; its id becomes bank_room_id.
     * bank_transaction_type is 2, and the amount goes into amount as in the cash post. Success
     * sets RESULT_OK before finishing.
     */
    private fun AddBankTransaction(){
        val model = MDPostBankTransaction()
        model.expense_trans_id = this.model?.id
        model.bank_transaction_type = 2
        model.bank_room_id = bankObj!!.id
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount =this.model?.amount_balance
        model.file = ArrayList()
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }

        this.progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addBankTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()

                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
    /**
     * Ledger post with transaction_sub_type 8, transaction_type "2" sent as text, and empty
     * remarks. Like the cash post, success finishes without setting a result, and an error sets
     * RESULT_CANCELED.
     */
    private fun addLedgerTransaction() {

        val model = MDPostAddTransaction()
        model.expense_trans_id = this.model?.id
        model.starting_date = this.model?.starting_date
        model.information = this.model?.information
        model.amount =this.model?.amount_balance
        model.remarks=""
        model.transaction_sub_type=8
        model.file = ArrayList()
        for (file in this.model?.file_attach!!) {
            model.file!!.add(file.id!!)
        }
        // The ledger id passes through toInt before it becomes text, so an id of 12 is sent as
        // "12"; a null selectedLedger or id throws here.
        model.ledger_room_id = selectedLedger!!.id!!.toInt().toString()
        model.transaction_type = "2"

        // Both the full body and the attachment id list are logged before sending.
        Log.d("bodyrecord",Gson().toJson(model))
        Log.d("modelLedger",model.file.toString())


        progressBar.openDialog()

        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .addTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {
                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()

                        val resultIntent = Intent()
                        setResult(RESULT_CANCELED, resultIntent)
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only remembers the row and asks for confirmation; nothing is posted until yesClicked runs.
     */
    override fun cardClick(position: Int) {
        this.position=position
        confirmationDialog.openDialog("")

    }

    /**
     * Confirming the delete dialog closes it, then deletes through the network check in
     * transactionDeleteApi.
     */
    override fun confirmClicked() {
        confirmDialogDelete.dialog?.dismiss()
        transactionDeleteApi()
        }

    override fun cancelClicked() {
       confirmDialogDelete.dialog?.dismiss()
    }

    /**
     * Clears every selection flag, then marks the remembered row; the adapter is not notified
     * here. Example: position 1 in the list from prepareData is the bank row, id 20, so
     * BankListActivity opens with request 103. Cash (21) posts at once, and ledger (22) opens
     * AddTransactionActivity with request 104. Ids 23, 24 and 25 map to the sale, expense and
     * purchase posts.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()

        val size = recordList.size
        if (size>0){
            for (i in 0 until size){
                recordList[i].selected=false
            }
        }
        recordList.get(position).selected=true
        selectedItem = recordList.get(position)
        when(selectedItem?.id){
            21->{
                addCashTransaction()
            }
            24->{

                addExpenseTransaction()
            }

            23->{
                addSaleTransaction()
            }
            25->{
                addPurchaseTransaction()
            }
            20->{
                val intent = Intent(this, BankListActivity::class.java)
                // The transaction's currency must be non-null; its id is passed so the picker can
                // use it.
                intent.putExtra("CurrencyId",model?.currency!!.id as Serializable?)
                startActivityForResult(intent,103)

            }
            22->{
                // The ledger picker also gets the currency id and a from extra set to
                // RecordTransaction; its choice returns under request 104.
                val intent = Intent(this, AddTransactionActivity()::class.java)
                intent.putExtra("CurrencyId",model?.currency!!.id as Serializable?)
                intent.putExtra("from","RecordTransaction")
                startActivityForResult(intent,104)
            }
        }
    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }

    /**
     * Request 100 with RESULT_OK reloads the transaction if a network is available. Requests 103
     * and 104 mark the bank row (20) or the ledger row (22) as selected, put the chosen name in
     * its bankName, clear the flag and name on every other row, refresh the list and then post.
     * The returned extras are read with !!, so an OK result without them throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==100&&resultCode==RESULT_OK){
            if (Helper().isNetworkAvailable(this)){
                getTransactionDetail()
            }
            else{
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

            }
        }
        if (requestCode==103&&resultCode==Activity.RESULT_OK){
            // The picked bank arrives under the Object extra and replaces any earlier bankObj.
            bankObj = data!!.getParcelableExtra<BankRoomData>("Object")!!
            val size = recordList.size
            if (size>0){
                for (i in 0 until size){
                    if (recordList.get(i).id==20){
                        recordList.get(i).selected=true
                        recordList.get(i).bankName = bankObj!!.account_title

                    }
                    else{
                        recordList.get(i).selected=false
                        recordList.get(i).bankName  = ""
                    }
                }
            }
            adapter.notifyDataSetChanged()
            if (bankObj!=null){
                AddBankTransaction()
            } else{
                Toast.makeText(this, getString(R.string.please_select_bank), Toast.LENGTH_SHORT).show()

            }

        }
        if (requestCode==104&&resultCode==RESULT_OK){

            // The picked ledger arrives under the model extra; its business name labels the ledger
            // row.
            selectedLedger = data!!.getParcelableExtra<MDLedgerListing>("model")!!

            val size = recordList.size
            if (size > 0) {
                for (i in 0 until size) {
                    if (recordList.get(i).id == 22) {
                        recordList.get(i).selected = true
                        recordList.get(i).bankName = selectedLedger!!.with_business!!.business_name

                    } else {
                        recordList.get(i).selected = false
                        recordList.get(i).bankName = ""
                    }
                }
            }
            adapter.notifyDataSetChanged()

            if (selectedLedger != null) {
                addLedgerTransaction()
            }
            else {
                Toast.makeText(this, getString(R.string.please_select_ledger), Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Checks for a network before deleting; without one only the internet toast appears.
     */
    fun transactionDeleteApi() {
        if (Helper().isNetworkAvailable(this)){
            deleteTransactionApi()
        } else {
            Toast.makeText(this, this.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun deleteTransactionApi() {
        progressBar.openDialog()

        // Example: model id 57 gives api/expense/delete_expense_transaction/57/. model must
        // already be loaded, or this line throws.
        val url = "api/expense/delete_expense_transaction/" + model!!.id + "/"
        val call: Call<ResponseBody> =
            AppClient(this)
                .client!!
                .create(ApiInterface::class.java)
                .deleteTransaction(url, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(
                call: Call<ResponseBody>,
                t: Throwable
            ) {

                Toast.makeText(this@ExpensesTransactionDetailActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        // Delete success reads the details key, not detail as the other calls do.
                        val msg = jsonObject.getString("details")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()
                        // Raising this flag makes screens that check it, this one's onResume
                        // included, reload their expense data.
                        MainActivity.isexpenseUpdate=true
                        // The screen always closes. Without a network the internet message is
                        // shown first.
                        if (!Helper().isNetworkAvailable(this@ExpensesTransactionDetailActivity)){
                            Toast.makeText(this@ExpensesTransactionDetailActivity, getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }
                        finish()
                    }
                    else {
                        // On an error the msg field is shown and the screen stays open, unlike the
                        // post methods.
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@ExpensesTransactionDetailActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
