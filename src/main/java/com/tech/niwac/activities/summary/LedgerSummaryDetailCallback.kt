/*
 * Handles the reply to a ledger summary request. The activity's pdf flag decides whether the reply
 * is a PDF file or one JSON page of ledger rooms. A PDF is saved through StaticFunctions and a
 * confirm dialog is opened. A JSON page updates the page counters and appends rooms to
 * summaryLedgerlist. It then either builds the list on page 1 or refreshes the adapter, and sets
 * the balance and transaction type views. Every reply first closes the progress dialog and clears
 * isLoading. Errors show the server's msg, or the exception's message, as a toast.
 */
package com.tech.niwac.activities.summary

import android.graphics.Color
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDSummary
import com.tech.niwac.model.getModel.MDSummaryLedgerRoom
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import java.lang.reflect.Type

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LedgerSummaryDetailCallback(
    private val progressBar: ProgressBarDialog,
    private val activity: LedgerSummaryActivity
) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        progressBar.dialog!!.dismiss()
        // Cleared before any parsing, so an exception thrown below cannot leave it set.
        activity.isLoading = false
        try {
            if (response.isSuccessful) {
                val fileName = response.headers()["Name"]
                // Example: if ledger_summary is "LS-" and the business id is 7, the reference is
                // "LS-7"; a null employee or business appends the text "null".
                val referenceNo =
                    activity.getString(R.string.ledger_summary) + activity.mdEmployee?.business?.id
                activity.referenceNo = referenceNo
                // pdf is nullable; only true selects the PDF branch, while null or false parse a
                // JSON page.
                if (activity.pdf == true) {
                    // The response body is the PDF file itself
                    StaticFunctions.downloadPdf(
                        activity,
                        referenceNo,
                        response.body()!!.bytes()
                    )
                    // Set only after downloadPdf returns, so a throw from the download leaves it
                    // unchanged.
                    activity.pdfflg = true
                    // Opens the dialog only when none exists yet or the existing one is not
                    // showing, so repeated replies do not stack it; a null confirmDialog skips the
                    // call.
                    if (activity.confirmDialog?.dialog == null || !(activity.confirmDialog?.dialog!!.isShowing ?: false)) {
                        activity.confirmDialog?.openDialog("")
                    }
                } else {
                    val jsonObjectResponse = response.body()!!.string()
                    val jsonObject = JSONObject(jsonObjectResponse)
                    activity.mdSummary =
                        Gson().fromJson(jsonObject.toString(), MDSummary::class.java)
                    // Both counters come straight from the reply; a missing key throws, and the
                    // catch shows that message as a toast.
                    activity.page = jsonObject.getInt("page")
                    activity.totalPages = jsonObject.getInt("totalPages")
                    val responce: Type =
                        LedgerSummaryDetailTypeToken().type
                    val mdLeadDueList: ArrayList<MDSummaryLedgerRoom> = ArrayList()

                    val gson = Gson()
                    val moveList = gson.fromJson<ArrayList<MDSummaryLedgerRoom>>(
                        jsonObject.getJSONArray("ledger_rooms").toString(), responce
                    )
                    // Rooms are appended, not replaced, so the list grows page by page;
                    // summaryLedgerlist must already be non-null here.
                    activity.summaryLedgerlist!!.addAll(moveList)
                    // Page 1 builds the list view through populate; later pages only notify the
                    // existing adapter about the appended rows.
                    if (activity.page == 1) {
                        activity.populate()
                    } else {
                        activity.adapter?.notifyDataSetChanged()
                    }

                    // A missing total_balance throws here, before the transaction type views are
                    // touched.
                    activity.findViewById<TextView>(R.id.tvtotalbalance).text =
                        activity.mdSummary!!.total_balance!!

                    // With no transaction_type key, the label views and Transaction_type keep
                    // their previous state; an empty object hides the views.
                    if (jsonObject.has("transaction_type")) {
                        if (jsonObject.getJSONObject("transaction_type").length() != 0) {
                            activity.Transaction_type = true
                            activity.findViewById<TextView>(R.id.tv_assign).show()
                            activity.findViewById<TextView>(R.id.tvtransactiontype).show()
                            Log.d("transaction_type", "Not")
                            activity.findViewById<TextView>(R.id.tvtransactiontype).text =
                                activity.mdSummary!!.transaction_type!!.display_type
                            // Type id 2 gives the balance and type one colour and the
                            // you_will_give label; any other id gives them the other colour and
                            // you_will_get.
                            if (activity.mdSummary!!.transaction_type!!.id == 2) {
                                activity.findViewById<TextView>(R.id.tvtotalbalance)
                                    .setTextColor(Color.parseColor("#930400"))
                                activity.findViewById<TextView>(R.id.tvtransactiontype)
                                    .setTextColor(Color.parseColor("#930400"))
                                activity.findViewById<TextView>(R.id.tv_assign).text =
                                    activity.getString(R.string.you_will_give)
                            } else {
                                activity.findViewById<TextView>(R.id.tvtotalbalance)
                                    .setTextColor(Color.parseColor("#015C4A"))
                                activity.findViewById<TextView>(R.id.tvtransactiontype)
                                    .setTextColor(Color.parseColor("#015C4A"))
                                activity.findViewById<TextView>(R.id.tv_assign).text =
                                    activity.getString(R.string.you_will_get)
                            }
                        } else {
                            activity.Transaction_type = false
                            Log.d("transaction_type", "Empty")
                            activity.findViewById<TextView>(R.id.tv_assign).hide()
                            activity.findViewById<TextView>(R.id.tvtransactiontype).hide()
                        }
                    }
                }
            } else {
                Log.d("ResponseBody", "success1")
                // The error body must be JSON with a msg key, otherwise the catch shows the parse
                // error instead.
                val jsonObject1 = response.errorBody()!!.string()
                val jsonObject = JSONObject(jsonObject1)
                val message = jsonObject.getString("msg")
                Log.d("ResponseBody", message)
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.dialog!!.dismiss()
            e.printStackTrace()
            Toast.makeText(activity, "" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A network failure closes the dialog and puts back a later list page, so it is asked again.
     */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.dialog!!.dismiss()
        // Reset here too, so a failed request does not block the next one.
        activity.isLoading = false
        // Example: a failed list request for page 3 leaves page at 2; page 1 stays 1, and PDF
        // requests leave it untouched.
        if (activity.pdf != true && activity.page > 1) activity.page -= 1
        Log.d("ResponseBody", "Failed")
    }

}
