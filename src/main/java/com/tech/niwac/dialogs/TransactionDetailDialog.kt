/*
 * Shows one ledger transaction in a full-screen bottom-anchored dialog and carries out the actions
 * offered on it. openDialog stores the transaction, inflates the layout, then binds views, wires
 * the click handlers and fills in the data, in that order, because each later step reads the view
 * fields set by bindViews. The delete, PDF share and accept/reject actions each send a Retrofit
 * request built from the transaction id, with the shared progress dialog shown until the reply
 * arrives. Results go back to the host by reloading a LedgerRoomActivity, by setting
 * MainActivity.ledgersUpdate, or through the OnClickListener callback.
 */
package com.tech.niwac.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getIntFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.postModel.MDPostVerifyTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import org.json.JSONObject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as the slider adapter's click listener, so a tap on an attachment image arrives in
 * click below.
 */
class TransactionDetailDialog(context: Context) : AdapterTransactionSlider.OnClickListener {
    /**
     * Set on every openDialog call and read by every handler and request, which all act on the
     * transaction that was last opened.
     */
    var model: MDLatestTransaction? = null
    /**
     * All view fields stay null until bindViews runs against the dialog created in openDialog.
     */
    var imageSlider: SliderView? = null
    var tvCreaterName: TextView? = null
    var ivNoSLider: LinearLayout? = null
    var tvDebitCredit: TextView? = null
    var tvAmount: TextView? = null
    var tvDate: TextView? = null
    var tvInfoMsg: TextView? = null
    var ivCreaterImage: ImageView? = null
    var ivCreaterBusiness: ImageView? = null
    var tvCreaterBusinessName: TextView? = null
    var ivStatusPic: ImageView? = null
    var ivSubType: ImageView? = null
    var tvCategoryName: TextView? = null
    var tvRemarks: TextView? = null
    var tvTitleRemarks: TextView? = null
    var context: Context
    var dialog: Dialog? = null
    var progressBar: ProgressBarDialog
    var btnDelete: ImageButton? = null
    var ivClose: ImageView? = null
    var btnVerify: LinearLayout? = null
    var btnUnVerify: LinearLayout? = null
    var liVerify: LinearLayout? = null
    /**
     * Must be set by the host before the edit button is tapped or a rejection succeeds, since both
     * call it with a non-null assertion.
     */
    var listener: OnClickListener? = null
    var ivEdit: ImageButton? = null
    var ivShare: ImageButton? = null
    /**
     * Each call builds a new Dialog and rebinds every view, so visibility changes made for an
     * earlier transaction do not carry over to the next one.
     */
    fun openDialog(model: MDLatestTransaction) {
        this.model = model
        dialog = Dialog(context!!)
        // The content view must be set before bindViews, because findViewById looks up views in
        // this layout.
        dialog!!.setContentView(R.layout.invoice_detail_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val wlp = dialog!!.window!!.attributes

        wlp.verticalMargin = 10F

        wlp.gravity = Gravity.BOTTOM
        // bindViews must come first, because clicks and populateData both use the view fields it
        // fills.
        bindViews()
        clicks()
        populateData()
        dialog!!.show()
    }

    /**
     * Fills every view from the model and decides which controls to show, with non-null assertions
     * on the creator, business, sub type, transaction type, starting date and attachment list.
     */
    private fun populateData() {
        // Verification controls are only offered on transactions created by another business
        val businessId = getIntFromLoginPref(context!!, context, "BusinessId")
        // Compares the business id stored in the login preferences with the id of the creator's
        // business; a match means this business made the transaction itself.
        if (businessId == model!!.creator!!.business!!.id)
            liVerify!!.hide()
        else liVerify!!.show()
        // Transactions flagged as a starting balance cannot be deleted from here.
        if(model!!.is_starting_balance!!) btnDelete?.hide()
        else btnDelete?.show()
        tvCreaterBusinessName?.text = model!!.creator!!.business!!.business_name
        StaticFunctions.loadImage(
            context!!,
            model!!.creator!!.business!!.business_image!!,
            ivCreaterBusiness,
            R.drawable.ic_business
        )
        StaticFunctions.loadImage(
            context!!,
            model!!.transaction_sub_type!!.display_image,
            ivSubType,
            R.drawable.ic_connected_two_way
        )
        tvCategoryName?.text = model!!.transaction_sub_type!!.display_sub_type
        tvCreaterName?.text = model!!.creator!!.first_name.toString() + " " + model!!.creator!!.last_name
        StaticFunctions.loadImage(
            context!!,
            model!!.creator!!.user_profile_image,
            ivCreaterImage,
            R.drawable.ic_profile_settings
        )
        tvDate?.text = Helper().businessDateFormat(model!!.starting_date!!, context!!)
        // Sets the status icon from the status text. "Pending" leaves the verify row as the
        // creator check set it, while "Accepted" and "Rejected" hide it even for another
        // business's transaction. Any other value changes neither the icon nor the row.
        when (model!!.verification_status) {
            "Pending" -> ivStatusPic?.setImageResource(R.drawable.ic_pending)
            "Accepted" -> {
                ivStatusPic?.setImageResource(R.drawable.ic_verified)
                liVerify!!.hide()
            }
            "Rejected" -> {
                ivStatusPic?.setImageResource(R.drawable.ic_cross)
                liVerify!!.hide()
            }
        }
        try {
            // The stored balance goes through orignalValue and then decimalFormatCommafy; if
            // either throws, the error is only printed and the amount view keeps its layout text.
            val strAmount = StaticFunctions.orignalValue(model!!.amount_balance!!)
            tvAmount?.text = StaticFunctions.decimalFormatCommafy(strAmount)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvDebitCredit?.text = model!!.transaction_type!!.display_type
        tvInfoMsg?.text = model!!.information
        tvRemarks?.text = model!!.remarks
        // Only the title is hidden for empty remarks; the remarks view has already been given the
        // null or empty text.
        if (model!!.remarks.isNullOrEmpty()) tvTitleRemarks?.hide()
        // Only transaction_type id 1 gets the second colour; every other id, for both the type
        // label and the amount, gets the first.
        if (model!!.transaction_type!!.id != 1) {
            tvDebitCredit?.setTextColor(Color.parseColor("#930400"))
            tvAmount?.setTextColor(Color.parseColor("#930400"))
        } else {
            tvDebitCredit?.setTextColor(Color.parseColor("#015C4A"))
            tvAmount?.setTextColor(Color.parseColor("#015C4A"))
        }
        // With attachments the slider is filled and shown in place of the placeholder; with an
        // empty list only the placeholder shows.
        if (model!!.file_attach!!.isNotEmpty()) {
            setSlider()
            ivNoSLider?.hide()
            imageSlider?.show()
        } else {
            ivNoSLider?.show()
            imageSlider?.hide()
        }
    }

    /**
     * The attachment list is cast to ArrayList for the adapter, and this dialog is passed as the
     * adapter's click listener.
     */
    private fun setSlider() {
        imageSlider?.setSliderAdapter(
            AdapterTransactionSlider(
                context!!,
                model!!.file_attach!! as ArrayList<MDAttachment>,
                this
            )
        )
        imageSlider?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        imageSlider?.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        // Auto cycling starts as soon as the adapter is set and nothing in this class stops it.
        imageSlider?.startAutoCycle()
    }

    private fun bindViews() {
        ivSubType = dialog!!.findViewById(R.id.ivSubType)
        tvCategoryName = dialog!!.findViewById(R.id.tvCategoryName)
        btnDelete = dialog!!.findViewById(R.id.btnDelete)
        ivClose = dialog!!.findViewById(R.id.ivClose)
        imageSlider = dialog!!.findViewById(R.id.imageTransactionSlider)
        ivCreaterBusiness = dialog!!.findViewById(R.id.ivCreaterBusiness)
        tvCreaterBusinessName = dialog!!.findViewById(R.id.tvCreaterBusinessName)
        ivCreaterImage = dialog!!.findViewById(R.id.ivCreaterImage)
        tvCreaterName = dialog!!.findViewById(R.id.tvCreaterName)
        tvDate = dialog!!.findViewById(R.id.tvDate)
        ivStatusPic = dialog!!.findViewById(R.id.ivStatusPic)
        tvAmount = dialog!!.findViewById(R.id.tvAmount)
        tvDebitCredit = dialog!!.findViewById(R.id.tvDebitCredit)
        tvInfoMsg = dialog!!.findViewById(R.id.tvInfoMsg)
        tvRemarks = dialog!!.findViewById(R.id.tvRemarks)
        tvTitleRemarks = dialog!!.findViewById(R.id.tvTitleRemarks)
        btnUnVerify = dialog!!.findViewById(R.id.btnUnVerify)
        btnVerify = dialog!!.findViewById(R.id.btnVerify)
        ivEdit = dialog!!.findViewById(R.id.ivEdit)
        ivShare = dialog!!.findViewById(R.id.ivShare)
        liVerify = dialog!!.findViewById(R.id.liVerify)
        ivNoSLider = dialog!!.findViewById(R.id.ivNoSLider)
    }

    /**
     * Deletes the current transaction with a request whose path holds the model id. On success the
     * reply's "details" text is shown as a toast and MainActivity.ledgersUpdate is set.
     */
    private fun deleteTransactionApi() {
        progressBar!!.openDialog()
        val url = "api/ledger/delete_transaction/" + model!!.id + "/"
        val client = AppClient(context!!).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        val call = apiInterface!!.deleteTransaction(url, AppClient(context!!).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // The progress dialog is closed first, so it goes away even when parsing the reply
                // throws and the catch only prints the error.
                progressBar!!.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val strRes = response.body()!!.string()
                        val jsonObject = JSONObject(strRes)
                        Toast.makeText(context, jsonObject.getString("details"), Toast.LENGTH_SHORT).show()
                        MainActivity.ledgersUpdate = true
                        // The network is checked again before the reload. Without a connection the
                        // toast is shown and this dialog stays open, but the delete has already
                        // happened and the update flag is set.
                        if (Helper().isNetworkAvailable(context!!)) {
                            // The context is cast directly to LedgerRoomActivity here, so this
                            // path expects the dialog to have been opened from that screen. The
                            // page and total page count are reset to 1 before getLedgerRoom so the
                            // list is fetched again from the start.
                            dialog!!.dismiss()
                            (context as LedgerRoomActivity).page = 1
                            (context as LedgerRoomActivity).totalPages = 1
                            (context as LedgerRoomActivity).getLedgerRoom()
                        } else {
                            Toast.makeText(dialog!!.context,
                                dialog!!.context.resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Error replies are read as JSON with a "msg" key; when that key is
                        // missing, getString throws and the catch below only prints the error.
                        val strError = response.errorBody()!!.string()
                        val jsonError = JSONObject(strError)
                        val msg = jsonError.getString("msg")
                        Toast.makeText(dialog!!.context, msg, Toast.LENGTH_SHORT).show()
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a transport failure the dialog stays open and only the progress dialog closes.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(dialog!!.context, t.message, Toast.LENGTH_SHORT).show()
                progressBar!!.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }

    /**
     * Wires every button of the dialog. Each action that reaches the server first checks the
     * network and otherwise shows the same "internet" message.
     */
    private fun clicks() {
        ivShare?.setOnClickListener {
            // Asks Dexter for storage read and write permissions before downloading the
            // transaction PDF.
            Dexter.withContext(context!!)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest>,
                        token: PermissionToken,
                    ) {
                        // Continues the request straight away, without first showing an
                        // explanation to the user.
                        token.continuePermissionRequest()
                    }

                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (!Helper().isNetworkAvailable(context!!)) {
                            Toast.makeText(context,
                                context!!.resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT).show()
                            return
                        }
                        progressBar!!.openDialog()
                        val mUrl = "api/ledger/get_single_transaction_pdf/" + model!!.id + "/"
                        val client = AppClient(context!!).client
                        val apiInterface = client!!.create(ApiInterface::class.java)
                        val call = apiInterface!!.getdownlordpdf(mUrl, AppClient(context!!).headers)
                        call.enqueue(object : Callback<ResponseBody?> {
                            override fun onResponse(
                                call: Call<ResponseBody?>,
                                response: Response<ResponseBody?>,
                            ) {
                                try {
                                    progressBar!!.dialog!!.dismiss()
                                    if (response.isSuccessful) {
                                        // The file name comes from the "name" response header;
                                        // when that header is missing, toString turns the null
                                        // into the text "null", which is then used as the file
                                        // name.
                                        val fileName = response.headers().get("name")
                                        // The whole body is read into memory as bytes, saved by
                                        // downloadPdf, and the saved file is then handed to
                                        // sharePdf.
                                        val file = StaticFunctions.downloadPdf(context!!,
                                            fileName.toString(),
                                            response.body()!!.bytes())
                                        StaticFunctions.sharePdf(context!!, file, fileName.toString())
                                    } else {
                                        Log.d("ResponseBody", "success1")
                                        val strError = response.errorBody()!!.string()
                                        val jsonError = JSONObject(strError)
                                        val msg = jsonError.getString("msg")
                                        Toast.makeText(context, "error$msg", Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: Exception) {
                                    // dismiss is called here a second time, after the one at the
                                    // top of the try block.
                                    progressBar!!.dialog!!.dismiss()
                                    e.printStackTrace()
                                    Toast.makeText(context, "Catch" + e.message, Toast.LENGTH_SHORT).show()
                                }
                            }

                            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                                progressBar!!.dialog!!.dismiss()
                                Log.d("ResponseBody", "Failed")
                                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }).check()
        }
        // The network is checked before the confirmation is shown and again when Yes is pressed,
        // since the connection can drop while the alert waits for an answer.
        btnDelete?.setOnClickListener { v: View? ->
            if (!Helper().isNetworkAvailable(context!!))
                Toast.makeText(context, context!!.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            else {
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle(context!!.resources.getString(R.string.alert))
                // The alert cannot be cancelled, so only the No and Yes buttons close it.
                builder.setMessage(context!!.resources.getString(R.string.are_you_sure_want_to_delete))
                    .setCancelable(false)
                    .setNegativeButton(context!!.resources.getString(R.string.no)) { dialog, id -> dialog.dismiss() }
                    .setPositiveButton(context!!.resources.getString(R.string.yes)) { dialog, id ->

                        dialog.dismiss()
                        if (!Helper().isNetworkAvailable(context!!))
                            Toast.makeText(context,
                                context!!.resources.getString(R.string.internet),
                                Toast.LENGTH_SHORT).show()
                        else deleteTransactionApi()
                    }
                val alert = builder.create()
                alert.show()
            }
        }
        // Closing only dismisses the dialog; no request is cancelled and the listener is not told.
        ivClose?.setOnClickListener { v -> dialog!!.dismiss() }
        // Unverify sends a rejection (status false) and Verify sends an acceptance (status true),
        // both through verifyTransaction.
        btnUnVerify?.setOnClickListener {
            if (Helper().isNetworkAvailable(context!!)) verifyTransaction(false)
            else Toast.makeText(context, context!!.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        btnVerify?.setOnClickListener { v: View? ->
            if (Helper().isNetworkAvailable(context!!)) verifyTransaction(
                true
            )
            else Toast.makeText(context, context!!.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
        // Passes the current model to the host's listener and then closes this dialog.
        ivEdit?.setOnClickListener { v: View? ->
            if (Helper().isNetworkAvailable(context!!)) {
                listener!!.editClick(model)
                dialog!!.dismiss()
            } else Toast.makeText(context, context!!.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts the accept or reject decision for the current transaction, with isVerify sent as the
     * status.
     */
    private fun verifyTransaction(isVerify: Boolean) {
        val body = MDPostVerifyTransaction()
        body.status = isVerify
        progressBar!!.openDialog()
        val url = "api/ledger/accept_or_reject_transaction/" + model!!.id + "/"
        val client = AppClient(context!!).client
        val apiInterface = client!!.create(ApiInterface::class.java)
        val call = apiInterface!!.postVerifyTransaction(url, body, AppClient(context!!).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {

                try {
                    if (response.isSuccessful) {
                        val strRes = response.body()!!.string()
                        val jsonObject = JSONObject(strRes)
                        // Success replies use the key "detail", not the "details" key that the
                        // delete reply uses.
                        val details = jsonObject.getString("detail")
                        // Accept shows the verified icon and reject shows the cross. Then a
                        // ledger room host reloads from page 1, and the controls are hidden so no
                        // second decision can be sent from this dialog.
                        if (isVerify) {
                            ivStatusPic?.setImageResource(R.drawable.ic_verified)
                        } else ivStatusPic?.setImageResource(R.drawable.ic_cross)
                        (context as? LedgerRoomActivity)?.page = 1
                        (context as? LedgerRoomActivity)?.totalPages = 1
                        (context as? LedgerRoomActivity)?.getLedgerRoom()

                        liVerify!!.hide()
                        Toast.makeText(context, details.toString(), Toast.LENGTH_SHORT).show()
                        // After a rejection the host's editClick is called with the same model, as
                        // the edit button does.
                        if (!isVerify)
                            listener!!.editClick(model)
                        progressBar?.dialog?.dismiss()
                    } else {
                        progressBar?.dialog?.dismiss()
                        // A failed reply is read as JSON with a "detail" key; when parsing fails,
                        // the catch block shows the generic error text.
                        val strError = response.errorBody()!!.string()
                        val jsonError = JSONObject(strError)
                        val details = jsonError.getString("detail")

                        Toast.makeText(context, details.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    progressBar?.dialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }

            // A transport failure only closes the progress dialog; no message is shown and the
            // controls stay visible.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar?.dialog?.dismiss()
            }
        })
    }



    /**
     * Called by the slider adapter when an attachment is tapped; the attachment is passed as a
     * Parcelable extra under "Attachment" to the full-screen image activity.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(context, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model as Parcelable)
        context!!.startActivity(intent)
    }

    /**
     * Implemented by the host; editClick receives the transaction currently shown, from the edit
     * button or after a successful rejection.
     */
    interface OnClickListener {
        fun editClick(model: MDLatestTransaction?)
    }

    init {
        this.context = context
        // A single progress dialog is made per instance and reused by the delete, share and verify
        // requests.
        progressBar = ProgressBarDialog(this.context)
    }
}
