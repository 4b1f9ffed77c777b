/*
 * A form screen that creates a new employee ledger transaction or edits an existing one, with up
 * to five uploaded file attachments. Launch extras read in getExtra choose between add and edit
 * mode and fill the form; only then is the attachment adapter built over uploadedAttachment. Each
 * picked photo, camera shot or document is uploaded on its own right away, and the returned
 * MDAttachment joins that list. Submitting posts the form fields plus the ids of the collected
 * attachments. On success it writes the server's answer into static fields of other screens, sets
 * EmployeeLedgerTabActivity.updateTransactions and finishes.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.fragment.salaryBook.employeeLedger.EmployeeLedgerDetailFragment
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.getModel.salaryLedger.MDEmpLedgerTransaction
import com.tech.niwac.model.getModel.salaryLedger.MDEmpPostedTransaction
import com.tech.niwac.model.postModel.MDPostEmpLedgerTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.io.File
import java.net.URISyntaxException
import kotlinx.android.synthetic.main.activity_employee_ledger_transaction.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEmployeeLedgerTransactionActivity : AppCompatActivity(), SelectFileDialog.OnClickListener, AdapterImagesView.OnClickListener  {
    /**
     * Transaction type id from the "Type" extra (0 when absent); sent as transaction_type on add
     * and used by getExtra to pick the title.
     */
    var Type: Int? = null
    /**
     * Sub-type id from the "SubType" extra (0 when absent); sent on add, and a value of 1 selects
     * the payslip title.
     */
    var SubType: Int? = null
    var Category: MDSubTypeTransactionMenu? = null
    companion object{
        var updateLedger: Boolean = false
    }
    var mdDataEmployee: MDDataEmployee? = null
    var transactionType: Int = 0
    var currnecyId: Int = 0
    var transid: Int = 0
    /**
     * True when the "isUpdate" extra is set; the submit button then calls updateTransaction
     * instead of addTransaction.
     */
    var isUpdate = false
    var ledgerTab = false
    /**
     * Built at field initialisation with this activity as its context; addTransaction and
     * updateTransaction open it and dismiss it in their callbacks.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * The transaction being edited, from the "model" extra; it is read only in update mode.
     */
    var myModel: MDEmpLedgerTransaction?= null
    /**
     * Sent as is_advanced_balance in both add and update, and picks the advance-salary title for
     * type 2.
     */
    var isAdvance = false
    /**
     * The activity is passed both as context and as the listener, so the choice made in the dialog
     * comes back to openCamera, openGallery or openFiles.
     */
    var filesSelectionDialog: SelectFileDialog = SelectFileDialog(this, this@AddEmployeeLedgerTransactionActivity)
    /**
     * Attachments uploaded so far, holding at most five. The adapter is built over this list, so
     * populateData must replace it before setAdapter runs; later changes are mutated in place.
     */
    var uploadedAttachment: ArrayList<MDAttachment> = arrayListOf()
    var attachmentAdapter: AdapterImagesView? = null
    var imagePath = ""

    /**
     * Inflates the layout before init, because the synthetic view properties used in init read
     * views from this content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_ledger_transaction)
        init()
    }
    /**
     * Order matters here. getExtra can replace uploadedAttachment through populateData, so it must
     * run before setAdapter wraps that list. changeListener runs last, so the text watchers are
     * not yet attached while populateData fills the fields.
     */
    fun init(){
        clicks()
        disablePublishButton()
        getExtra()
        setAdapter()
        changeListener()
    }
    /**
     * Uploads one picked file as multipart part "fileToUpload" and adds the MDAttachment it
     * returns to the list. The file is uploaded as soon as it is picked, so submitting only sends
     * the ids of files already on the server. Each call has its own loading dialog, so picking
     * several files starts several uploads at once.
     */
    @Throws(URISyntaxException::class)
    private fun uploadProfileImage(picUri: Uri) {
        // A fresh ProgressBarDialog with a new Dialog is never showing yet, so the check always
        // opens it; it is per upload so parallel uploads do not share one.
        val attachmentLoading = ProgressBarDialog(this)
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }
        // Turns the content Uri into a filesystem path; with no path there is nothing to send, so
        // the dialog is closed and the upload is skipped.
        val path = ContentUriUtils.getFilePath(this@AddEmployeeLedgerTransactionActivity, picUri)
        if (path == null) {
            attachmentLoading.dialog?.dismiss()
            return
        }
        val file = File(path)
        val reqFile: RequestBody = file.asRequestBody("*/*".toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("fileToUpload", file.name, reqFile)
        val retrofit = AppClient(this).client
        val apiInterface: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        // Sends the multipart headers and the "token" value stored in login preferences along with
        // the file part.
        val call: Call<ResponseBody> = apiInterface.postUploadTranslationFile(
            AppClient(this@AddEmployeeLedgerTransactionActivity).headersMultipart, body,
            getStringFromLoginPref(
                this@AddEmployeeLedgerTransactionActivity,
                this,
                "token"
            )
        )
        // Retrofit delivers Android callbacks on the main thread, which is why the views and
        // Toasts can be touched here directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                attachmentLoading.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {

                        // Expects a JSON body with a "detail" message and a "data" object; a
                        // missing key throws and is swallowed by the catch, so nothing is added.
                        val jsonResponse = JSONObject(response.body()!!.string())
                        Toast.makeText(this@AddEmployeeLedgerTransactionActivity,jsonResponse.getString("detail"),Toast.LENGTH_SHORT).show()
                        val data = jsonResponse.getJSONObject("data")
                        val attachment = Gson().fromJson(data.toString(), MDAttachment::class.java)

                        // Adding to the shared list and notifying the adapter is enough to show
                        // the new item, since the adapter holds this same list.
                        uploadedAttachment.add(attachment)
                        attachmentAdapter?.notifyDataSetChanged()
                        // Swaps the "upload" hint for the attachment strip once there is at least
                        // one item.
                        if (uploadedAttachment.isNotEmpty()) {
                            rvAttachment?.show()
                            tvUploadText?.hide()
                        }
                    } else {
                        // Server errors are expected to carry a JSON body with a "msg" field,
                        // which is shown to the user.
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val msg = jsonError.getString("msg")
                        Toast.makeText(this@AddEmployeeLedgerTransactionActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Network failures only show the message and close this upload's dialog; the list
            // stays unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@AddEmployeeLedgerTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                attachmentLoading.dialog!!.dismiss()
            }
        })
    }
    /**
     * Shows either the attachment strip or the upload hint, depending on whether any attachments
     * exist, then binds a horizontal adapter to uploadedAttachment. In edit mode that list already
     * holds the transaction's existing files.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            rvAttachment?.show()
            tvUploadText?.hide()
        } else {
            tvUploadText?.show()
            rvAttachment?.hide()
        }
        attachmentAdapter =
            AdapterImagesView(
                this@AddEmployeeLedgerTransactionActivity,
                uploadedAttachment,
                this
            )
        rvAttachment?.adapter = attachmentAdapter
        rvAttachment?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
    }

    /**
     * Sends picked or captured files to uploadProfileImage, one call per Uri. A thrown exception,
     * such as a missing extra, is caught below and logged, and any Uris not yet handled are then
     * skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                // Request code 101 is the camera intent started in openCamera; the image is read
                // as a Bitmap from the "data" extra and turned into a Uri before upload.
                101 -> {
                    val imageBitmap = data!!.extras!!["data"] as Bitmap
                    val imageUri =
                        StaticFunctions.getImageUri(
                            this@AddEmployeeLedgerTransactionActivity,
                            imageBitmap
                        )
                    Toast.makeText(this@AddEmployeeLedgerTransactionActivity, imageUri.toString(), Toast.LENGTH_SHORT).show()
                    uploadProfileImage(imageUri!!)
                }
                // Code 233 delivers a Uri list under "SELECTED_PHOTOS". It is handled only for
                // RESULT_OK with data present, so a cancelled pick does nothing.
                233 -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {

                        val capturedImages =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        for (uri in capturedImages!!) {
                            uploadProfileImage(uri!!)
                        }

                    }
                }
                // Code 234 delivers a Uri list under "SELECTED_DOCS" and is handled the same way
                // as the photo result.
                234 -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val capturedImages =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                        for (uri in capturedImages!!) {
                            uploadProfileImage(uri!!)
                        }

                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Creates a new ledger transaction from the form. It returns early with an error on titleInfo
     * when the amount is blank. Otherwise it posts amount, Type, SubType, date, details, isAdvance
     * and the attachment ids for EmployeeLedgerTabActivity.empId. Success shows a full-screen
     * record dialog for two seconds and then finishes; a server error finishes with
     * RESULT_CANCELED.
     */
    private fun addTransaction() {
        val model = MDPostEmpLedgerTransaction()
        if (etAmount?.text.toString().trim().isEmpty()) {
            titleInfo?.error = getString(R.string.error_information_required)
            return
        }

        // Only the server ids of the uploaded attachments are sent. For example, three uploaded
        // files with ids 7, 9 and 12 become files = [7, 9, 12].
        val fileid = ArrayList<Int>()
        for (list in uploadedAttachment){
            fileid.add(list.id!!)
        }

        // empId is a static value shared with EmployeeLedgerTabActivity; getExtra overwrites it
        // when an "mdDataEmployee" extra is present.
        model.emp_detail_id = EmployeeLedgerTabActivity.empId
        model.amount = etAmount?.text.toString().trim().toDouble()
        model.transaction_type = Type


        model.transaction_sub_type = SubType
        val helper = Helper()
        // The calendar text is in display format; Helper.dateConvertToParse converts it before it
        // goes into starting_date.
        model.starting_date = helper.dateConvertToParse(
            tvCalender?.text.toString().trim(),
            this
        ).toString()


        model.is_advanced_balance = isAdvance
        model.details = etInformation?.text.toString().trim()
        model.files = fileid

        // This JSON copy is built only for the log line; the call below sends the model object
        // itself.
        val postJson = JSONObject(Gson().toJson(model))
        Log.d("post", postJson.toString())
        progressBar.openDialog()
        val retrofit = AppClient(this).client
        val apiInterface: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = apiInterface.addEmpLedgerTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // The dialog is dismissed before parsing, so it closes even when the body cannot
                // be parsed.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Log.d("responseEmpLedger", jsonObject.toString())
                        val json = jsonObject.getJSONObject("data")
                        // The same "data" object is parsed twice into separate static fields, so
                        // the ledger detail fragment and the attendance detail screen each get
                        // their own copy of the posted transaction.
                        EmployeeLedgerDetailFragment.mdEmpPostedTransaction = Gson().fromJson(json.toString(), MDEmpPostedTransaction::class.java)
                        EmployeeAttendenceDetailActivity.mdEmpPostedTransactionAttendance = Gson().fromJson(json.toString(), MDEmpPostedTransaction::class.java)

                        // Sets the shared flag that marks the transaction list in
                        // EmployeeLedgerTabActivity as changed.
                        EmployeeLedgerTabActivity.updateTransactions = true
                        // A non-cancelable, transparent, undimmed full-screen dialog, so the
                        // record layout covers the form until the delayed finish runs.
                        val dialog = Dialog(this@AddEmployeeLedgerTransactionActivity)
                        dialog.setCancelable(false)
                        dialog.setContentView(R.layout.layout_transaction_record)
                        dialog.window!!.setDimAmount(0.0f)
                        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                        dialog.window!!.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // The Handler is created on the main thread here, so after 2000 ms the
                        // dismiss and finish run on it. The dialog is shown after this is
                        // scheduled.
                        Handler().postDelayed({
                            dialog.dismiss()
                            finish()
                        }, 2000)
                        dialog.show()
                    } else {
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(
                            this@AddEmployeeLedgerTransactionActivity,
                            msg,
                            Toast.LENGTH_SHORT
                        ).show()
                        // A server error still closes the screen, reporting RESULT_CANCELED to the
                        // caller.
                        setResult(RESULT_CANCELED, Intent())
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a transport failure the screen stays open, so the user can submit again.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(
                    this@AddEmployeeLedgerTransactionActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }
    /**
     * Sends an edit of myModel with the same form fields as addTransaction plus its id. The type
     * and sub-type come from myModel, not from the Type and SubType extras. On success it stores
     * the returned "transaction_data" for EmpLedgerTransactionDetailActivity, sets the update flag
     * and finishes.
     */
    private fun updateTransaction() {
        val model = MDPostEmpLedgerTransaction()
        if (etAmount?.text.toString().trim().isEmpty()) {
            titleInfo?.error = getString(R.string.error_information_required)
            return
        }

        val fileid = ArrayList<Int>()
        for (list in uploadedAttachment){
            fileid.add(list.id!!)
        }
        // The id tells the server which existing transaction to edit.
        model.id = myModel?.id
        model.emp_detail_id = EmployeeLedgerTabActivity.empId
        model.amount = etAmount?.text.toString().trim().toDouble()
        // The type is taken from the loaded model; the !! requires myModel and its
        // transaction_type to be present in update mode.
        model.transaction_type = myModel?.transaction_type!!.id
        // The sub-type defaults to 0 and is replaced only when the model has one. For example, a
        // model with sub-type id 1 sends 1, and one without a sub-type sends 0.
        model.transaction_sub_type = 0
        if (myModel?.transaction_sub_type!=null) {
            model.transaction_sub_type = myModel?.transaction_sub_type?.id
        }
        val helper = Helper()
        model.starting_date = helper.dateConvertToParse(
            tvCalender?.text.toString().trim(),
            this
        ).toString()
        model.is_advanced_balance = isAdvance
        model.details = etInformation?.text.toString().trim()
        model.files = fileid

        val postJson = JSONObject(Gson().toJson(model))
        Log.d("post", postJson.toString())
        progressBar.openDialog()
        val retrofit = AppClient(this).client
        val apiInterface: ApiInterface = retrofit!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = apiInterface.editEmpLedgerTransaction(model, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Log.d("responseEmpLedger", jsonObject.toString())
                        // Update responses are read through a "details" key, while the upload
                        // response uses "detail".
                        Toast.makeText(this@AddEmployeeLedgerTransactionActivity, jsonObject.getString("details"), Toast.LENGTH_SHORT).show()
                        EmployeeLedgerTabActivity.updateTransactions = true
                        // Stores the edited transaction for EmpLedgerTransactionDetailActivity, so
                        // that screen can show the new values after this one finishes.
                        EmpLedgerTransactionDetailActivity.model = Gson().fromJson(jsonObject.getJSONObject("transaction_data").toString(), MDEmpLedgerTransaction::class.java)


                        finish()
                    } else {

                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this@AddEmployeeLedgerTransactionActivity, msg, Toast.LENGTH_SHORT).show()
                        setResult(RESULT_CANCELED, Intent())
                        finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(
                    this@AddEmployeeLedgerTransactionActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }

    /**
     * Wires the back, submit, date and attachment views. Both attachment views run the same flow:
     * network check, Dexter permission request, then the file source dialog while fewer than five
     * files are attached.
     */
    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        // Submitting needs a network connection; without one only a Toast is shown and nothing is
        // sent.
        btnDebit?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
          if (isUpdate) {
              updateTransaction()
          }else{
              addTransaction()
          }

            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
        // Helper.showCalendar is given tvCalender, the same view whose text is later parsed into
        // starting_date.
        tvCalender?.setOnClickListener {
            val helper = Helper()
            helper.showCalendar(this, tvCalender)
        }
        // Both SDK branches below request CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
        // and react the same way.
        ivAttachment?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this) // below line is use to request the number of permissions which are required in our app.
                        .withPermissions(
                            Manifest.permission.CAMERA,  // below is the list of permissions
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) // after adding permissions we are calling an with listener method.
                        .withListener(object : MultiplePermissionsListener {
                            // The permission report is not inspected. The source dialog opens
                            // whenever there are fewer than five attachments; at five, a Toast
                            // shows the limit text followed by "5".
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(this@AddEmployeeLedgerTransactionActivity, getString(R.string.attachment_limit_is) + 5, Toast.LENGTH_SHORT).show()
                                }
                            }

                            // Continuing the token lets the system permission prompt go ahead
                            // without any rationale UI.
                            override fun onPermissionRationaleShouldBeShown(
                                list: List<PermissionRequest>?,
                                permissionToken: PermissionToken?
                            ) {
                                permissionToken?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            } else {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this) // below line is use to request the number of permissions which are required in our app.
                        .withPermissions(
                            Manifest.permission.CAMERA,  // below is the list of permissions
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) // after adding permissions we are calling an with listener method.
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(this@AddEmployeeLedgerTransactionActivity, getString(R.string.attachment_limit_is) + 5, Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                list: List<PermissionRequest>?,
                                permissionToken: PermissionToken?
                            ) {
                                permissionToken?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Tapping the upload hint starts the same attachment flow as ivAttachment.
        tvUploadText?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this) // below line is use to request the number of permissions which are required in our app.
                        .withPermissions(
                            Manifest.permission.CAMERA,  // below is the list of permissions
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) // after adding permissions we are calling an with listener method.
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(this@AddEmployeeLedgerTransactionActivity, getString(R.string.attachment_limit_is) + 5, Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                list: List<PermissionRequest>?,
                                permissionToken: PermissionToken?
                            ) {
                                permissionToken?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            } else {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this) // below line is use to request the number of permissions which are required in our app.
                        .withPermissions(
                            Manifest.permission.CAMERA,  // below is the list of permissions
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) // after adding permissions we are calling an with listener method.
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(this@AddEmployeeLedgerTransactionActivity, getString(R.string.attachment_limit_is) + 5, Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                list: List<PermissionRequest>?,
                                permissionToken: PermissionToken?
                            ) {
                                permissionToken?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Reads the launch extras and sets the title. In update mode it loads myModel and fills the
     * form. Otherwise the title follows Type and SubType: type 2 gives advance salary or payment
     * depending on isAdvance, sub-type 1 gives payslip, and anything else gives other.
     */
    private fun getExtra() {
        if (intent.hasExtra("mdDataEmployee")) {
            mdDataEmployee = intent.getParcelableExtra("mdDataEmployee")
            // Writes the employee id into the static field that addTransaction and
            // updateTransaction send; both !! require the extra to carry an employee with an id.
            EmployeeLedgerTabActivity.empId = mdDataEmployee!!.id!!
        }
        ledgerTab = intent.getBooleanExtra("ledgerTab", false)
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        isAdvance = intent.getBooleanExtra("isAdvance", false)
        // getIntExtra returns 0 when the extra is absent, so Type is never null here and the
        // Type!! below cannot fail.
        Type = intent.getIntExtra("Type", 0)
        SubType = intent.getIntExtra("SubType", 0)

        // The delete icon is hidden in both modes.
        ivDelete.hide()
        // New transactions default to today's date; populateData replaces it with the stored date
        // in update mode.
        tvCalender?.text = Helper().currentDate(this)

        if (isUpdate) {
            tvTitle?.text = getString(R.string.update)
            myModel = intent.getParcelableExtra("model")
            populateData()
        } else {
            // Example: Type 2 with isAdvance false shows the payment title. Type 1 with SubType 1
            // shows payslip, and Type 1 with SubType 3 shows other.
            if (Type!! == 2){
                if (isAdvance){
                    tvTitle?.text = getString(R.string.advance_salary)
                }else{
                    tvTitle?.text = getString(R.string.payment)
                }
            }else{
                if (SubType == 1){
                    tvTitle?.text = getString(R.string.payslip)
                }else{
                    tvTitle?.text = getString(R.string.other)
                }
            }
        }

    }

    /**
     * Copies the edited transaction into the form and replaces uploadedAttachment with its files.
     * It runs before setAdapter, so the adapter is built over those files.
     */
    private fun populateData() {
        // The cast requires file_attach to be a non-null ArrayList; this list becomes the one that
        // uploads and deletions change.
        uploadedAttachment = myModel?.file_attach as ArrayList<MDAttachment>
        tvCalender?.text = Helper().businessDateFormat(myModel?.starting_date, this)
        etInformation?.setText(myModel?.details)

        // Fills the amount field from amount_balance, so editing starts from the current balance
        // value.
        etAmount?.setText(myModel?.amount_balance.toString())

        // Checked again by hand because the text watchers are attached only later, in
        // changeListener, and so did not fire for setText.
        disablePublishButton()
    }

    /**
     * Enables the submit button and its active background only while the amount field has text.
     * The details field does not affect the result, even though its watcher also calls this.
     */
    private fun disablePublishButton() {
        if (etAmount?.text!!.isEmpty()) {
            btnDebit?.isEnabled = false
            btnDebit?.setBackgroundResource(R.drawable.btn_add_employee_unselect)
        } else {
            btnDebit?.isEnabled = true
            btnDebit?.setBackgroundResource(R.drawable.btn_add_employee)
        }
    }

    private fun changeListener() {
        // Both watchers re-check the button after each edit, so clearing the amount disables it at
        // once.
        etInformation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                disablePublishButton()
            }
        })
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                disablePublishButton()
            }
        })
    }

    /**
     * Request code 101 is matched in onActivityResult, which reads the camera's Bitmap from the
     * "data" extra.
     */
    override fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(takePictureIntent, 101)
    }

    /**
     * The picker allows only the slots left under the limit of five. For example, with 3
     * attachments it lets the user pick 2 more.
     */
    override fun openGallery() {
        FilePickerBuilder.getInstance()
            .setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme_Dark)
            .pickPhoto(this)
    }

    /**
     * Chooses between sending the user to the all-files access settings page and opening the
     * document picker, which is capped like openGallery.
     */
    override fun openFiles() {
        // From Android 11, without all-files access the user is sent to this package's settings page and no picker
        // opens; they have to tap again after granting. A failure to start settings is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (e: Exception) {
            }
        } else {
            // Opens the document picker with the same 5 - size cap; its result arrives under
            // "SELECTED_DOCS".
            FilePickerBuilder.getInstance()
                .setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }
    }

    /**
     * Called by AdapterImagesView with the tapped row's position. Removing it from the shared list
     * drops that file's id from the next submit and frees a slot under the limit of five.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()

    }

}
