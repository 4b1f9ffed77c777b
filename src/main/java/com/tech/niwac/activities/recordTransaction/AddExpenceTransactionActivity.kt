/*
 * Runs a form for creating or editing an expense: the user enters an amount, optional information
 * and a date, attaches up to five files, and saves to the server. Edit mode starts when a "model"
 * Transaction extra is present, and getExtra fills the form and the attachment list before
 * setAdapter binds that list. Each picked file or camera shot is uploaded at once through
 * uploadProfileImage, and the MDAttachment the server returns is appended to uploadedAttachment.
 * Those attachment ids later go into the save payload. Saving calls addTransaction, which forwards
 * the new record to RecordTransactionActivity, or updateTransaction, which just closes the screen.
 */
package com.tech.niwac.activities.recordTransaction

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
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
import com.tech.niwac.activities.expense.ExpenseHomeActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Expense.Transaction
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostExpenseTransaction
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
import java.util.Date
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own listener for the attachment adapter, which reports removals through delete, and
 * for the file selection dialog, which calls openCamera, openGallery or openFiles.
 */
class AddExpenceTransactionActivity : AppCompatActivity(), AdapterImagesView.OnClickListener,SelectFileDialog.OnClickListener {
    /**
     * Set only by getExtra when a "model" extra is present; every read sits behind isUpdate,
     * because reading it in create mode would throw an uninitialized-property exception.
     */
    lateinit var updateTransaction: Transaction
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * Chooses updateTransaction over addTransaction on save, and makes the calendar open on the
     * stored date.
     */
    var isUpdate = false
    /**
     * Filled from the add response ("data.id" and the top-level "currency_id") and passed on to
     * RecordTransactionActivity with currnecyId.
     */
    var transid =0
    var currnecyId =0
    /**
     * Built with the activity as both context and listener when the object is constructed, before
     * onCreate runs.
     */
    var filesSelectionDialog = SelectFileDialog(this,this)
    /**
     * Shared by the add and update calls; each upload creates its own ProgressBarDialog instead,
     * so several can be showing at once.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Attachments already stored on the server; their ids become the payload's file list, and its
     * size enforces the five-file limit.
     */
    var uploadedAttachment = ArrayList<MDAttachment>()
    var transactionType = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        init()
    }


    /**
     * Order matters: getExtra may replace uploadedAttachment with the edited transaction's files,
     * so it must run before setAdapter binds the list. disablePublishButton runs last so the
     * button matches the amount loaded in edit mode.
     */
    fun init() {
        findViewById<LinearLayout>(R.id.liTransactionTypes)?.hide()
        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_expense_top)
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.expense)
        try {
            // If today's date cannot be formatted, the exception is ignored and the label is left
            // untouched.
            findViewById<TextView>(R.id.tvCalender)?.text = Helper().currentDate(this)
        } catch (e: Exception) {


        }
        getExtra()

        findViewById<ImageButton>(R.id.ivDelete)?.hide()
        changeListener()

        setAdapter()
        clicks()
        disablePublishButton()

    }

    /**
     * Edit mode is keyed on the "model" extra alone; without it the screen stays in create mode
     * with today's date.
     */
    private fun getExtra() {
        if (intent.hasExtra("model")) {
            isUpdate =true
            // The !! throws if the extra resolves to null, even though hasExtra passed.
            updateTransaction = intent.getParcelableExtra<Transaction>("model")!!
            findViewById<TextView>(R.id.tvCalender)?.text = Helper().businessDateFormat(updateTransaction.starting_date, this)
            findViewById<LinearLayout>(R.id.liAdd)?.isEnabled = false
            findViewById<LinearLayout>(R.id.liMin)?.isEnabled = false


            loadData()
        }
    }

    private fun loadData() {

        findViewById<TextInputEditText>(R.id.etAmount)?.setText(String.format(Locale.US, "%.2f",updateTransaction.amount_balance!!))
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(updateTransaction.information)
        findViewById<TextView>(R.id.tvCalender)?.text = Helper().businessDateFormat(updateTransaction.starting_date, this)
        // The cast takes the model's attachment list as the working list; a null or non-ArrayList
        // file_attach makes the cast throw.
        uploadedAttachment = updateTransaction.file_attach as ArrayList<MDAttachment>

    }

    /**
     * Validates the amount, builds the payload from the form and the uploaded attachment ids,
     * posts it, and on success opens RecordTransactionActivity with the saved values.
     */
    private fun addTransaction() {

        val addTransaction = MDPostExpenseTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isEmpty()) {
            findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
            return
        }
        // Collects server ids in list order; for example, attachments with ids 7 and 12 give [7,
        // 12]. An attachment with a null id makes !! throw.
        val ids = ArrayList<Int>()
        if (uploadedAttachment.isNotEmpty()) {
            for (i in 0..uploadedAttachment.size - 1) {
                ids.add(uploadedAttachment[i].id!!)

            }
        }


        // Converts the displayed calendar text through Helper.dateConvertToParse and stores the
        // result's string form as the payload date.
        addTransaction.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(), this
        ).toString()
        addTransaction.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        addTransaction.amount_balance = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
            findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
            return
        }
        addTransaction.file = ids

        // The dialog opens only after all validation, so the early returns never leave it showing.
        progressBar.openDialog()
        AppClient(this@AddExpenceTransactionActivity).getClient()!!.create(ApiInterface::class.java)
            .addExpenseTransaction(addTransaction, AppClient(this@AddExpenceTransactionActivity).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@AddExpenceTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed before any parsing, so a malformed body that lands in the catch
                    // below still closes the dialog.
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {


                                // A missing body or a missing "data", "id" or "currency_id" key
                                // throws; the catch only prints the trace, and the screen stays
                                // open.
                                val resp = response.body()!!.string()

                                val jObjWs = JSONObject(resp)
                                val jObjWs1 = jObjWs.getJSONObject("data")
                                transid = jObjWs1.getInt("id")
                                currnecyId = jObjWs.getInt("currency_id")

                            Toast.makeText(this@AddExpenceTransactionActivity, jObjWs.getString("detail"), Toast.LENGTH_SHORT)
                                .show()

                            // This reads the activity's own intent, because the local val intent
                            // declared further down shadows it only from that point on. When
                            // "isMain" is present, ExpenseHomeActivity is started first, so
                            // RecordTransactionActivity, started next, lies on top of it.
                            if(intent.hasExtra("isMain")){
                                startActivity(Intent(this@AddExpenceTransactionActivity, ExpenseHomeActivity::class.java))
                            }

                            // Repackages the saved expense as an MDPostAddTransaction with fixed
                            // sub type 9 and type "2", copying amount, information, date and file
                            // ids from the payload just sent.
                            var obj = MDPostAddTransaction()
                            obj.transaction_sub_type = 9
                            obj.transaction_type = "2"
                            obj.amount = addTransaction.amount_balance
                            obj.information = addTransaction.information
                            obj.starting_date = addTransaction.starting_date
                            obj.file = addTransaction.file
                            // Static flag on MainActivity, raised on every successful add or
                            // update.
                            MainActivity.isexpenseUpdate = true

                            val intent = Intent(this@AddExpenceTransactionActivity, RecordTransactionActivity::class.java)
                            intent.putExtra("model",obj)
                            intent.putExtra("transId",transid)
                            // The id list is also passed on its own as a Serializable extra,
                            // alongside the model that already holds it.
                            intent.putExtra("fileArray",addTransaction.file as Serializable?)
                            intent.putExtra("CurrencyId",currnecyId)
                            startActivity(intent)
                            // Finishing removes this form, so going back from
                            // RecordTransactionActivity does not return to it.
                            finish()




                        } else {

                            Log.d("ResponseBody", "success1")
                            // The error body is expected to be JSON with a "msg" key. If it is
                            // not, parsing throws, and the catch leaves the screen open with no
                            // message.
                            val resp1 = response.errorBody()!!.string()
                            val jObjWs1 = JSONObject(resp1)

                            var errorMsg = jObjWs1.getString("msg")
                            Toast.makeText(this@AddExpenceTransactionActivity, errorMsg, Toast.LENGTH_SHORT).show()
                            var in1 = Intent()
                            // Result code 0 equals Activity.RESULT_CANCELED, so a caller that
                            // started this screen for a result sees a cancel.
                            setResult(0, in1)
                            finish()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    /**
     * Uses the same validation and payload as addTransaction plus the edited record's id. Success
     * and server error both close the screen, and only success raises the update flag.
     */
    private fun updateTransaction() {

        val addTransaction = MDPostExpenseTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isEmpty()) {
            findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
            return
        }
        val ids = ArrayList<Int>()
        if (uploadedAttachment.isNotEmpty()) {
            for (i in 0..uploadedAttachment.size - 1) {
                ids.add(uploadedAttachment[i].id!!)

            }
        }
        Log.d("attachmentIds", ids.toString())


        addTransaction.starting_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(), this
        ).toString()
        addTransaction.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        addTransaction.amount_balance = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
            findViewById<TextInputEditText>(R.id.etAmount)?.error = getString(R.string.error_information_required)
            return
        }
        // The id ties the payload to the transaction received in the "model" extra.
        addTransaction.id = updateTransaction.id
        addTransaction.file = ids

        progressBar.openDialog()
        Log.d("attachmentIds", addTransaction.toString())
        AppClient(this@AddExpenceTransactionActivity).getClient()!!.create(ApiInterface::class.java)
            .updateExpenseTransaction(addTransaction, AppClient(this@AddExpenceTransactionActivity).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@AddExpenceTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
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


                            MainActivity.isexpenseUpdate = true
                            finish()

                        } else {

                            Log.d("ResponseBody", "success1")
                            val resp1 = response.errorBody()!!.string()
                            val jObjWs1 = JSONObject(resp1)
                            var errorMsg = jObjWs1.getString("msg")
                            Toast.makeText(this@AddExpenceTransactionActivity, errorMsg, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
    }

    private fun clicks() {
        // The network check runs first; when offline, the save button only shows a toast.
        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                if (isUpdate){
                    updateTransaction()
                }else {
                    addTransaction()

                }
            } else {

                Toast.makeText(this@AddExpenceTransactionActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()

            }
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            // In edit mode the picker opens on the stored date. A stored value that does not parse
            // as yyyy-MM-dd throws ParseException and falls back to the plain showCalendar.
            if (isUpdate){

                val pattern = "yyyy-MM-dd"
                val simpleDateFormat = SimpleDateFormat(pattern)

                try {

                    val date: Date = simpleDateFormat.parse(updateTransaction.starting_date)

                    Helper().currentDateData(this, findViewById<TextView>(R.id.tvCalender),date)

                } catch (e: ParseException) {
                    Helper().showCalendar(this, findViewById<TextView>(R.id.tvCalender))
                }



            }else {
                Helper().showCalendar(this, findViewById<TextView>(R.id.tvCalender))

            }
        }
        // Both SDK branches make the same permission request and the same five-file check.
        findViewById<LinearLayout>(R.id.ivAttachment)?.setOnClickListener {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {

                    Dexter.withContext(this).withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            // The dialog opens once the check completes whatever the report holds;
                            // only the count is tested. For example, four stored files still open
                            // it, and five show the limit toast.
                            if (uploadedAttachment.size < 5) {

                                filesSelectionDialog.openDialog()
                            } else {
                                Toast.makeText(
                                    this@AddExpenceTransactionActivity,
                                    getString(R.string.attachment_limit_is)+5,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }


                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permissions: MutableList<PermissionRequest>?,
                            token: PermissionToken?
                        ) {
                            // Lets the system permission prompt continue instead of stopping to
                            // show a rationale.
                            token?.continuePermissionRequest()
                        }
                    }).check()
                } else {
                    Toast.makeText(this@AddExpenceTransactionActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

                }


            } else {

                if (Helper().isNetworkAvailable(this@AddExpenceTransactionActivity)) {

                    Dexter.withContext(this@AddExpenceTransactionActivity).withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE

                    ).withListener(object : MultiplePermissionsListener {
                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                            if (uploadedAttachment.size < 5) {

                                filesSelectionDialog.openDialog()
                            } else {
                                Toast.makeText(
                                    this@AddExpenceTransactionActivity,
                                    getString(R.string.attachment_limit_is)+5,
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
                    Toast.makeText(this@AddExpenceTransactionActivity, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

                }

            }

        }

    }

    /**
     * Both watchers re-run disablePublishButton after every edit, though only the amount field
     * decides its outcome.
     */
    private fun changeListener() {
        findViewById<TextInputEditText>(R.id.etInformation).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<TextInputEditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Shows either the attachment list or the empty upload prompt depending on whether attachments
     * exist, then binds the adapter with a horizontal layout.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            findViewById<RecyclerView?>(R.id.rvAttachment)?.show()
            findViewById<LinearLayout?>(R.id.tvUploadText)?.hide()
        } else {
            findViewById<LinearLayout?>(R.id.tvUploadText)?.show()
            findViewById<RecyclerView?>(R.id.rvAttachment)?.hide()
        }
        attachmentAdapter = AdapterImagesView(this, uploadedAttachment, this)
        findViewById<RecyclerView>(R.id.rvAttachment)?.adapter = attachmentAdapter
        findViewById<RecyclerView>(R.id.rvAttachment)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * The button is enabled whenever the amount holds any characters, even non-numeric ones; the
     * numeric check happens on save. The !! requires etAmount to be in the layout.
     */
    private fun disablePublishButton() {

        if (findViewById<TextInputEditText>(R.id.etAmount)?.text!!.isEmpty()) {

            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)

        } else {
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    override fun openCamera() {
        // Request code 101 routes the captured thumbnail back through the first branch of
        // onActivityResult.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101)
    }

    override fun openGallery() {
        // The picker's maximum is the room left; with 3 attachments it allows 2 more.
        FilePickerBuilder.getInstance()
            .setMaxCount(5-uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }

    override fun openFiles() {
        // Below Android R, or once all-files access is granted, the file picker opens directly.
        // Otherwise this package's settings screen is shown and the picker is not launched, so the
        // user must tap again after granting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()) {
            FilePickerBuilder.getInstance()
                .setMaxCount(5-uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        } else {
            try {
                // Any failure to open the settings screen is swallowed, and nothing else happens.
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                val uri = Uri.fromParts("package", packageName,null)
                intent.data = uri
                startActivity(intent)
            } catch (e: Exception)
            {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Branch 101 matches openCamera, while 234 and 233 read the picker's "SELECTED_DOCS" and
        // "SELECTED_PHOTOS" lists. Each URI is uploaded separately.
        when (requestCode) {

            101 -> try {
                // The "data" extra holds a Bitmap, and getImageUri turns it into a Uri so the
                // usual upload path applies. A cancelled capture leaves data null, and the !!
                // throws into the catch.
                val tempUri = StaticFunctions.getImageUri(
                    this, data!!.extras!!.get("data") as Bitmap
                )
                Toast.makeText(this , tempUri.toString(), Toast.LENGTH_SHORT).show()
                uploadProfileImage(tempUri!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            234 -> try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Each URI starts its own upload. The uploads run concurrently, so attachments
                    // are appended in the order their responses arrive.
                    val uriList = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                    for (i in 0 until uriList.size) {
                        uploadProfileImage(uriList[i])

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            233 -> try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uriList = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                    for (i in 0 until uriList.size) {
                        uploadProfileImage(uriList[i])

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Resolves the URI to a file, posts it as multipart to the expense upload path, and on success
     * appends the returned attachment to uploadedAttachment and refreshes the list.
     */
    private fun uploadProfileImage(picUri: Uri) {
        val attachmentLoading = ProgressBarDialog(this)
        // A fresh Dialog is assigned before openDialog, so this upload's loading dialog is
        // separate from progressBar and from other uploads.
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }

        // If the path cannot be resolved, the loading dialog closes and only this file is skipped.
        val file = File(ContentUriUtils.getFilePath(this@AddExpenceTransactionActivity, picUri) ?: run {
            attachmentLoading.dialog!!.dismiss()
            return
        })
        // Sends the file with a wildcard media type under the part name "fileToUpload", along with
        // multipart headers and the token stored in the login preferences.
        val regBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val profilePic = MultipartBody.Part.createFormData("fileToUpload", file.name, regBody)
        val call = AppClient(this@AddExpenceTransactionActivity).getClient()!!.create(ApiInterface::class.java)
            .postUploadAllTranslationFile(
                AppClient(this@AddExpenceTransactionActivity).getHeadersMultipart(),
                "api/inventory/upload_single_file_for_all_modules/expense/",
                profilePic,
                getStringFromLoginPref(this@AddExpenceTransactionActivity, this@AddExpenceTransactionActivity, "token")
            )

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>,
            ) {
                // Dismissed first, so a parsing error caught below still closes this upload's
                // dialog.
                attachmentLoading.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {

                        val resp = response.body()!!.string()
                        var jObjWs = JSONObject(resp)

                        var msg = jObjWs.getString("detail")
                        Toast.makeText(this@AddExpenceTransactionActivity, msg, Toast.LENGTH_SHORT).show()
                        // The "data" object is mapped to an MDAttachment with Gson and appended,
                        // and its id joins the next save payload.
                        val jsonObject: JSONObject = jObjWs.getJSONObject("data")
                        val attachment = Gson().fromJson(jsonObject.toString(), MDAttachment::class.java)
                        uploadedAttachment.add(attachment)

                        // On the first successful upload this switches the screen from the empty
                        // prompt to the list.
                        if (uploadedAttachment.isNotEmpty()) {
                            findViewById<RecyclerView?>(R.id.rvAttachment)?.show()
                            findViewById<LinearLayout?>(R.id.tvUploadText)?.hide()
                        }
                        attachmentAdapter?.notifyDataSetChanged()


                    } else {
                        // The error body is expected to carry a "msg" key. If it does not, parsing
                        // throws and only the stack trace is printed.
                        val resp1 = response.errorBody()!!.string()
                        val jObjWs = JSONObject(resp1)
                        val msg = jObjWs.getString("msg")
                        Toast.makeText(this@AddExpenceTransactionActivity, msg, Toast.LENGTH_SHORT).show()

                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                // On a network failure nothing is added to the list; the user sees the throwable's
                // message and the dialog closes.
                Log.d("error", t.toString())
                Toast.makeText(this@AddExpenceTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                attachmentLoading.dialog!!.dismiss()
            }
        })

    }

    /**
     * Removes the entry at the adapter's position from the local list only. Nothing is sent to the
     * server here; the id simply drops out of the next save payload, and an emptied list brings
     * back the upload prompt.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment!!.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment!!.isEmpty()) {


            findViewById<RecyclerView?>(R.id.rvAttachment)?.hide()
            findViewById<LinearLayout?>(R.id.tvUploadText)?.show()

        }


    }

}
