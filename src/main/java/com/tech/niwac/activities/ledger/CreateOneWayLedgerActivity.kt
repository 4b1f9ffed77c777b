/*
 * Collects a business name, an optional email and a phone number, creates a one-way ledger
 * business on the server, then hands off to AddLedgerDialog to build the ledger and posts it.
 * onCreate runs init, which reads the "number" extra to decide whether the user types a number
 * with a country picker, fills the form and wires the buttons. addLedgerOneWay posts the business,
 * and its response opens addLedgerDialog with a business id and sets Business_Profile_exist. click
 * later reads that flag to choose between two ledger endpoints. Results that reach
 * onActivityResult under request codes 101, 233 and 234 are each uploaded, and every returned
 * attachment is added to the dialog's list; the shared progress dialog is opened before each
 * request batch and dismissed in the callbacks.
 */
package com.tech.niwac.activities.ledger

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.hbb20.CountryCodePicker
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.AddLedgerDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.postModel.MDPostCreateLedger
import com.tech.niwac.model.postModel.MDPostOneWayLedger
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import droidninja.filepicker.utils.ContentUriUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_create_ledger.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the ContinousClick listener of its own AddLedgerDialog. The dialog calls click with the
 * filled MDPostCreateLedger, and this activity sends it to the server and finishes with a result.
 */
class CreateOneWayLedgerActivity : AppCompatActivity(), AddLedgerDialog.ContinousClick {
    /**
     * Single progress dialog shared by every request here. Each callback dismisses it through
     * dialog, so it is opened before a request is enqueued.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Built once with this activity and reused. Both the create-business success path and the
     * existing-profile confirm path open it with a business id, and uploads append to its
     * uploadedAttachment list.
     */
    var addLedgerDialog = AddLedgerDialog(this)
    /**
     * Phone number passed in through the "number" extra. Null or empty switches the screen to
     * manual entry with a country picker.
     */
    var number: String? = ""
    /**
     * True when the user types the number, so addLedgerOneWay prefixes it with "+" and the
     * picker's country code. False when the passed number is sent as it is.
     */
    var numberFlg = false
    /**
     * Set by addLedgerOneWay's responses and read by click to choose the ledger endpoint. It
     * becomes true only after an error body reports an existing business profile.
     */
    var Business_Profile_exist = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before init because synthetic view properties such as ccp and
        // etPhoneNo resolve against it.
        setContentView(R.layout.activity_create_ledger)
        init()
    }

    private fun getExtra() {
        number = intent.getStringExtra("number")
        Log.d("numbernumbernumber", number.toString())
        // Null and "" both mean no number was given. The picker is then localized and shown, and
        // it is preset to a country when a location is known.
        if (number == null || number == "") {
            setCountry()
            numberFlg = true
            ccp?.show()
            // The default country comes from MainActivity's shared location only when its data
            // flag is true. network_code is parsed with toInt, so it has to hold a plain integer
            // phone code or NumberFormatException is thrown.
            if (MainActivity.mdCurrentLocation != null && MainActivity.mdCurrentLocation!!.data!!) {
                ccp?.setDefaultCountryUsingPhoneCode(MainActivity.mdCurrentLocation!!.network_code!!.toInt())
                // resetToDefaultCountry applies the default just set, so the picker shows it at
                // once instead of keeping its earlier selection.
                ccp?.resetToDefaultCountry()
            }
        } else {
            // A supplied number is sent unchanged, so the picker is hidden and plays no part in
            // building full_phone_number.
            numberFlg = false
            ccp?.hide()
        }

    }

    fun init() {
        // Order matters here. getExtra sets number and numberFlg, which setView and
        // addLedgerOneWay read, and the dialog listener is attached before any click can open the
        // dialog.
        getExtra()
        addLedgerDialog.listener = this
        setView()
        clicks()
    }



    /**
     * Maps the stored app language code (default "en") to the picker's language by comparing codes
     * one at a time. For example "pt" selects Portuguese, "id" and "in" both select Indonesian,
     * and "zh" and "zh-Hans" both select simplified Chinese.
     */
    private fun setCountry() {
        if (getStringFromLoginPrefLanguage(this, this, "en") == "af") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ar") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "bn") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "cs") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "da") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "nl") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "en"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "fa"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "fr") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "de") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "el") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "gu") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "iw") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "hi") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "id" || getStringFromLoginPrefLanguage(this, this, "en") == "in"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "it") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ja") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "kk") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ko") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pl") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pt") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pa") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ru") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sk") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "es") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sv") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "tr"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "uk"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "ur"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (getStringFromLoginPrefLanguage(
                this,
                this,
                "en"
            ) == "uz"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        }
        else if (getStringFromLoginPrefLanguage(
                this, this,
                "en") == "vi") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (getStringFromLoginPrefLanguage(
                this, this,
                "en") == "zh-Hans") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        }
        else {
            // Every path sets a language, so an unlisted code such as "xx" still leaves the picker
            // in English.
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    private fun setView() {
        // setText with a null number leaves the field empty, which is what the manual-entry case
        // shows.
        etPhoneNo.setText(number)
    }

    private fun clicks() {
        btnBack?.setOnClickListener { onBackPressed() }
        btnCreate?.setOnClickListener {
            // The network is checked before submitting, so an offline tap only shows a toast and
            // opens no progress dialog.
            if (Helper().isNetworkAvailable(this))
                addLedgerOneWay()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Validates the form, builds MDPostOneWayLedger and posts it. The outcome either opens
     * addLedgerDialog for the new business or offers to reuse an existing profile.
     */
    private fun addLedgerOneWay() {
        // Business name is required. The error is shown on its input layout and nothing is sent.
        if (etBusinessName?.text.isNullOrEmpty()) {
            titleBusinessName?.error = getString(R.string.error_business_name_required)
            return
        }
        // Email is optional, but a non-empty one has to pass emailValidator after trimming.
        if (etEmail?.text!!.isNotEmpty()) {
            if (!Validations().emailValidator(etEmail?.text!!.trim().toString())) {
                titleEmail.error = getString(R.string.enter_validemail)
                return
            }
        }
        val postLedger = MDPostOneWayLedger()
        // With manual entry, a blank field stays blank. Otherwise the number becomes "+", then the
        // picker's code, then the trimmed digits; code "92" and "3001234567" give "+923001234567".
        if (numberFlg) {
            if (etPhoneNo?.text!!.trim().toString() == "") {
                postLedger.full_phone_number = ""

            } else {
                postLedger.full_phone_number = "+" + ccp?.selectedCountryCode + etPhoneNo?.text!!.trim()

            }

        } else {
            // A passed-in number is only trimmed and keeps whatever format the caller used.
            postLedger.full_phone_number = etPhoneNo?.text!!.trim().toString()

        }
        postLedger.business_name = etBusinessName?.text.toString().trim()
        postLedger.email = etEmail?.text.toString().trim()
        progressBar.openDialog()
        val apiInterface =
            AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val call = apiInterface.postOneWayLedgerBusiness(
            postLedger,
            AppClient(this).getHeaders()
        )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissed first, so the spinner closes even if parsing below throws.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A body without "detail" or "business_id" throws inside the try. The
                        // exception is printed and no ledger dialog opens.
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(
                            this@CreateOneWayLedgerActivity,
                            msg.toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                        val BusinessProfileId = jsonObject.getInt("business_id")
                        // Reset to false so that a true value left by an earlier existing-profile
                        // response does not send this new business to postCreateLedger.
                        Business_Profile_exist = false
                        addLedgerDialog.openDialog(BusinessProfileId)


                    } else {

                        // Error bodies are expected to carry "msg". The Business_Profile_exist and
                        // Business_Profile_id keys are optional and drive the reuse prompt.
                        val jsonObj = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObj.getString("msg")
                        if (jsonObj.has("Business_Profile_exist")) {
                            // This flag outlives the request and decides which endpoint click()
                            // calls later. Here it is written only when the error body has the key,
                            // so an error response without it keeps the earlier value.
                            Business_Profile_exist = jsonObj.getBoolean("Business_Profile_exist")
                            val Business_Profile_id = jsonObj.getInt("Business_Profile_id")
                            // Only a true flag brings up the prompt. The dialog cannot be
                            // cancelled, so the user has to answer yes or no.
                            if (Business_Profile_exist) {
                                val builder =
                                    AlertDialog.Builder(this@CreateOneWayLedgerActivity)
                                builder.setTitle(resources.getString(R.string.alert))
                                builder.setMessage(msg)
                                    .setCancelable(false)
                                    .setNegativeButton(
                                        resources.getString(R.string.no)
                                    ) { dialog, id ->
                                        dialog.dismiss()
                                    }.setPositiveButton(resources.getString(R.string.yes)) { dialog, id ->
                                        dialog.dismiss()
                                        // The network is checked again when the user answers. On
                                        // yes, the existing profile id opens the ledger dialog
                                        // while the flag stays true.
                                        if (Helper().isNetworkAvailable(this@CreateOneWayLedgerActivity))
                                            addLedgerDialog.openDialog(Business_Profile_id)
                                        else Toast.makeText(
                                            this@CreateOneWayLedgerActivity,
                                            resources.getString(R.string.internet),
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()

                                    }
                                val dialog = builder.create()
                                dialog.show()
                            }
                        }
                        // The error msg is logged and toasted in every parsed error case,
                        // including when the reuse prompt is shown as well.
                        Log.d("ResponseBody", msg)
                        Toast.makeText(
                            this@CreateOneWayLedgerActivity,
                            msg,
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A transport failure only closes the spinner and logs. The form stays filled, so the
            // user can tap create again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })

    }

    /**
     * Called by addLedgerDialog with the ledger it built. The dialog is closed before the request
     * starts, and both branches finish the activity once a response is parsed.
     */
    override fun click(postCreateLedger: MDPostCreateLedger) {
        addLedgerDialog.dialog!!.dismiss()
        // Chooses the endpoint by Business_Profile_exist, which addLedgerOneWay sets. True means
        // the user accepted an existing business profile, so the
        // ledger is posted to postCreateLedger. Otherwise the profile was just created and
        // postCreateLedgerForOneWay is used.
        if(Business_Profile_exist){
            progressBar.openDialog()
            val apiInterface =
                AppClient(this).getClient()!!.create(ApiInterface::class.java)
            val call =
                apiInterface.postCreateLedger(postCreateLedger, AppClient(this).getHeaders())
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // Raised before parsing, so the shared flag is set even if reading
                            // "detail" fails afterwards.
                            MainActivity.ledgersUpdate=true

                            val jsonObject = JSONObject(response.body()!!.string())
                            val msg = jsonObject.getString("detail")

                            Toast.makeText(
                                this@CreateOneWayLedgerActivity,
                                msg.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                            // Finishes with RESULT_OK and an empty intent, so this path returns no
                            // room id to the caller.
                            val intent = Intent()
                            setResult(RESULT_OK, intent)
                            finish()

                        } else {
                            // The error body is read for data.ledger_room_id, and the user is sent
                            // to that LedgerRoomActivity. An error body without that object
                            // throws, the exception is printed, and the activity stays open.
                            val jsonObj = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObj.getString("msg")
                            val RoomId =
                                jsonObj.getJSONObject("data").getInt("ledger_room_id")
                            val intent = Intent(
                                this@CreateOneWayLedgerActivity,
                                LedgerRoomActivity::class.java
                            )
                            // The extra key here is "roomId", while the one-way success path
                            // returns "RoomId".
                            intent.putExtra("roomId", RoomId)
                            startActivity(intent)
                            Toast.makeText(this@CreateOneWayLedgerActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            val intent2 = Intent()
                            // The caller gets RESULT_CANCELED even though a room was opened.
                            setResult(RESULT_CANCELED, intent2)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                // On a transport failure no result is set and the activity stays open. The ledger
                // dialog was already dismissed above.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
        }
        else{
            progressBar.openDialog()
            val apiInterface =
                AppClient(this).getClient()!!.create(ApiInterface::class.java)
            val call =
                apiInterface.postCreateLedgerForOneWay(postCreateLedger, AppClient(this).getHeaders())
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog?.dismiss()
                    try {
                        if (response.isSuccessful) {
                            MainActivity.ledgersUpdate=true

                            val jsonObject = JSONObject(response.body()!!.string())
                            val msg = jsonObject.getString("detail")
                            // data.ledger_room_id is required here. If it is missing, the
                            // exception skips the toast and finish and leaves the activity open.
                            val RoomId = jsonObject.getJSONObject("data").getInt("ledger_room_id")


                            Toast.makeText(
                                this@CreateOneWayLedgerActivity,
                                msg.toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                            val intent = Intent()
                            // Returns the new room id to the caller under "RoomId".
                            intent.putExtra("RoomId", RoomId)
                            setResult(RESULT_OK, intent)
                            finish()

                        } else {
                            val jsonObj = JSONObject(response.errorBody()!!.string())
                            val msg = jsonObj.getString("msg")
                            Toast.makeText(this@CreateOneWayLedgerActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                            // Errors finish with RESULT_CANCELED and no room id.
                            val intent2 = Intent()
                            setResult(RESULT_CANCELED, intent2)
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressBar.dialog?.dismiss()
                    Log.d("ResponseBody", "Failed")
                }
            })
        }



    }

    /**
     * Receives picked images or files by request code and uploads each one. Results with any other
     * request code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                try {

                    // A null intent or a missing "data" extra throws here. The exception is caught
                    // and printed, and nothing is uploaded.
                    val thumbnail = data!!.extras!!["data"] as Bitmap
                    // The Bitmap is turned into a Uri by StaticFunctions.getImageUri, so it goes
                    // through the same uploadProfileImage path as picked files.
                    val picUri = StaticFunctions.getImageUri(this, thumbnail)
                    Toast.makeText(this, picUri.toString(), Toast.LENGTH_SHORT).show()
                    progressBar.openDialog()
                    uploadProfileImage(picUri!!)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            233 -> {
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        val result =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        progressBar.openDialog()
                        // Each Uri starts its own asynchronous upload, and all are enqueued at
                        // once. Attachments are appended to the dialog in the order their
                        // responses come back.
                        for (it in 0 until result!!.size) {
                            uploadProfileImage(result[it])
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            234 -> {
                try {
                    if (resultCode == RESULT_OK && data != null) {
                        val result =
                            data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                        progressBar.openDialog()
                        for (it in 0 until result!!.size) {
                            uploadProfileImage(result[it])
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

    }



    /**
     * Uploads one file as multipart and, on success, adds the returned attachment to
     * addLedgerDialog's list. Callers open the progress dialog beforehand.
     */
    private fun uploadProfileImage(picUri: Uri) {
        // Resolves the content Uri to a file path. When no path can be found, the upload is
        // skipped and the spinner is closed.
        val absPath = ContentUriUtils.getFilePath(this, picUri)
        if (absPath == null) {
            progressBar.dialog?.dismiss()
            return
        }
        val imageFile = File(absPath!!)
        val fileRequestBody = RequestBody.create("*/*".toMediaTypeOrNull(), imageFile)
        val part = MultipartBody.Part.createFormData(
            "fileToUpload",
            imageFile.name,
            fileRequestBody
        )
        val apiInterface =
            AppClient(this).getClient()!!.create(ApiInterface::class.java)
        // Sent with multipart headers, plus the login token from preferences as a separate
        // argument.
        val call = apiInterface.postUploadTranslationFile(
            AppClient(this).getHeadersMultipart(),
            part,
            getStringFromLoginPref(this, this, "token")
        )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@CreateOneWayLedgerActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val msg = jsonObject.getString("detail")
                        Toast.makeText(this@CreateOneWayLedgerActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                        // The "data" object is mapped onto MDAttachment with Gson, so its JSON
                        // keys have to match that model's fields.
                        val data = jsonObject.getJSONObject("data")
                        val md: MDAttachment =
                            Gson().fromJson(data.toString(), MDAttachment::class.java)
                        // Appending and then notifying the adapter refreshes the dialog's list.
                        // Once the list holds an item, it is shown and the placeholder text is
                        // hidden.
                        addLedgerDialog.uploadedAttachment.add(md)
                        addLedgerDialog.attachmentAdapter?.notifyDataSetChanged()
                        if (addLedgerDialog.uploadedAttachment.isNotEmpty()) {
                            addLedgerDialog.rvAttachment?.show()
                            addLedgerDialog.tvUploadText?.hide()

                        }
                    } else {
                        // A failed upload only shows the server's msg, and nothing is added to the
                        // dialog.
                        val jsonObj = JSONObject(response.errorBody()!!.string())
                        val msg = jsonObj.getString("msg")
                        Toast.makeText(this@CreateOneWayLedgerActivity, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
