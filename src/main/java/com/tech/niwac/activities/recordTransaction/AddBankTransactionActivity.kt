/*
 * Lets the user record a payment in or a payment out against one bank room, attach files, and
 * submit it to the server. onCreate calls init, which reads the bank object and an optional
 * preselected type from the intent, then wires the type toggle, the text watchers, the attachment
 * list and the click handlers. Attachment sources are chosen in a dialog whose callbacks start the
 * camera or a file picker. Each returned Uri is uploaded on its own, and the server's record is
 * appended to uploadedAttachment, the same list the adapter shows and whose ids the submit sends.
 * After a successful submit the activity opens RecordTransactionActivity with a summary model and
 * finishes itself.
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
import com.tech.niwac.activities.bank.BankDetailActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.Bank.BankRoomData
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostBankTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements both listener interfaces so that the file selection dialog (camera, gallery, files)
 * and the attachment adapter (delete) call back into this activity.
 */
class AddBankTransactionActivity : AppCompatActivity(),
    SelectFileDialog.OnClickListener, AdapterImagesView.OnClickListener {
    /**
     * Built when the field is initialised, with this activity as both the context and the
     * listener, so its openCamera, openGallery and openFiles callbacks land in the overrides
     * below.
     */
    var filesSelectionDialog = SelectFileDialog(this, this)
    /**
     * Stays null until setAdapter runs in init, which is why every later use goes through a safe
     * call.
     */
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * Shared by both submit methods. Their callbacks dismiss progressBar.dialog with !!, so
     * openDialog must have run before each request is enqueued.
     */
    var progressBar = ProgressBarDialog(this)
    var isUpdate = false
    /**
     * Attachments the server has already accepted. The adapter holds this same list instance, so
     * adding or removing items and then calling notifyDataSetChanged refreshes the view, and on
     * submit their ids are sent as the file list.
     */
    var uploadedAttachment = ArrayList<MDAttachment>()
    /**
     * Set to 1 when the payment-in option is selected and 2 for payment-out. The default of 1
     * matches the highlighting applied by defualtView.
     */
    var transactionType = 1
    /**
     * Replaced in getExtra by the required "Object" extra; its id becomes bank_room_id in every
     * request.
     */
    var bankObj = BankRoomData()
    /**
     * Both this field and transid are filled only from a successful submit response and are then
     * forwarded as extras to RecordTransactionActivity.
     */
    var currnecyId = 0
    var transid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        // init looks up views with findViewById, so it has to run after setContentView.
        init()
    }

    /**
     * The order matters. defualtView runs before getExtra so that a preselected type can override
     * the default styling. disablePublishButton runs last so the submit button starts out matching
     * the amount field, which is empty at first and so leaves the button disabled.
     */
    fun init(){
        defualtView()
        getExtra()
        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_bank_top)
        findViewById<TextView>(R.id.tvTitle)?.text =getString(R.string.bank)
        findViewById<TextView>(R.id.tvAdd)?.text =getString(R.string.paymentin)
        findViewById<TextView>(R.id.tvMin)?.text =getString(R.string.paymenout)
        // The date starts as today's date from Helper. Both submit methods later parse this text
        // back with Helper.dateConvertToParse, so whatever writes it has to keep a format that
        // call accepts.
        findViewById<TextView>(R.id.tvCalender)?.text = Helper().currentDate(this)
        findViewById<ImageButton>(R.id.ivDelete)?.hide()
        setView()
        changeListener()
        setAdapter()
        clicks()
        disablePublishButton()
    }

    /**
     * Highlights the payment-in option and greys out payment-out. This is the same styling that
     * the liAdd click in setView applies, so the screen opens as if type 1 had been picked.
     */
    private fun defualtView() {
        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(android.graphics.Color.parseColor("#00B18E"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)
        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
    }

    /**
     * The "Object" extra is required, because !! throws when it is missing. A TransactionId of 6
     * selects type 1, any other value selects type 2, and no TransactionId leaves the default of
     * 1. For example, TransactionId 2 gives type 2 with the payment-out styling.
     */
    private fun getExtra() {
        bankObj = intent.getParcelableExtra("Object")!!
        if (intent.hasExtra("TransactionId")) {
            if (intent.getIntExtra("TransactionId", 0) == 6 ) {
                transactionType = 1
                findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
                findViewById<TextView>(R.id.tvAdd)?.setTextColor(android.graphics.Color.parseColor("#00B18E"))
                findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)
                findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
                findViewById<TextView>(R.id.tvMin)?.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
            } else {
                transactionType = 2
                findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
                findViewById<TextView>(R.id.tvMin)?.setTextColor(android.graphics.Color.parseColor("#930400"))
                findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_minus_cash_payment_sale)
                findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
                findViewById<TextView>(R.id.tvAdd)?.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
                findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_grey_plus)
            }
        }
    }

    /**
     * Validates the amount, builds the request from the screen's fields and posts it. The
     * information field is optional here. Only a successful response leads on to
     * RecordTransactionActivity.
     */
    private fun addBankTransaction() {
        val dataSend = MDPostBankTransaction()
        val infoLength = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().length
        if (infoLength == 0) {
            findViewById<TextInputEditText>(R.id.etAmount)?.error =
                getString(R.string.error_information_required)
            return
        }
        val amount = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull()
        if (amount == null) {
            findViewById<TextInputEditText>(R.id.etAmount)?.error =
                getString(R.string.error_information_required)
            return
        }
        // Only ids are sent, not the files themselves, because each file was uploaded earlier.
        // Every stored attachment must carry a non-null id, or the !! throws before any request is
        // made.
        val fileArray = ArrayList<Int>()
        if (uploadedAttachment.isNotEmpty()) {
            uploadedAttachment.map {
                fileArray.add(it.id!!)
            }
        }
        dataSend.bank_transaction_type = transactionType
        dataSend.bank_room_id = bankObj.id
        // The displayed date text is converted by Helper.dateConvertToParse, and its result is
        // sent as a string.
        dataSend.starting_date =
            Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvCalender)?.text.toString()
                    .trim(), this
            ).toString()
        dataSend.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString()
            .trim()
        dataSend.amount = amount
        dataSend.file = fileArray

        // The dialog opens before the call is enqueued, and both callbacks dismiss it, whatever
        // the outcome.
        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        apiService.addBankTransaction(
            dataSend,
            AppClient(this).getHeaders()).enqueue(
            object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@AddBankTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
                override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // A successful body must contain data.id, data.bank_room, a top-level
                            // currency_id and detail. A missing key throws a JSONException that
                            // the catch below only prints, so the dialog is closed but the
                            // activity stays open and navigates nowhere.
                            val json = JSONObject(response.body()!!.string())
                            val dataJson = json.getJSONObject("data")
                            transid = dataJson.getInt("id")
                            currnecyId = json.getInt("currency_id")
                            val bankRoom = dataJson.getInt("bank_room")
                            Toast.makeText(this@AddBankTransactionActivity, json.getString("detail"), Toast.LENGTH_SHORT).show()
                            // When the "isMain" extra is present, BankDetailActivity is also
                            // started for this bank before RecordTransactionActivity. Both are
                            // launched, and the later one ends up on top.
                            if(intent.hasExtra("isMain"))
                            {
                                // This local intent shadows the activity's intent only inside this
                                // block. The later local declaration is a separate variable.
                                val intent = Intent(this@AddBankTransactionActivity, BankDetailActivity::class.java);
                                intent.putExtra("bank_id", bankObj.id);
                                startActivity(intent);
                            }
                            val transModel = MDPostAddTransaction()
                            // The sub type is 6 for type 1 and 2 for type 2. This is the reverse
                            // of getExtra, where TransactionId 6 maps to type 1, so the two values
                            // round-trip.
                            if (transactionType == 1) transModel.transaction_sub_type = 6
                            else transModel.transaction_sub_type = 2

                            transModel.amount = dataSend.amount
                            transModel.transaction_type = transactionType.toString()
                            transModel.information = dataSend.information
                            transModel.starting_date = dataSend.starting_date
                            transModel.file = dataSend.file
                            // The transaction id, currency, attachment ids and bank room from the
                            // response are forwarded alongside the summary model.
                            val intent = Intent(this@AddBankTransactionActivity, RecordTransactionActivity::class.java)
                            intent.putExtra("model", transModel)
                            intent.putExtra("transId", transid)
                            intent.putExtra("CurrencyId", currnecyId)
                            intent.putExtra("fileArray", dataSend.file)
                            intent.putExtra("bank_room", bankRoom)
                            intent.putExtra("isBank", true)
                            startActivity(intent)
                            // Finishing removes this form from the back stack, so Back does not
                            // return to a transaction that has already been submitted.
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            // The error body must be JSON with a msg key. After showing it, the
                            // activity sets RESULT_CANCELED for any caller waiting on a result and
                            // closes.
                            val data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val errorMsg = json.getString("msg")
                            Toast.makeText(this@AddBankTransactionActivity, errorMsg, Toast.LENGTH_SHORT).show()
                            val returnIntent = Intent()
                            setResult(Activity.RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    private fun updateBankTransaction() {
        val dataSend = MDPostBankTransaction()
        val infoLength = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim().length
        if (infoLength == 0) {
            findViewById<TextInputLayout>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }
        if ((findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().length) == 0) {
            findViewById<TextInputLayout>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }

        val fileArray = ArrayList<Int>()

        dataSend.bank_transaction_type = transactionType
        dataSend.bank_room_id = bankObj.id
        dataSend.starting_date =
            Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),
                this
            ).toString()
        dataSend.information = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        dataSend.amount = findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDouble()
        dataSend.file = fileArray

        progressBar.openDialog()
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        apiService.addBankTransaction(
            dataSend,
            AppClient(this).getHeaders()).enqueue(
            object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Toast.makeText(this@AddBankTransactionActivity, t.message, Toast.LENGTH_SHORT)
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
                            val json = JSONObject(response.body()!!.string())
                            val dataJson = json.getJSONObject("data")
                            transid = dataJson.getInt("id")
                            currnecyId = json.getInt("currency_id")
                            Toast.makeText(
                                this@AddBankTransactionActivity,
                                json.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The summary model here has no file list, and only CurrencyId and the
                            // model are passed on, unlike the extras set in addBankTransaction.
                            val transModel = MDPostAddTransaction()
                            if (transactionType == 1) transModel.transaction_sub_type = 6
                            else transModel.transaction_sub_type = 2

                            transModel.amount = dataSend.amount
                            transModel.transaction_type = transactionType.toString()
                            transModel.information = dataSend.information
                            transModel.starting_date = dataSend.starting_date

                            val intent = Intent(this@AddBankTransactionActivity, RecordTransactionActivity::class.java)
                            intent.putExtra("CurrencyId", currnecyId)
                            intent.putExtra("model", transModel)
                            startActivity(intent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val errorMsg = json.getString("msg")
                            Toast.makeText(this@AddBankTransactionActivity, errorMsg, Toast.LENGTH_SHORT).show()
                            val returnIntent = Intent()
                            setResult(Activity.RESULT_CANCELED, returnIntent)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    private fun clicks() {
        // Connectivity is checked before submitting. When offline, only a toast is shown and no
        // request is built.
        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                addBankTransaction()
            } else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        // Helper.showCalendar receives the date TextView itself. The date it shows is what the
        // submit methods parse.
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            Helper().showCalendar(this,
                findViewById(R.id.tvCalender)!!
            )
        }
        // Both SDK branches behave the same. Each checks the network first, then asks Dexter for
        // camera and storage permissions. The selection dialog opens once Dexter reports, without
        // reading the report, provided fewer than five attachments have been uploaded.
        findViewById<LinearLayout>(R.id.ivAttachment)?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                // For example, with 4 attachments uploaded the dialog opens. With
                                // 5 it shows the limit message with "5" appended instead.
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@AddBankTransactionActivity,
                                        this@AddBankTransactionActivity.getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>,
                                token: PermissionToken
                            ) {
                                // Continuing the token lets the system permission prompt go ahead
                                // without any custom rationale screen.
                                token.continuePermissionRequest()
                            }
                        }).check()
                } else {
                    Toast.makeText(
                        this@AddBankTransactionActivity,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // This branch mirrors the one above for older SDK levels, with the same
                // permissions, limit check and offline toast.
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
                                        this@AddBankTransactionActivity,
                                        this@AddBankTransactionActivity.getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>,
                                token: PermissionToken
                            ) {
                                token.continuePermissionRequest()
                            }
                        }).check()
                } else {
                    Toast.makeText(
                        this@AddBankTransactionActivity,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Both fields recheck the submit button after every edit. These lookups use no safe call, so
     * both views must exist in the layout, or init throws.
     */
    private fun changeListener() {
        findViewById<TextInputEditText>(R.id.etInformation).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                disablePublishButton()
            }
        })

        findViewById<TextInputEditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                disablePublishButton()
            }
        })
    }

    /**
     * Shows the list or the upload prompt depending on whether any attachments exist. The adapter
     * receives the live uploadedAttachment list, so later additions only need
     * notifyDataSetChanged.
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
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Only the raw length of the amount field decides this. Typing in the information field
     * triggers the check but cannot change its result. Whitespace-only amount text enables the
     * button, and addBankTransaction then trims it and rejects it.
     */
    private fun disablePublishButton() {
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text!!.length == 0) {
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = false
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled = true
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    /**
     * The two toggles set transactionType and swap the highlighted styling. They match the two
     * branches in getExtra, so a preselected type can still be changed by hand.
     */
    private fun setView(){
        findViewById<LinearLayout>(R.id.liAdd)?.setOnClickListener {
            transactionType = 1
            findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
            findViewById<TextView>(R.id.tvAdd)?.setTextColor(android.graphics.Color.parseColor("#00B18E"))
            findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)
            findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
            findViewById<TextView>(R.id.tvMin)?.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
            findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
        }

        findViewById<LinearLayout>(R.id.liMin)?.setOnClickListener {
            transactionType = 2
            findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
            findViewById<TextView>(R.id.tvMin)?.setTextColor(android.graphics.Color.parseColor("#930400"))
            findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_minus_cash_payment_sale)
            findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
            findViewById<TextView>(R.id.tvAdd)?.setTextColor(android.graphics.Color.parseColor("#BDBDBD"))
            findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_grey_plus)
        }
    }

    override fun openCamera() {
        // Without an output Uri, the capture app returns only a thumbnail Bitmap under the "data"
        // extra, which onActivityResult reads for request code 101.
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 101)
    }

    override fun openGallery() {
        // Caps the picker at the slots still free. For example, with 2 uploaded the user can pick
        // at most 3 photos. The selection comes back through onActivityResult.
        FilePickerBuilder.instance.setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }

    override fun openFiles() {
        // On Android 11 and later, without all-files access, this opens the system settings page
        // for this package instead of the picker. The user has to grant access and tap again. Any
        // exception from starting that screen is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (e: Exception) {
            }
        } else {
            // The document picker is capped the same way as the gallery: 5 minus the number
            // already uploaded.
            FilePickerBuilder.instance.setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }
    }

    // 101: camera capture, 233: picked photos, 234: picked documents
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Everything runs inside one try. The camera branch does not check resultCode, so a
        // cancelled capture leaves data null, and the exception thrown by !! is caught and printed
        // with nothing uploaded.
        try {
            if (requestCode == 101) {
                val bitmap = data!!.extras!!["data"] as Bitmap
                // StaticFunctions.getImageUri turns the thumbnail bitmap into a Uri that
                // uploadProfileImage can resolve to a file path.
                val tempUri: Uri? = StaticFunctions.getImageUri(this, bitmap)
                Toast.makeText(this, tempUri.toString(), Toast.LENGTH_SHORT).show()
                uploadProfileImage(tempUri!!)
            } else if (requestCode == 233) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val photoPaths: ArrayList<Uri>? =
                        data.getParcelableArrayListExtra("SELECTED_PHOTOS")
                    // Each selected Uri gets its own upload request and its own loading dialog, so
                    // several uploads can be in flight at once.
                    photoPaths!!.forEach {
                        uploadProfileImage(it)
                    }
                }
            } else if (requestCode == 234) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val photoPaths: ArrayList<Uri>? =
                        data.getParcelableArrayListExtra("SELECTED_DOCS")
                    photoPaths!!.forEach {
                        uploadProfileImage(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uploads any picked file, not only images, as multipart data to the bank module's upload
     * path. It adds the returned record to uploadedAttachment only when the server accepts it.
     */
    private fun uploadProfileImage(picUri: Uri) {
        val loading = ProgressBarDialog(this)
        // A freshly assigned Dialog is never showing yet, so openDialog runs on every call.
        loading.dialog = Dialog(this)
        if (!loading.dialog!!.isShowing) {
            loading.openDialog()
        }

        val filePath = ContentUriUtils.getFilePath(
            this,
            picUri
        )
        // If the Uri cannot be resolved to a file path, the loading dialog closes and only this
        // file is skipped.
        if (filePath == null) {
            loading.dialog!!.dismiss()
            return
        }
        val file = File(filePath)
        // The file is sent with a wildcard media type under the form field "fileToUpload", so the
        // part's name and file name have to match what the endpoint expects.
        val requestFile = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val imagePart =
            MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
        val retrofit = AppClient(this).getClient()
        val apiService = retrofit!!.create(ApiInterface::class.java)
        // The auth token from login preferences is passed as its own argument, in addition to the
        // multipart headers from AppClient.
        apiService.postUploadAllTranslationFile(
            AppClient(this).getHeadersMultipart(),
            "api/inventory/upload_single_file_for_all_modules/bank/",
            imagePart,
            getStringFromLoginPref(this, this, "token")
        ).enqueue(
            object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@AddBankTransactionActivity, t.message, Toast.LENGTH_SHORT).show()
                    loading.dialog!!.dismiss()
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // The dialog is dismissed before parsing, so it closes even when the body is
                    // not the expected JSON.
                    loading.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val json = JSONObject(response.body()!!.string())
                            val message = json.getString("detail")
                            Toast.makeText(this@AddBankTransactionActivity, message, Toast.LENGTH_SHORT).show()
                            val data = json.getJSONObject("data")
                            // The "data" object is mapped onto MDAttachment by Gson. Its id is
                            // what addBankTransaction later sends in the file list.
                            val pojo = Gson().fromJson(data.toString(), MDAttachment::class.java)
                            uploadedAttachment.add(pojo)
                            // After the first successful upload, this swaps the upload prompt for
                            // the attachment list.
                            if (uploadedAttachment.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rvAttachment)?.show()
                                findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
                            }
                            attachmentAdapter?.notifyDataSetChanged()
                        } else {
                            val data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val errorMsg = json.getString("msg")
                            Toast.makeText(this@AddBankTransactionActivity, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Only removes the item at the adapter's position from the local list, so its id is no longer
     * sent on submit. When the list empties, the upload prompt comes back.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
        }
    }
}
