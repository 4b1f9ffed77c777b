/*
 * Shows a dialog where the user sets a maximum amount and/or a maximum date for one ledger room,
 * posts that limit to the server, and on success makes the hosting LedgerRoomActivity reload the
 * room. openDialog fixes the call order: inflate the layout, bind the views, read the logged-in
 * employee, prefill the fields, attach the listeners, then show. The business's display date
 * format string does double duty as placeholder text in txtDate, and everywhere it means that no
 * date limit is set.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.getModel.MDLedgerRoomData
import com.tech.niwac.model.postModel.MDPostLedgerLimit
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

class SetLedgerLimitDialog(var context: Context) {

    var dialog : Dialog? = null
    var mdEmployee: MDEmployee? = null
    var ledgerRoomData : MDLedgerRoomData? = null
    var progressBar = ProgressBarDialog(context)
    /**
     * One request object is kept for the dialog's lifetime, so each post overwrites its
     * ledger_room_id, max_amount and max_date.
     */
    var mdPostLedgerLimit = MDPostLedgerLimit()

    var btnContinue      : ImageButton? = null
    var etAmount         : EditText? = null
    var liDate           : LinearLayout? = null
    var txtDate          : TextView? = null
    var btn_close        : ImageView? = null
    var roomId : Int? = null



    /**
     * The context given to the constructor must be a LedgerRoomActivity, because the success
     * handler casts it to reach transactionsList and getLedgerRoom.
     */
    fun openDialog(
        ledgerRoomData: MDLedgerRoomData?,
        roomId: Int) {

        this.roomId = roomId
        this.dialog = Dialog(context)
        this.ledgerRoomData = ledgerRoomData
        dialog!!.setContentView(R.layout.ledger_limit_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(
            android.view.WindowManager.LayoutParams.MATCH_PARENT,
            android.view.WindowManager.LayoutParams.WRAP_CONTENT
        )

        bindViews()


        // Read before populateData, which dereferences
        // business.default_date_format.display_date_format with !!, so the stored "user" JSON must
        // contain that path.
        mdEmployee = Gson().fromJson(
            getStringFromLoginPref(context, context, "user"),
            MDEmployee::class.java
        )
        populateData()

        clicks()


        dialog!!.show()
    }

    private fun clicks() {
        liDate?.setOnClickListener {
            val helper = Helper()
            // The picked date is written straight into txtDate, replacing the placeholder, and the
            // current Date is passed as the minimum.
            helper.showCalendarMinDate(dialog?.context!!, txtDate!!, Date())
        }
        btn_close?.setOnClickListener {
            dialog?.dismiss()
        }

        btnContinue?.setOnClickListener {
            // Neither an amount nor a date has been set
            if (etAmount?.text.isNullOrEmpty() && txtDate?.text.toString() == mdEmployee!!.business!!.default_date_format!!.display_date_format!!) {
                Toast.makeText(context, context.getString(R.string.set_valid_limit), Toast.LENGTH_SHORT).show()
            } else {
                if (Helper().isNetworkAvailable(context)) {
                    postLedgerLimit()
                } else
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
            }
        }
    }

    private fun postLedgerLimit() {
        progressBar.openDialog()
        mdPostLedgerLimit.ledger_room_id = roomId
        // An empty or non-numeric amount becomes null, so a date-only limit is sent with
        // max_amount null.
        mdPostLedgerLimit.max_amount = etAmount?.text.toString().toDoubleOrNull()

        // The placeholder date format text means no date limit was chosen
        mdPostLedgerLimit.max_date =
            if (txtDate?.text.toString() == mdEmployee!!.business!!.default_date_format!!.display_date_format!!) "" else Helper().dateConvertToParse(txtDate?.text.toString().trim(),context).toString()

          val apiService : ApiInterface = AppClient(context).getClient()!!.create(ApiInterface::class.java)
            apiService.postLedgerLimit(mdPostLedgerLimit, AppClient(context).headers)
            .enqueue(object : Callback<ResponseBody>{
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // The progress dialog is dismissed before any parsing, so it closes even when
                    // the parsing below throws.
                    progressBar.dialog?.dismiss()

                    try {
                        if (response.isSuccessful) {

                            // A successful body must be JSON with a "details" key; if it is
                            // missing, a JSONException skips the dismiss and refresh and lands in
                            // the catch block.
                            var jsonObject = JSONObject(response.body()!!.string())
                            val details = jsonObject.getString("details")
                            Toast.makeText(context,details, Toast.LENGTH_SHORT).show()
                            Log.d("responce", jsonObject.toString())
                            dialog!!.dismiss()

                            if (Helper().isNetworkAvailable(context)) {
                                val transactionsList = (context as LedgerRoomActivity).transactionsList

                                // The list is cleared before getLedgerRoom, so the reloaded
                                // transactions replace the old ones rather than being appended to
                                // them.
                                transactionsList?.clear()

                                (context as LedgerRoomActivity).getLedgerRoom()
                            } else {
                                Toast.makeText(
                                    context,
                                    context.resources.getString(R.string.internet),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            Log.d("ResponseBody", "success1")
                            // An error body must be JSON with a "msg" key, which is shown to the
                            // user while the dialog stays open for another try.
                            val jsonObject = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObject.getString("msg")
                            Log.d("ResponseBody", msg)
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                        }
                    } catch (e: Exception) {
                        progressBar.dialog?.dismiss()

                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // On transport failure only a log line is written; the limit dialog stays open
                    // and no message is shown.
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")

                }
            })

    }

    private fun populateData() {
        if (etAmount != null)
        // max_balance_limit is dereferenced with !!, so openDialog needs ledgerRoomData with a
        // non-null limit.
        etAmount?.setText(ledgerRoomData?.max_balance_limit!!)
        if (ledgerRoomData!!.max_date_limit.isNullOrEmpty())
            // An unset date limit shows the placeholder format text, which the continue check and
            // postLedgerLimit then read as no date.
            txtDate?.setText(mdEmployee!!.business!!.default_date_format!!.display_date_format!!)
        else txtDate?.setText(Helper().businessDateFormat(ledgerRoomData!!.max_date_limit
            ,context))
    }

    private fun bindViews() {
        // Views are looked up in the dialog's content, so this must run after setContentView in
        // openDialog.
        btnContinue = dialog?.findViewById(R.id.btnContinue)
        etAmount = dialog?.findViewById(R.id.ledAmount)
        liDate = dialog?.findViewById(R.id.liDate)
        txtDate = dialog?.findViewById(R.id.txtDate)
        btn_close = dialog?.findViewById(R.id.btn_close)
    }
}
