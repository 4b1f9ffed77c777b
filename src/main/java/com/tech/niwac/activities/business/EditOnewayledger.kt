/*
 * Lets the user edit the business name, email and phone of the one-way ledger room whose id is
 * held in LedgerRoomActivity.roomId. The form is filled from static state in
 * BusinessProfileActivity and LedgerRoomActivity. Save validates the form and posts an
 * MDPostEditOnewayBusiness; on success the server's "detail" text is toasted and the app restarts
 * at MainActivity with this task cleared. An error response can report an existing business
 * profile; its id is kept in fields and a confirm dialog is offered. Confirming posts an
 * MDPostConnectOneWay that links that business to the room id captured by getExtra.
 */
package com.tech.niwac.activities.business

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.model.postModel.MDPostConnectOneWay
import com.tech.niwac.model.postModel.MDPostEditOnewayBusiness
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Implements ConfirmDialog.OnClickListener so that confirmClicked and cancelClicked receive the
 * answer from the "businessalreadyexists" dialog built in clicks.
 */
class EditOnewayledger : AppCompatActivity(), ConfirmDialog.OnClickListener {
    /**
     * Stays null until the first Save click; each later click replaces it with a new dialog.
     */
    var confirmationDialog: ConfirmDialog? = null
    /**
     * Set from the error body of the edit request; only a true value opens the confirm dialog.
     */
    var Business_Profile_exist = false
    /**
     * Business id taken from the same error body; confirmClicked passes it to sendRequest. It
     * keeps the last value received, even after cancelClicked.
     */
    var Business_Profile_id = 0
    /**
     * Copied from LedgerRoomActivity.roomId by getExtra and read only by sendRequest; editBusiness
     * reads LedgerRoomActivity.roomId directly instead.
     */
    private var roomid = 0
    /**
     * One progress dialog shared by both requests: it is opened just before a request is queued
     * and dismissed in every callback.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_onewayledger)
        // init must run after setContentView, because each step looks up views from
        // activity_edit_onewayledger.
        init()

    }

    private fun init() {
        // getExtra runs first, so roomid is set before any click can start sendRequest.
        getExtra()
        setdata()
        clicks()
    }

    private fun setCountry() {
        if (this.getStringFromLoginPrefLanguage(this, "en") == "af") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "ar") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "bn") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "zh") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "cs") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "da") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "nl") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "en") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "fa") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "fr") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "de") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "el") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "gu") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "iw") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "hi") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "id" || this.getStringFromLoginPrefLanguage(this, "en") == "in") {
            findViewById<CountryCodePicker>(R.id.ccp)
                    ?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "it") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "ja") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "kk") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "ko") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "pl") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "pt") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "pa") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "ru") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "sk") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "es") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "sv") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "tr") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "uk") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "ur") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "uz") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "vi") {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (this.getStringFromLoginPrefLanguage(this, "en") == "zh-Hans") {
            findViewById<CountryCodePicker>(R.id.ccp)
                    ?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else {
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }


    /**
     * Fills the form once from static state. A stored phone number of "0" is treated as no number
     * and leaves the field blank; any other value is shown as it is. If anything throws here, such
     * as the !! on a null mdBusinessDetail, the exception is printed and the remaining fields stay
     * empty.
     */
    private fun setdata() {
        try {
            if (BusinessProfileActivity.mdBusinessDetail!!.getFull_phone_number().toString() == "0") {
                findViewById<TextInputEditText>(R.id.eteditPhoneNo)?.setText("")
            } else {
                findViewById<TextInputEditText>(R.id.eteditPhoneNo)
                        ?.setText(BusinessProfileActivity.mdBusinessDetail!!.getFull_phone_number().toString())
            }
            findViewById<TextInputEditText>(R.id.eteditEmail)
                    ?.setText(LedgerRoomActivity.businessEmail.toString())
            findViewById<TextInputEditText>(R.id.eteditBusinessName)
                    ?.setText(LedgerRoomActivity.businessName.toString())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires the back button to onBackPressed and the edit button to the save flow.
     */
    private fun clicks() {
        findViewById<ImageButton>(R.id.btnBack_).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btnedit).setOnClickListener {
            // When there is no network, nothing is sent and no dialog is built; only a toast is
            // shown.
            if (Helper().isNetworkAvailable(this)) {
                editBusiness()
                // The dialog is built after the request is queued. Retrofit on Android delivers
                // callbacks on the main thread, which is still running this handler, so the field
                // is already set when onResponse reads it.
                confirmationDialog = ConfirmDialog(
                        this,
                        this,
                        "businessalreadyexists"
                )
            } else {
                Toast.makeText(
                        this,
                        resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                ).show()
            }
        }


    }

    /**
     * Validates the form, then sends the edit. The name is required. Email is optional, but it
     * must pass StaticFunctions.isEmailValid when present. Phone is sent trimmed and may be empty.
     * Example: a name of "   " trims to empty, so an error is shown on that field and no request
     * goes out.
     */
    private fun editBusiness() {

        try {
                // The name and room id are set before validation; the model is only sent once
                // every check has passed.
                val user4 = MDPostEditOnewayBusiness()


                user4.setName(findViewById<TextInputEditText>(R.id.eteditBusinessName)?.text.toString().trim())
                user4.setLedger_room_id(LedgerRoomActivity.roomId)


                // The emptiness check trims first, so whitespace alone counts as a missing name.
                if (findViewById<TextInputEditText>(R.id.eteditBusinessName)?.text?.trim().isNullOrEmpty()) {
                    findViewById<TextInputEditText>(R.id.eteditBusinessName)
                            ?.error = getString(R.string.error_business_name_required)
                } else {
                    // This check is on the untrimmed text, so an email of only spaces passes it.
                    // It then reaches isEmailValid as the empty string after trim.
                    if (findViewById<TextInputEditText>(R.id.eteditEmail)?.text!!.isNotEmpty()) {
                        if (StaticFunctions.isEmailValid(findViewById<TextInputEditText>(R.id.eteditEmail).text.toString().trim())) {
                            user4.setEmail(findViewById<TextInputEditText>(R.id.eteditEmail)?.text!!.trim().toString())

                        } else {
                            findViewById<TextInputEditText>(R.id.eteditEmail)
                                    ?.error = getString(R.string.enter_validemail)
                            // Returning here skips the phone, the progress dialog and the request,
                            // leaving only the error on the email field.
                            return
                        }
                    } else {
                        // A blank email is sent as an empty string rather than being left unset.
                        user4.setEmail("")
                    }

                    user4.setPhone(findViewById<TextInputEditText>(R.id.eteditPhoneNo)?.text!!.trim().toString())

                    // The progress dialog opens only after validation succeeds, so a failed check
                    // never leaves it showing.
                    progressBar?.openDialog()


                    // A new AppClient is created for the client here and another for the headers
                    // below.
                    val retrofit: Retrofit = AppClient(this).client!!

                    val service: ApiInterface = retrofit.create(ApiInterface::class.java)

                    service.editOneWaybusiness(user4, AppClient(this).headers)
                            .enqueue(object : Callback<ResponseBody?> {
                                override fun onResponse(
                                        call: Call<ResponseBody?>,
                                        response: Response<ResponseBody?>
                                ) {
                                    // Dismissed before the body is parsed, so a parse exception in
                                    // the catch below cannot leave the dialog open.
                                    progressBar?.dialog?.dismiss()

                                    try {
                                        // On a 2xx response the body must be JSON with a "detail"
                                        // string. If the body is missing or the key is absent, the
                                        // exception is printed and there is no toast or
                                        // navigation.
                                        if (response.isSuccessful) {
                                            val responseBodyCopy: ResponseBody = response.body()!!
                                            val responaddbend = responseBodyCopy.string()
                                            val user8 = JSONObject(responaddbend)
                                            val str =
                                                    user8.getString("detail")

                                            Toast.makeText(
                                                    this@EditOnewayledger,
                                                    str,
                                                    Toast.LENGTH_SHORT
                                            )
                                                    .show()
                                            startActivity(
                                                    Intent(
                                                            this@EditOnewayledger,
                                                            MainActivity::class.java
                                                    )
                                            )
                                            // finishAffinity closes this activity and the ones
                                            // below it in the task, so Back from MainActivity
                                            // cannot return to this edit screen.
                                            finishAffinity();

                                        } else {
                                            progressBar?.dialog?.dismiss()
                                            // The error body must be JSON with a "msg" string.
                                            // Otherwise getString throws, the catch below prints
                                            // the exception, and the user sees nothing.
                                            val responaddbenderror = response.errorBody()!!.string()
                                            val user8 = JSONObject(responaddbenderror)
                                            val str =
                                                    user8.getString("msg")

                                            if (str.equals("Ledger room already exists")) {

                                            }

                                            // The server message is toasted unless the profile
                                            // key is true; in that case the confirm dialog takes
                                            // its place.
                                            if(user8.optBoolean("Business_Profile_exist", false)==false){
                                                Toast.makeText(
                                                        this@EditOnewayledger,
                                                        str,
                                                        Toast.LENGTH_SHORT
                                                ).show()

                                            }
                                            // When the key is present, Business_Profile_id must be
                                            // present too; if it is not, getInt throws after
                                            // Business_Profile_exist has already been stored.
                                            // Example:
                                            // {"msg":"…","Business_Profile_exist":true,"Business_Profile_id":12}
                                            // gives no toast, stores id 12 and opens the dialog;
                                            // confirming then calls sendRequest(12).
                                            if (user8.has("Business_Profile_exist")) {
                                                Business_Profile_exist =
                                                        user8.getBoolean("Business_Profile_exist")
                                                Business_Profile_id =
                                                        user8.getInt("Business_Profile_id")
                                                if (Business_Profile_exist) {
                                                    // Skips openDialog when the dialog is already
                                                    // showing, so it is never opened twice.
                                                    if (confirmationDialog?.dialog?.isShowing != true) {
                                                        confirmationDialog!!.openDialog("")
                                                    }
                                                }
                                            }
                                            Log.d("ResponseBody", str)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                    }
                                }

                                // Network or conversion failures only dismiss the progress dialog
                                // and log; the user gets no message.
                                override fun onFailure(
                                        call: Call<ResponseBody?>,
                                        t: Throwable
                                ) {
                                    progressBar?.dialog?.dismiss()
                                    Log.d("ResponseBody", "Failed")

                                }
                            })
                }


        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reads the room id from LedgerRoomActivity's static state; no intent extras are read.
     */
    private fun getExtra() {
        roomid = LedgerRoomActivity.roomId
    }

    /**
     * Links the given business to the room in roomid. It uses the same progress dialog and the
     * same success path as editBusiness: toast "detail", open MainActivity, clear the task.
     */
    private fun sendRequest(businessid: Int) {

        progressBar?.openDialog()


        // The business id comes from the last edit error response (Business_Profile_id), and the
        // room id comes from getExtra.
        val model = MDPostConnectOneWay()
        model.setBusiness_id(businessid)
        model.setLedger_room_id(roomid)
        val retrofit: Retrofit = AppClient(this).client!!

        val service: ApiInterface = retrofit.create(ApiInterface::class.java)

        service.postConnectBusinessWithOneWayLedger(model, AppClient(this).headers)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                    ) {
                        // Dismissed at the start of every response, for both success and error.
                        progressBar?.dialog?.dismiss()
                        try {


                            // On success the body must contain "detail"; a missing key or a null
                            // body is caught below and only printed.
                            if (response.isSuccessful()) {
                                Log.d("ResponseBody", "success0")
                                val responseBodyCopy: ResponseBody = response.body()!!
                                val responaddbend = responseBodyCopy.string()
                                val user8 = JSONObject(responaddbend)
                                val str =
                                        user8.getString("detail")

                                Toast.makeText(
                                        this@EditOnewayledger,
                                        str,
                                        Toast.LENGTH_SHORT
                                )
                                        .show()
                                startActivity(
                                        Intent(this@EditOnewayledger, MainActivity::class.java)
                                )
                                finishAffinity();

                            } else {
                                // Unlike the edit request, every error here toasts the server
                                // "msg" with no profile handling.
                                val responaddbenderror = response.errorBody()!!.string()
                                val user8 = JSONObject(responaddbenderror)
                                val str =
                                        user8.getString("msg")
                                Log.d("ResponseBody", str)

                                Toast.makeText(this@EditOnewayledger, str, Toast.LENGTH_SHORT)
                                        .show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // As with the edit request, a failure is only logged after the progress dialog
                    // is dismissed.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        progressBar?.dialog?.dismiss()
                        Log.d("ResponseBody", "Failed")

                    }
                })

    }


    /**
     * Dismisses the dialog first, then checks the network. When connected, it connects the
     * business whose id was stored from the last edit error; when offline, it only toasts.
     */
    override fun confirmClicked() {
        confirmationDialog?.dialog!!.dismiss()

        if (Helper().isNetworkAvailable(this)) {
            sendRequest(Business_Profile_id)
        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Closes the dialog without any request. Business_Profile_id keeps its value until a later
     * error response replaces it.
     */
    override fun cancelClicked() {
        confirmationDialog?.dialog!!.dismiss()
    }
}
