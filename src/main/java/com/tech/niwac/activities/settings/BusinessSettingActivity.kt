/*
 * Shows business settings for the logged-in employee, taken from the "user" JSON kept in login
 * preferences, and lets them switch business visibility or leave the business. getPrefrence parses
 * that JSON into mdEmployee and sets the switch and the role-based buttons, while clicks wires
 * every button. A visibility change goes to the API, and the returned emp_info overwrites the
 * stored "user" JSON. getPrefrence then runs again so the screen matches. Leaving goes through
 * ConfirmationDialog, whose yesClicked callback starts the leave request. On success the task is
 * cleared and the create/join screen opens.
 */
package com.tech.niwac.activities.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.business.EditBusinessActivity
import com.tech.niwac.activities.settings.members.MemberTabActivity
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDBusiness
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDVisibilityBusiness
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import kotlinx.android.synthetic.main.activity_business_setting.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessSettingActivity : AppCompatActivity(),ConfirmationDialog.OnClickListener {

    var mdEmployee: MDEmployee?=null
    /**
     * Shared by both requests: it is opened before each call and dismissed in both onFailure and
     * onResponse.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * One request body reused for every toggle; only its visibility field is set before each send.
     */
    var  mdVisibilityBusiness: MDVisibilityBusiness= MDVisibilityBusiness()
    var mdBusiness: MDBusiness? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_setting)
        init()
    }

    fun init() {
        getPrefrence()
        clicks()
    }

    /**
     * The non-null assertions mean a stored user without a business or business_visibility throws
     * here, both from init and after a successful update.
     */
    private fun getPrefrence() {
        var userString =
            getStringFromLoginPref(this,this, "user")
        var gson = Gson()
        mdEmployee = gson.fromJson(userString, MDEmployee::class.java)
        sVisibility?.isChecked=mdEmployee!!.business!!.business_visibility!!

        // Admins get the edit and transfer buttons and cannot leave; any other role sees only
        // Leave Business.
        if (mdEmployee!!.employee_role.equals("admin")){
            btnbusinessEdit?.show()
            btntransferInactive?.show()
            btntransferAdminRights?.show()
            btnLeaveBusiness?.hide()

        }
        else{
            btnbusinessEdit?.hide()
            btntransferInactive?.hide()
            btntransferAdminRights?.hide()
            btnLeaveBusiness?.show()
        }
    }

    private fun clicks() {
        btnBack?.setOnClickListener { onBackPressed() }
        // The value sent is the inverse of the stored flag, not the switch's new checked state.
        // For example, stored true sends false. The stored flag only changes after a successful
        // response reloads the preferences.
        sVisibility?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                if (mdEmployee!!.business!!.business_visibility!!){
                    updateBusiness(false)
                }else{
                    updateBusiness(true)
                }
            } else
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()

        }
        btnLeaveBusiness?.setOnClickListener {
            // Opens the dialog only if none exists yet or the previous one is closed, so repeated
            // taps don't stack dialogs.
            if (confirmationDialog.dialog==null || !confirmationDialog.dialog!!.isShowing)
                confirmationDialog.openDialog("")
        }
        // Both transfer buttons open the same member screen with no extras.
        btntransferAdminRights?.setOnClickListener {
            startActivity(Intent(this, MemberTabActivity::class.java))

        }
        btntransferInactive?.setOnClickListener {
            startActivity(Intent(this, MemberTabActivity::class.java))
        }
        btnbusinessEdit?.setOnClickListener {
            var intent=Intent(this,EditBusinessActivity::class.java)
            // Extra keys are spelled "bussiness..." and must match what EditBusinessActivity
            // reads.
            intent.putExtra("bussinessId",mdEmployee!!.business!!.id)
            intent.putExtra("bussinessName",mdEmployee!!.business!!.business_name!!)
            intent.putExtra("bussinessEmail",mdEmployee!!.business!!.email)
            intent.putExtra("image",mdEmployee!!.business!!.business_image)
            // A phone is sent if either part is nonzero, built by joining the integer parts. For
            // example, network_code 300 and phone_number 1234567 give "3001234567". Only then is
            // countryCode added; otherwise the phone is an empty string and countryCode is absent.
            if (mdEmployee!!.business!!.network_code!!!=0||mdEmployee!!.business!!.phone_number!!!=0){
                intent.putExtra("bussinessPhone",mdEmployee!!.business!!.network_code!!.toInt().toString()+mdEmployee!!.business!!.phone_number!!.toInt().toString())
                intent.putExtra("countryCode",mdEmployee!!.business!!.country_code!!)
            }
            else{
                intent.putExtra("bussinessPhone","")
            }

            intent.putExtra("bussinessLocation",mdEmployee!!.business!!.street_address)
            startActivity(intent)

        }
    }

    /** Sends the new business visibility to the api and stores the returned employee info. */
    private fun updateBusiness(boolean:Boolean) {
        mdVisibilityBusiness.visibility=boolean
        progressBar.openDialog()
        val apiInterface =
            AppClient(this).client!!.create(ApiInterface::class.java)
        // The request is sent with the auth headers from a new AppClient, and the callbacks arrive
        // asynchronously.
        val call = apiInterface!!.putVisibility(mdVisibilityBusiness,AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(
                    this@BusinessSettingActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()

                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Dismissed before parsing so the progress dialog closes even if parsing below
                // throws.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject =
                            JSONObject(response.body()!!.string())
                        var message = jsonObject.getString("detail")
                        // The success body must carry both "detail" and "emp_info"; a missing key
                        // throws into the catch below, after the dialog is already closed.
                        var jsonObject1 = jsonObject.getJSONObject("emp_info")
                        Toast.makeText(
                            this@BusinessSettingActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                        val employee = Gson().fromJson(
                            jsonObject1.toString(),
                            MDEmployee::class.java
                        )
                        // BusinessId is stored only when the returned employee still has a
                        // business.
                        if (employee!!.is_buissness_exist!!) {
                            putIntInLoginPref(
                                this@BusinessSettingActivity,
                                "BusinessId",
                                employee.business!!.id!!
                            )
                        }
                        // Replacing the stored user JSON is what makes the next getPrefrence show
                        // the new visibility and role.
                        putStringInLoginPref(
                            this@BusinessSettingActivity,
                            "user",
                            jsonObject1.toString()
                        )

                        getPrefrence()
                        Toast.makeText(this@BusinessSettingActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    } else {

                        // Error bodies are expected to hold a "msg" field; if they don't, the
                        // exception is only printed and no message is shown.
                        val jsonObject =
                            JSONObject(response.errorBody()!!.string())
                        var message = jsonObject.getString("msg")
                        Toast.makeText(
                            this@BusinessSettingActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                 catch (ex: Exception) {
                // Any parse or null failure ends here silently, so the switch and stored data stay
                // as they were.
                ex.printStackTrace()
            }
            }

        })
    }

    /**
     * Created with this activity as both context and listener, so the dialog's buttons call
     * yesClicked and NoClicked.
     */
    var confirmationDialog = ConfirmationDialog(this, this)
    /**
     * Closes the dialog before sending, so the progress dialog is the only one showing during the
     * request.
     */
    override fun yesClicked() {
        confirmationDialog.dialog?.dismiss()
       deleteTransactionApi()
    }

    /**
     * Sends the leave-business request with the current auth headers; the body needs no data.
     */
    private fun deleteTransactionApi() {
        progressBar.openDialog()
        val apiInterface =
            AppClient(this).client!!.create(ApiInterface::class.java)
        val call = apiInterface!!.leaveBusiness(AppClient(this).headers)
        call!!.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(
                    this@BusinessSettingActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Closed first so every response path, including a parse failure, removes the
                // progress dialog.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject =
                            JSONObject(response.body()!!.string())
                        Toast.makeText(
                            this@BusinessSettingActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()

                        // Finishes this activity and those below it in the task, so Back cannot
                        // return to screens of the business just left; then the create/join screen
                        // starts.
                        finishAffinity()
                        val intent=Intent(this@BusinessSettingActivity,CreateJoinBusinessActivity::class.java)
                        startActivity(intent)
                    } else {
                        Log.d("ResponseBody", "success1")
                        // Falls back to the generic error string when the error body is missing or
                        // has no "msg".
                        var message = try {
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            getString(R.string.error)
                        }
                        Toast.makeText(this@BusinessSettingActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                catch (ex: Exception) {
                    ex.printStackTrace()
                }            }

        })
    }

    /**
     * Declining only closes the dialog; nothing is sent.
     */
    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }
}
