/*
 * Records a new purchase entry or edits an existing one, and lets the user attach up to five
 * files, each uploaded to the server as soon as it is picked. onCreate calls init, which sets the
 * default direction and reads the intent extras. A "model" extra switches the screen into edit
 * mode and fills the form, and a "TransactionId" extra presets the direction. The submit button
 * sends either an add or an update request, built from the form fields, transactionType and the
 * server ids in uploadedAttachment. A successful add opens RecordTransactionActivity with a
 * derived model, and a successful update returns RESULT_OK.
 */
package com.tech.niwac.activities.recordTransaction

import android.app.Activity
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
import android.view.View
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
import com.tech.niwac.activities.purchase.PurchaseHomeActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.Purchase.Transaction
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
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

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddPurchaseTransactionActivity : AppCompatActivity(),SelectFileDialog.OnClickListener,
    AdapterImagesView.OnClickListener {
    /**
     * Direction of the entry: 1 when the liAdd tab is active and 2 when liMin is active. Only
     * purchaseInClick and purchaseOutClick change it, and both requests send it as
     * purchase_transaction_type.
     */
    var transactionType=1
    /**
     * Built with the activity as both context and callback, so choices made in the dialog come
     * back to openCamera, openGallery or openFiles.
     */
    var filesSelectionDialog: SelectFileDialog = SelectFileDialog(this,this)
    var progressBar:ProgressBarDialog=ProgressBarDialog(this)
    var attachmentAdapter:AdapterImagesView?=null
    /**
     * Attachments the server has already accepted, in the order their uploads finished. Their ids
     * are sent with the entry, and the attach click and the picker max counts keep the list at
     * five items or fewer. setAdapter hands this exact list instance to the adapter, so later
     * changes must mutate it in place rather than replace it.
     */
    var uploadedAttachment:ArrayList<MDAttachment> = arrayListOf()
    var isUpdate=false
     /**
      * transid and currnecyId are filled only from a successful add response and forwarded as
      * extras to RecordTransactionActivity.
      */
     var transid = 0
    var currnecyId = 0
    /**
     * Initialised only when the intent carries "model". It is read only on paths guarded by
     * isUpdate, which getExtra sets in the same step.
     */
    lateinit var updateTransaction: Transaction
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_transaction)
        init()
    }

    /**
     * The order of steps matters. purchaseInClick sets the default direction first, so getExtra
     * can then override it. getExtra must run before setAdapter, because loadData replaces
     * uploadedAttachment and the adapter has to receive the replaced list. disablePublishButton
     * runs last, so an amount loaded in edit mode enables the button straight away.
     */
    fun init(){
        purchaseInClick()
        try {
            findViewById<TextView>(R.id.tvCalender)?.setText(Helper().currentDate(this))
        } catch (e: Exception) {

        }
        getExtra()
        findViewById<ImageView>(R.id.ivTitleImage)?.setImageResource(R.drawable.ic_purchase_tp)
        findViewById<TextView>(R.id.tvTitle)?.setText(getString(R.string.purchase))
        findViewById<TextView>(R.id.tvAdd)?.setText(getString(R.string.add_purchase))
        findViewById<TextView>(R.id.tvMin)?.setText(getString(R.string.purchase_return))
        findViewById<ImageButton>(R.id.ivDelete)?.hide()
        setView()
        changeListener()
        setAdapter()
        clicks()
        disablePublishButton()
    }

    /**
     * Selects direction 2 and restyles both tabs, so only the liMin tab looks active.
     * purchaseInClick does the same in mirror.
     */
    fun purchaseOutClick(){
        transactionType=2
        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.btn_shape_stroke_round_red)
         findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#930400"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_minus_cash_payment_sale)

        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_grey_plus)

    }
    fun purchaseInClick(){
        transactionType=1
        findViewById<LinearLayout>(R.id.liAdd)?.setBackgroundResource(R.drawable.btn_shape_stroke_round)
         findViewById<TextView>(R.id.tvAdd)?.setTextColor(Color.parseColor("#00B18E"))
        findViewById<ImageView>(R.id.ivAdd)?.setImageResource(R.drawable.ic_add_plus)

        findViewById<LinearLayout>(R.id.liMin)?.setBackgroundResource(R.drawable.shape_white_solid_rac)
        findViewById<TextView>(R.id.tvMin)?.setTextColor(Color.parseColor("#BDBDBD"))
        findViewById<ImageView>(R.id.ivMin)?.setImageResource(R.drawable.ic_grey_minus)
    }
    /**
     * In edit mode the direction tabs are disabled, so the direction loaded from the model cannot
     * be changed by tapping. The "TransactionId" check runs after that. When it is present, 5
     * selects direction 1 and any other value selects 2, even over the value loaded from the
     * model.
     */
    private fun getExtra() {
        if (intent.hasExtra("model")) {
            isUpdate = true
            updateTransaction = intent.getParcelableExtra("model")!!
            findViewById<TextView>(R.id.tvCalender)?.setText(
                Helper().businessDateFormat(
                    updateTransaction.starting_date,
                    this
                )
            )
            loadData()
            findViewById<LinearLayout>(R.id.liAdd)?.isEnabled = false
            findViewById<LinearLayout>(R.id.liMin)?.isEnabled = false

        }
        if (intent.hasExtra("TransactionId")) {
            if (intent.getIntExtra("TransactionId", 0).equals(5)) {
                purchaseInClick()
            } else {
                purchaseOutClick()
            }
        }
    }
    private fun loadData(){
        findViewById<TextInputEditText>(R.id.etAmount)?.setText(java.lang.String.format(java.util.Locale.US,"%.2f",updateTransaction.amount_balance!!))
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(updateTransaction.information)
        findViewById<TextView>(R.id.tvCalender)?.setText(Helper().businessDateFormat(updateTransaction.starting_date,this))
        uploadedAttachment=updateTransaction.file_attach as ArrayList<MDAttachment>

        when(updateTransaction.purchase_transaction_type!!.id){
            1->{
                purchaseInClick()
            }
            else->{
                purchaseOutClick()
            }
        }
    }
    /**
     * Only the amount is required; a blank amount marks the error on the amount field and sends nothing.
     */
    private fun addTransaction(){
        var postModel=MDPostPurchaseTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.etAmount)?.setError(getString(R.string.error_information_required))
                return
        }
        // Attachment ids are collected in list order. With no attachments an empty list is sent.
        var fileList=ArrayList<Int>()
        if (uploadedAttachment.isNullOrEmpty()){

        }else{
            for (i in 0 until uploadedAttachment.size){
                fileList.add(uploadedAttachment.get(i).id!!)
            }
        }
        postModel.purchase_transaction_type=transactionType
        // The displayed date text is converted back to the request format by
        // Helper().dateConvertToParse.
        postModel.starting_date=Helper().dateConvertToParse(findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),this).toString()
        postModel.information=findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        // Text that is not a plain number, such as "12,5" or "abc", shows the same error as a
        // blank amount and sends nothing. "12.5" is sent as 12.5.
        postModel.amount_balance=findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
            findViewById<TextInputEditText>(R.id.etAmount)?.setError(getString(R.string.error_information_required))
            return
        }
        postModel.file=fileList
        // The progress dialog opens before the request is queued, and both callbacks dismiss it.
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addPurchaseTransaction(postModel,AppClient(this).getHeaders()).enqueue(object :Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@AddPurchaseTransactionActivity,t.message,Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error");
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // The success body must hold data.id, a top-level currency_id and
                            // detail. If any of them is missing, a JSONException is thrown and
                            // caught below, the dialog is already dismissed, and the screen stays
                            // open without navigating.
                            val o = JSONObject(response.body()!!.string())
                            val jsonData = o.getJSONObject("data");
                            transid = jsonData.getInt("id")
                            currnecyId = o.getInt("currency_id")
                            Toast.makeText(this@AddPurchaseTransactionActivity,o.getString("detail"),Toast.LENGTH_SHORT).show()
                            // With "isMain" present, PurchaseHomeActivity is started first.
                            // RecordTransactionActivity is started after it, so
                            // RecordTransactionActivity ends up on top.
                            if (intent.hasExtra("isMain")){
                                var intent=Intent(this@AddPurchaseTransactionActivity, PurchaseHomeActivity::class.java)
                                startActivity(intent)
                            }
                            var data=MDPostAddTransaction()
                            // The subtype follows the direction: 1 gives 5, and 2 gives 3.
                            if (transactionType == 1) {
                                data.transaction_sub_type = 5
                            } else {
                                data.transaction_sub_type = 3
                            }
                            data.transaction_type = transactionType.toString()
                            data.amount = postModel.amount_balance
                            data.information = postModel.information
                            data.starting_date = postModel.starting_date
                            data.file = postModel.file
                            var intent=Intent(this@AddPurchaseTransactionActivity, RecordTransactionActivity::class.java)
                            // The type passed on is the opposite of the one recorded. Direction 1
                            // is forwarded as "2", and direction 2 as "1".
                            if (data.transaction_type!!.toInt() == 1) {
                                data.transaction_type = 2.toString()
                            } else {
                                data.transaction_type = 1.toString()
                            }
                            MainActivity.ispurchaseUpdate=true
                            Log.d("ResponseBodytttttt", "" + data.file.toString());
                            intent.putExtra("model", data);
                            intent.putExtra("transId", transid);
                            intent.putExtra("fileArray", postModel.file as Serializable);
                            intent.putExtra("CurrencyId", currnecyId);
                            startActivity(intent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1");
                            // A rejected request shows the server's "msg" and then closes the
                            // screen with RESULT_CANCELED, so the entered values are not kept.
                            var o=JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@AddPurchaseTransactionActivity,o.getString("msg"),Toast.LENGTH_SHORT).show()
                            var intent=Intent()
                            setResult(RESULT_CANCELED,intent)
                            finish()

                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }

                }

            })
    }
    /**
     * Validates and builds the payload in the same way as addTransaction, and adds the id of the
     * edited entry. On success the response body is not read; the screen just returns RESULT_OK.
     */
    private fun updateTransaction(){
        var postModel=MDPostPurchaseTransaction()
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().isNullOrEmpty()){
            findViewById<TextInputEditText>(R.id.etAmount)?.setError(getString(R.string.error_information_required))
                return
        }
        var fileList=ArrayList<Int>()
        if (uploadedAttachment.isNullOrEmpty()){

        }else{
            for (i in 0 until uploadedAttachment.size){
                fileList.add(uploadedAttachment.get(i).id!!)
            }
        }
        postModel.id=updateTransaction.id
        postModel.purchase_transaction_type=transactionType
        postModel.starting_date=Helper().dateConvertToParse(findViewById<TextView>(R.id.tvCalender)?.text.toString().trim(),this).toString()
        postModel.information=findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        postModel.amount_balance=findViewById<TextInputEditText>(R.id.etAmount)?.text.toString().trim().toDoubleOrNull() ?: run {
            findViewById<TextInputEditText>(R.id.etAmount)?.setError(getString(R.string.error_information_required))
            return
        }
        postModel.file=fileList
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .updatePurchaseTransaction(postModel,AppClient(this).getHeaders()).enqueue(object :Callback<ResponseBody>{
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@AddPurchaseTransactionActivity,t.message,Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error");
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            MainActivity.ispurchaseUpdate=true
                            var intent=Intent()
                            setResult(RESULT_OK,intent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1");
                            var o=JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@AddPurchaseTransactionActivity,o.getString("msg"),Toast.LENGTH_SHORT).show()
                            var intent=Intent()
                            setResult(RESULT_CANCELED,intent)
                            finish()

                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }

                }

            })
    }
    /**
     * The network check comes first, and isUpdate then decides between updateTransaction() and
     * addTransaction(). The function and the property share a name; the call with parentheses
     * resolves to the function.
     */
    private fun clicks() {
        findViewById<ImageButton>(R.id.btnDebit)?.setOnClickListener {
                if (Helper().isNetworkAvailable(this)){
                    if (isUpdate){
                        updateTransaction()
                    }else{
                        addTransaction()
                    }

                }else{
                    Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                }
        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        // In edit mode the picker opens at the stored starting_date, parsed as yyyy-MM-dd, not at
        // the date currently shown. If parsing fails, it falls back to the plain calendar.
        findViewById<TextView>(R.id.tvCalender)?.setOnClickListener {
            if (isUpdate){
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                try {
                    val mDate: Date = sdf.parse(updateTransaction.starting_date)
                    Helper().currentDateData(this,findViewById<TextView>(R.id.tvCalender),mDate)
                }catch (e: ParseException){
                    Helper().showCalendar(this,findViewById(R.id.tvCalender))
                }

            }else{
                Helper().showCalendar(this,findViewById(R.id.tvCalender))
            }

        }

            // A network connection is required here because every picked file is uploaded right
            // away. After Dexter's permission check returns, the file dialog opens only while
            // fewer than five attachments exist.
            findViewById<LinearLayout>(R.id.ivAttachment)?.setOnClickListener {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Helper().isNetworkAvailable(this)){
                        Dexter.withContext(this).withPermissions(
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {

                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@AddPurchaseTransactionActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }


                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest?>,
                                token: PermissionToken
                            ) {
                                // Lets the system permission prompt go ahead without showing a
                                // rationale of the app's own.
                                token.continuePermissionRequest()
                            }
                        }).check()
                    }
                    else{
                        Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                    }


                }else {
                    if (Helper().isNetworkAvailable(this)){
                        Dexter.withContext(this).withPermissions(
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {

                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@AddPurchaseTransactionActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest?>,
                                token: PermissionToken
                            ) {
                                token.continuePermissionRequest()
                            }
                        }).check()
                    }
                    else{

                        Toast.makeText(this,resources.getString(R.string.internet),Toast.LENGTH_SHORT).show()
                    }

                }


            }



    }

    /**
     * Both watchers call the same check. Editing the information text re-evaluates the button, but
     * only the amount decides its state.
     */
    private fun changeListener() {
        findViewById<TextInputEditText>(R.id.etInformation).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<TextInputEditText>(R.id.etAmount).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }
    /**
     * Shows the list when attachments exist and the upload placeholder when there are none. The
     * horizontal layout puts the attachments in a single row.
     */
    private fun setAdapter(){
        if (!uploadedAttachment.isNullOrEmpty()){
            findViewById<RecyclerView>(R.id.rvAttachment)?.show()
            findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
        }else{
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
        }
        attachmentAdapter = AdapterImagesView(
            this,
            uploadedAttachment,
            this
        )
        findViewById<RecyclerView>(R.id.rvAttachment)?.adapter = attachmentAdapter
        findViewById<RecyclerView>(R.id.rvAttachment)?.layoutManager =LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    }
    /**
     * The check uses the untrimmed text. An amount made only of spaces therefore enables the
     * button, and the submit step then rejects it as blank.
     */
    private fun disablePublishButton(){
        if (findViewById<TextInputEditText>(R.id.etAmount)?.text!!.isEmpty()){
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled=false
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }else{
            findViewById<ImageButton>(R.id.btnDebit)?.isEnabled=true
            findViewById<ImageButton>(R.id.btnDebit)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun setView() {
        findViewById<LinearLayout>(R.id.liAdd)?.setOnClickListener {
            purchaseInClick()
        }
        findViewById<LinearLayout>(R.id.liMin)?.setOnClickListener {

            purchaseOutClick()
        }
    }
    /**
     * Request code for the camera result, kept apart from the picker codes handled in
     * onActivityResult.
     */
    private val userProfileImage = 101

    /**
     * Without an output Uri, ACTION_IMAGE_CAPTURE returns only a small Bitmap in the "data" extra,
     * and onActivityResult reads that Bitmap.
     */
    override fun openCamera() {
        val camera_intent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(
            camera_intent,
            userProfileImage
        )
    }

    /**
     * The picker limit is the number of free slots. For example, with 3 attachments already
     * uploaded, at most 2 more photos can be picked.
     */
    override fun openGallery() {
        FilePickerBuilder.instance
            .setMaxCount(5-uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this);
    }

    override fun openFiles() {
        // On Android 11 and later, without all-files access the user is sent to the system settings for this package, and
        // the picker is not opened; the attach button has to be tapped again after access is
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)

                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (ex: java.lang.Exception) {
            }
        } else {
            FilePickerBuilder.instance
                .setMaxCount(5-uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this);
        }
    }

    /**
     * The camera branch does not check resultCode. A cancelled capture returns null data, and the
     * resulting exception is caught and printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            userProfileImage -> {
                try {
                    val bitmap = data!!.extras!!["data"] as Bitmap?
                    val uriImage = StaticFunctions.getImageUri(this, bitmap!!)
                    Toast.makeText(this, uriImage.toString(), Toast.LENGTH_SHORT).show()
                    uploadProfileImage(uriImage!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // documents picked with the file picker
            234 -> {

                try {
                    // Each picked Uri is uploaded by its own call. Several picks therefore run as
                    // separate requests, each with its own progress dialog, and they are added to
                    // the list in the order they finish.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        var docPaths: List<Uri> =
                            data?.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                        for (i in 0 until docPaths.size) {
                            uploadProfileImage(docPaths.get(i))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // photos picked with the file picker
            233 ->  {
                try {

                    if (resultCode == Activity.RESULT_OK && data != null) {
                        var photoPaths: List<Uri> =
                            data?.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!

                        for (i in 0 until photoPaths.size) {
                            uploadProfileImage(photoPaths.get(i))
                        }

                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }


            }


        }
    }
    /**
     * Uploads a single file and, on success, appends the server's attachment record to
     * uploadedAttachment. The content Uri is first resolved to a file path. A Uri that cannot be
     * resolved is skipped silently after the dialog closes.
     */
    private fun uploadProfileImage(picUri: Uri) {

        val attachmentLoading=ProgressBarDialog(this)
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing()) {
            attachmentLoading.openDialog()
        }
        val filePath = ContentUriUtils.getFilePath(this, picUri)
        if (filePath == null) {
            attachmentLoading.dialog!!.dismiss()
            return
        }
        val file = File(filePath)
        // The file is sent with a wildcard media type, as the multipart field "fileToUpload", to
        // the purchase upload path, together with the login token from preferences.
        val reqBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val fileData =
            MultipartBody.Part.createFormData("fileToUpload", file.name, reqBody)
        AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .postUploadAllTranslationFile(
                AppClient(this).getHeadersMultipart(),
                "api/inventory/upload_single_file_for_all_modules/purchase/",
                fileData,
                getStringFromLoginPref(this, this, "token")
            )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    attachmentLoading.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        try {
                            val o = JSONObject(response.body()!!.string())

                            Toast.makeText(
                                this@AddPurchaseTransactionActivity,
                                o.getString("detail"),
                                Toast.LENGTH_SHORT
                            ).show()


                            // The "data" object is mapped to MDAttachment with Gson. Its id is
                            // what addTransaction and updateTransaction later send.
                            val jsonData = o.getJSONObject("data")
                            val jsonModel = Gson().fromJson(
                                jsonData.toString(),
                                MDAttachment::class.java
                            )
                            uploadedAttachment.add(jsonModel)

                            if (!uploadedAttachment.isNullOrEmpty()){

                                findViewById<RecyclerView>(R.id.rvAttachment)?.show()
                                findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
                            }
                            attachmentAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            val o = JSONObject(response.errorBody()!!.string())

                            Toast.makeText(
                                this@AddPurchaseTransactionActivity,
                                o.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(
                        this@AddPurchaseTransactionActivity,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    attachmentLoading.dialog!!.dismiss()
                }
            })
    }

    /**
     * Removal happens only in the local list, and nothing is sent to the server. The removed id is
     * simply left out of the next submit. Once the list is empty, the upload placeholder comes
     * back.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment.isNullOrEmpty()){
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
        }
    }

}
