/*
 * Fetches the payment plans and the user's current plan from the server, then shows them on three
 * fixed plan cards, marking the plan the user is on. onCreate hides the content area and wires the
 * buttons. Every onResume calls getPayment, which parses the JSON response into mdCurrentPlan and
 * plansArray and then calls populateData to fill the views from those two fields. A non-success
 * response shows the server's "msg" text in a toast, and a network failure shows a generic error
 * toast.
 */
package com.tech.niwac.activities.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.model.getModel.MDPaymentPlans
import com.tech.niwac.model.getModel.MDPlanCurrent
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentPlansActivity : AppCompatActivity() {

    var mdCurrentPlan: MDPlanCurrent? = null
    var plansArray: ArrayList<MDPaymentPlans>? = null
    /**
     * Shared by both callbacks in getPayment: it is opened only on the first fetch, and each
     * callback dismisses it through a null-safe call.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Starts true and is cleared after the first fetch, so later fetches from onResume refresh the
     * data without showing the progress dialog again.
     */
    var flg = true
    private val shippingCost = 90000000L


    private val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_plans)
        init()
        clicks()

    }

    /**
     * Hides the plan content until populateData has data, so empty cards never show while the
     * request is pending.
     */
    fun init(){

        val liUsageDetail = findViewById<LinearLayout?>(R.id.mainlayout)
        liUsageDetail?.hide()

    }

    private fun setGooglePayAvailable(available: Boolean) {
        if (!available) {
            Toast.makeText(
                this,
                "Unfortunately, Google Pay is not available on this device",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun handleError(statusCode: Int) {
        val message = String.format("Error code: %d", statusCode)
        Log.w("loadPaymentData failed", message)
    }

    /**
     * Runs on the first start and on every return to this screen, so each visit reloads the plans
     * from the server.
     */
    override fun onResume() {
        super.onResume()
        getPayment()
    }


    fun getPayment(){
        if (flg) {
            progressBar.openDialog()
            flg = false
        }
        // Builds the client and the auth headers from two separate AppClient instances; the
        // request runs asynchronously and the callbacks below handle the result.
        AppClient(this).client!!.create(ApiInterface::class.java)
            .getPaymentPlans(
                AppClient(this).headers
            )
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Any exception from parsing, a missing key or populateData lands in the catch
                    // below and is only printed, so the screen stays as it was.
                    try {
                        // Dismissed before the success check so the dialog closes whether the
                        // server returns success or an error.
                        progressBar.dialog?.dismiss()
                        if (response.isSuccessful) {
                            // The body stream can be read only once, so it is turned into a
                            // JSONObject a single time and both keys are taken from that object.
                            val testObj = JSONObject(response.body()!!.string())
                            val jsonObject1 = testObj.getJSONObject("current_plan")
                            mdCurrentPlan = Gson().fromJson(
                                jsonObject1.toString(),
                                MDPlanCurrent::class.java
                            )

                            val responseBody = testObj.getJSONArray("plans")
                            // The TypeToken keeps the generic element type, so Gson builds
                            // MDPaymentPlans objects rather than generic maps.
                            val someObjects = object : TypeToken<List<MDPaymentPlans?>?>() {}.type
                            plansArray = Gson().fromJson<ArrayList<MDPaymentPlans>>(
                                responseBody.toString(),
                                someObjects
                            )

                            populateData()
                        }
                        else {
                            // Error responses are expected to carry a "msg" string; if they don't,
                            // getString throws and the catch swallows it without any toast.
                            val testObj = JSONObject(response.errorBody()!!.string())
                            val responseBody = testObj.getString("msg")

                            Toast.makeText(this@PaymentPlansActivity, responseBody, Toast.LENGTH_SHORT).show()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("ResponseBody", "Failed")
                    Toast.makeText(this@PaymentPlansActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    progressBar.dialog?.dismiss()
                }
            })
    }

    private fun populateData() {
        // With no plans returned, the content area stays hidden and none of the cards are filled.
        if (plansArray.isNullOrEmpty()){
            val liUsageDetail = findViewById<LinearLayout?>(R.id.mainlayout)
            liUsageDetail?.hide()
        }
        else {
            val liUsageDetail = findViewById<LinearLayout?>(R.id.mainlayout)
            liUsageDetail?.show()

            // All three selection marks are hidden first so a refresh clears a mark left over from
            // an earlier load before the current one is set.
            val select1 = findViewById<ImageView?>(R.id.select1)
            select1?.hide()

            val select2 = findViewById<ImageView?>(R.id.select2)
            select2?.hide()

            val select3 = findViewById<ImageView?>(R.id.select3)
            select3?.hide()

            // Matches the current subscription id against the plans by position: index 0, 1 and 2
            // map to select1, select2 and select3. This block and the ones below read plansArray
            // at indexes 0 to 2, so fewer than three plans ends the method with an exception.
            if (mdCurrentPlan!!.subscription!!.subscription!!.id == plansArray!![0].id) {
                val select1 = findViewById<ImageView?>(R.id.select1)
                select1?.show()
            }

            if (mdCurrentPlan!!.subscription!!.subscription!!.id == plansArray!![1].id) {
                val select2 = findViewById<ImageView?>(R.id.select2)
                select2?.show()
            }

            // When the user is already on the third plan, buysilverBtn is disabled as well as
            // showing select3.
            if (mdCurrentPlan!!.subscription!!.subscription!!.id == plansArray!![2].id) {
                val buysilverBtn = findViewById<CardView>(R.id.buysilverBtn)
                buysilverBtn?.isEnabled = false

                val select3 = findViewById<ImageView?>(R.id.select3)
                select3?.show()
            }

            val txtPlan1 = findViewById<TextView>(R.id.txtPlan1)
            txtPlan1?.text = plansArray!![0].name
            val txtmonthPlan1 = findViewById<TextView>(R.id.txtmonthPlan1)
            // toInt truncates the price, so a price_per_month of 9.99 is shown as "$9" followed by
            // the per_month string.
            txtmonthPlan1?.text = "$" + plansArray!![0].price_per_month?.toInt() + " " + resources.getString(R.string.per_month)
            val txtPlan2 = findViewById<TextView>(R.id.txtPlan2)
            txtPlan2?.text = plansArray!![1].name
            val txtmonthPlan2 = findViewById<TextView>(R.id.txtmonthPlan2)
            txtmonthPlan2?.text = "$" + plansArray!![1].price_per_month?.toInt() + " " + resources.getString(R.string.per_month)
            val txtPlan3 = findViewById<TextView>(R.id.txtPlan3)
            txtPlan3?.text = plansArray!![2].name
            val txtmonthPlan3 = findViewById<TextView>(R.id.txtmonthPlan3)
            txtmonthPlan3?.text = "$" + plansArray!![2].price_per_month?.toInt() + " " + resources.getString(R.string.per_month)

            // Two-month price is the monthly price doubled
            val silverTwo = findViewById<TextView>(R.id.silverTwo)
            silverTwo?.text = "$" + (plansArray!![1].price_per_month!!.toInt() + plansArray!![1].price_per_month!!.toInt()) + " " + resources.getString(R.string.per_months)

            val GoldTwo = findViewById<TextView>(R.id.GoldTwo)
            GoldTwo?.text = "$" + (plansArray!![2].price_per_month!!.toInt() + plansArray!![2].price_per_month!!.toInt()) + " " + resources.getString(R.string.per_months)

            val txtonewayaccount1 = findViewById<TextView>(R.id.txtonewayaccount1)
            // Each card's stats come from the plan at the same index; the values go through
            // toString, so a null stat would show as "null".
            txtonewayaccount1?.text = plansArray!![0].plan_stats!!.connected_accounts.toString()
            val txtconnectedAccounts1 = findViewById<TextView>(R.id.txtconnectedAccounts1)
            txtconnectedAccounts1?.text = plansArray!![0].plan_stats!!.one_way_account.toString()
            val txtMember1 = findViewById<TextView>(R.id.txtMember1)
            txtMember1?.text = plansArray!![0].plan_stats!!.no_of_users.toString()


            val txtonewayaccount2 = findViewById<TextView>(R.id.txtonewayaccount2)
            txtonewayaccount2?.text = plansArray!![1].plan_stats!!.connected_accounts.toString()
            val txtconnectedAccounts2 = findViewById<TextView>(R.id.txtconnectedAccounts2)
            txtconnectedAccounts2?.text = plansArray!![1].plan_stats!!.one_way_account.toString()
            val txtMember2 = findViewById<TextView>(R.id.txtMember2)
            txtMember2?.text = plansArray!![1].plan_stats!!.no_of_users.toString()


            val txtonewayaccount3 = findViewById<TextView>(R.id.txtonewayaccount3)
            txtonewayaccount3?.text = plansArray!![2].plan_stats!!.connected_accounts.toString()
            val txtconnectedAccounts3 = findViewById<TextView>(R.id.txtconnectedAccounts3)
            txtconnectedAccounts3?.text = plansArray!![2].plan_stats!!.one_way_account.toString()
            val txtMember3 = findViewById<TextView>(R.id.txtMember3)
            txtMember3?.text = plansArray!![2].plan_stats!!.no_of_users.toString()
        }
    }

    /**
     * Wires the on-screen controls once in onCreate; the back button and the usage-detail row need
     * no plan data, so they work before the fetch finishes.
     */
    private fun clicks() {

        val btnBack = findViewById<ImageButton?>(R.id.btnBack)
        btnBack?.setOnClickListener {
            onBackPressed()
        }

        val buygoldBtn = findViewById<CardView?>(R.id.buygoldBtn)
        buygoldBtn?.setOnClickListener {
         }

        val buysilverBtn = findViewById<CardView?>(R.id.buysilverBtn)
        buysilverBtn?.setOnClickListener {

        }

        val liUsageDetail = findViewById<LinearLayout?>(R.id.liUsageDetail)
        liUsageDetail?.setOnClickListener {
            // Opens PaymentUsageDetail with an empty Intent; no plan data is passed to it from
            // this screen.
            val intent = Intent(this, PaymentUsageDetail::class.java)
            startActivity(intent)
        }
    }
}
