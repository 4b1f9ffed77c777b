/*
 * Runs the screen where a user creates a business. On open it fetches the currency and date-format
 * lists from the server, stores them on MainActivity's shared fields and fills two spinners from
 * them, while the create button stays disabled as long as the name field is blank. A business
 * image comes from ImagePicker, opened through the bottom dialog after a permission check; its
 * result arrives in onActivityResult, is uploaded at once, and the returned URL is kept in
 * uploadedPath, which the create request later sends as business_image. Creating validates the
 * name and optional email, reads both spinners, posts the model, and on success stores the
 * business id and employee JSON in login preferences before opening MainActivity. Each request
 * opens the shared progress dialog before enqueueing and dismisses it in both callbacks, and error
 * bodies are read for a "msg" field that is shown as a toast.
 */
package com.tech.niwac.activities.business

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.Validations
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDBusiness
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDDateFormate
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostCreateBusiness
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions

import java.io.File

import kotlinx.android.synthetic.main.activity_create_business.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateBusinessActivity : AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener {

    /**
     * Set only from the "data" object of a successful create response.
     */
    var mdBusiness: MDBusiness? = null
    /**
     * One dialog instance shared by every request on this screen; each request opens it before
     * enqueueing and dismisses its dialog in both onResponse and onFailure.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * The same request model is reused for every create attempt; createBusiness overwrites each
     * field it sends before posting.
     */
    var mdPostCreateBusiness = MDPostCreateBusiness()
    /**
     * Server URL from the last successful upload: "" before any upload and again after a
     * successful removal. It is sent as business_image and handed to the full-screen viewer.
     */
    var uploadedPath = ""
    /**
     * Built with this activity as its listener, so the dialog's Gallery, Camera and removePhoto
     * choices call back into the overrides below.
     */
    var profileSelectionDialog = ProfileSelectionBottomDialog(this@CreateBusinessActivity, this)
    var businessPfImg = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because every step of init reaches the synthetic
        // views from activity_create_business.
        setContentView(R.layout.activity_create_business)
        init()
    }

    /**
     * getCurrency only starts an asynchronous fetch, so the spinners stay empty until its callback
     * runs populateData; the button state and listeners are set up right away, without waiting for
     * the network.
     */
    fun init() {
        getCurrency()
        disableButton()
        textChangeListener()
        clicks()
    }


    /**
     * Maps the stored language code (default "en") to the country picker's display language,
     * re-reading the preference for each comparison. Both "id" and "in" select Indonesian, both
     * "zh" and "zh-Hans" select simplified Chinese, and any code not listed falls back to English.
     */
    private fun setCountry() {
        if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "af") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "ar") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "bn") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "zh") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "cs") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "da") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "nl") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "en") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "fa") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "fr") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "de") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "el") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "gu") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "iw") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "hi") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (this.getStringFromLoginPrefLanguage(
                this@CreateBusinessActivity,
                "en"
            ) == "id" || this.getStringFromLoginPrefLanguage(
                this@CreateBusinessActivity,
                "en"
            ) == "in"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "it") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "ja") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "kk") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "ko") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "pl") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "pt") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "pa") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "ru") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "sk") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "es") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "sv") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "tr") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "uk") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "ur") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "uz") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        } else if (this.getStringFromLoginPrefLanguage(this@CreateBusinessActivity, "en") == "vi") {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (this.getStringFromLoginPrefLanguage(
                this@CreateBusinessActivity,
                "en"
            ) == "zh-Hans"
        ) {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * Uses the current location's network_code as a phone code to choose the picker's default
     * country, then resets the picker to it. network_code must hold a number, since toInt throws
     * on anything else; with no location the picker keeps its own default.
     */
    private fun setView() {
        if (MainActivity.mdCurrentLocation != null) {
            ccp?.setDefaultCountryUsingPhoneCode(MainActivity.mdCurrentLocation!!.network_code!!.toInt())
            ccp?.resetToDefaultCountry()
        }
    }

    private fun disableButton() {
        // The name is trimmed before the check, so a name of "   " still counts as empty and keeps
        // the button disabled. The enabled flag and the background drawable always change
        // together.
        if (etBusinessName?.text!!.trim().isEmpty()) {
            btnCreate.isEnabled = false
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            btnCreate.isEnabled = true
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun textChangeListener() {

        etBusinessName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit: once the field has text, the error that createBusiness set on
            // the name layout is cleared, and then the button state is recomputed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (!etBusinessName.text.isNullOrEmpty()) {
                    titleBusiness.error = null
                }

                disableButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    /**
     * Expects a JSON body with a "data" array of currencies and a "date_formats" array. Both are
     * parsed into MainActivity's shared lists, which populateData and getIndexOfStateCurrency then
     * read.
     */
    private fun getCurrency() {
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.getCurrency(AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    // Dismissing first closes the dialog on success, on an error status and on a
                    // parse failure alike.
                    progressBar.dialog!!.dismiss()
                    if (response.isSuccessful) {
                        try {
                            // OkHttp's ResponseBody can be read only once, so the body is turned
                            // into a string a single time and parsed from that.
                            val jsonObject = JSONObject(response.body()!!.string())
                            Log.d("responce", jsonObject.toString())
                            val listType =
                                object : TypeToken<List<MDCurrency>>() {}.type
                            MainActivity.currencyList = Gson().fromJson(
                                jsonObject.getJSONArray("data").toString(),
                                listType
                            )
                            val listTypeDateFormate =
                                object : TypeToken<List<MDDateFormate>>() {}.type
                            MainActivity.dateFormateList = Gson().fromJson(
                                jsonObject.getJSONArray("date_formats").toString(),
                                listTypeDateFormate
                            )
                            // Reached only when both arrays parsed. If either key is missing, the
                            // exception skips populateData, the spinners stay empty and
                            // createBusiness later returns before posting.
                            populateData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {

                        // Error bodies are expected to be JSON with a "msg" key. A body that does
                        // not parse is only logged.
                        try {
                            val jsonObjectMessage =
                                JSONObject(response.errorBody()!!.string())
                            val msgMessage = jsonObjectMessage.getString("msg")
                            Toast.makeText(
                                this@CreateBusinessActivity,
                                msgMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())
                    // On a network failure the exception message is shown and the shared lists
                    // keep whatever values they had before.
                    Toast.makeText(this@CreateBusinessActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                }
            })
    }

    /**
     * Scans currencyList for the first entry whose code matches exactly, case included, and
     * returns its position, or -1 if there is none. Example: with codes [USD, EUR], "EUR" gives 1
     * and "eur" gives -1. The list must be non-null, or the !! throws.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (state in MainActivity.currencyList!!) {
            if (state.code.equals(stateName, ignoreCase = false)) {
                return MainActivity.currencyList!!.indexOf(state)
            }
        }
        return -1
    }

    /**
     * Requires currencyList and dateFormateList to be non-null. The preselection also needs
     * MainActivity.mdCurrentLocation with its currency code; without a location it is skipped.
     */
    private fun populateData() {
        // An anonymous subclass with no overrides, so it acts as a plain ArrayAdapter and each row
        // shows MDCurrency's toString().
        val mcountryAdapter: ArrayAdapter<MDCurrency> = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item, MainActivity.currencyList!!
        ) {
        }
        spCurrency.adapter = mcountryAdapter
        mcountryAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        mcountryAdapter.notifyDataSetChanged()
        if (MainActivity.mdCurrentLocation != null) {
            // Preselects the currency whose code equals the current location's currency code; the
            // location's currency and code must be non-null here.
            spCurrency?.setSelection(getIndexOfStateCurrency(MainActivity.mdCurrentLocation!!.currency!!.code!!))
        }

        // Rows show MDDateFormate's toString(); the dropdown uses the same custom item layout as
        // the currency spinner.
        val dateFormateAdapter: ArrayAdapter<MDDateFormate> = ArrayAdapter<MDDateFormate>(
            this,
            android.R.layout.simple_spinner_item, MainActivity.dateFormateList!!
        )
        spDateFormate?.adapter = dateFormateAdapter
        dateFormateAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        if (MainActivity.mdCurrentLocation != null) {
            // The preselection uses indexOf, so it depends on how MDDateFormate defines equality
            // against display_date_format. With no current location the first entry stays.
            spDateFormate.setSelection(
                MainActivity.dateFormateList!!.indexOf(
                    MainActivity.mdCurrentLocation!!.display_date_format
                )
            )
        }
    }

    private fun clicks() {
        btnAddBusinessDp?.setOnClickListener {

            // Asks for camera and storage permissions together. onPermissionsChecked opens the
            // photo dialog once the check completes, whatever the report contains.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        profileSelectionDialog.openDialog(getString(R.string.profile_photo), "")
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt appear instead of
                        // stopping at the rationale step.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }

        btnBack?.setOnClickListener {
            onBackPressed()
        }

        btnCreate?.setOnClickListener {
            // With no network only a toast is shown; createBusiness and its validation do not run.
            if (Helper().isNetworkAvailable(this)) {
                createBusiness()
            } else {
                Toast.makeText(
                    this@CreateBusinessActivity,
                    this@CreateBusinessActivity.resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        ivBusiness?.setOnClickListener {
            try {
                val intent =
                    Intent(this@CreateBusinessActivity, FullScreenImageViewActivity::class.java)
                // Passes uploadedPath, which is "" until an upload has succeeded.
                intent.putExtra("picture", uploadedPath)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Branches on resultCode alone, without checking requestCode; the image picks started by
     * Gallery and Camera return here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                // A successful result must carry the picked image URI, or the !! throws.
                val fileUri = data?.data!!
                // The local file is shown as a preview right away; a successful upload then
                // reloads the view from the server URL, while a failed upload leaves the local
                // preview in place and uploadedPath unchanged.
                StaticFunctions.loadImage(this@CreateBusinessActivity,
                    fileUri.toString(), ivBusiness, R.drawable.ic_default_business_dp)
                uploadProfileImage(fileUri)
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this@CreateBusinessActivity,
                    this@CreateBusinessActivity.resources.getString(R.string.error_task_cancelled), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    // Upload Image on Server side
    private fun uploadProfileImage(picUri: Uri) {
        // The URI's path is read as a local file path. The file goes out as the multipart part
        // "fileToUpload" with a wildcard media type, alongside the multipart headers and the
        // "token" value from login preferences.
        progressBar.openDialog()
        val file: File = File(picUri.path)
        val requestFile = file.asRequestBody("*/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.postBusinessImageUpload(
            AppClient(this).headersMultipart,
            body,
            this@CreateBusinessActivity.getStringFromLoginPref(this@CreateBusinessActivity, "token")
        )
            .enqueue(object : Callback<ResponseBody?> {
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@CreateBusinessActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                }

                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {

                            // A success body must have "detail" (shown as a toast) and "file_url"
                            // (kept as uploadedPath); if either key is missing, the catch below
                            // swallows the error and uploadedPath keeps its old value.
                            val jsonObjectImagePath1 = JSONObject(response.body()!!.string())
                            val msg1 = jsonObjectImagePath1.getString("detail")
                            uploadedPath = jsonObjectImagePath1.getString("file_url")
                            Toast.makeText(this@CreateBusinessActivity, msg1, Toast.LENGTH_SHORT)
                                .show()
                            StaticFunctions.loadImage(
                                this@CreateBusinessActivity,
                                uploadedPath,
                                ivBusiness, R.drawable.ic_default_business_dp)
                            // businessPfImg follows uploadedPath after an upload.
                            // removeProfilePhoto resets both.
                            businessPfImg = uploadedPath

                        } else {
                            // The error body is read as JSON for its "msg" text; a body that does
                            // not parse is only logged.
                            val jsonObjectMessage =
                                JSONObject(response.errorBody()!!.string())
                            val msgMessage = jsonObjectMessage.getString("msg")
                            Toast.makeText(
                                this@CreateBusinessActivity,
                                msgMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Checks run in this order: name, email, phone, then the spinners. The first failing check
     * sets a field error or returns silently, and no request is sent.
     */
    private fun createBusiness() {
        // This test does not trim, unlike disableButton, but the button is already disabled
        // whenever the trimmed name is empty.
        if (etBusinessName?.text?.isEmpty()!!) {
            titleBusiness?.error = getString(R.string.error_business_name_required)
            return
        }

        // Email is optional: it is validated only when the field has text, and it is trimmed
        // before the validator sees it.
        if (!etEmail?.text.isNullOrEmpty()) {
            val validationForEmail = Validations()
            if (!validationForEmail.emailValidator(etEmail?.text!!.trim().toString())) {
                titleEmail.error = getString(R.string.enter_validemail)
                return
            }
        }

        // The model always gets a string here: the trimmed phone text, or "" when the field is
        // blank.
        if (etPhoneNo?.text!!.trim().isEmpty()) {
            mdPostCreateBusiness.full_phone_number = ""
        } else {
            mdPostCreateBusiness.full_phone_number = etPhoneNo?.text!!.trim().toString()
        }


        // Both spinners must have a selected item. With no selected item nothing is posted, so this
        // screen needs the lists from getCurrency loaded first.
        mdPostCreateBusiness.default_date_format = (spDateFormate?.selectedItem as? MDDateFormate ?: return).id

        // Name, email and address are trimmed, so email and address may be sent as "".
        mdPostCreateBusiness.business_name =
            etBusinessName?.text.toString().trim()
        mdPostCreateBusiness.email =
            etEmail?.text.toString().trim()
        mdPostCreateBusiness.street_address =
            etAddress?.text.toString().trim()
        // Sent as "" when no image has been uploaded or the image was removed.
        mdPostCreateBusiness.business_image = uploadedPath

        // Returns before the progress dialog or any request when no currency item is selected.
        mdPostCreateBusiness.currency =
            (spCurrency?.selectedItem as? MDCurrency ?: return).id

        progressBar.openDialog()
        val apiService =
            AppClient(this@CreateBusinessActivity).client!!.create(ApiInterface::class.java)
        apiService.postCreateBusiness(mdPostCreateBusiness, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {

                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {


                            // A success body must have "detail" (toast text), an "emp_info"
                            // employee object and a "data" business object; a missing key is
                            // caught below, so nothing is stored and no navigation happens.
                            val jsonObject = JSONObject(response.body()!!.string())
                            val msg = jsonObject.getString("detail")
                            val empObject: JSONObject = jsonObject.getJSONObject("emp_info")
                            Toast.makeText(this@CreateBusinessActivity, msg, Toast.LENGTH_SHORT)
                                .show()

                            val mdEmployee: MDEmployee =
                                Gson().fromJson(empObject.toString(), MDEmployee::class.java)

                            mdBusiness = Gson().fromJson(
                                jsonObject.getJSONObject("data").toString(), MDBusiness::class.java
                            )

                            // The business id is saved only when the employee reports an existing
                            // business. A null flag or business id throws inside the try block,
                            // which skips the "user" save and the navigation.
                            if (mdEmployee.is_buissness_exist!!) {
                                putIntInLoginPref(
                                    this@CreateBusinessActivity,
                                    "BusinessId",
                                    mdEmployee.business!!.id!!
                                )
                            }
                            // The whole emp_info JSON is stored under "user", replacing the
                            // previous value.
                            putStringInLoginPref(
                                this@CreateBusinessActivity,
                                "user",
                                empObject.toString()
                            )

                            // Opens MainActivity; this activity is not finished here.
                            val intent =
                                Intent(this@CreateBusinessActivity, MainActivity::class.java)
                            startActivity(intent)
                        } else {
                            val jsonObjectMessage =
                                JSONObject(response.errorBody()!!.string())
                            val msgMessage = jsonObjectMessage.getString("msg")
                            Toast.makeText(
                                this@CreateBusinessActivity,
                                msgMessage,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@CreateBusinessActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                }
            })
    }

    /**
     * Called by the bottom dialog. Without a network it only shows a toast and leaves the image
     * and both path fields untouched.
     */
    override fun removePhoto() {
        if (Helper().isNetworkAvailable(this)) {
            removeProfilePhoto()
        } else {
            Toast.makeText(
                this@CreateBusinessActivity,
                this@CreateBusinessActivity.resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            )
                .show()
        }

    }

    /**
     * The delete request carries only the shared headers, with no image identifier. On success the
     * view returns to the default drawable and businessPfImg and uploadedPath are cleared.
     */
    private fun removeProfilePhoto() {
        progressBar.openDialog()
        var apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.deleteBusinessPic(AppClient(this).headers).enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // A success body must have a "detail" string, shown as a toast before the
                        // view and fields are reset.
                        val jsonObjectPhoneNumber =
                            JSONObject(response.body()!!.string())
                        val result = jsonObjectPhoneNumber.getString("detail")
                        Toast.makeText(
                            this@CreateBusinessActivity,
                            result,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        StaticFunctions.loadImage(this@CreateBusinessActivity, "", ivBusiness, R.drawable.ic_default_business_dp)
                        businessPfImg = ""
                        uploadedPath = ""

                    } else {
                        // The error status leaves the preview and both path fields as they were.
                        val jsonObjectMessage =
                            JSONObject(response.errorBody()!!.string())
                        val msgMessage = jsonObjectMessage.getString("msg")
                        Toast.makeText(
                            this@CreateBusinessActivity,
                            msgMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // On a network failure the current image and both path fields are also left as they
            // were.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CreateBusinessActivity, t.message, Toast.LENGTH_SHORT)
                    .show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }

    /**
     * Opens ImagePicker on the gallery with cropping; the image is capped at 512×512 pixels and
     * compressed to at most 512 KB. The picked file comes back through onActivityResult.
     */
    override fun Gallery() {
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)
            .galleryOnly()
            .crop()
            .start()
    }

    /**
     * Same limits and cropping as Gallery, but takes the photo with the camera; the result also
     * arrives in onActivityResult.
     */
    override fun Camera() {
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)
            .cameraOnly()
            .crop()
            .start()
    }
}
