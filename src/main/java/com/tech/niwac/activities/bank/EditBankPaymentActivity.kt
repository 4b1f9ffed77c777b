/*
 * Lets the user edit an existing bank transaction that arrives as a parcelable "model" extra. It
 * covers the amount, date, note and attachments, and shows whether the entry is money in or money
 * out. init fills the views from that model and wires the listeners. Picked or captured files are
 * uploaded one by one and added to the shared uploadedAttachment list, which the attachment
 * RecyclerView adapter also displays. Submitting posts the edited fields plus the attachment ids,
 * sets static refresh flags on MainActivity and BankDetailActivity, and finishes with RESULT_OK.
 */
package com.tech.niwac.activities.bank

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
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
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Bank.BankTransactionData
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostEditBankTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both listener interfaces so that the file-source dialog and the attachment adapter
 * call back into this activity: the dialog calls openCamera, openGallery and openFiles, and the
 * adapter calls delete.
 */
class EditBankPaymentActivity : AppCompatActivity(), SelectFileDialog.OnClickListener,
    AdapterImagesView.OnClickListener {
    /**
     * Built when the activity is constructed, passing the activity as both arguments, so the
     * dialog's choices come back to the overrides at the bottom of this class.
     */
    var filesSelectionDialog: SelectFileDialog = SelectFileDialog(this, this)
    /**
     * Set from the intent in getextra; most later code force-unwraps it, so it must be present
     * before setview runs.
     */
    var bankTransactionData: BankTransactionData? = null
    /**
     * 1 means money in and 2 means money out, matching bank_transaction_type.id; it stays null if
     * the model's type id is neither value, and is posted as it is.
     */
    var transactionType: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_payment)
        init()

    }

    /**
     * The order matters. getextra loads the model that setview reads. setview replaces
     * uploadedAttachment before setAdapter hands that list to the adapter. The text watchers from
     * validations are attached only after setview has filled the amount, so the final
     * DisableTransactionBtn call sets the first button state by hand.
     */
    fun init() {
        getextra()
        setview()
        click()
        validations()
        setAdapter()
        DisableTransactionBtn()

    }

    private fun setview() {
        // Uses the default locale, so 1234.5 shows as "1234.50", or as "1234,50" where the decimal
        // separator is a comma. editBankTransaction turns a comma back into a dot before parsing.
        findViewById<TextInputEditText>(R.id.et_amount).setText(
            String.format(
                "%.2f",
                bankTransactionData!!.amount_balance!!
            )
        )

        findViewById<TextView>(R.id.tv_date_)?.text =
            Helper().businessDateFormat(bankTransactionData!!.starting_date, this)

        findViewById<TextInputEditText>(R.id.etinfo)?.setText(bankTransactionData!!.information)
        // A cast, not a copy: at runtime the model's list must be an ArrayList, otherwise a
        // ClassCastException is thrown. Uploads and deletes then change the model's own list.
        uploadedAttachment =
            bankTransactionData!!.file_attach as ArrayList<MDAttachment>


        // Highlights the stored type and sets transactionType to match; any other id leaves both
        // toggles in their layout state.
        when (bankTransactionData!!.bank_transaction_type!!.id) {
            2 -> {
                paymentout()
            }

            1 -> {
                paymentin()
            }
        }

        // These toggles are disabled in getextra, and a disabled view does not deliver clicks, so
        // these listeners only matter if the views are enabled elsewhere.
        findViewById<LinearLayout>(R.id.li_add_)?.setOnClickListener {
            paymentin()
        }
        findViewById<LinearLayout>(R.id.li_min)?.setOnClickListener {
            paymentout()
        }
    }


    /**
     * Marks money out as selected (red outline) and greys the money-in toggle; paymentin does the
     * mirror image.
     */
    private fun paymentout() {
        transactionType = 2

        findViewById<LinearLayout>(R.id.li_min)?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
        findViewById<TextView>(R.id.tv_min)?.setTextColor(Color.parseColor("#930400"))
        findViewById<ImageView>(R.id.iv_min)?.setImageResource(R.drawable.ic_minus_cash)

        findViewById<LinearLayout>(R.id.li_add_)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tv_add_)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.iv_add_)?.setImageResource(R.drawable.ic_add_plus)

    }

    private fun paymentin() {
        transactionType = 1

        findViewById<LinearLayout>(R.id.li_add_)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
        findViewById<TextView>(R.id.tv_add_)?.setTextColor(Color.parseColor("#00B18E"))
        findViewById<ImageView>(R.id.iv_add_)?.setImageResource(R.drawable.ic_add_plus)

        findViewById<LinearLayout>(R.id.li_min)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tv_min)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.iv_min)?.setImageResource(R.drawable.ic_minus_cash)

    }

    /**
     * Throws if the activity is started without extras, because of the non-null assertion.
     */
    private fun getextra() {
        bankTransactionData = intent.extras!!.getParcelable("model")
        findViewById<LinearLayout>(R.id.li_add_)?.isEnabled = false
        findViewById<LinearLayout>(R.id.li_min)?.isEnabled = false
    }

    private fun click() {
        findViewById<ImageButton>(R.id.btn_backkk).setOnClickListener {
            finish()
        }

        // Submitting needs a network connection; offline it only shows a toast, and the form is
        // kept as it is.
        findViewById<ImageButton>(R.id.btnpayment_in).setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                editBankTransaction()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        findViewById<TextView>(R.id.tv_date_)?.setOnClickListener {
            // Uses the model's original date, not the date currently shown, as the picker's
            // starting point.
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            val date: Date?
            try {
                // parse either returns a date or throws, so the assertion below holds. A stored
                // value that does not match yyyy-MM-dd falls back to a plain calendar.
                date = df.parse(bankTransactionData!!.starting_date)

                Helper().currentDateData(this, findViewById(R.id.tv_date_), date!!)
            } catch (e: ParseException) {
                Helper().showCalendar(this, findViewById(R.id.tv_date_))
            }
        }

        // Both SDK branches run the same permission request and checks.
        findViewById<LinearLayout>(R.id.ivimages)?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            // The report is not inspected; only the attachment count decides. With
                            // fewer than 5 attachments the source dialog opens, otherwise a limit
                            // toast appears.
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@EditBankPaymentActivity,
                                        getString(R.string.attachment_limit_is) + 5,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>,
                                token: PermissionToken
                            ) {
                                token.continuePermissionRequest()
                            }
                        })
                        .check()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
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
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@EditBankPaymentActivity,
                                        getString(R.string.attachment_limit_is) + 5,
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>,
                                token: PermissionToken
                            ) {
                                token.continuePermissionRequest()
                            }
                        })
                        .check()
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
     * A single instance reused across submits; each call to editBankTransaction overwrites all of
     * its fields before posting.
     */
    var mdPostEditBankTransaction = MDPostEditBankTransaction()

    /**
     * Both watchers only re-evaluate the submit button. The note field cannot change the result,
     * because DisableTransactionBtn checks the amount alone.
     */
    private fun validations() {
        findViewById<TextInputEditText>(R.id.etinfo).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                DisableTransactionBtn()
            }
        })
        findViewById<TextInputEditText>(R.id.et_amount).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                DisableTransactionBtn()
            }
        })

    }

    private fun editBankTransaction() {
        // Checked first so an empty amount only marks the field with an error and sends nothing.
        if (findViewById<TextInputEditText>(R.id.et_amount).text!!.isEmpty()) {
            findViewById<TextInputLayout>(R.id.amount)?.error = getString(R.string.amount_required)
            return
        } else {
            val files = ArrayList<Int>()
            // Only ids are sent, so every element must have a non-null id. Entries added by
            // imageUpload come from the upload response.
            if (uploadedAttachment.isNotEmpty()) {
                for (i in 0 until uploadedAttachment.size) {
                    files.add(uploadedAttachment[i].id!!)
                }
            }
            // Reads back whatever date text the picker last wrote, and converts it with the Helper
            // before storing it as a string.
            mdPostEditBankTransaction.starting_date =
                Helper().dateConvertToParse(
                    findViewById<TextView>(R.id.tv_date_)?.text.toString().trim(),
                    this@EditBankPaymentActivity
                )
                    .toString()

            mdPostEditBankTransaction.information = findViewById<TextInputEditText>(R.id.etinfo).text.toString()
            // Accepts either decimal separator: "12,5" becomes 12.5. Text such as "abc" or
            // "1,234.5" gives null and shows the required-amount error.
            val amount = findViewById<TextInputEditText>(R.id.et_amount).text.toString().trim()
                .replace(',', '.').toDoubleOrNull()
            if (amount == null) {
                findViewById<TextInputLayout>(R.id.amount)?.error = getString(R.string.amount_required)
                return
            }
            mdPostEditBankTransaction.amount = amount
            mdPostEditBankTransaction.bank_transaction_type = transactionType
            mdPostEditBankTransaction.id = bankTransactionData!!.id
            mdPostEditBankTransaction.file = files

            val context: Context = this
            // The progress dialog is closed on every path: on success, on an error body, on a
            // parse exception, and on network failure.
            val dlogUpdate = ProgressBarDialog(context)
            dlogUpdate.openDialog()
            val client = AppClient(context).client!!
            val apiService = client.create(ApiInterface::class.java)
            val call3 = apiService.editbanktransaction(
                mdPostEditBankTransaction,
                AppClient(context).headers
            )
            call3!!.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    dlogUpdate.dialog?.dismiss()
                    try {
                        // A success body must be JSON with a "details" string. An error body must
                        // hold a "msg" string. If a key is missing the exception is caught, and
                        // the user sees no message.
                        if (response.isSuccessful) {
                            val mypref = response.body()!!
                            val strJson = JSONObject(mypref.string())
                            val message = strJson.getString("details")

                            Toast.makeText(
                                this@EditBankPaymentActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                            // Static flags that other screens can read to know bank data changed;
                            // they are set before setresult finishes this screen.
                            MainActivity.isbankUpdate = true
                            MainActivity.isbankDetailsUpdate = true
                            setresult()
                        } else
                        {
                            Log.d("ResponseBody", "success1")
                            val mypref: ResponseBody? = response.errorBody()
                            val jObjError = JSONObject(mypref!!.string())
                            val message = jObjError.getString("msg")
                            Log.d("ResponseBody", message)
                            Toast.makeText(
                                this@EditBankPaymentActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    } catch (e: Exception) {
                        dlogUpdate.dialog?.dismiss()
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    dlogUpdate.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
        }
    }

    private fun DisableTransactionBtn() {
        // The submit button is enabled exactly when the amount field holds any text. Whether that
        // text is a valid number is checked only on submit.
        if (findViewById<TextInputEditText>(R.id.et_amount)!!.text!!.isEmpty()) {

            findViewById<ImageButton>(R.id.btnpayment_in)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnpayment_in)
                ?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            findViewById<ImageButton>(R.id.btnpayment_in)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnpayment_in)
                ?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    /**
     * finish does not return early, so the BankDetailActivity flag is still set after it.
     */
    internal fun setresult() {
        setResult(RESULT_OK, Intent())
        finish()
        BankDetailActivity.isUpdate = true
    }

    /**
     * Starts empty but is replaced in setview by the model's list. The adapter, the limit checks
     * and the submitted ids all read this same list.
     */
    var uploadedAttachment: ArrayList<MDAttachment> =
        ArrayList()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101: camera capture, 234: picked documents, 233: picked photos
        when (requestCode) {
            // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail under "data".
            // The result code is not checked, so a cancelled capture leaves data null, and the
            // resulting exception is caught and printed.
            101 -> try {
                val photo = data!!.extras!!["data"] as Bitmap
                val tempUri = StaticFunctions.getImageUri(this, photo)

                // Shows the saved image URI as a toast before the upload starts.
                Toast.makeText(this, tempUri.toString(), Toast.LENGTH_SHORT).show()
                imageUpload(tempUri!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each picked URI starts its own upload request and its own progress dialog, so
            // several uploads can run at once and finish in any order.
            234 -> if (resultCode == RESULT_OK && data != null) {
                try {

                    val selectedPdfFromStorage: ArrayList<Uri> =
                        data.getParcelableArrayListExtra("SELECTED_DOCS")!!
                    for (i in selectedPdfFromStorage.indices) {
                        imageUpload(selectedPdfFromStorage[i])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            233 -> if (resultCode == RESULT_OK && data != null) {
                try {


                    val selectedImagesFromStorage: ArrayList<Uri> =
                        data.getParcelableArrayListExtra("SELECTED_PHOTOS")!!
                    for (i in selectedImagesFromStorage.indices) {
                        imageUpload(selectedImagesFromStorage[i])
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Uploads one file as multipart and, on success, appends the returned attachment to the shared
     * list. A URI that cannot be resolved to a file path is skipped silently.
     */
    private fun imageUpload(picUri: Uri) {
        val context = this
        val attachmentLoading = ProgressBarDialog(context)
        // A new Dialog is never showing, so this check always passes and openDialog runs for each
        // upload.
        attachmentLoading.dialog = Dialog(context)
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }

        val mFilePath = try {
            ContentUriUtils.getFilePath(context, picUri)
        } catch (e: Exception) {
            null
        }
        if (mFilePath == null) {
            attachmentLoading.dialog?.dismiss()
            return
        }
        val file = File(mFilePath!!)

        // The part is named "fileToUpload" with a wildcard media type. The token from login
        // preferences is sent along with the multipart headers.
        val fileToUpload = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val fileToUploads = MultipartBody.Part.createFormData("fileToUpload", file.name, fileToUpload)

        val client = AppClient(context).client!!
        val apiService = client.create(ApiInterface::class.java)

        val call3 = apiService.postUploadBankTransactionFile(
            AppClient(context).headersMultipart,fileToUploads,getStringFromLoginPref(context, context, "token")
        )

        call3!!.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Dismissed before parsing, so a malformed body still closes the dialog.
                    attachmentLoading.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val mypref = response.body()!!
                            val strJson = JSONObject(mypref.string())
                            // This endpoint's message key is "detail", while the edit endpoint
                            // uses "details".
                            val message = strJson.getString("detail")

                            Toast.makeText(
                                this@EditBankPaymentActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                            // Only the first element of "data" is kept, as one MDAttachment per
                            // upload.
                            val jsonArry = strJson.getJSONArray("data")
                            val fromJson =
                                Gson().fromJson<MDAttachment>(
                                    jsonArry.get(0).toString(),
                                    MDAttachment::class.java
                                )
                            uploadedAttachment.add(fromJson)

                            if (uploadedAttachment.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rv_attachment_)?.show()
                                findViewById<LinearLayout>(R.id.tvUpload)?.hide()
                            }
                            // The adapter holds this same list, so a change notification is enough
                            // to show the new item.
                            attachmentAdapter?.notifyDataSetChanged()

                        } else {
                            val mypref: ResponseBody? = response.errorBody()
                            val jObjError = JSONObject(mypref!!.string())
                            val message = jObjError.getString("msg")
                            Toast.makeText(
                                this@EditBankPaymentActivity,
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@EditBankPaymentActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    attachmentLoading.dialog!!.dismiss()
                }
            })
    }

    var attachmentAdapter: AdapterImagesView? = null

    /**
     * Shows either the attachment strip or the upload placeholder, depending on whether the model
     * arrived with attachments. It then binds a horizontal list over uploadedAttachment.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_attachment_)?.show()
            findViewById<LinearLayout>(R.id.tvUpload)?.hide()
        } else {
            findViewById<LinearLayout>(R.id.tvUpload)?.show()
            findViewById<RecyclerView>(R.id.rv_attachment_)?.hide()
        }
        attachmentAdapter =
            AdapterImagesView(this, uploadedAttachment, this)
        findViewById<RecyclerView>(R.id.rv_attachment_)?.adapter =
            attachmentAdapter
        findViewById<RecyclerView>(R.id.rv_attachment_)?.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )

    }

    /**
     * Removes the entry by adapter position, so its id is left out of the next submit. When the
     * last entry goes, the placeholder comes back.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_attachment_)?.hide()
            findViewById<LinearLayout>(R.id.tvUpload)?.show()
        }

    }

    override fun openCamera() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101)
    }

    /**
     * Caps the picker at the slots left: with 3 attachments at most 2 more photos can be picked.
     * The results arrive in onActivityResult with request code 233.
     */
    override fun openGallery() {
        FilePickerBuilder.getInstance()
            .setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }


    override fun openFiles() {

        // On Android 11 and later without all-files access, this opens the settings screen instead
        // of the picker. The user has to choose files again after granting access. Failures to
        // open that screen are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", this.packageName, null)
                startActivity(intent)
            } catch (ex: java.lang.Exception) {

            }
        } else {
            // Uses the same remaining-slot cap as openGallery; the picked documents come back
            // under request code 234.
            FilePickerBuilder.getInstance()
                .setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }

    }

}
