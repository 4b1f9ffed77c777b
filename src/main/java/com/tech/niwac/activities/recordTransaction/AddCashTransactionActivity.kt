/*
 * Lets the user record a new cash-in or cash-out entry, or edit one passed in through the "model"
 * extra, with an amount, a note, a date and attachments capped at five when picking. init fills
 * defaults, applies the incoming extras, then wires listeners and the attachment list, and the
 * publish button stays disabled while the amount is empty. Each attachment is uploaded as soon as
 * it is picked, and only the server-returned ids kept in uploadedAttachment travel with the
 * transaction. A successful create hands the result on to RecordTransactionActivity, while a
 * successful edit finishes with RESULT_OK.
 */
package com.tech.niwac.activities.recordTransaction

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import com.tech.niwac.activities.cash.CashActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Cash.Transaction
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostCashTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File
import java.io.Serializable
import java.net.URISyntaxException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Acts as the listener for both the attachment list (delete) and the file source dialog (camera,
 * gallery, files); both receive this activity in their constructors.
 */
class AddCashTransactionActivity : AppCompatActivity(), AdapterImagesView.OnClickListener,
    SelectFileDialog.OnClickListener {
    /**
     * Built with this activity as both context and listener; its openDialog is reached only from
     * the attachment click when fewer than five files are attached.
     */
    var filesSelectionDialog = SelectFileDialog(this, this)
    /**
     * Used by the create and update requests; each upload builds its own separate
     * ProgressBarDialog instead, so uploads never dismiss this one.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Attachments already stored on the server. setAdapter hands this same list object to the
     * adapter, so later adds and removes must change it in place rather than reassign it; loadData
     * reassigns it only before setAdapter runs.
     */
    var uploadedAttachment: ArrayList<MDAttachment> = ArrayList()
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * 1 for cash in, 2 for cash out; sent as cash_transaction_type and, after a create, mapped to
     * sub type 8 or 10.
     */
    var transactionType = 1
    /**
     * Filled from the create response's data.id and forwarded as transId.
     */
    var transid = 0
    /**
     * Filled from the create response's top-level currency_id and forwarded as CurrencyId.
     */
    var currnecyId = 0


    /**
     * True only when a "model" extra arrived; it routes the publish button to updateTransaction
     * and makes the calendar open on the stored date.
     */
    var isUpdate = false
    /**
     * Assigned only in getExtra when isUpdate becomes true; every read either follows that
     * assignment or sits behind an isUpdate check, so it is never read uninitialised.
     */
    lateinit var updateTransaction: Transaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        init()
    }

    /**
     * Order matters: cashInClick sets the default type before getExtra may switch it; getExtra
     * runs before disablePublishButton so a loaded amount enables the button, and before
     * setAdapter so the adapter receives the loaded attachment list. The text watchers are added
     * after getExtra, so loadData's setText calls do not trigger them.
     */
    fun init() {
        cashInClick()
        try {
            // Today's date is the default for a new entry; any failure from the helper is ignored
            // and leaves the label as laid out, and getExtra overwrites it when editing.
            findViewById<TextView>(R.id.tvCalender)?.text = Helper().currentDate(this)

        } catch (e: Exception) {

        }
        getExtra()
        disablePublishButton()
        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_cash_top)
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.cash)
        findViewById<TextView>(R.id.tvAdd)?.text =getString(R.string.cash_in)
        findViewById<TextView>(R.id.tvMin)?.text =getString(R.string.cash_out)

        // The delete button is hidden on this screen for both create and edit.
        findViewById<ImageButton>(R.id.ivDelete)?.hide()

        setView()
        changeListener()
        setAdapter()
        clicks()
    }

    /**
     * Selects cash out: sets transactionType to 2, highlights the minus half of the toggle and
     * greys the plus half. cashInClick is its mirror image.
     */
    fun cashOutClick() {

        transactionType = 2
        findViewById<LinearLayout>(R.id.liMin)
            ?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#930400"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_minus_cash_payment_sale)

        findViewById<LinearLayout>(R.id.liAdd)
            ?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_grey_plus)
    }

    /**
     * Selects cash in (transactionType 1); called first in init so a new entry defaults to cash
     * in.
     */
    fun cashInClick() {

        transactionType = 1

        findViewById<LinearLayout>(R.id.liAdd)
            ?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#00B18E"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)

        findViewById<LinearLayout>(R.id.liMin)
            ?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
    }


    /**
     * Editing: the "model" extra fills the form and locks the two type toggles, since disabled
     * views do not deliver their clicks. The "TransactionId" check runs afterwards, so it can
     * override the type loadData chose: 8 picks cash in, any other value cash out, and an absent
     * extra leaves the current choice.
     */
    private fun getExtra() {
        if (intent.hasExtra("model")) {
            isUpdate = true
            // A null result here throws, so a "model" extra must hold a parcelable Transaction.
            updateTransaction = intent.getParcelableExtra("model")!!
            findViewById<TextView>(R.id.tvCalender)?.text =
                Helper().businessDateFormat(updateTransaction.starting_date, this)

            findViewById<LinearLayout>(R.id.liAdd)?.isEnabled = false
            findViewById<LinearLayout>(R.id.liMin)?.isEnabled = false

            loadData()

        }
        if (intent.hasExtra("TransactionId")) {
            if (intent.getIntExtra("TransactionId", 0) ==8)
                cashInClick()
            else
                cashOutClick()
        }


    }


    private fun loadData() {
        findViewById<TextInputEditText>(R.id.etAmount)?.setText(
            String.format(
                java.util.Locale.US,
                "%.2f",
                updateTransaction.amount_balance!!
            )
        )
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(updateTransaction.information)
        findViewById<TextView>(R.id.tvCalender)?.text =
            Helper().businessDateFormat(updateTransaction.starting_date, this)
        // Replaces the list reference; this runs from getExtra before setAdapter, which is what
        // lets the adapter show these attachments.
        uploadedAttachment = updateTransaction.file_attach!!
        // Type id 1 restores cash in; any other id selects cash out.
        when (updateTransaction.cash_transaction_type!!.id) {
            1 -> {
                cashInClick()
            }
            else -> {
                cashOutClick()
            }

        }

    }

    private fun addTransaction() {
        val addTransaction = MDPostCashTransaction()
        val amount = findViewById<TextInputEditText>(R.id.etAmount)

        val amountTxt = amount?.text.toString().trim()
        // A blank amount stops the request and sets the error on the amount field. Spaces
        // alone pass disablePublishButton but are trimmed to empty here.
        if (amountTxt.isEmpty()) {
            amount?.error =
                getString(R.string.error_information_required)
            return
        }



        // Only the server ids of uploaded attachments are posted; an attachment with a null id
        // throws here before any request is made.
        val list = ArrayList<Int>()
        for (attachment in uploadedAttachment) {
            list.add(attachment.id!!)
        }

        addTransaction.cash_transaction_type = transactionType
        // The calendar label, in its display format, is passed through the helper's conversion and
        // stringified for the request.
        addTransaction.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
            this
        ).toString()

        addTransaction.information =
            findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        // Re-reads the same field text as amountTxt, so for example "12.5" yields 12.5.
        addTransaction.amount =
            findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
                amount?.error = getString(R.string.error_information_required)
                return
            }
        addTransaction.file = list
        // Opened only after every check has passed; both callbacks dismiss it.
        progressBar.openDialog()
        // A new AppClient is built for the client and another one for the headers.
        val retrofit: Retrofit = AppClient(this).client!!
        val apiService: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        apiService.addcashTransaction(
            addTransaction,
            AppClient(this).getHeaders()
        ).enqueue(object : Callback<ResponseBody?> {
            // Retrofit on Android delivers these callbacks on the main thread, so they can show
            // toasts, touch views and start activities directly.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@AddCashTransactionActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed before parsing, so a parse failure below does not leave it showing.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // Expects data.id, a top-level currency_id and detail; any missing key
                        // throws a JSONException, which the catch below only logs, leaving this
                        // screen open without navigating.
                        val body = response.body()!!.string()
                        val jsonObject = JSONObject(body)
                        val data = jsonObject.getJSONObject("data")

                        transid = data.getInt("id")
                        currnecyId = jsonObject.getInt("currency_id")
                        Toast.makeText(
                            this@AddCashTransactionActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // With an "isMain" extra CashActivity is started as well;
                        // RecordTransactionActivity below is started after it, and this activity
                        // then finishes.
                        if (intent.hasExtra("isMain")) {
                            val intent = Intent(
                                this@AddCashTransactionActivity,
                                CashActivity::class.java
                            )
                            startActivity(intent)
                        }
                        val updateModel: MDPostAddTransaction = MDPostAddTransaction()
                        // Cash in (1) is passed on as sub type 8 and cash out as 10;
                        // transaction_type carries the numeric type as text, for example "2".
                        if (transactionType == 1) {
                            updateModel.transaction_sub_type = 8
                        } else updateModel.transaction_sub_type = 10
                        updateModel.amount = addTransaction.amount
                        updateModel.transaction_type =
                            addTransaction.cash_transaction_type.toString()
                        updateModel.information = addTransaction.information
                        updateModel.starting_date = addTransaction.starting_date
                        updateModel.file = addTransaction.file
                        val intent = Intent(
                            this@AddCashTransactionActivity,
                            RecordTransactionActivity::class.java
                        )
                        // Static flag on MainActivity, set after each successful create or update.
                        MainActivity.iscashUpdate = true
                        intent.putExtra("CurrencyId", currnecyId)
                        // The id list is an ArrayList, which implements Serializable, so this cast
                        // holds.
                        intent.putExtra("fileArray", addTransaction.file as Serializable)
                        intent.putExtra("model", updateModel)
                        intent.putExtra("transId", transid)
                        startActivity(intent)
                        finish()

                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies are read as JSON with a "msg" key; a non-JSON body throws
                        // into the catch, so the screen stays open instead of finishing with
                        // RESULT_CANCELED.
                        val jsonError: JSONObject? = JSONObject(response.errorBody()!!.string())
                        val error = jsonError?.getString("msg")
                        Toast.makeText(this@AddCashTransactionActivity, error, Toast.LENGTH_SHORT)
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
     * Same checks and payload as addTransaction, except the amount goes into amount_balance and
     * the stored transaction's id is attached so the server updates that record.
     */
    private fun updateTransaction() {
        val addTransaction = MDPostCashTransaction()
        val amount = findViewById<TextInputEditText>(R.id.etAmount)

        val amountTxt = amount?.text.toString().trim()
        if (amountTxt.isEmpty()) {
            amount?.error =
                getString(R.string.error_information_required)
            return
        }



        val list = ArrayList<Int>()
        for (attachment in uploadedAttachment) {
            list.add(attachment.id!!)
        }

        addTransaction.cash_transaction_type = transactionType
        addTransaction.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
            this
        ).toString()

        addTransaction.information =
            findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        addTransaction.amount_balance =
            findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
                amount?.error = getString(R.string.error_information_required)
                return
            }
        addTransaction.file = list
        addTransaction.id = updateTransaction.id
        progressBar.openDialog()
        val retrofit: Retrofit = AppClient(this).client!!
        val apiService: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        apiService.updatecashTransaction(
            addTransaction,
            AppClient(this).getHeaders()
        ).enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@AddCashTransactionActivity, t.message, Toast.LENGTH_SHORT)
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
                    // No body is read on success; the caller gets only RESULT_OK with an empty
                    // Intent.
                    if (response.isSuccessful) {
                        MainActivity.iscashUpdate = true
                        setResult(RESULT_OK, Intent())
                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Same error handling as the create path: a JSON "msg" toast, then
                        // RESULT_CANCELED and finish.
                        val jsonError: JSONObject? = JSONObject(response.errorBody()!!.string())
                        val error = jsonError?.getString("msg")
                        Toast.makeText(this@AddCashTransactionActivity, error, Toast.LENGTH_SHORT)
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
     * Wires the publish, back, calendar and attachment buttons.
     */
    private fun clicks() {

        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
            // Network availability is checked before either request; an offline tap only shows a
            // toast.
            if (Helper().isNetworkAvailable(this)) {

                if (isUpdate) {
                    updateTransaction()
                } else
                    addTransaction()
            } else {
                Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }

        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }


        // When editing, the picker opens on the stored date parsed with the yyyy-MM-dd pattern; if
        // parsing fails it falls back to the plain calendar, as for a new entry.
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            if (isUpdate) {
                val sdf1: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                try {
                    val convertedDate3 = sdf1.parse(updateTransaction.starting_date)
                    Helper().currentDateData(this, findViewById(R.id.tvCalender), convertedDate3)
                } catch (e: ParseException) {
                    Helper().showCalendar(this, findViewById(R.id.tvCalender))
                }


            } else
                Helper().showCalendar(this, findViewById(R.id.tvCalender))
        }


        findViewById<LinearLayout>(R.id.ivAttachment)?.setOnClickListener {
            // Both SDK branches run the same network check, permission request and count limit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Network is required before picking because each file is uploaded as soon as it
                // is chosen.
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            // The report is not read; the only gate is the count, so with 4
                            // attachments the dialog still opens and with 5 a limit toast appears.
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@AddCashTransactionActivity,
                                        getString(R.string.attachment_limit_is) + 5.toString(),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Continuing the token lets the permission request go ahead after
                                // a rationale instead of stopping there.
                                token?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }


            } else {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@AddCashTransactionActivity,
                                        getString(R.string.attachment_limit_is) + 5.toString(),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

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
                        this.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Both watchers re-run disablePublishButton after every edit; only the amount decides the
     * result, so edits to the information field just re-apply the same state.
     */
    private fun changeListener() {


        // Plain findViewById here, so both fields must exist in the layout or this throws.
        findViewById<TextInputEditText>(R.id.etInformation).addTextChangedListener(object :
            TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                disablePublishButton()

            }
        })

        findViewById<TextInputEditText>(R.id.etAmount).addTextChangedListener(object :
            TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                disablePublishButton()

            }
        })


    }

    /**
     * Shows the list or the upload placeholder depending on whether attachments are already
     * loaded, and gives the adapter the live list object.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment)?.show()
            findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
        } else {
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
        }

        attachmentAdapter = AdapterImagesView(this, uploadedAttachment, this)
        findViewById<RecyclerView>(R.id.rvAttachment)?.adapter = attachmentAdapter
        findViewById<RecyclerView>(R.id.rvAttachment)?.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

    }

    /**
     * Enables the publish button only while the amount field has any text and swaps its background
     * to match. The text!! requires the amount field to exist.
     */
    private fun disablePublishButton() {
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text!!.isEmpty()) {
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = false

            findViewById<ImageButton>(R.id.btnDebit)
                ?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {

            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = true

            findViewById<ImageButton>(R.id.btnDebit)
                ?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    /**
     * Type toggles; in edit mode getExtra has disabled them, so these listeners do not fire there.
     */
    private fun setView() {

        findViewById<LinearLayout>(R.id.liAdd)?.setOnClickListener {
            cashInClick()
        }

        findViewById<LinearLayout>(R.id.liMin)?.setOnClickListener {
            cashOutClick()

        }
    }


    /**
     * Without an output Uri the camera app returns a small bitmap in the "data" extra, which
     * onActivityResult reads for request 101.
     */
    override fun openCamera() {
        startActivityForResult(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            101
        )
    }

    override fun openGallery() {
        // Caps the picker at the remaining slots: with 2 attached, up to 3 more can be chosen.
        FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }

    override fun openFiles() {

        // From Android 11 on, without all-files access the user is sent to the system settings
        // screen and nothing is picked this time; the file picker opens on a later tap once access
        // is granted. A failure to open settings is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !android.os.Environment.isExternalStorageManager()) {
            //request for the permission
            try {
                val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            } catch (ex: Exception) {

            }
        } else {
            // Same remaining-slot cap as the gallery picker.
            FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }

    }

    // 101: camera, 233: photo picker, 234: document picker
    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The result code is not checked; a cancelled capture leaves data null, the !! throws
            // and the catch only prints it.
            101 -> {
                try {
                    val extras = data!!.extras
                    val imageBitmap = extras!!["data"] as Bitmap
                    // The bitmap is stored through the shared helper to get a Uri that can be
                    // uploaded like a picked file.
                    val uri = StaticFunctions.getImageUri(this, imageBitmap)
                    Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
                    uploadProfileImage(uri!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            233 -> {
                try {
                    if (resultCode == RESULT_OK && data != null) {

                        val mPaths =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                        // Each picked Uri starts its own upload request; they run at the same time
                        // and append to the list in the order their responses arrive.
                        for (path in mPaths) {
                            uploadProfileImage(path)

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            234 -> {

                if (resultCode == RESULT_OK && data != null) {
                    try {
                        val mPaths =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                        for (path in mPaths) {
                            uploadProfileImage(path)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Uploads one file and, on success, appends the server's attachment record to
     * uploadedAttachment. Each call owns a local ProgressBarDialog that shadows the field, so
     * parallel uploads dismiss only their own dialogs.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Throws(URISyntaxException::class)
    private fun uploadProfileImage(picUri: Uri) {

        val progressBar = ProgressBarDialog(
            this
        )
        // A freshly made Dialog is not showing, so openDialog below is always reached.
        progressBar.dialog = Dialog(this)
        if (!progressBar.dialog!!.isShowing)
            progressBar.openDialog()
        // A null path closes the loading dialog and skips this file only.
        val filePath = ContentUriUtils.getFilePath(this, picUri)
        if (filePath == null) {
            progressBar.dialog!!.dismiss()
            return
        }
        val file = File(filePath)
        // The file is sent with a wildcard media type under the form field "fileToUpload", named
        // after the file on disk.
        val fileReqBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val part =
            MultipartBody.Part.createFormData("fileToUpload",  file.name  , fileReqBody)




        val retrofit: Retrofit = AppClient(this).client!!
        val apiService: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        // Uses multipart headers, the cash module's upload path and the token kept in login
        // preferences.
        apiService.postUploadAllTranslationFile(
            AppClient(this).headersMultipart,
            "api/inventory/upload_single_file_for_all_modules/cash/", part, getStringFromLoginPref(
                this,
                this,
                "token"
            )
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@AddCashTransactionActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()

                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val imagesView: MDAttachment
                            val body = response.body()!!.string()
                            val jsonObject = JSONObject(body)
                            val msg = jsonObject.getString("detail")
                            Toast.makeText(
                                this@AddCashTransactionActivity,
                                msg,
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // The data object is mapped straight onto MDAttachment with Gson; its
                            // id is what addTransaction and updateTransaction later send.
                            val data = jsonObject.getJSONObject("data")
                            imagesView =
                                Gson().fromJson(data.toString(), MDAttachment::class.java)
                            uploadedAttachment.add(imagesView)
                            // The list cannot be empty right after an add, so this always reveals
                            // the list and hides the placeholder.
                            if (uploadedAttachment.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rvAttachment)?.show()
                                findViewById<LinearLayout>(R.id.tvUploadText)?.hide()

                            }
                            // Full refresh of the shared list the adapter holds.
                            attachmentAdapter?.notifyDataSetChanged()

                        } else {
                            val jsonError: JSONObject? = JSONObject(response.errorBody()!!.string())
                            val error = jsonError?.getString("msg")
                            Toast.makeText(this@AddCashTransactionActivity, error, Toast.LENGTH_SHORT)
                                .show()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Removes the attachment locally only; no server call is made, and its id simply drops out of
     * the list sent on save. position must be a valid index or removeAt throws.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)

        attachmentAdapter?.notifyDataSetChanged()
        // Restores the placeholder once the last attachment is gone, mirroring setAdapter.
        if (uploadedAttachment.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
        }
    }
}
