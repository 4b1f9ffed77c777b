/*
 * Shows one cash transaction in a full-screen, bottom-anchored dialog where the user can share it
 * as a PDF, delete it, verify or unverify it, or pass it on for editing. openDialog stores the
 * model, inflates the layout, looks up the views, attaches the click handlers and then shows the
 * dialog. Each network action opens the shared ProgressBarDialog, enqueues a Retrofit call whose
 * endpoint ends in the transaction id, and dismisses the progress dialog again in its callbacks.
 * Results reach the rest of the app through the OnClickListener for edits, the static
 * MainActivity.iscashUpdate flag, and reload calls on the hosting activity. Taps on slider
 * attachments open a full-screen image viewer.
 */
package com.tech.niwac.activities.cash

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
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
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.adapters.AdapterTransactionSlider
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.model.getModel.Cash.CashTransactionData
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostVerifyTransaction
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

/**
 * The context is used both to build dialogs and toasts and as the hosting activity: after a
 * successful delete it is cast to CashActivity to reload the list, and after verify it is checked
 * against LedgerRoomActivity.
 */
class CashDetailDialog(var context: Context) : AdapterTransactionSlider.OnClickListener {


    /**
     * These view fields stay null until bindViews fills them from the dialog layout; the click
     * handlers use safe calls, so a view that is not found is simply left without a handler.
     */
    var ivSubType: ImageView? = null
    var tvCategoryName: TextView? = null
    var btnDelete: ImageButton? = null
    var ivClose: ImageView? = null
    var ivCreaterImage: ImageView? = null
    var tvCreaterName: TextView? = null
    var tvDate: TextView? = null
    var ivStatusPic: ImageView? = null
    var tvAmount: TextView? = null
    var tvDebitCredit: TextView? = null
    var tvInfoMsg: TextView? = null
    var tvRemarks: TextView? = null
    var tvTitleRemarks: TextView? = null
    var btnUnVerify: LinearLayout? = null
    var btnVerify: LinearLayout? = null
    var ivEdit: ImageButton? = null
    var ivShare: ImageButton? = null
    var liVerify: LinearLayout? = null
    var ivNoSLider: LinearLayout? = null
    var ivCreaterBusiness: ImageView? = null
    var tvCreaterBusinessName: TextView? = null
    /**
     * Set by openDialog; every API call reads model!!.transaction!!.id, so they all assume
     * openDialog ran first with a transaction present.
     */
    var model: CashTransactionData? = null
    var imageSlider: SliderView? = null

    /**
     * A new Dialog replaces this on each openDialog call; network callbacks read this field when
     * they fire, so they act on whichever dialog is current at that moment.
     */
    var dialog: Dialog? = null
    /**
     * Created once in init and shared by the share, verify and delete calls; each call opens it
     * before enqueueing and dismisses it through its dialog field.
     */
    var progressBar: ProgressBarDialog
    /**
     * Assigned by the caller; the edit button and a successful unverify both dereference it with
     * !!, so it must be set before the dialog is used.
     */
    var listener: OnClickListener? = null

    /**
     * Runs inside openDialog after setContentView, because findViewById only finds views once the
     * dialog has content; clicks depends on these lookups having already happened.
     */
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
     * The order matters: content is set before views are bound, handlers are attached to the bound
     * views, and the dialog is only shown after all of that is done.
     */
    fun openDialog(model: CashTransactionData) {
        this.model = model
        dialog = Dialog(this.context)
        dialog!!.setContentView(R.layout.cash_detail_dialog)
        // The transparent window background lets the layout's own background show through, and
        // MATCH_PARENT makes the window fill the screen in both directions.
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The dialog's existing window attributes object is edited directly to set bottom gravity
        // and a vertical margin.
        val wlp = dialog!!.window!!.attributes
        wlp.verticalMargin = 10.0f
        wlp.gravity = Gravity.BOTTOM
        bindViews()
        clicks()
        populateData()
        dialog!!.show()
    }

    /**
     * Attaches one handler per action; each action that needs the server first checks network
     * availability and shows the internet toast when it is offline.
     */
    private fun clicks() {
        ivShare?.setOnClickListener {
            // Dexter requests both storage permissions, and onPermissionsChecked runs the download
            // whether or not the report says they were granted.
            Dexter.withContext(context)
                .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        if (Helper().isNetworkAvailable(context)) {
                            progressBar.openDialog()
                            // For a transaction with id 42 this gives
                            // "api/ledger/get_single_transaction_pdf/42/".
                            val endPoint = "api/ledger/get_single_transaction_pdf/" + model!!.transaction!!.id + "/"
                            val retrofit = AppClient(context).client
                            val getApi = retrofit!!.create(ApiInterface::class.java)
                            getApi!!.getdownlordpdf(endPoint, AppClient(context).headers)!!
                                .enqueue(object : Callback<ResponseBody> {
                                    override fun onResponse(
                                        call: Call<ResponseBody>,
                                        response: retrofit2.Response<ResponseBody>
                                    ) {
                                        try {
                                            progressBar.dialog!!.dismiss()
                                            if (response.isSuccessful) {
                                                // The response bytes are written to a file named
                                                // from the transaction's information text, and that
                                                // file is handed straight to sharePdf; a null
                                                // information value becomes the text "null".
                                                val file = StaticFunctions.downloadPdf(
                                                    context,
                                                    model!!.transaction!!.information.toString(),
                                                    response.body()!!.bytes()
                                                )
                                                StaticFunctions.sharePdf(
                                                    context,
                                                    file,
                                                    model!!.transaction!!.information.toString()
                                                )
                                            } else {
                                                Log.d("ResponseBody", "success1")
                                                // The error body is parsed as JSON and its "msg" key
                                                // is shown; a body that is not JSON or lacks that
                                                // key throws, and the catch below turns it into a
                                                // toast of the exception message.
                                                val jObjError = JSONObject(response.errorBody()!!.string())
                                                Toast.makeText(
                                                    context,
                                                    jObjError.getString("msg"),
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        } catch (e: java.lang.Exception) {
                                            // The catch dismisses the progress dialog as well, so
                                            // it closes whether the exception happens before or
                                            // after the dismiss call on the normal path.
                                            progressBar.dialog!!.dismiss()
                                            e.printStackTrace()
                                            Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    // Transport failures, such as no connection or a timeout, land
                                    // here rather than in onResponse.
                                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                        progressBar.dialog!!.dismiss()
                                        Log.d("ResponseBody", "Failed")
                                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                                    }
                                })
                        } else Toast.makeText(
                            context,
                            context.resources.getString(R.string.internet),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt appear again
                        // without showing any custom rationale first.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        // Network is checked before the confirmation appears and again after the user taps yes,
        // since the connection can drop while the alert is open.
        btnDelete?.setOnClickListener {

            if (Helper().isNetworkAvailable(this.context)) {

                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setTitle(context.resources.getString(R.string.alert))
                // setCancelable(false) means the user must pick yes or no; the lambda parameter
                // named dialog shadows the field, so dismissing it closes only the alert.
                builder.setMessage(context.resources.getString(R.string.are_you_sure_want_to_delete)).setCancelable(false)
                    .setNegativeButton(context.resources.getString(R.string.no)) { dialog, id -> dialog.dismiss() }
                    .setPositiveButton(context.resources.getString(R.string.yes)) { dialog, id ->
                        dialog.dismiss()
                        if (Helper().isNetworkAvailable(context)) {
                            deleteTransactionApi()
                        } else {
                            Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                val alert: AlertDialog = builder.create()
                alert.show()

            } else {
                Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

        }

        ivClose?.setOnClickListener {
            dialog!!.dismiss()
        }

        // Unverify and verify share one request and differ only in the status flag sent.
        btnUnVerify?.setOnClickListener {
            if (Helper().isNetworkAvailable(this.context)) {
                verifyTransaction(false)
            } else {
                Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }

        btnVerify?.setOnClickListener {
            if (Helper().isNetworkAvailable(this.context)) {
                verifyTransaction(true)
            } else {
                Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

            }
        }

        // The current model goes to the listener, and this dialog then closes so the caller's edit
        // screen takes over.
        ivEdit?.setOnClickListener {

            if (Helper().isNetworkAvailable(this.context)) {
                listener!!.editClick(model)
                dialog!!.dismiss()
            } else {
                Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Posts the status flag to the accept/reject endpoint, for example
     * "api/ledger/accept_or_reject_transaction/42/", with status true to verify and false to
     * unverify.
     */
    private fun verifyTransaction(isVerify: Boolean) {
        val mdPostVerifyTransaction = MDPostVerifyTransaction()
        mdPostVerifyTransaction.status = isVerify
        progressBar.openDialog()
        val endPoint = "api/ledger/accept_or_reject_transaction/" + model!!.transaction!!.id + "/"
        val retrofit = AppClient(context).client
        val getApi = retrofit!!.create(ApiInterface::class.java)
        getApi!!.postVerifyTransaction(endPoint, mdPostVerifyTransaction, AppClient(context).headers)!!
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    try {

                        // On success, when the context is a LedgerRoomActivity, its list is reset
                        // to page 1 and reloaded. Other contexts skip that reload.
                        if (response.isSuccessful) {
                            // A successful body is read as JSON and its "detail" message is shown;
                            // string() consumes the body, so it can be read only once.
                            val jObjError = JSONObject(response.body()!!.string())
                            val msg = jObjError.getString("detail")
                            if (isVerify) {
                                ivStatusPic?.setImageResource(R.drawable.ic_verified)
                            } else {
                                ivStatusPic?.setImageResource(R.drawable.ic_cross)
                            }

                            (context as? LedgerRoomActivity)?.page = 1
                            (context as? LedgerRoomActivity)?.totalPages = 1
                            (context as? LedgerRoomActivity)?.getLedgerRoom()
                            // Hiding the verify row stops the user from sending a second decision
                            // from this dialog, and an unverify also calls editClick so the caller
                            // can open the transaction for editing.
                            liVerify!!.hide()
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            if (!isVerify) {
                                listener!!.editClick(model)
                            }
                            // The progress dialog is dismissed only after all success work; if any
                            // earlier step throws, the catch dismisses it and shows a generic
                            // error instead.
                            if (progressBar.dialog != null)
                                progressBar.dialog!!.dismiss()
                        } else {
                            if (progressBar.dialog != null)
                                progressBar.dialog!!.dismiss()
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(context, jObjError.getString("detail"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        if (progressBar.dialog != null)
                            progressBar.dialog!!.dismiss()
                        Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                    }

                }

                // On transport failure only the progress dialog is closed and no message is shown
                // to the user.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                    if (progressBar.dialog != null)
                        progressBar.dialog!!.dismiss()

                }
            })
    }


    /**
     * Called only from the confirmed delete alert; its endpoint is under api/cash rather than
     * api/ledger, for example "api/cash/delete_cash_transaction/42/".
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val endPoint = "api/cash/delete_cash_transaction/" + model!!.transaction!!.id + "/"
        val retrofit = AppClient(context).client
        val getApi = retrofit!!.create(ApiInterface::class.java)
        getApi!!.deleteTransaction(endPoint, AppClient(context).headers)!!
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // The failure message comes from the Throwable and is shown through the
                    // dialog's context.
                    Toast.makeText(dialog!!.context, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    // The progress dialog is dismissed before parsing, so it closes even when the
                    // try block below throws.
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jObjError = JSONObject(response.body()!!.string())
                            // Success messages for this endpoint are read from the "details" key,
                            // while error bodies are read from "msg".
                            val msg = jObjError.getString("details")

                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            // After a successful delete the static flag is raised; if the device
                            // is still online, this dialog closes and the list reloads through the
                            // context cast to CashActivity, and if not, the dialog stays open with
                            // the internet notice.
                            MainActivity.iscashUpdate = true
                            if (Helper().isNetworkAvailable(context)) {
                                dialog!!.dismiss()
                                (context as CashActivity).getCashList()
                            } else {
                                Toast.makeText(
                                    dialog!!.context,
                                    dialog!!.context.resources.getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                        } else {
                            Log.d("ResponseBody", "success1")
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val msg = jObjError.getString("msg")
                            Toast.makeText(dialog!!.context, msg, Toast.LENGTH_SHORT).show()
                            // On a server error the message is shown and this dialog closes,
                            // leaving the list as it was.
                            dialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        // Parsing or casting errors are only printed; no toast follows, and the
                        // progress dialog has already been dismissed.
                        e.printStackTrace()
                    }
                }
            })

    }

    private fun populateData() {
    }

    /**
     * Called by AdapterTransactionSlider when an attachment is tapped; the attachment travels to
     * the viewer as the "Attachment" extra, so MDAttachment must be storable in an Intent.
     */
    override fun click(model: MDAttachment) {
        val intent = Intent(context, FullScreenImageViewActivity::class.java)
        intent.putExtra("Attachment", model)
        context.startActivity(intent)
    }

    /**
     * Implemented by the caller and assigned to listener; editClick receives the model shown in
     * the dialog, which may be null.
     */
    interface OnClickListener {
        fun editClick(model: CashTransactionData?)

    }

    /**
     * progressBar has no initializer, so it gets its value here during construction, before any
     * method can use it.
     */
    init {
        progressBar = ProgressBarDialog(context)
    }
}
