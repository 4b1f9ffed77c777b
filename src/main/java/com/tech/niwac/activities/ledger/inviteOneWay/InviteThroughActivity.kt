/*
 * Collects an email address for a ledger invite, validates it, then takes one of two network paths
 * chosen by the launching intent's extras. When launched with "addMember", it posts the email to a
 * save-email endpoint and hands it back to the caller through setResult. Otherwise it reads the
 * room data, prefills the field and sends a one-way ledger update for that room. If that update is
 * rejected with a business-profile flag, a confirm dialog offers to connect the room to that
 * business, and confirming calls a third endpoint. Shared fields carry the email, room id and
 * business id between these steps.
 */
package com.tech.niwac.activities.ledger.inviteOneWay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.getModel.MDLedgerRoomData
import com.tech.niwac.model.postModel.MDPostConnectOneWay
import com.tech.niwac.model.postModel.MDPostEditOneway
import com.tech.niwac.model.postModel.MDPostSaveEmailManully
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import kotlinx.android.synthetic.main.activity_invite_through.*
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteThroughActivity : AppCompatActivity(), ConfirmDialog.OnClickListener {
    /**
     * Created once when the activity is constructed and reused by every request; each request
     * opens it, and each callback dismisses its dialog.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * Request body for the one-way update: the email is set on confirm, and ledger_room_id and
     * type are filled in sendInvite just before sending.
     */
    var postModel = MDPostEditOneway()
    /**
     * Body for the add-member save; only its email is ever set here.
     */
    var post = MDPostSaveEmailManully()
    var inviteThrough: String? = null
    /**
     * Read from the "Roomid" extra, or -1 if that extra is absent; it stays null on the add-member
     * path because getExtra never reads it there.
     */
    var Roomid: Int? = null
    var edit: String? = ""
    var confirmationDialog: ConfirmDialog? = null
    var addmember: Boolean = false
    var ledgerRoomData: MDLedgerRoomData? = null
    /**
     * Filled only from a rejected sendInvite response and later read by sendRequest; it stays 0 if
     * the response carries no "Business_Profile_id".
     */
    var business_ID : Int = 0
    /**
     * Decides whether the confirm dialog opens after a rejected invite; it is reset to false
     * whenever the flag is missing from the error body.
     */
    var businessexists : Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_through)
        init()

    }
    fun init(){
        try {
            // The dialog reports back through this activity's confirmClicked and cancelClicked.
            // All three steps share one try block, so if getExtra throws, clicks() never runs and
            // the buttons stay unwired.
            confirmationDialog = ConfirmDialog(this, this,"businessalreadyexists")
            getExtra()
            clicks()
        }catch (e: Exception){
        }
    }
    private fun clicks() {
        btn?.setOnClickListener {
           onBackPressed()
        }

        btnConfirm?.setOnClickListener {
            if(login_email?.text!!.trim().isEmpty()){
                tiEmail?.error = getString(R.string.error_email_required)
                return@setOnClickListener
            } else if (!Validations().emailValidator(login_email?.text!!.trim().toString())) {
                tiEmail.error = getString(R.string.enter_validemail)
                return@setOnClickListener
            }
            // The email goes into both bodies, but only the body for the chosen path is sent.
            postModel?.email_or_phone = login_email?.text.toString().trim()
            post.email = login_email?.text.toString().trim()
            // Nothing is sent while offline; the user only sees the internet toast and can press
            // confirm again.
            if(Helper().isNetworkAvailable(this)){
                if (addmember){
                    postEmailManually()
                }else{
                    sendInvite()
                }

            }else{
                Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                    .show()
            }

        }

    }

    private fun postEmailManually() {
        progressBar!!.openDialog()
        val apiClient = ApiInterface::class.java
        val call = AppClient(this).client!!.create(apiClient).postsave_email_manually(post,headers = AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                    progressBar!!.dialog?.dismiss()
                    if (response.isSuccessful) {
                        // On success the message comes from the "details" key; the error branch
                        // below reads "detail". A missing key throws into the catch, so no toast
                        // appears.
                        val jsonObject = JSONObject(response.body()!!.string())
                        Toast.makeText(this@InviteThroughActivity, jsonObject.getString("details"), Toast.LENGTH_SHORT).show()
                        // The caller receives "refresh" as true, the invite type and the saved
                        // email as "updatedData".
                        val intent = Intent()
                        intent.putExtra("refresh", true) // Set a flag or data indicating a refresh is needed
                        intent.putExtra("inviteThrough", inviteThrough).putExtra("updatedData", post.email)
                        setResult(Activity.RESULT_OK, intent)
                        finish() // Close the current activity

                    } else {
                        Log.d("ResponseBody", "success1")
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        val errorBody = jsonObject.getString("detail")

                        Toast.makeText(
                            this@InviteThroughActivity,
                            errorBody.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                }catch (e:Exception){
                    // The progress dialog was dismissed before parsing, so a parse failure only
                    // leaves the screen open without a message.
                    e.printStackTrace()
                }


            }
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InviteThroughActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBar!!.dialog?.dismiss()
            }
        })


    }

    private fun sendInvite() {
        postModel?.ledger_room_id = Roomid
        postModel?.type = inviteThrough
        progressBar!!.openDialog()
        val apiClient = ApiInterface::class.java
        val call = AppClient(this).client!!.create(apiClient).putOnewayLedgerInfo(postModel,headers = AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                try {
                progressBar!!.dialog?.dismiss()
                if (response.isSuccessful) {
                    val jsonResponse = response.body()!!.string() // Get the response body as a string
                    val jsonObject = JSONObject(jsonResponse) // Parse the JSON string into a JSONObject
                    val detail = jsonObject.getString("detail") // Extract the required message detail

                    // Both branches show the same invite_send message, whatever the "detail" text
                    // is.
                    if (detail =="Email updated") {
                        Toast.makeText(this@InviteThroughActivity, getString(R.string.invite_send), Toast.LENGTH_SHORT)
                            .show()
                    }else{
                        Toast.makeText(this@InviteThroughActivity, getString(R.string.invite_send), Toast.LENGTH_SHORT)
                            .show()
                    }
                    MainActivity.invite=true
                    startActivity(
                        Intent(
                            this@InviteThroughActivity,
                            LedgerRoomActivity::class.java
                        )
                            .putExtra("roomId", Roomid)
                    )
                    // Finishes this activity and those below it in the task, so the new
                    // LedgerRoomActivity is the only screen left.
                    finishAffinity()

                } else {
                    Log.d("ResponseBody", "success1")
                    // Retrieve the error body from the response
                    val jsonObject = JSONObject(response.errorBody()!!.string())
                    // "msg" is read first, so an error body without it throws into the catch and
                    // skips the business checks below.
                    val errorBody = jsonObject.getString("msg")

                    if(jsonObject.has("Business_Profile_id") ){
                        business_ID= jsonObject.getInt("Business_Profile_id")
                    }
                    // Example: {"msg":"x","Business_Profile_id":7,"Business_Profile_exist":true}
                    // sets business_ID to 7 with no toast and opens the dialog, while {"msg":"x"}
                    // shows a toast "x" and opens no dialog.
                    if(jsonObject.has("Business_Profile_exist")){
                         businessexists = jsonObject.getBoolean("Business_Profile_exist")
                    }else{
                        businessexists = false
                        Toast.makeText(
                            this@InviteThroughActivity,
                            errorBody.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    if (businessexists) {
                        // Skips opening when the dialog is already showing, so repeated rejections
                        // don't stack copies.
                        if (confirmationDialog == null || confirmationDialog!!.dialog == null || !confirmationDialog!!.dialog!!.isShowing) {
                            confirmationDialog!!.openDialog("")
                        }
                    }

                }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("ResponseBody", "Failed")
                Toast.makeText(this@InviteThroughActivity, R.string.error, Toast.LENGTH_SHORT)
                    .show()
                progressBar!!.dialog?.dismiss()
            }
        })

    }
    /**
     * Depends on business_ID and Roomid left by an earlier rejected sendInvite, so it is only
     * reached through the confirm dialog.
     */
    private fun sendRequest() {
        progressBar!!.openDialog()
        val postconnect =  MDPostConnectOneWay()
        postconnect.business_id=business_ID
        postconnect.ledger_room_id=Roomid
        val apiClient = ApiInterface::class.java
        val call = AppClient(this).client!!.create(apiClient).postConnectBusinessWithOneWayLedger(postconnect,headers = AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Dismissed before the try, so the dialog closes even when parsing fails.
                progressBar!!.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        Log.d("ResponseBody", "success0")
                        val jsonObject = JSONObject( response.body()!!.string())
                        val detail = jsonObject.getString("detail")
                        Toast.makeText(this@InviteThroughActivity, detail.toString(), Toast.LENGTH_SHORT).show()
                        startActivity(
                            Intent(
                                this@InviteThroughActivity,
                                LedgerRoomActivity::class.java
                            )
                                .putExtra("roomId", Roomid)
                        )
                        finishAffinity()

                    } else {
                        val jsonObject = JSONObject( response.errorBody()!!.string())
                        val detail = jsonObject.getString("msg")
                        Log.d("ResponseBody", detail )
                        Toast.makeText(this@InviteThroughActivity, detail.toString(), Toast.LENGTH_SHORT).show()

                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Unlike the other requests, a transport failure here only logs and shows the user
            // nothing.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar!!.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })

    }
    /**
     * Only the "email" type changes the layout. The stored address is prefilled unless
     * cancelled_connect_request is true, in which case the field starts blank. The !! throws if
     * the "Model" extra was missing, and that exception ends init's try block.
     */
    private fun setView() {
        if (inviteThrough.equals("email")) {
            tiEmail?.show()
            liPhoneLayout?.hide()
            val cancel: Boolean = ledgerRoomData!!.cancelled_connect_request!!
            if(!cancel) {
                login_email?.setText(edit )
            }else{
                login_email?.setText("")
            }
        }
        // When the location data flag is true, network_code must parse as an Int; it becomes the
        // country picker's default and the picker is reset to it.
        if(MainActivity.mdCurrentLocation != null) {
            if(MainActivity.mdCurrentLocation!!.data!!){
                ccp?.setDefaultCountryUsingPhoneCode(MainActivity.mdCurrentLocation!!.network_code!!.toInt())
                ccp?.resetToDefaultCountry()
            }

        }

    }

        /**
         * The mere presence of the "addMember" key selects the add-member path, even if its value
         * is false. Only the other path reads the room, model and prefill extras and builds the
         * view.
         */
        private fun getExtra() {
        if (intent.hasExtra("addMember")) {
            addmember = intent.getBooleanExtra("addMember", false)
            inviteThrough = intent.getStringExtra("inviteThrough")
        } else {
            edit = intent?.getStringExtra("edit")
            inviteThrough = intent?.getStringExtra("inviteThrough")
            Roomid = intent?.getIntExtra("Roomid", -1)
            ledgerRoomData = intent.getParcelableExtra("Model")
            setView()
        }
    }

    /**
     * The dialog is dismissed first. The connect request then goes out only when online, reusing
     * the business_ID captured from the rejected invite.
     */
    override fun confirmClicked() {
        confirmationDialog?.dialog!!.dismiss()
        if(Helper().isNetworkAvailable(this)){
            sendRequest()
        }else{
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }

    }

    /**
     * Cancelling only closes the dialog; business_ID and businessexists keep their values until
     * the next invite response.
     */
    override fun cancelClicked() {
        confirmationDialog?.dialog!!.dismiss()
    }
}
