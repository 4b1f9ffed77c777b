/*
 * Handles the reply to a PDF download request for the inventory reference details screen. Every
 * outcome closes the progress dialog. On success the PDF is saved under a name built from the
 * activity's reference number, and then it is either shared or the activity's confirm dialog
 * opens. Server errors and exceptions end in a toast.
 */
package com.tech.niwac.activities.inventory

import android.util.Log
import android.widget.Toast

import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.utils.StaticFunctions

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The progress dialog is reached through a Kotlin Ref box, so the dialog dismissed is whichever
 * one the caller's element holds when the reply arrives.
 */
class InventoryReferenceDetailsActivityApiDownlordpdfCallback(
    private val progressBar: Ref.ObjectRef<ProgressBarDialog>,
    private val activity: InventoryReferenceDetailsActivity
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            progressBar.element!!.dialog!!.dismiss()
            if (response.isSuccessful) {
                response.headers()["name"]
                // With a label of "Inventory" and a reference of "R7", the name is "Inventory_R7".
                // It is also written back to the activity's referenceNo before the file is saved.
                val displayName = activity.getString(R.string.inventory) + "_" + activity.referenceno
                activity.referenceNo = displayName
                // Only an explicit true shares the file; false or null take the download-only
                // branch.
                if (activity.shareledger == true) {
                    val pdf = StaticFunctions.downloadPdf(activity, displayName, response.body()!!.bytes())
                    StaticFunctions.sharePdf(activity, pdf, displayName)
                } else {
                    StaticFunctions.downloadPdf(activity, displayName, response.body()!!.bytes())
                    // The three flags are set before the confirm dialog opens, which marks PDF as
                    // the current case and clears the spreadsheet and delete cases.
                    activity.pdfflg = true
                    activity.xlsflg = false
                    activity.deleteflg = false
                    // Opens the confirm dialog only when it exists and is not already showing.
                    if (!(activity.confirmDialog?.dialog?.isShowing == true)) {
                        activity.confirmDialog?.openDialog("")
                    }
                }
                Log.d("ResponseBody", "success1")
            } else {
                Log.d("ResponseBody", "successbutERror")
                // An error body that is not JSON or has no "msg" throws. The catch below then
                // shows the exception text instead.
                val jobj = JSONObject(response.errorBody()!!.string())
                val msgStr = jobj.getString("msg")
                Toast.makeText(activity, msgStr, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            progressBar.element!!.dialog!!.dismiss()
            e.printStackTrace()
            Log.d("ResponseBody", "Exception")
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        progressBar.element!!.dialog!!.dismiss()
        Log.d("ResponseBody", "Failed")
        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
    }
}
