/*
 * Records one debit ledger entry. The amount, information, remarks, date and attachments are
 * posted to the server, or saved to the local Room database when there is no network. Attachments
 * are uploaded one by one as soon as they are picked, from the camera, the gallery or the file
 * picker, and the server ids collected in uploadedAttachment are sent with the entry. After a
 * successful post, duplicateTransaction branches on the sub-type id: 1 and 3 send a second, linked
 * request (a sale or a purchase return) when the currency matches; every other sub-type hands the
 * new transaction back to the caller or opens LedgerRoomActivity. Static flags on MainActivity and
 * LedgerRoomActivity are set so that those screens reload their data.
 */
package com.tech.niwac.activities.ledger

import android.Manifest
import android.annotation.SuppressLint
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ChangeTransactionTypeDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostOfflineTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import kotlinx.android.synthetic.main.activity_debit.*
import com.tech.niwac.RoomDB.LedgerDB
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.net.URISyntaxException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the listener for three collaborators: delete comes from AdapterImagesView, openCamera,
 * openGallery and openFiles come from SelectFileDialog, and returnSubType comes from
 * ChangeTransactionTypeDialog.
 */
class DebitActivity : AppCompatActivity(), AdapterImagesView.OnClickListener, SelectFileDialog.OnClickListener, ChangeTransactionTypeDialog.OnclickListener {
    /**
     * Comes from the "Category" extra and may be replaced by returnSubType. Its id becomes
     * transaction_sub_type, which duplicateTransaction uses to choose the follow-up request.
     */
    var category: MDSubTypeTransactionMenu? = null
    var attachmentAdapter: AdapterImagesView?=null
    /**
     * Taken from the top-level "currency_id" of the addTransaction response. duplicateTransaction
     * compares it with the business currency of the stored user and also passes it on in the
     * result extras.
     */
    var currnecyId: Int=0
    /**
     * Filled only inside duplicateTransaction, by parsing the "user" login preference.
     */
    var mdEmployee: MDEmployee? = null

    /**
     * Read only by deleteTransaction, which puts its id into the delete URL.
     */
    var mdTransactionData: MDLatestTransaction?=null
    /**
     * Value of the "RoomId" extra, 0 when it is absent. The online model sends it as a string,
     * while the offline model and the LedgerRoomActivity extra use it as an Int.
     */
    var roomId: Int = 0
    /**
     * Value of the "TransactionType" extra. addTransaction sends it as a string, purchaseReturn
     * maps it to purchase_transaction_type, and addSale copies it unchanged.
     */
    var transactionType: Int=0
    /**
     * Server id of the entry just created. The sale and purchase-return requests carry it as
     * ledger_trans_id, and it is returned to the caller in the "transid" extra.
     */
    var transid:Int=0
    /**
     * One loader shared by the delete, add, sale and purchase-return requests; each callback
     * dismisses it through progressBar.dialog. Attachment uploads use their own loaders instead.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Offers camera, gallery or files, and calls back openCamera, openGallery or openFiles.
     */
    var filesSelectionDialog= SelectFileDialog(this, this)
    /**
     * Attachments already uploaded, in display order. The adapter holds this same list instance,
     * so every add or remove must be followed by notifyDataSetChanged. All four request builders
     * copy the ids from it.
     */
    var uploadedAttachment: ArrayList<MDAttachment> = ArrayList()
    /**
     * The sub-type the user picks in this dialog arrives through returnSubType.
     */
    var changeSubType: ChangeTransactionTypeDialog = ChangeTransactionTypeDialog(this, this)

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debit)
        init()
    }
    /**
     * getExtra runs first so that category is set before anything reads it. disablePublishButton
     * is run once here so that the button starts disabled to match the empty amount field, before
     * any text watcher has fired.
     */
    fun init(){
        getExtra()
        clicks()
        changeListener()
        disablePublishButton()
        setAdapter()
    }


    /**
     * Both watchers call disablePublishButton after every edit. Only the amount decides the button
     * state, so an edit to the information field simply reapplies the same state.
     */
    private  fun changeListener(){
        etInformation.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {
                disablePublishButton()
            }
        })
        etAmount.addTextChangedListener(object : TextWatcher {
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
     * The button is enabled exactly when the amount text is non-empty, and only the background
     * drawable changes with it. For example, "0" or even a single space enables the button, but
     * addTransaction trims the text and rejects the space.
     */
    private  fun disablePublishButton(){

        if (etAmount?.text!!.isEmpty()
        )
        {
            btnDebit?.isEnabled = false
            btnDebit?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }
        else {
            btnDebit?.isEnabled = true
            btnDebit?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }
    /**
     * Chooses between the list and the "upload" placeholder from the current attachment count,
     * then binds a new adapter that shares the uploadedAttachment list.
     */
    private fun setAdapter(){
        if (uploadedAttachment.isNotEmpty()){
            rvAttachment?.show()
            tvUploadText?.hide()
        }
        else {
            tvUploadText?.show()
            rvAttachment?.hide()
        }
        attachmentAdapter =AdapterImagesView(this,uploadedAttachment,this)
        rvAttachment?.adapter = attachmentAdapter
        // Attachments scroll horizontally in one row.
        rvAttachment?.layoutManager= LinearLayoutManager(this, OrientationHelper.HORIZONTAL,false)

    }
    /**
     * The delete icon is hidden and the date field starts at Helper's current date. The "Category"
     * extra is required, because category!! throws if the caller did not send it.
     */
    private fun getExtra(){
        ivDelete.hide()
        tvCalender?.text = Helper().currentDate(this)
        tvTitle?.text = getString(R.string.debit)
        roomId = intent.getIntExtra("RoomId",0)
        transactionType = intent.getIntExtra("TransactionType",0)
        category= intent.getParcelableExtra("Category")
        // Shows the sub-type's image, falling back to ic_connected_two_way.
        StaticFunctions.loadImage(this,category!!.display_image,ivSubType,R.drawable.ic_connected_two_way)
    }
    private fun clicks(){
        btnBack?.setOnClickListener{
            onBackPressed()
        }
        // With a network the entry is posted at once; without one it goes to the offline store,
        // which builds the same fields from the form.
        btnDebit?.setOnClickListener {
            // Connectivity is checked before the request is built, so an offline tap shows a
            // toast, stores the entry offline and closes the screen.
            if (Helper().isNetworkAvailable(this)){
                addTransaction()
            }
            else {
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                saveOffline()
            }
        }

        tvCalender?.setOnClickListener{
            // Every request model reads its starting_date back from tvCalender's text through
            // dateConvertToParse.
            Helper().showCalendar(this, tvCalender)
        }
        // Both SDK branches run the same steps: check the network (each picked file is uploaded at
        // once), request camera and storage permissions through Dexter, then open the source
        // dialog.
        ivAttachment?.setOnClickListener {
            if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){

                if (Helper().isNetworkAvailable(this)){

                    Dexter.withContext(this)
                        .withPermissions( Manifest.permission.CAMERA ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {


                                // The limit of 5 is checked here, after the permission step. With
                                // 5 attachments a toast is shown and no dialog opens. openGallery
                                // and openFiles also cap the picker at the remaining slots.
                                if (uploadedAttachment.size<5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@DebitActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Lets the system permission prompt proceed without showing a
                                // custom rationale first.
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }else{
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }else{

                if (Helper().isNetworkAvailable(this)){

                    Dexter.withContext(this)
                        .withPermissions( Manifest.permission.CAMERA ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {


                                if (uploadedAttachment.size<5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@DebitActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }else{
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }


            }
        }

        // Tapping the placeholder text runs the same permission and limit flow as the attachment
        // icon. The placeholder is visible only while the list is empty.
        tvUploadText?.setOnClickListener {
            if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                if (Helper().isNetworkAvailable(this)){
                    Dexter.withContext(this)
                        .withPermissions( Manifest.permission.CAMERA ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {


                                if (uploadedAttachment.size<5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@DebitActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }else{
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }else{
                if (Helper().isNetworkAvailable(this)){
                    Dexter.withContext(this)
                        .withPermissions( Manifest.permission.CAMERA ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {


                                if (uploadedAttachment.size<5) {
                                    filesSelectionDialog.openDialog()
                                } else {
                                    Toast.makeText(
                                        this@DebitActivity,
                                        getString(R.string.attachment_limit_is) + "5",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: List<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                token?.continuePermissionRequest()
                            }
                        }).check()
                }else{
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }

        }

        // getExtra hides this icon. The network is checked twice, before the confirmation dialog
        // and again on "Yes", because connectivity can change while the dialog is open.
        ivDelete?.setOnClickListener {
            if (Helper().isNetworkAvailable(this))
            {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.alert))
                builder.setMessage(resources.getString(R.string.are_you_sure_want_to_delete))
                    .setCancelable(false)
                    .setNegativeButton(resources.getString(R.string.no)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(resources.getString(R.string.yes)) { dialog, _ ->
                        dialog.dismiss()
                        if (Helper().isNetworkAvailable(this))
                        {
                            deleteTransaction()
                        }
                        else{
                            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }
                    }

                val alert = builder.create()
                alert.show()
            }
            else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Uses the same empty-amount check and form fields as addTransaction, but
     * MDPostOfflineTransaction takes transaction_sub_type as a string and ledger_room_id as an
     * Int, the reverse of the online model. Attachment ids are included even though uploads need a
     * network.
     */
    private fun saveOffline(){
        val model = MDPostOfflineTransaction()
        if (etAmount?.text.toString().trim().isEmpty()){
            titleInfo?.error = getString(R.string.error_information_required)
            return
        }
        val attachment= ArrayList<Int>()
        for (i in uploadedAttachment.indices){
            // Every attachment is expected to carry a server id; id!! throws otherwise.
            attachment.add(uploadedAttachment[i].id!!)
        }
        model.starting_date = Helper().dateConvertToParse(tvCalender?.text.toString().trim(),this).toString()
        model.information = etInformation?.text.toString().trim()
        model.amount = etAmount?.text.toString().trim().toDouble()
        model.remarks = etRemarks?.text.toString().trim()
        model.transaction_sub_type = category!!.id.toString()
        model.file = attachment
        model.ledger_room_id = roomId
        model.transaction_type = transactionType.toString()
        // The insert runs on a GlobalScope coroutine, which is not tied to this activity, so it
        // can still finish after the screen closes on the next line.
        GlobalScope.launch { LedgerDB.getDatabase(this@DebitActivity).offlineTransactions().insertTransaction(model) }
        // Closes without calling setResult, and the refresh flags are not set on this path.
        finish()



    }
    @SuppressLint("SimpleDateFormat")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==101){

            try {
                // The camera returns only a bitmap in the "data" extra, which getImageUri turns
                // into a Uri so that the same upload path can read it as a file.
                val extra= data!!.extras
                val image = extra!!.get("data") as Bitmap

                val getUri= StaticFunctions.getImageUri(this,image)

                // Shows the Uri string before the upload starts.
                Toast.makeText(this,getUri.toString(),Toast.LENGTH_SHORT).show()

                uploadProfileImage(getUri!!)


            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        else if (requestCode==233) {

            try {
                if (resultCode== Activity.RESULT_OK&& data!=null) {
                    // Each picked photo becomes its own upload call with its own loader, so
                    // several requests can be in flight at once, and they append to the list in
                    // the order their responses arrive.
                    val uri =  data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")

                    for (i in uri!!){
                        uploadProfileImage(i)

                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
        else if (requestCode==234) {

            // The documents branch ignores cancelled pickers; the photo branch makes the same
            // check together with the null check.
            if (resultCode== Activity.RESULT_OK) {

                try {


                    if (data!=null){

                        val uri =  data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")

                        for (i in uri!!){
                            uploadProfileImage(i)

                        }

                    }

                }catch (e:Exception){
                    e.printStackTrace()

                }
            }

        }



    }
    /**
     * Sends the delete request with the id of mdTransactionData in the path. A success response
     * must contain "details" and an error response must contain "msg". If parsing either one
     * throws, the exception is only logged and the screen stays open.
     */
    private fun deleteTransaction() {
        progressBar.openDialog()
        val url = "api/ledger/delete_transaction/${mdTransactionData!!.id}/"
        val appClient = AppClient(this).getClient()
        val apiInterface = appClient!!.create(ApiInterface::class.java)
        apiInterface.deleteTransaction(url,AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@DebitActivity,t.message,Toast.LENGTH_SHORT).show()

                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    var data=""
                    try {
                        if (response.isSuccessful) {
                            data = response.body()!!.string()


                            val json= JSONObject(data)
                            val msg=json.getString("details")
                            Toast.makeText(this@DebitActivity,msg,Toast.LENGTH_SHORT).show()
                            // These flags tell the main and ledger-room screens to reload their
                            // lists when they are shown again.
                            MainActivity.ledgersUpdate=true
                            LedgerRoomActivity.updateTransactions=true

                            val intent= Intent()
                            // RESULT_OK tells the caller that the entry is gone; the error branch
                            // below returns RESULT_CANCELED instead.
                            setResult(Activity.RESULT_OK,intent)
                            finish()



                        } else {
                            Log.d("ResponseBody", "success1")
                            data = response.errorBody()!!.string()
                            val json= JSONObject(data)
                            val msg=json.getString("msg")
                            Toast.makeText(this@DebitActivity,msg,Toast.LENGTH_SHORT).show()
                            val intent= Intent()
                            setResult(Activity.RESULT_CANCELED,intent)
                            finish()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

    }
    @Throws(URISyntaxException::class)
    private fun uploadProfileImage(picUri: Uri) {

        val attachmentLoading = ProgressBarDialog(this)
        // A new, unshown Dialog is assigned first, so the isShowing check that follows is false
        // and openDialog runs for this upload.
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing){
            attachmentLoading.openDialog()
        }


        //here for upload image
        val realPath = ContentUriUtils.getFilePath(this, picUri)
        // getFilePath can yield null for some content Uris. That file is then skipped and its
        // loader closed.
        if (realPath == null) {
            attachmentLoading.dialog?.dismiss()
            return
        }
        val file = File(realPath)

//create RequestBody instance from file
        val requestFile = RequestBody.create("*/*".toMediaTypeOrNull(), file)

//MultipartBody.Part is used to send also the actual file name
        val body = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)

        val appClient = AppClient(this).getClient()
        val apiInterface = appClient!!.create(ApiInterface::class.java)


        // The Retrofit callbacks below close only this upload's loader. The success body uses
        // "detail" and the error body uses "msg".
        apiInterface.postUploadTranslationFile(AppClient(this).headersMultipart, body,getStringFromLoginPref(this, this ,"token")).enqueue(
            object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error",t.toString())
                    Toast.makeText(this@DebitActivity,t.message,Toast.LENGTH_SHORT).show()
                    attachmentLoading.dialog!!.dismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    var data = ""
                    attachmentLoading.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {

                            data = response.body()!!.string()

                            val json = JSONObject(data)
                            val msg=json.getString("detail")
                            Toast.makeText(this@DebitActivity,msg, Toast.LENGTH_SHORT).show()
                            val attachments= json.getJSONObject("data")
                            val model: MDAttachment =
                                Gson().fromJson(
                                    attachments.toString(),
                                    MDAttachment::class.java
                                )
                            // Appended at the end of the shared list, so the new attachment
                            // appears last once the adapter is notified.
                            uploadedAttachment.add(model)
                            if (uploadedAttachment.isNotEmpty()){
                                rvAttachment?.show()
                                tvUploadText?.hide()
                            }

                            attachmentAdapter?.notifyDataSetChanged()
                        } else {
                            data = response.errorBody()!!.string()
                            val errors = JSONObject(data)
                            val details = errors.getString("msg")
                            Toast.makeText(this@DebitActivity, details, Toast.LENGTH_SHORT)
                                .show()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
    }


    /**
     * Trims and validates the amount, builds the model from the form, and posts it. A success
     * shows a full-screen record dialog for 2000 ms, sets the refresh flags, and then hands the
     * same model to duplicateTransaction. An error response shows "msg" and returns
     * RESULT_CANCELED. A parsing exception shows a generic error and closes the screen without a
     * result.
     */
    private fun addTransaction(){
        val model = MDPostAddTransaction()
        if (etAmount?.text.toString().trim().isEmpty()){
            titleInfo?.error = getString(R.string.error_information_required)
            // With an empty amount the error is shown and nothing is sent, and no loader has been
            // opened yet.
            return
        }
        val attachment= ArrayList<Int>()
        for (i in uploadedAttachment.indices){
            attachment.add(uploadedAttachment[i].id!!)
        }
        model.starting_date = Helper().dateConvertToParse(tvCalender?.text.toString().trim(),this).toString()
        model.information = etInformation?.text.toString().trim()
        model.amount = etAmount?.text.toString().trim().toDouble()
        model.remarks = etRemarks?.text.toString().trim()
        // Sent as an Int here, and duplicateTransaction matches it against 1 and 3.
        model.transaction_sub_type = category!!.id
        model.file = attachment
        model.ledger_room_id = roomId.toString()
        model.transaction_type = transactionType.toString()


        val postedModel = Gson().toJson(model)
        progressBar.openDialog()
        val appClient = AppClient(this).getClient()
        val apiInterface = appClient!!.create(ApiInterface::class.java)



        apiInterface.addTransaction(model,AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@DebitActivity,t.message,Toast.LENGTH_SHORT).show()

                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    var data=""
                    try {
                        if (response.isSuccessful) {
                            data = response.body()!!.string()
                            val json = JSONObject(data)
                            val responseData = json.getJSONObject("data")
                            // The id comes from the nested "data" object, while currency_id comes
                            // from the top level. For example, {"data":{"id":42},"currency_id":3}
                            // gives transid 42 and currnecyId 3.
                            transid=responseData.getInt("id")
                            currnecyId = json.getInt("currency_id")
                            Log.d("as",json.toString())


                            // The record dialog cannot be cancelled and fills the screen with no
                            // dim or background, so the user sees it for the full 2000 ms before
                            // the follow-up runs.
                            val successDialog = Dialog(this@DebitActivity)
                            successDialog.setCancelable(false)
                            successDialog.setContentView(R.layout.layout_transaction_record)
                            val window = successDialog.window!!
                            window.setDimAmount(0.0f)
                            window.setBackgroundDrawableResource(android.R.color.transparent)
                            window.setLayout(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )

                            // The Handler is created on the thread that runs this callback, and
                            // the delayed block runs there after 2000 ms. The dialog is shown
                            // right after the block is posted.
                            val handler = Handler()

                            handler.postDelayed({
                                successDialog.dismiss()
                                MainActivity.ledgersUpdate = true
                                LedgerRoomActivity.updateTransactions= true
                                duplicateTransaction(model)

                            }, 2000)

                            successDialog.show()
                        }

                        else {
                            Log.d("ResponseBody", "success1")
                            data = response.errorBody()!!.string()
                            val json= JSONObject(data)
                            val msg=json.getString("msg")
                            Toast.makeText(this@DebitActivity,msg,Toast.LENGTH_SHORT).show()
                            val intent= Intent()
                            setResult(Activity.RESULT_CANCELED,intent)
                            finish()

                        }
                    }
                    catch (e: Exception) {
                        // Because this also catches a missing "data", "id" or "currency_id", a
                        // success response without these keys ends here with the error toast.
                        e.printStackTrace()
                        Toast.makeText(this@DebitActivity, R.string.error, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            })


    }

    /**
     * Sub-types 1 and 3 send a second request only when currnecyId equals the currency id of the
     * stored user's business. On a mismatch a long toast is shown and the screen closes with
     * RESULT_OK and no extras. For example, a sub-type of 1 with currency 3 against a business
     * currency of 3 calls addSale, while a business currency of 5 just closes the screen.
     */
    private fun duplicateTransaction(model: MDPostAddTransaction){


        // The chain of !! below throws if the stored user has no business, currency or currency
        // id.
        mdEmployee = Gson().fromJson<MDEmployee>(getStringFromLoginPref(this,this,"user"), MDEmployee::class.java)


        when (model.transaction_sub_type) {
            1 -> {
                if (currnecyId != mdEmployee!!.business!!.currency!!.id!!) {
                    Toast.makeText(applicationContext, getString(R.string.currency_didt_match), Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else {
                    addSale()
                }

            }

            3 -> {
                if (currnecyId != mdEmployee!!.business!!.currency!!.id!!) {
                    Toast.makeText(applicationContext, getString(R.string.currency_didt_match), Toast.LENGTH_LONG).show()
                    Log.d("currencymsg","Currency did't not match")

                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else {
                    purchaseReturn()
                }

            }

            else -> {
                // When the flow started from the main screen, the flag is cleared first so that a
                // later entry does not open another room screen, and LedgerRoomActivity is
                // launched with the room, model, transaction id and currency.
                if (MainActivity.isMainTranaction) {
                    MainActivity.isMainTranaction = false

                    val intent = Intent(this, LedgerRoomActivity::class.java)
                    intent.putExtra("roomId", roomId)
                    intent.putExtra("model",model)
                    intent.putExtra("transid",transid)
                    intent.putExtra("currnecyId",currnecyId)

                    startActivity(intent)
                    finish()
                } else {
                    // Otherwise the same three values go back to the caller as RESULT_OK extras.
                    val intent = Intent()
                    intent.putExtra("model", model)
                    intent.putExtra("transid", transid)
                    intent.putExtra("currnecyId", currnecyId)
                    setResult(RESULT_OK, intent)

                    finish()
                }
            }
        }
    }



    /**
     * Sends the purchase-return record linked to the new entry through transid, reusing the form
     * fields and attachment ids that were already posted. An error response returns
     * RESULT_CANCELED. If parsing throws, the screen stays open with the loader closed.
     */
    private fun purchaseReturn() {
        val model = MDPostPurchaseTransaction()
        model.ledger_trans_id= transid
        if (etAmount?.text.toString().trim().isEmpty()){
            titleInfo?.error = getString(R.string.error_information_required)
            return
        }

        val attachment = java.util.ArrayList<Int>()
        for (i in uploadedAttachment.indices) {
            attachment.add(uploadedAttachment[i].id!!)
        }
        // A transactionType of 1 gives a purchase_transaction_type of 2; any other value, such as
        // 0 or 2, gives 1.
        if (transactionType==1){
            model.purchase_transaction_type=2
        }
        else {
            model.purchase_transaction_type=1
        }
        model.starting_date = Helper().dateConvertToParse(tvCalender?.text.toString().trim(),this).toString()
        model.information = etInformation?.text.toString().trim()
        model.amount_balance = etAmount?.text.toString().trim().toDouble()
        model.file = attachment



        progressBar.openDialog()
        val appClient = AppClient(this).getClient()
        val apiInterface = appClient!!.create(ApiInterface::class.java)
        apiInterface.addPurchaseTransaction(model,AppClient(this).getHeaders())
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    Toast.makeText(this@DebitActivity,t.message,Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    var data = ""
                    try {
                        if (response.isSuccessful) {
                            data = response.body()!!.string()
                            val json = JSONObject(data)
                            Toast.makeText(this@DebitActivity,json.getString("detail"),Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            data = response.errorBody()!!.string()
                            val json = JSONObject(data)
                            val msg = json.getString("msg")
                            Toast.makeText(this@DebitActivity,msg,Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            setResult(Activity.RESULT_CANCELED, intent)
                            finish()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()


                    }
                }
            })
    }

    /**
     * Sends the sale record linked through transid. Unlike purchaseReturn, the sale type is copied
     * straight from transactionType without mapping. A success shows "detail" and returns
     * RESULT_OK; an error response shows "msg" and returns RESULT_CANCELED.
     */
    private fun addSale() {
        val model = MDPostSaleTransaction()
        if (etAmount?.text.toString().trim().isEmpty()) {
            titleInfo?.error = getString(R.string.error_information_required)
            return
        }
        val attachment = java.util.ArrayList<Int>()
        for (i in uploadedAttachment.indices) {
            attachment.add(uploadedAttachment[i].id!!)
        }
        model.ledger_trans_id= transid
        model.sale_transaction_type = transactionType
        model.starting_date = Helper().dateConvertToParse(tvCalender?.text.toString().trim(),this).toString()
        model.information = etInformation?.text.toString().trim()
        model.amount_balance = etAmount?.text.toString().trim().toDouble()
        model.file = attachment
        val postedModel = Gson().toJson(model)
        progressBar.openDialog()
        val appClient = AppClient(this).getClient()
        val apiInterface = appClient!!.create(ApiInterface::class.java)
        apiInterface.addSaleTransaction(model,AppClient(this).getHeaders()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                Toast.makeText(this@DebitActivity,t.message,Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                var data = ""
                try {
                    if (response.isSuccessful) {

                        data = response.body()!!.string()
                        val json = JSONObject(data)
                        Toast.makeText(this@DebitActivity,json.getString("detail"),Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        setResult(RESULT_OK, intent)

                        finish()
                    } else {
                        Log.d("ResponseBody", "success1")
                        data = response.errorBody()!!.string()
                        val json = JSONObject(data)
                        val msg = json.getString("msg")

                        Toast.makeText(this@DebitActivity,msg,Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        setResult(Activity.RESULT_CANCELED, intent)
                        finish()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()


                }
            }
        })

    }

    /**
     * Removes the attachment only from the local list, so its id is left out of the next post; no
     * request is sent to the server. When the last one is removed, the placeholder is shown again.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment.isEmpty()){
            rvAttachment?.hide()
            tvUploadText?.show()

        }
    }

    override fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Request code 101 matches the camera branch in onActivityResult.
        startActivityForResult(intent, 101)
    }

    override fun openGallery() {
        // The picker is capped at the remaining slots, so the total stays at 5 or fewer. For
        // example, with 3 attachments the picker allows 2 more.
        FilePickerBuilder.instance.setMaxCount(5-uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme_Dark)
            .pickPhoto(this)
    }

    override fun openFiles() {

        // On Android 11 and above, without all-files access, the user is sent to the system settings
        // page for this package. The picker does not open on this tap, so the user must choose files
        // again after granting access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            //request for the permission
            try {
                val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                val uri = Uri.fromParts("package", this.packageName, null)
                intent.data = uri
                startActivity(intent)
            } catch (ex: java.lang.Exception) {
            }
        } else {
            //perform action when allow permission success
            FilePickerBuilder.instance.setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }

    }

    /**
     * Only category and its icon change. The transactionType parameter shadows the field of the
     * same name, so the field keeps its intent value, and position is not used.
     */
    override fun returnSubType(
        position: Int,
        model: MDSubTypeTransactionMenu,
        transactionType: Int
    ) {
        category=model
        StaticFunctions.loadImage(this,category!!.display_image,ivSubType,R.drawable.ic_connected_two_way)
    }
}
