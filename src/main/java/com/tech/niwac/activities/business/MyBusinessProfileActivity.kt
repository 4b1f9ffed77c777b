/*
 * Shows the current user's business profile, built from the user JSON kept in the login
 * preferences. The user's role decides whether Edit or Leave Business is visible. Edit sends the
 * business fields to EditBusinessActivity as extras. Leave opens a confirmation dialog, and
 * confirming it calls the leaveBusiness API behind a progress dialog. On success the whole task is
 * cleared and the user lands back on CreateJoinBusinessActivity.
 */
package com.tech.niwac.activities.business

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.dialogs.ConfirmationDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyBusinessProfileActivity : AppCompatActivity() ,ConfirmationDialog.OnClickListener {
    var mdEmployee: MDEmployee? = null
    /**
     * Built when the activity object is built, before onCreate, with this activity as both context
     * and listener, so its buttons report to yesClicked and NoClicked.
     */
    var confirmationDialog = ConfirmationDialog(this,this)
    var progressBar = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_profile)
        init()
    }

    /**
     * getPrefrence must run first because it sets mdEmployee, which populateData dereferences
     * straight away and the Edit listener reads later.
     */
    fun init() {
        getPrefrence()
        clicks()
        populateData()
    }

    private fun populateData() {
        // The circular placeholder drawable is passed to loadImage along with the stored
        // business_image.
        StaticFunctions.loadImage(this, mdEmployee!!.business!!.business_image, findViewById<CircleImageView>(R.id.ivBusinessProfile), R.drawable.circular_business_placeholder)
        findViewById<TextView>(R.id.tvBusinessName)?.let {
            it.text = Helper().capitalizeString(mdEmployee!!.business!!.business_name!!)
        }

        findViewById<TextView>(R.id.tvDetail)?.let {
            it.text = mdEmployee!!.business!!.street_address
        }
        findViewById<TextView>(R.id.tvEmailBusiness)?.let {
            it.text = mdEmployee!!.business!!.email
        }

        // A stored phone of 0 means no phone number, so 0 shows as "------" and anything else
        // shows the number as text.
        if (mdEmployee!!.business!!.full_phone_number!!.toString() =="0") {
            findViewById<TextView>(R.id.tvPhoneNo)?.let {
                it.text = "------"
            }
        }else{
            findViewById<TextView>(R.id.tvPhoneNo)?.let {
                it.text = mdEmployee!!.business!!.full_phone_number!!.toString()
            }
        }

       // The email and address were already set above, and these checks overwrite them with dashes
       // when null or empty, so they must come after those assignments.
       if (mdEmployee!!.business!!.email.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvEmailBusiness)?.let {
                it.text = "------"
            }
        }
        if (mdEmployee!!.business!!.street_address.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDetail)?.let {
                it.text = "------"
            }
        }
    }


    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.btnLeaveBusiness) ?.setOnClickListener{

            val dialog = confirmationDialog.dialog
            // Opening only when no dialog exists or it isn't showing stops repeated taps from
            // stacking dialogs.
            if (dialog == null || !dialog.isShowing) {
                confirmationDialog.openDialog("")
            }
        }
        findViewById<ImageView>(R.id.btnEdit)?.setOnClickListener {


            val intent = Intent(this, EditBusinessActivity::class.java)
            mdEmployee!!.business!!.let {
                intent.putExtra("bussinessId",it.id)
                intent.putExtra("bussinessName", it.business_name!!)
                intent.putExtra("bussinessEmail", it.email)
                intent.putExtra("image", it.business_image)
                // Both parts being 0 means no phone is stored, so an empty phone is sent and no
                // countryCode extra at all.
                if (it.network_code!! == 0 && it.phone_number!! == 0){
                    intent.putExtra("bussinessPhone", "")
                }
                else {
                    // The two numbers are joined as text, for example network_code 300 and
                    // phone_number 1234567 give "3001234567".
                    intent.putExtra("bussinessPhone", "${it.network_code!!}${it.phone_number!!}")
                    intent.putExtra("countryCode", it.country_code!!)
                }

                intent.putExtra("bussinessLocation", it.street_address)
                startActivity(intent)
            }
        }
    }


    private fun getPrefrence() {
        val json = getStringFromLoginPref(this, this, "user")
        val gson = Gson()
         mdEmployee = gson.fromJson(json, MDEmployee::class.java)
        // Users whose role matches either string resource, "Admin" or "admin" get Edit and lose
        // Leave, and every other role gets Leave only.
        if (mdEmployee!!.employee_role == getString(R.string.employee_role) || mdEmployee!!.employee_role == getString(R.string.employee_role_c) || mdEmployee!!.employee_role =="Admin" || mdEmployee!!.employee_role =="admin") {
            findViewById<ImageView>(R.id.btnEdit).show()
            findViewById<TextView>(R.id.btnLeaveBusiness).hide()
        }else{
            findViewById<ImageView>(R.id.btnEdit).hide()
            findViewById<TextView>(R.id.btnLeaveBusiness).show()
        }
    }

    override fun yesClicked() {
        // The confirmation is dismissed before the request starts, so only the progress dialog
        // shows while waiting.
        confirmationDialog.dialog?.dismiss()
        deleteTransactionApi()
    }

    override fun NoClicked() {
        confirmationDialog.dialog?.dismiss()
    }

    private fun deleteTransactionApi() {
        progressBar.openDialog()
        // The request carries the headers from AppClient, and the callbacks run after the call
        // finishes.
        AppClient(this).getClient()!!.create(ApiInterface::class.java).leaveBusiness(AppClient(this).getHeaders()).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@MyBusinessProfileActivity, t.message, Toast.LENGTH_SHORT).show()
                // The progress dialog is dismissed on failure as well as on any response, so it
                // never stays up after the call ends.
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A successful body is parsed as JSON and its "detail" text is shown as
                        // the toast.
                        val myobject = JSONObject(response.body()!!.string())
                        Toast.makeText(this@MyBusinessProfileActivity,myobject.getString("detail"), Toast.LENGTH_SHORT).show()

                        // finishAffinity closes this activity and those below it in the task, so
                        // the new CreateJoinBusinessActivity becomes the only screen left.
                        finishAffinity()
                        val intent = Intent(this@MyBusinessProfileActivity,CreateJoinBusinessActivity::class.java)
                        startActivity(intent)


                    } else {
                        Log.d("ResponseBody", "success1")
                        // A failed response is read as JSON with a "msg" field, a successful one
                        // with a "detail" field. A missing or unreadable error body shows a generic
                        // message.
                        val err = try {
                            JSONObject(response.errorBody()!!.string()).getString("msg")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            getString(R.string.error)
                        }
                        Toast.makeText(this@MyBusinessProfileActivity, err, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // An exception while reading a successful body ends up here, so only the stack
                    // trace is printed and no toast or navigation happens.
                    e.printStackTrace()
                }
            }
        })
    }

}
