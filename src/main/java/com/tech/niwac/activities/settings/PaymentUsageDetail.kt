/*
 * Fetches the user's current subscription plan from the server and shows its name, due date and
 * used-versus-allowed counts for two-way accounts, one-way accounts and members. onCreate inflates
 * the layout and runs init, which wires the back button and starts the request, with a progress
 * dialog open until the callback answers. On success the response's "subscription" object is
 * parsed into mdCurrentPlan, then populateData copies it into the views, formatting the end date
 * through changeDateFormat. Server errors show the body's message, while network failures and
 * exceptions thrown while parsing or filling the views show a generic error toast.
 */
package com.tech.niwac.activities.settings

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDCurrentPlan
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_payment_usage_detail.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentUsageDetail : AppCompatActivity() {
    /**
     * Shared by getPayment and both callback paths: it is opened before the call and dismissed
     * first in onResponse and at the end of onFailure.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Set only after a successful response, and populateData reads it with !!, so populateData
     * must not run before that assignment.
     */
    var mdCurrentPlan: MDCurrentPlan? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_usage_detail)
        init()
    }

    fun init() {
        clicks()
        getPayment()
    }

    private fun clicks() {
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnupgrade?.setOnClickListener {
        }
    }

    fun getPayment() {

        progressBar.openDialog()
        val apiInterface = AppClient(this).client!!.create(ApiInterface::class.java)
        apiInterface.getCurrentPlan(AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {

                    progressBar.dialog?.dismiss()


                    if (response.isSuccessful) {
                        // Only the nested "subscription" object is kept; a missing key or a
                        // non-JSON body throws and ends in the catch below.
                        val jsonObject = JSONObject(response.body()!!.string()).getJSONObject("subscription")
                        mdCurrentPlan = Gson().fromJson(jsonObject.toString(), MDCurrentPlan::class.java)

                        populateData()
                    } else {
                        // The error body is expected to carry "msg". If it is absent or not JSON,
                        // the catch shows a generic error toast instead.
                        val error = JSONObject(response.errorBody()!!.string())
                        Toast.makeText(this@PaymentUsageDetail, error.getString("msg"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this@PaymentUsageDetail, R.string.error, Toast.LENGTH_SHORT).show()
                }
            }

            private fun populateData() {
                // Each !! throws on a null field, and because populateData runs inside
                // onResponse's try, that becomes the generic error toast, while views set before
                // the failing line keep their new text.
                currentplanName?.text = mdCurrentPlan!!.subscription!!.subscription!!.name

                twowayUsed?.text = mdCurrentPlan!!.connected_accounts_used!!.toString()
                twowayAllowed?.text = mdCurrentPlan!!.connected_accounts.toString()
                onewayUsed?.text = mdCurrentPlan!!.one_way_account_used!!.toString()
                onewayAllowed?.text = mdCurrentPlan!!.one_way_account.toString()
                dueDate?.text = changeDateFormat(mdCurrentPlan!!.subscription!!.subscription_end_date!!)
                membersUsed?.text = mdCurrentPlan!!.no_of_users_used!!.toString()
                membersAllowed?.text = mdCurrentPlan!!.no_of_users.toString()
            }

            private fun changeDateFormat(dateString: String): String {
                var lastDate: String? = null
                try {
                    // The quoted 'Z' is matched as plain text, so the timestamp is read in the
                    // device's default time zone rather than UTC, and the output keeps only
                    // year-month-day.
                    val inputDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                    val date: Date = inputDateFormat.parse(dateString)

                    val outputDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                    lastDate = outputDateFormat.format(date)
                } catch (e: Exception) {
                }
                return lastDate.toString()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@PaymentUsageDetail, R.string.error, Toast.LENGTH_SHORT).show()
                progressBar.dialog?.dismiss()
            }
        })
    }
}
