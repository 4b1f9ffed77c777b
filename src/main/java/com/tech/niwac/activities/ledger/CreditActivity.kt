/*
 * Collects a credit entry for one ledger room and either posts it to the server or, when offline,
 * stores it in the local Room database. An entry holds an amount, information, remarks, a date and
 * up to five uploaded attachments. Launch extras supply the room id, the transaction type and the
 * sub-type category. Attachments come from the camera, the photo picker or the file picker; each
 * result passes through onActivityResult to uploadProfileImage, which adds to the shared
 * attachment list. Submitting calls addTransaction, whose response supplies a transaction id and
 * currency id that duplicateTransaction uses to pick a follow-up sale or purchase request or to
 * hand the entry back. Static flags on MainActivity and LedgerRoomActivity are set after server
 * changes so those screens reload.
 */
package com.tech.niwac.activities.ledger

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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDSubTypeTransactionMenu
import com.tech.niwac.model.postModel.MDPostAddTransaction
import com.tech.niwac.model.postModel.MDPostOfflineTransaction
import com.tech.niwac.model.postModel.MDPostPurchaseTransaction
import com.tech.niwac.model.postModel.MDPostSaleTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_debit.*
import com.tech.niwac.RoomDB.LedgerDB
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * State lives in mutable fields shared by several callbacks. The attachment list is shared with
 * the adapter and is read whenever a request is built. transid and currnecyId are written by the
 * addTransaction response before any follow-up call reads them. The activity is the listener for
 * both the attachment adapter (delete) and the file-selection dialog (camera, gallery, files).
 */
class CreditActivity : AppCompatActivity(), AdapterImagesView.OnClickListener, SelectFileDialog.OnClickListener {
    var attachmentAdapter: AdapterImagesView?=null
    /**
     * Built at construction with this activity as context. Every server call here except
     * attachment uploads opens it, and both callbacks dismiss it.
     */
    var progressBar: ProgressBarDialog= ProgressBarDialog(this)
    /**
     * Sub-type menu entry from the "Category" extra. getExtra and every request builder read it
     * with !!, so launching without this extra throws.
     */
    var Category: MDSubTypeTransactionMenu?=null
    /**
     * Opened only from the permission callbacks in clicks, and only while fewer than five
     * attachments are held.
     */
    var filesSelectionDialog= SelectFileDialog(this,this)
    /**
     * Ledger room id from the "RoomId" extra, 0 when absent. It is sent as a string to the server
     * but as an Int in the offline model.
     */
    var roomId = 0
    lateinit var ledgerDetail: MDLedgerListing
    /**
     * From the "TransactionType" extra, 0 when absent. It is sent as a string on the main request,
     * mapped in addPurchase, and passed unchanged in saleReturn.
     */
    var transactionType = 0
    /**
     * The same list instance is handed to the adapter, so changing it and then notifying the
     * adapter updates the visible row. Its ids become the file list of every request.
     */
    var uploadedAttachment: ArrayList<MDAttachment> = ArrayList()
    var imagePath: String = ""
    var mdEmployee: MDEmployee? = null
    /**
     * Read by deleteTransaction for the id in the delete URL.
     */
    var mdTransactionData: MDLatestTransaction? = null
    /**
     * Id of the created entry, taken from the "data" object of the addTransaction response.
     * addPurchase and saleReturn send it as the ledger transaction id, and duplicateTransaction
     * forwards it as an extra.
     */
    var transid=0
    /**
     * Currency id read from the top level of the addTransaction response. It is compared with the
     * business currency before any follow-up request.
     */
    var currnecyId=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debit)
        // Runs after setContentView because every step of init touches the synthetic view
        // references of activity_debit.
        init()

    }

    fun init() {
        // getExtra runs first so that Category and the ids are in place. disablePublishButton runs
        // last to set the starting button state, which is disabled because the amount field starts
        // empty.
        getExtra()
        changeListener()
        clicks()
        setAdapter()
        disablePublishButton()
    }

    /**
     * Both watchers call the same check. The check reads only the amount, so typing in the
     * information field re-applies the current state without changing it.
     */
    private fun changeListener() {
        etInformation.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }

        })

        etAmount.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                disablePublishButton()
            }

        })
    }

    /**
     * Enables the submit button only when the amount has at least one character. For example, "0"
     * enables it, while an empty field disables it and swaps in the disabled drawable. Spaces
     * count as characters here, which is why each request builder trims the text and checks it
     * again.
     */
    private fun disablePublishButton(){
        if (etAmount?.text!!.length==0){
            btnDebit?.isEnabled=false
            btnDebit?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        }else{
            btnDebit?.isEnabled=true
            btnDebit?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun getExtra() {
        // The delete icon is hidden on this screen, although its click handler is still registered
        // in clicks.
        ivDelete.hide()
        // The date field starts at Helper's current date. The calendar click can change it, and
        // its text is converted back through dateConvertToParse when a request is built.
        tvCalender?.text = Helper().currentDate(this)
        tvTitle?.text = getString(R.string.credit)
        roomId = intent.getIntExtra("RoomId", 0)
        transactionType = intent.getIntExtra("TransactionType", 0)
        Category = intent.getParcelableExtra("Category")
        // Loads the category's display image into the sub-type icon, passing ic_connected_two_way
        // as the last argument.
        StaticFunctions.loadImage(
            this,
            Category!!.display_image,
            ivSubType,
           R.drawable.ic_connected_two_way
        )

    }

    /**
     * Shows either the horizontal attachment list or the upload prompt, depending on whether any
     * attachment is held. At startup the list is empty, so the prompt shows.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            rvAttachment?.show()
            tvUploadText?.hide()
        } else {
            tvUploadText?.show()
            rvAttachment?.hide()
        }
        attachmentAdapter = AdapterImagesView(this, uploadedAttachment ,this)
        rvAttachment?.adapter = attachmentAdapter
        rvAttachment?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }

        // When online, the entry goes to addTransaction. When offline, a toast is shown and
        // saveOffline writes the entry locally and closes the screen, so the offline path never
        // reaches the follow-up sale or purchase requests.
        btnDebit?.setOnClickListener {

            if (Helper().isNetworkAvailable(this)) {
                addTransaction()
            } else {
                Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                saveOffline()
            }

        }

        tvCalender?.setOnClickListener {
            Helper().showCalendar(this, tvCalender)
        }

        // Uploads need the network, so the permission request starts only when online. Both
        // version branches request the same three permissions with the same listener.
        ivAttachment?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Helper().isNetworkAvailable(this)) {

                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            // The dialog opens once Dexter reports, whatever the report says about
                            // each permission; only the number of held attachments decides. For
                            // example, four held opens the dialog, and five shows the limit toast.
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                if (uploadedAttachment.size < 5) {
                                    filesSelectionDialog.openDialog()

                                } else {
                                    Toast.makeText(
                                        this@CreditActivity,
                                        "${getString(R.string.attachment_limit_is)}5",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Continuing lets the permission prompt appear rather than
                                // stopping the flow at the rationale step.
                                token?.continuePermissionRequest()
                            }

                        }).check()
                } else {
                    Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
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
                                        this@CreditActivity,
                                        "${getString(R.string.attachment_limit_is)}5",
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
                    Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }

        }


        // Same upload entry as the attachment icon, attached to the prompt text shown while the
        // list is empty.
        tvUploadText?.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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
                                        this@CreditActivity,
                                        "${getString(R.string.attachment_limit_is)}5",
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
                    Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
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
                                        this@CreditActivity,
                                        "${getString(R.string.attachment_limit_is)}5",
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
                    Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The network is checked before the confirmation dialog and again on Yes, because the
        // connection can drop while the dialog is open.
        ivDelete?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {

                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.alert))
                builder.setMessage(resources.getString(R.string.are_you_sure_want_to_delete))
                    .setCancelable(false)
                    .setNegativeButton(resources.getString(R.string.no)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .setPositiveButton(resources.getString(R.string.yes)) { dialog, _ ->
                        dialog.dismiss()
                        if (Helper().isNetworkAvailable(this)) {
                            deleteTransaction()
                        } else {
                            Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                        }


                    }
                val alert = builder.create()
                alert.show()
            } else {
                Toast.makeText(this,resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

        }


    }

    /**
     * Offline counterpart of addTransaction with the same fields. The sub type is set as a string
     * and the room id as an Int, matching the offline model's setters.
     */
    private fun saveOffline() {
        var transaction: MDPostOfflineTransaction = MDPostOfflineTransaction()

        // An empty amount puts the information-required error on the titleInfo layout and nothing
        // is saved.
        if (etAmount?.text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout?>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }

        val ids:ArrayList<Int> = ArrayList()
        // Only attachments already uploaded, which carry server ids, can be in this list; a null
        // id would throw at the !!.
        if (uploadedAttachment.isNotEmpty()){
            for(index in uploadedAttachment.indices){
                ids.add(uploadedAttachment[index].id!!)
            }
        }

        transaction.setStarting_date(Helper().dateConvertToParse(tvCalender?.text.toString().trim(), this).toString())
        transaction.setInformation(etInformation?.text.toString().trim())
        transaction.setAmount(etAmount?.text.toString().trim().toDouble())
        transaction.setRemarks(etRemarks?.text.toString().trim())
        transaction.setTransaction_sub_type(Category!!.id.toString())
        transaction.setFile(ids)
        transaction.setLedger_room_id(roomId)
        transaction.setTransaction_type(transactionType.toString())
        // The insert runs on a background coroutine while finish() runs at once. The screen
        // therefore closes without waiting for the write and without setting a result.
        GlobalScope.launch { LedgerDB.getDatabase(this@CreditActivity).offlineTransactions().insertTransaction(transaction) }
        finish()
    }

    /**
     * Deletes by id, then closes with RESULT_OK or RESULT_CANCELED so the caller can tell the
     * outcome.
     */
    private fun deleteTransaction() {
        progressBar.openDialog()
        // Builds the path as "api/ledger/delete_transaction/<id>/", keeping the trailing slash.
        val nextUrl = "api/ledger/delete_transaction/" + mdTransactionData!!.id + "/"
        val call = AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .deleteTransaction(nextUrl, AppClient(this).getHeaders())

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@CreditActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A success body must hold a "data" object. If it does not, the JSON
                        // exception is caught and printed, no flags are set and the screen stays
                        // open.
                        val result = response.body()!!.string()
                        val responseJson = JSONObject(result)
                        val dataJson = responseJson.getJSONObject("data")
                        // These flags tell the ledger list and the room screen to reload their
                        // data.
                        MainActivity.ledgersUpdate = true
                        LedgerRoomActivity.updateTransactions = true
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()


                    } else {
                        Log.d("ResponseBody", "success1")
                        val result = response.errorBody()!!.string()
                        val responseJson = JSONObject(result)
                        val message = responseJson.getString("msg")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Validates the form, builds the post model and sends it. On success it shows a two-second
     * confirmation overlay, then hands the same model to duplicateTransaction.
     */
    private fun addTransaction() {
        val transaction = MDPostAddTransaction()

        if (etAmount?.text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout?>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }

        // For example, two attachments with ids 12 and 15 become [12, 15].
        val ids:ArrayList<Int> = ArrayList()
        if (uploadedAttachment.isNotEmpty()){
            for(index in uploadedAttachment.indices){
                ids.add(uploadedAttachment[index].id!!)
            }
        }

        transaction.setStarting_date(Helper().dateConvertToParse(tvCalender?.text.toString().trim(), this).toString())
        transaction.setInformation(etInformation?.text.toString().trim())
        transaction.setAmount(etAmount?.text.toString().trim().toDouble())
        transaction.setRemarks(etRemarks?.text.toString().trim())
        transaction.setTransaction_sub_type(Category!!.id)
        transaction.setFile(ids)
        // The room id goes out as a string here, unlike the Int used in saveOffline.
        transaction.setLedger_room_id(roomId.toString())
        transaction.setTransaction_type(transactionType.toString())

        // The progress dialog opens only after validation passes, so the early return leaves no
        // dialog to dismiss.
        progressBar.openDialog()

        val call = AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addTransaction(transaction, AppClient(this).getHeaders())

        call.enqueue(object : Callback<ResponseBody> {
            // On failure only the dialog closes; the screen and the entered data stay so the user
            // can try again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@CreditActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val result = response.body()!!.string()
                        val responseJson = JSONObject(result)
                        val dataJson = responseJson.getJSONObject("data")
                        MainActivity.ledgersUpdate = true
                        LedgerRoomActivity.updateTransactions = true
                        // Both fields must be set before the delayed call below, because
                        // duplicateTransaction and the follow-up requests read them. The id comes
                        // from "data", while "currency_id" sits at the top level of the response.
                        transid=dataJson.getInt("id")
                        currnecyId=responseJson.getInt("currency_id")
                        // Full-screen, non-cancelable, transparent overlay with no dimming,
                        // showing layout_transaction_record. The user cannot dismiss it; only the
                        // timer below closes it.
                        var dialog: Dialog? = Dialog(this@CreditActivity)
                        dialog!!.setCancelable(false)
                        dialog!!.setContentView(R.layout.layout_transaction_record)
                        dialog!!.window!!.setDimAmount(0f);
                        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent);
                        dialog!!.window!!.setLayout(
                            ViewGroup
                                .LayoutParams.MATCH_PARENT, ViewGroup
                                .LayoutParams.MATCH_PARENT
                        );
                        // Retrofit on Android delivers callbacks on the main thread, so this
                        // Handler posts to the main looper. After 2000 ms the overlay closes and
                        // the same transaction object goes to duplicateTransaction.
                        var handler= Handler();
                        handler.postDelayed({
                            dialog!!.dismiss()
                            duplicateTransaction(transaction)
                        },2000)



                        dialog!!.show()






                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error bodies must be JSON with a "msg" key. Otherwise the exception is
                        // caught, an error is shown and the activity closes.
                        val result = response.errorBody()!!.string()
                        val responseJson = JSONObject(result)
                        val message = responseJson.getString("msg")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()

                    }
                } catch (e: Exception) {
                    // A parse error in either branch lands here. It shows a generic error and
                    // closes the screen; because no result was set first, the caller receives the
                    // default RESULT_CANCELED.
                    e.printStackTrace()
                    Toast.makeText(this@CreditActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

        })

    }

    /**
     * Decides what follows a created entry, based on the sub type of the model that was sent.
     */
    private fun duplicateTransaction(transaction: MDPostAddTransaction){
        // The logged-in user is read as JSON from the login prefs. The business and its currency,
        // with its id, must be present or the !! below throws.
        var userpref = getStringFromLoginPref(this@CreditActivity, this, "user")
        mdEmployee=Gson().fromJson(userpref,MDEmployee::class.java)
        // Sub type 7 goes on to saleReturn only when the currencies match. For example,
        // currency_id 3 with a business currency of 3 calls saleReturn, while 4 against 3 shows a
        // long toast and finishes with RESULT_OK.
        if(transaction.transaction_sub_type==7){

            if (currnecyId!=mdEmployee!!.business!!.currency!!.id!!){
                Toast.makeText(applicationContext, getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()
                Log.d("currencymsg","Currency did't not match")
                val returnIntent = Intent()
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }else{
                saleReturn()
            }

        }else if(transaction.transaction_sub_type==5){

            // Sub type 5 follows the same currency rule but continues with addPurchase.
            if (currnecyId!=mdEmployee!!.business!!.currency!!.id!!){
                Toast.makeText(applicationContext, getString(R.string.currency_didt_match),Toast.LENGTH_LONG).show()

                val returnIntent = Intent()
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }else{
                addPurchase()
            }

        }
        else{

            // For any other sub type, the flag is cleared first so it applies only once.
            // LedgerRoomActivity is then opened with the room id, model and both ids. Otherwise
            // the same extras go back to the caller as the result.
            if (MainActivity.isMainTranaction){
                MainActivity.isMainTranaction = false
                var intent= Intent(this, LedgerRoomActivity::class.java)
                intent.putExtra("roomId",roomId)
                intent.putExtra("model",transaction)
                intent.putExtra("transid",transid)
                intent.putExtra("currnecyId",currnecyId)
                startActivity(intent)
                finish()

            }else{
                val returnIntent = Intent()
                returnIntent.putExtra("model",transaction)
                returnIntent.putExtra("transid",transid)
                returnIntent.putExtra("currnecyId",currnecyId)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()

            }


        }
    }

    /**
     * Posts a follow-up purchase tied to transid. A server success finishes with RESULT_OK and a
     * server error finishes with RESULT_CANCELED.
     */
    private fun addPurchase() {


        val transaction = MDPostPurchaseTransaction()

        transaction.setLedger_trans_id(transid)
        // An empty amount returns before any request is sent. The overlay is already gone by then,
        // so the screen stays open.
        if (etAmount?.text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout?>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }

        val ids:ArrayList<Int> = ArrayList()
        if (uploadedAttachment.isNotEmpty()){
            for(index in uploadedAttachment.indices){
                ids.add(uploadedAttachment[index].id!!)
            }
        }

        // The type is inverted: transactionType 1 sends purchase type 2, and any other value,
        // including the default 0, sends 1.
        if (transactionType==1){

            transaction.setPurchase_transaction_type(2)
        }else{
            transaction.setPurchase_transaction_type(1)
        }

        transaction.setStarting_date(Helper().dateConvertToParse(tvCalender?.text.toString().trim(), this).toString())
        transaction.setInformation(etInformation?.text.toString().trim())
        // The amount goes out as the balance field. This model carries no remarks and no sub type.
        transaction.setAmount_balance(etAmount?.text.toString().trim().toDouble())
        transaction.setFile(ids)

        progressBar.openDialog()

        val call = AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addPurchaseTransaction(transaction, AppClient(this).getHeaders())

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@CreditActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val result = response.body()!!.string()
                        val responseJson = JSONObject(result)

                        // The success message comes from "detail", while error bodies use "msg".
                        val message = responseJson.getString("detail")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()

                    } else {
                        Log.d("ResponseBody", "success1")
                        val result = response.errorBody()!!.string()
                        val responseJson = JSONObject(result)
                        val message = responseJson.getString("msg")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()

                    }
                } catch (e: Exception) {
                    // Parse errors are only printed. The progress dialog is already dismissed and
                    // the screen stays open with no result set.
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Sale counterpart of addPurchase. Here transactionType is passed through unchanged, so 1
     * stays 1 and 0 stays 0.
     */
    private fun saleReturn() {

        val transaction = MDPostSaleTransaction()

        if (etAmount?.text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout?>(R.id.titleInfo)?.error =
                getString(R.string.error_information_required)
            return
        }

        val ids:ArrayList<Int> = ArrayList()
        if (uploadedAttachment.isNotEmpty()){
            for(index in uploadedAttachment.indices){
                ids.add(uploadedAttachment[index].id!!)
            }
        }

        // Sale type and transid are set before the shared date, information, amount and file
        // fields.
        transaction.setSale_transaction_type(transactionType)
        transaction.setLedger_trans_id(transid)



        transaction.setStarting_date(Helper().dateConvertToParse(tvCalender?.text.toString().trim(), this).toString())
        transaction.setInformation(etInformation?.text.toString().trim())
        transaction.setAmount_balance(etAmount?.text.toString().trim().toDouble())
        transaction.setFile(ids)

        progressBar.openDialog()

        val call = AppClient(this).getClient()!!.create(ApiInterface::class.java)
            .addSaleTransaction(transaction, AppClient(this).getHeaders())

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@CreditActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val result = response.body()!!.string()
                        val responseJson = JSONObject(result)
                        // As in addPurchase, a success body must hold "detail" or the exception is
                        // printed and the screen stays open.
                        val message = responseJson.getString("detail")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()


                    } else {
                        Log.d("ResponseBody", "success1")
                        val result = response.errorBody()!!.string()
                        val responseJson = JSONObject(result)
                        val message = responseJson.getString("msg")

                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()
                        val returnIntent = Intent()
                        setResult(Activity.RESULT_CANCELED, returnIntent)
                        finish()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Dispatches on request code. Code 101 is the one openCamera uses; 233 results are read from
     * "SELECTED_PHOTOS" and 234 results from "SELECTED_DOCS". Each Uri is uploaded on its own, so
     * three picked photos start three parallel uploads, each with its own loader.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            try {
                // A capture intent with no output Uri returns a small bitmap under "data".
                // StaticFunctions turns it into a Uri before upload. A cancelled capture gives
                // null data, so the !! throws, the exception is caught and nothing is uploaded.
                val bitmap: Bitmap = data!!.extras!!.get("data") as Bitmap

                val picUri = StaticFunctions.getImageUri(this, bitmap)
                Toast.makeText(this, picUri.toString(), Toast.LENGTH_SHORT).show()
                uploadProfileImage(picUri!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (requestCode == 233) {
            try {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    val photos = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                    // A null list throws at !! and is caught, so no upload starts for that result.
                    for (index in 0 until photos!!.size) {
                        uploadProfileImage(photos[index])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(requestCode==234) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                try {
                    val photos = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                    for (index in 0 until photos!!.size) {
                        uploadProfileImage(photos[index])
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }



    private fun uploadProfileImage(picUri: Uri) {
        // Each upload gets its own loader, so parallel uploads each dismiss only their own dialog.
        val attachmentLoading: ProgressBarDialog = ProgressBarDialog(this)
        attachmentLoading.dialog = Dialog(this)
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }

        // The content Uri is resolved to a file path. When that fails, the loader closes and the
        // file is dropped without a message.
        val path = ContentUriUtils.getFilePath(this, picUri)
        if (path == null) {
            attachmentLoading.dialog?.dismiss()
            return
        }
        val file: File = File(path)

        // Sent with a wildcard media type under the form field "fileToUpload", using the file's
        // own name.
        val requestFile: RequestBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val body: MultipartBody.Part? = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)

        val call=
            AppClient(this).getClient()!!.create(ApiInterface::class.java)
                .postUploadTranslationFile(
                    AppClient(this).getHeadersMultipart(),
                    body!!,
                    getStringFromLoginPref(this, this, "token")
                )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                attachmentLoading.dialog!!.dismiss()
                try {

                    if (response.isSuccessful) {
                        val result = response.body()!!.string()
                        val responseJson = JSONObject(result)
                        // "detail" is read before "data". If either is missing, the exception is
                        // caught and the attachment is not added.
                        val message = responseJson.getString("detail")
                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()


                        val dataJson = responseJson.getJSONObject("data")
                        val model: MDAttachment = Gson().fromJson(dataJson.toString(), MDAttachment::class.java)
                        // This list is what later requests read for ids. No count check is made
                        // here; the five-item cap comes from the dialog gate and the picker's max
                        // count.
                        uploadedAttachment.add(model)
                        attachmentAdapter?.notifyDataSetChanged()
                        if (uploadedAttachment.isNotEmpty()) {
                            rvAttachment?.show()
                            tvUploadText?.hide()

                        }

                    } else {
                        val result = response.errorBody()!!.string()
                        val responseJson = JSONObject(result)

                        val message = responseJson.getString("msg")
                        Toast.makeText(this@CreditActivity, message, Toast.LENGTH_SHORT).show()


                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@CreditActivity, t.message, Toast.LENGTH_SHORT).show()
                attachmentLoading.dialog!!.dismiss()
            }

        })
    }

    /**
     * Removes the attachment from the local list only; no server call is made. The removed id is
     * simply left out of later requests.
     */
    override fun delete(position: Int, model: MDAttachment) {
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
    }

    override fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The result returns to onActivityResult under code 101.
        startActivityForResult(intent, 101)
    }

    override fun openGallery() {

        // The picker's limit shrinks with the number held. For example, two held allows up to
        // three more, keeping the total at five.
        FilePickerBuilder.instance.setMaxCount(5-uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme_Dark)
            .pickPhoto(this)
    }

    override fun openFiles() {
        // On API 30 and later, without all-files access the user is sent to this package's
        // settings screen and no picker opens. They must tap again after granting access. Any
        // failure to start that screen is swallowed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (e: Exception) {

            }
        }else{
            // Uses the same remaining-count rule as openGallery, with the light picker theme
            // instead of the dark one.
            FilePickerBuilder.instance.setMaxCount(5-uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }

    }


    companion object {
        var updateLedger = false
    }

}
