/*
 * Screen for recording a new sale transaction or editing an existing one: amount, information,
 * date, direction (in or out) and up to five attachments. Each picked file is uploaded on its own
 * as soon as it is chosen, and the returned MDAttachment is added to uploadedAttachment. On
 * submit, the ids from that list go into an MDPostSaleTransaction. An Intent extra "model"
 * switches the screen into update mode. There it prefills the fields, locks the direction toggles
 * and, on success, finishes with RESULT_OK. In add mode a successful post opens
 * RecordTransactionActivity with the new id, the currency and a summary model, then finishes. init
 * must run getExtra before setAdapter so the adapter is bound to the list that loadData installs.
 */
package com.tech.niwac.activities.recordTransaction

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.sale.SaleHomeActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.Sale.SaleTransactionType
import com.tech.niwac.model.getModel.Sale.Transaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddSaleTransactionActivity : AppCompatActivity(), SelectFileDialog.OnClickListener,
    AdapterImagesView.OnClickListener {
    /**
     * Built when the activity object is constructed, before onCreate; this activity is both its
     * context and its listener, so openCamera, openGallery and openFiles below are its callbacks.
     */
    var filesSelectionDialog: SelectFileDialog = SelectFileDialog(this, this)
    /**
     * Holds the same list object as uploadedAttachment once setAdapter runs, so upload and delete
     * only need notifyDataSetChanged to refresh the row.
     */
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * Set only by getExtra when a "model" extra exists; it picks update versus add on submit and
     * changes how the calendar opens.
     */
    var isUpdate = false
    var transactionType = 1 //1 = "IN", 2 = "OUT"
    /**
     * Attachments already stored on the server; only their ids are sent with the transaction, and
     * its size enforces the five-file limit in clicks and the pickers.
     */
    var uploadedAttachment: ArrayList<MDAttachment> = arrayListOf()
    /**
     * Initialized only in update mode; any read while isUpdate is false would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var updateTransaction: Transaction
    /**
     * Shared loader for the add and update requests; each upload in uploadProfileImage uses its
     * own ProgressBarDialog instead.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Filled from the add response's top-level "currency_id" and forwarded to
     * RecordTransactionActivity as "CurrencyId".
     */
    var currnecyId = 0
    /**
     * Filled from the add response's "data.id" and forwarded as "transId".
     */
    var transid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        init()
    }

    /**
     * Order matters: saleInClick sets the default direction, and getExtra may then override it.
     * getExtra may also replace uploadedAttachment before setAdapter wraps it.
     * disablePublishButton runs last so the submit button reflects any prefilled amount.
     */
    fun init() {
        saleInClick()
        try {
            // Shows today's date as the default; getExtra overwrites it in update mode, and a
            // failure here only leaves the field as laid out.
            findViewById<TextView>(R.id.tvCalender)?.text=Helper().currentDate(this@AddSaleTransactionActivity)

        }catch (ex:Exception){

        }
        getExtra()

        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_sale_top)
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.sale)
        findViewById<TextView>(R.id.tvAdd)?.text = getString(R.string.add_sale)
        findViewById<TextView>(R.id.tvMin)?.text = getString(R.string.sale_return)
        // The delete button from the shared layout is never shown on this screen.
        findViewById<ImageButton>(R.id.ivDelete)?.let { hide(it) }

        setView()
        changeListener()
        setAdapter()
        clicks()
        disablePublishButton()
    }

    /**
     * Marks the transaction as direction 2 and restyles the two toggles so the minus one looks
     * selected; only transactionType is read on submit, the rest is appearance.
     */
    fun saleOutClick() {
        this.transactionType = 2
        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#930400"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_minus_cash_payment_sale)
        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_grey_plus)
    }

    /**
     * Mirror of saleOutClick for direction 1: highlights the plus toggle and greys the minus
     * toggle.
     */
    fun saleInClick() {
        this.transactionType = 1
        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#00B18E"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)
        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
    }

    /**
     * Both extras are optional. With neither, the screen stays in add mode with direction 1. The
     * "TransactionId" check runs after loadData, so when both are given its value wins over the
     * model's type.
     */
    private fun getExtra() {
        if (intent.hasExtra("model")) {
            this.isUpdate = true
            // Throws if "model" is present but not a Parcelable Transaction, so callers must put a
            // Transaction under that key.
            updateTransaction = intent.getParcelableExtra("model")!!
            findViewById<TextView>(R.id.tvCalender)?.text=Helper().businessDateFormat(updateTransaction.starting_date, this)

            loadData()
            // Disabled views do not deliver clicks, so the listeners that setView attaches later
            // never fire and the direction stays fixed while editing.
            findViewById<LinearLayout>(R.id.liAdd)?.setEnabled(false)
            findViewById<LinearLayout>(R.id.liMin)?.setEnabled(false)
        }
        if (intent.hasExtra("TransactionId")) {
            // Value 1 selects the in direction; 0, a missing value or any other number selects
            // out.
            if (intent.getIntExtra("TransactionId", 0) == 1) {
                saleInClick()
            } else {
                saleOutClick()
            }
        }

    }

    /**
     * Copies the edited transaction into the form. amount_balance and sale_transaction_type must
     * be non-null or the !! throws during onCreate.
     */
    private fun loadData() {
        findViewById<TextInputEditText>(R.id.etAmount)?.setText(String.format(Locale.US, "%.2f", updateTransaction.amount_balance!!))
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(updateTransaction.information)

        findViewById<TextView>(R.id.tvCalender)?.text=Helper().businessDateFormat(updateTransaction.starting_date, this@AddSaleTransactionActivity)
        // Reuses the transaction's own attachment list as the working list, so files removed or
        // added here change that list object too.
        uploadedAttachment = updateTransaction.file_attach as ArrayList<MDAttachment>
        val verifications: SaleTransactionType =
            updateTransaction.sale_transaction_type!!
        // Type id 1 maps to the in toggle; every other id, not just 2, maps to out.
        when (verifications.id) {
            1 -> {
                saleInClick()
            }
            else -> {
                saleOutClick()
            }
        }
    }

    private fun addTransaction() {
        val transaction = MDPostSaleTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isEmpty()) {
            findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
        } else {
            val Attachments: ArrayList<Int> = arrayListOf()
            if (uploadedAttachment.isNotEmpty()) {
                for (attachment in uploadedAttachment)
                    // Any attachment without an id makes the !! throw here, before any request is
                    // built.
                    Attachments.add(attachment.id!!)
            }
            transaction.sale_transaction_type = this.transactionType
            // Turns the shown calendar text back into the server's form via
            // Helper.dateConvertToParse; whatever that returns is stringified, so a null result
            // would be sent as "null".
            val date: String = Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),

                this
            ).toString()
            transaction.starting_date = date
            transaction.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
            val amount = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull()
            if (amount == null) {
                findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
                return
            }
            transaction.amount_balance = amount
            transaction.file = Attachments
            val gson = Gson()
            // Logs the full request body as JSON before sending.
            Log.d("body", gson.toJson(transaction))
            progressBar.openDialog()
            // A null client from AppClient throws here after the loader has already opened.
            val retrofit = AppClient(this).getClient()!!
            val apiInterface = retrofit.create(ApiInterface::class.java)
            apiInterface.addSaleTransaction(
                transaction,
                AppClient(this).getHeaders()
            )
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        // The loader is dismissed before parsing, so a JSON error caught below
                        // leaves the screen open with no loader and no message.
                        progressBar.dialog!!.dismiss()
                        try {
                            if (response.isSuccessful) {
                                // The success body must hold "data.id", a top-level "currency_id"
                                // and "detail"; a missing key throws JSONException, which the
                                // catch logs, skipping navigation.
                                val responseString = response.body()!!.string().toString()
                                val responseJson = JSONObject(responseString)
                                val dataarray = responseJson.getJSONObject("data")
                                transid = dataarray.getInt("id")
                                currnecyId = responseJson.getInt("currency_id")
                                Toast.makeText(
                                    this@AddSaleTransactionActivity,
                                    responseJson.getString("detail"),
                                    Toast.LENGTH_SHORT
                                ).show()
                                // When launched with "isMain", SaleHomeActivity is started first
                                // so it sits beneath RecordTransactionActivity once this screen
                                // finishes.
                                if (intent.hasExtra("isMain")) {
                                    startActivity(
                                        Intent(
                                            this@AddSaleTransactionActivity,
                                            SaleHomeActivity::class.java
                                        )
                                    )
                                }
                                // Repackages the values just sent instead of reading them from the
                                // response, so the next screen sees exactly what the user entered.
                                val returnTrans = MDPostAddTransaction()
                                returnTrans.transaction_type = transactionType.toString()
                                returnTrans.amount = transaction.amount_balance
                                returnTrans.information = transaction.information
                                returnTrans.file = transaction.file
                                // Direction 1 maps to sub type 1; direction 2 maps to sub type 7.
                                if (transactionType == 1) {
                                    returnTrans.transaction_sub_type = 1
                                } else {
                                    returnTrans.transaction_sub_type = 7
                                }
                                // Static flag on MainActivity, set here and in updateTransaction
                                // after a successful save.
                                MainActivity.issaleUpdate = true
                                returnTrans.starting_date = transaction.starting_date
                                startActivity(Intent(
                                    this@AddSaleTransactionActivity,
                                    RecordTransactionActivity::class.java
                                ).apply {
                                    putExtra("transId", transid)
                                    putExtra("CurrencyId", currnecyId)
                                    // The attachment id list goes both as "fileArray" and inside
                                    // the model's file field.
                                    putExtra("fileArray", transaction.file as Serializable)
                                    putExtra("model", returnTrans as Parcelable)
                                })
                                finish()
                            } else {
                                Log.d("ResponseBody", "success1")
                                // On a non-2xx reply the error body must be JSON with "msg"; after
                                // showing it the screen closes with RESULT_CANCELED so the caller
                                // can tell nothing was saved.
                                val error_body = response.errorBody()!!.string()
                                val jsonObject = JSONObject(error_body)
                                val msg = jsonObject.getString("msg")
                                Toast.makeText(
                                    this@AddSaleTransactionActivity,
                                    msg,
                                    Toast.LENGTH_SHORT
                                ).show()
                                val i = Intent()
                                setResult(RESULT_CANCELED, i)
                                finish()

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Network-level failures only toast and dismiss the loader; the screen stays
                    // open with the input intact so the user can submit again.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Toast.makeText(this@AddSaleTransactionActivity, t.message, Toast.LENGTH_SHORT)
                            .show()
                        progressBar.dialog!!.dismiss()

                        Log.d("ResponseBody", "Error")
                    }
                })
        }
    }


    /**
     * Same validation and body as addTransaction, plus the id of the loaded transaction so the
     * server updates that record. Unlike add, it navigates nowhere: success just returns RESULT_OK
     * to the caller.
     */
    private fun updateTransaction() {
        val transaction = MDPostSaleTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isEmpty()) {
             findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
        } else {
            val Attachments: ArrayList<Int> = arrayListOf()
            if (uploadedAttachment.isNotEmpty()) {
                for (attachment in uploadedAttachment)
                    Attachments.add(attachment.id!!)
            }
            transaction.id = updateTransaction.id
            transaction.sale_transaction_type = this.transactionType
            val date: String = Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
                this
            ).toString()
            transaction.starting_date = date
            transaction.information =  findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
            // run is inline, so the return inside it leaves updateTransaction itself, not just the
            // lambda; an unparsable amount sends nothing.
            transaction.amount_balance = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
                findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
                return
            }
            transaction.file = Attachments
            progressBar.openDialog()
            val retrofit = AppClient(this).getClient()!!
            val apiInterface = retrofit.create(ApiInterface::class.java)
            apiInterface.UpdateSaleTransaction(
                transaction,
                AppClient(this).getHeaders()
            )
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>
                    ) {
                        progressBar.dialog!!.dismiss()
                        try {
                            if (response.isSuccessful) {
                                // Raises the same sale-changed flag as add before handing control
                                // back to the caller.
                                MainActivity.issaleUpdate = true
                                val i = Intent()
                                setResult(RESULT_OK, i)
                                finish()
                            } else {
                                Log.d("ResponseBody", "success1")
                                val error_body = response.errorBody()!!.string()
                                val jsonObject = JSONObject(error_body)
                                val msg = jsonObject.getString("msg")
                                Toast.makeText(this@AddSaleTransactionActivity, msg, Toast.LENGTH_SHORT)
                                    .show()
                                val i = Intent()
                                setResult(RESULT_CANCELED, i)
                                finish()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Toast.makeText(this@AddSaleTransactionActivity, t.message, Toast.LENGTH_SHORT)
                            .show()
                        progressBar.dialog!!.dismiss()
                        Log.d("ResponseBody", "Error")
                    }
                })
        }
    }

    /**
     * Wires the submit, back, calendar and attachment actions.
     */
    private fun clicks() {

        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
            // Without a network the submit only toasts; the form keeps its values.
            if (Helper().isNetworkAvailable(this)) {
                if (isUpdate) {
                    updateTransaction()
                } else {
                    addTransaction()
                }
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
              onBackPressed()
        }


        // In update mode the picker opens on the stored date when starting_date parses as
        // year-month-day; if parsing fails it falls back to the plain calendar.
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            if (isUpdate) {
                // SimpleDateFormat without a locale uses the device default, which only matters
                // here for parsing the digit pattern.
                val date = SimpleDateFormat("yyyy-MM-dd")
                try {
                    date.parse(updateTransaction.starting_date).let { Date ->
                        Helper().currentDateData(
                            this,
                            findViewById<TextView>(R.id.tvCalender),
                            Date
                        )
                    }

                } catch (e: ParseException) {
                    Helper().showCalendar(this, findViewById<TextView>(R.id.tvCalender))
                }

            } else {
               Helper().showCalendar(this, findViewById<TextView>(R.id.tvCalender))
            }
        }

        // The network check comes first because every file picked after this is uploaded at once.
        // The five-file limit is checked after the permission request, so with five already
        // attached only the limit toast appears.
        findViewById<LinearLayout>(R.id.ivAttachment)?.setOnClickListener {
            // Both SDK branches below run the same permission request and limit check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this).withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(object : MultiplePermissionsListener {
                        // Runs once the user has answered the permission prompt.
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            // Counts only files already uploaded, not uploads still in flight, so
                            // fast repeated picks can pass the check together.
                            if (uploadedAttachment.size < 5)
                                filesSelectionDialog.openDialog()
                            else
                                Toast.makeText(
                                    this@AddSaleTransactionActivity,
                                    this@AddSaleTransactionActivity.getString(R.string.attachment_limit_is)+"5",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            // Re-issues the system prompt straight away instead of first showing
                            // an explanation.
                            token?.continuePermissionRequest()
                        }
                    }).check()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this).withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (uploadedAttachment.size < 5)
                                filesSelectionDialog.openDialog()
                            else
                                Toast.makeText(
                                    this@AddSaleTransactionActivity,
                                    this@AddSaleTransactionActivity.getString(R.string.attachment_limit_is)+"5",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            token?.continuePermissionRequest()
                        }
                    }).check()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }

    }

    /**
     * Both fields re-run disablePublishButton after every edit, though only the amount length
     * decides the button state.
     */
    private fun changeListener() {
        this.findViewById<TextInputEditText>(R.id.etInformation).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }
        });
        this.findViewById<TextInputEditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }
        });
    }


    /**
     * The list is shown and the upload hint hidden only when attachments exist, e.g. when editing
     * a transaction that already has files. Later changes toggle the same two views in
     * uploadProfileImage and delete.
     */
    private fun setAdapter() {
        if (this.uploadedAttachment.isNotEmpty()){
             findViewById<RecyclerView>(R.id.rvAttachment)?.let { show(it) }
             findViewById<LinearLayout>(R.id.tvUploadText)?.let { hide(it) }

        }else {
             findViewById<LinearLayout>(R.id.tvUploadText)?.let { show(it) }
             findViewById<RecyclerView>(R.id.rvAttachment)?.let { hide(it) }

        }

        this.attachmentAdapter = AdapterImagesView(
            this@AddSaleTransactionActivity,
            uploadedAttachment,
            this
        )
        // The adapter keeps a reference to uploadedAttachment as it stands now; replacing that
        // list object later would leave the adapter on the old one.
        findViewById<RecyclerView>(R.id.rvAttachment)?.adapter = attachmentAdapter

        findViewById<RecyclerView>(R.id.rvAttachment)?.layoutManager =
            LinearLayoutManager(this@AddSaleTransactionActivity, RecyclerView.HORIZONTAL, false)
    }
    /**
     * Uses the raw length without trimming, so a field holding only spaces enables the button.
     * addTransaction and updateTransaction then reject it on submit.
     */
    private fun disablePublishButton() {
        if (this.findViewById<TextInputEditText>(R.id.etAmount).length() == 0) {
            //for disable
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            //for enable
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = true
           findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }



    /**
     * Lets the user switch direction; in update mode getExtra has already disabled both views, so
     * these clicks do not fire.
     */
    private fun setView() {
        this.findViewById<LinearLayout>(R.id.liAdd)?.setOnClickListener {
            saleInClick()
        }
        this.findViewById<LinearLayout>(R.id.liMin)?.setOnClickListener {
            saleOutClick()
        }

    }

    override fun openCamera() {
        // Request code 101 is matched in onActivityResult; ACTION_IMAGE_CAPTURE without an output
        // Uri returns only a thumbnail bitmap in the result extras.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101)
    }

    /**
     * Caps the picker at the remaining slots, e.g. with 3 files already uploaded at most 2 more
     * can be chosen.
     */
    override fun openGallery() {
        FilePickerBuilder.instance
            .setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }

    /**
     * On Android 11 and later without all-files access, this opens the system settings page for
     * this package instead of the picker. The user must grant access and tap again; a failure to
     * open settings is ignored.
     */
    override fun openFiles() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", this.packageName, null)
                startActivity(intent)
            } catch (ex: Exception) {

            }

        } else {
            FilePickerBuilder.instance
                .setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }
    }

    /**
     * Routes each result to uploadProfileImage, one call per Uri. Exceptions in any branch are
     * only printed, so a failed pick simply adds nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            try {
                // Does not check resultCode; a cancelled capture leaves data null, the !! throws
                // and the catch skips the upload.
                val imageBitmap = data!!.extras!!["data"] as Bitmap
                val uri = StaticFunctions.getImageUri(this, imageBitmap)
                // Shows the saved image's Uri as a toast before uploading.
                Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
                this.uploadProfileImage(uri!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // photos picked with the file picker
        else if (requestCode == 233) {

            try {


                if (resultCode == RESULT_OK && data != null) {
                    // Each selected photo starts its own upload request and its own loader, so
                    // they complete in any order.
                    val dataPhotos = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                    dataPhotos.forEach {

                        this.uploadProfileImage(it)

                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }


        }
        // documents picked with the file picker
        else if (requestCode == 234) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    val dataFiles = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                    dataFiles.forEach {
                        this.uploadProfileImage(it)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Resolves the content Uri to a file path and uploads it as the multipart part "fileToUpload"
     * to the sale upload path with the stored login token. On success it appends the server's
     * MDAttachment to uploadedAttachment and refreshes the list.
     */
    private fun uploadProfileImage(picUri: Uri) {
        val attachmentLoading = ProgressBarDialog(this)
        // A fresh Dialog is never showing, so the check passes and the loader opens; each upload
        // keeps its own loader to dismiss.
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing)
            attachmentLoading.openDialog()
        // A null path closes the loading dialog and skips this file only.
        val realPath = ContentUriUtils.getFilePath(this, picUri)
        if (realPath == null) {
            attachmentLoading.dialog!!.dismiss()
            return
        }
        val file = File(realPath)
        val body = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val m = MultipartBody.Part.createFormData(
            "fileToUpload",
            "${file.name}",
            body
        )
        val retrofit = AppClient(this).getClient()!!
        val apiInterface = retrofit.create(ApiInterface::class.java)
        apiInterface.postUploadAllTranslationFile(
            AppClient(this).getHeadersMultipart(),
            "api/inventory/upload_single_file_for_all_modules/sale/",
            m,
            this.getStringFromLoginPref(this, "token")
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Dismissed before parsing, so a malformed reply ends with no loader and only
                    // a logged exception.
                    attachmentLoading.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val responseString = response.body()!!.string().toString()
                            val responseJson = JSONObject(responseString)
                            val msg = responseJson.getString("detail")
                            Toast.makeText(
                                this@AddSaleTransactionActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            // The "data" object is mapped straight onto MDAttachment; its id is
                            // what submit later sends.
                            val imageJson = responseJson.getJSONObject("data")
                            val gson = Gson()
                            val uploadedModel =
                                gson.fromJson(imageJson.toString(), MDAttachment::class.java)

                            this@AddSaleTransactionActivity.uploadedAttachment.add(uploadedModel)


                            // After an add the list is never empty, so this always switches from
                            // the hint to the list.
                            if (this@AddSaleTransactionActivity.uploadedAttachment.isNotEmpty()) {
                                this@AddSaleTransactionActivity.findViewById<RecyclerView>(R.id.rvAttachment)?.let { show(it) }
                               this@AddSaleTransactionActivity.findViewById<LinearLayout>(R.id.tvUploadText)?.let { hide(it) }
                            }
                            attachmentAdapter?.notifyDataSetChanged()

                        } else {
                            // Server rejections show the error body's "msg"; the file is just not
                            // added, and the user may pick it again.
                            val error_body = response.errorBody()!!.string()
                            val jsonObject = JSONObject(error_body)
                            val msg = jsonObject.getString("msg")
                            Toast.makeText(this@AddSaleTransactionActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Network failures toast the message and close this upload's loader; other uploads
                // in flight are unaffected.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())

                    Toast.makeText(this@AddSaleTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    attachmentLoading.dialog!!.dismiss()
                }
            })
    }

    /**
     * Removes the attachment only from the local list by its adapter position; nothing is sent to
     * the server, and the removed id is simply left out of the next submit.
     */
    override fun delete(position: Int, model: MDAttachment) {
        this.uploadedAttachment.removeAt(position)
        this.attachmentAdapter?.notifyDataSetChanged()
        // When the last attachment goes, the hint view returns in place of the empty list.
        if (this.uploadedAttachment.isEmpty()) {
            this.findViewById<RecyclerView>(R.id.rvAttachment)?.let { hide(it) }
            this.findViewById<LinearLayout>(R.id.tvUploadText)?.let { show(it) }

        }
    }
}
