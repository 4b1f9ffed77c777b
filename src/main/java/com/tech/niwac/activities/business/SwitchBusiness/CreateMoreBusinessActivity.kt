/*
 * Lets a signed-in user create one more business by collecting a name, optional email, phone and
 * address, a currency, a date format and an optional image, then posting them to the server.
 * onCreate calls init, which works out the default country and the stored user, sets the picker
 * language, and starts the currency fetch. When that fetch returns, the currency and date-format
 * spinners are filled. The create button is enabled only while the name is non-blank. The image
 * goes through a permission check, the selection dialog, ImagePicker, onActivityResult and an
 * upload whose returned URL is kept in uploadedPath, and createBusiness later sends that URL.
 * Every request opens the one shared progressBar and its callbacks dismiss it.
 */
package com.tech.niwac.activities.business.SwitchBusiness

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
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.Validations
import com.tech.niwac.model.getModel.MDBusiness
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDDateFormate
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostCreateMoreBusiness
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions

import java.io.File

import kotlinx.android.synthetic.main.activity_create_more_business.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ProfileSelectionBottomDialog.OnclickListener through the overrides removePhoto,
 * Gallery and Camera, so the dialog's choices call back into this screen.
 */
class CreateMoreBusinessActivity : AppCompatActivity(),
    ProfileSelectionBottomDialog.OnclickListener {
    /**
     * User parsed from the "user" login preference in setView; it stays null until then and is
     * later unwrapped with !!.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Stays 0 unless the stored user reports an existing business; createBusiness sends it as
     * business_id.
     */
    var businessId: Int = 0
    var mdBusiness: MDBusiness? = null
    /**
     * A single dialog shared by all requests: each request opens it before enqueueing, and both
     * onResponse and onFailure dismiss it through its dialog field.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * One request object reused for every create attempt; createBusiness overwrites all of its
     * fields only after validation passes.
     */
    var mdPostCreateBusiness: MDPostCreateMoreBusiness =
        MDPostCreateMoreBusiness()
    /**
     * Server URL of the uploaded business image. It is sent as business_image, passed to the
     * full-screen viewer, and reset to "" after the photo is removed.
     */
    var uploadedPath: String = ""
    /**
     * The activity is passed twice, once as context and once as the listener that receives the
     * dialog's gallery, camera and remove choices.
     */
    var profileSelectionDialog: ProfileSelectionBottomDialog = ProfileSelectionBottomDialog(
        this, this
    )
    /**
     * Image handed to the selection dialog when it opens; it follows uploadedPath after an upload
     * and is cleared after a removal.
     */
    var businessPfImg = ""


    /**
     * setContentView must come before init, because the synthetic view properties used there
     * resolve against this inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_more_business)
        init()
    }

    /**
     * disableButton runs before the listener is attached so the button starts disabled for the
     * empty name. getCurrency only starts a request, and the spinners are filled later in its
     * callback.
     */
    fun init() {
        setView()
        setCountry()
        getCurrency()
        disableButton()
        textChangeListener()
        clicks()
    }

    /**
     * Maps the stored language code (default "en") to a picker language. Both "id" and "in" select
     * Indonesian, and any code not listed falls back to English.
     */
    private fun setCountry() {
        if (getStringFromLoginPrefLanguage(this, this, "en") == "af") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ar") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "bn") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "cs") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "da") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "nl") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "en") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "fa") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "fr") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "de") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "el") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "gu") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "iw") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "hi") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "id" || getStringFromLoginPrefLanguage(this, this, "en") == "in") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "it") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ja") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "kk") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ko") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pl") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pt") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "pa") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ru") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sk") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "es") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "sv") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "tr") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "uk") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "ur") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "uz") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "vi") {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        } else if (getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans") {
            // This branch fetches the picker by id ccp with findViewById and applies Simplified
            // Chinese to it. It is never reached for "zh", which the earlier branch already takes.
            findViewById<CountryCodePicker>(R.id.ccp)?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        } else {
            ccpp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * Sets the picker's default country from the current location's phone code, parsed with toInt,
     * which throws on a non-numeric network_code. resetToDefaultCountry then makes the picker show
     * that default.
     */
    private fun setView() {
        if (MainActivity.mdCurrentLocation != null) {
            ccpp?.setDefaultCountryUsingPhoneCode(
                MainActivity.mdCurrentLocation!!.network_code!!
                    .toInt()
            )
            ccpp?.resetToDefaultCountry()
        }
        // Relies on the "user" preference holding JSON for MDEmployee; the !! calls that follow
        // require both the object and is_buissness_exist to be present.
        mdEmployee = Gson().fromJson(
            getStringFromLoginPref(
                this,
                this,
                "user"
            ),
            MDEmployee::class.java
        )
        // The nested business and its id are unwrapped only when the flag is true; otherwise
        // businessId keeps 0.
        if (mdEmployee!!.is_buissness_exist!!) {
            businessId = mdEmployee!!.business!!.id!!
        }
    }

    /**
     * The name is trimmed before the check, so "   " counts as empty and leaves the button
     * disabled with the greyed background.
     */
    private fun disableButton() {
        if (etBusinessname?.text!!.trim().length == 0) {
            btnCreate.isEnabled = false
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            btnCreate.isEnabled = true
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun textChangeListener() {
        etBusinessname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // On each edit, the name field's error is cleared once any text exists, and the button
            // state is recomputed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!etBusinessname.text.isNullOrEmpty()) {
                    titlebusiness.error = null
                }
                disableButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Fetches currencies and date formats in one call. On success both lists are parsed and the
     * spinners filled; on an error status the server's "msg" is shown as a toast.
     */
    private fun getCurrency() {
        progressBar.openDialog()
        val call = AppClient(this@CreateMoreBusinessActivity).client!!.create(ApiInterface::class.java)
            .getCurrency(
                AppClient(this@CreateMoreBusinessActivity).headers
            )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is dismissed before any parsing, so it closes whether parsing
                // succeeds or throws.
                progressBar.dialog!!.dismiss()
                if (response.isSuccessful) {
                    try {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        Log.d("responce", jsonObject.toString())

                        // Stored on MainActivity's static fields, which populateData then reads.
                        // If "data" or "date_formats" is missing, the catch prints the trace and
                        // the spinners stay empty.
                        MainActivity.currencyList = Gson().fromJson(
                            jsonObject.getJSONArray("data")
                                .toString(),
                            object : TypeToken<kotlin.collections.List<MDCurrency?>?>() {}.type
                        )
                        MainActivity.dateFormateList = Gson().fromJson(
                            jsonObject.getJSONArray("date_formats")
                                .toString(),
                            object : TypeToken<kotlin.collections.List<MDDateFormate?>?>() {}.type
                        )
                        populateData()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    // The error body must be JSON with a "msg" field for the toast text.
                    val responseB = response.errorBody()!!.string()
                    val jObjError = JSONObject(responseB)
                    val message = jObjError.getString("msg")
                    Toast.makeText(
                        this@CreateMoreBusinessActivity,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Reached on transport failures such as no connection; the throwable's message is
            // shown and the dialog closed.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(
                    this@CreateMoreBusinessActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
            }
        })
    }

    /**
     * Each spinner preselects the entry equal to the current location's value. indexOf depends on
     * the model's equality, and it gives -1 when no entry matches. With no current location known
     * the spinners keep their first entry.
     */
    private fun populateData() {
        // The currency list was filled just before this in getCurrency's callback; the !! requires
        // that ordering. Each row shows the item's toString.
        val spAdapter = object : ArrayAdapter<MDCurrency>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.currencyList!!
        ) {}
        spcurrency.adapter = spAdapter
        spAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        // The adapter was built directly from the full list, so this notify only asks the attached
        // spinner to redraw.
        spAdapter.notifyDataSetChanged()
        if (MainActivity.mdCurrentLocation != null) {
            spcurrency?.setSelection(
                (MainActivity.currencyList as List<MDCurrency>).indexOf(
                    MainActivity.mdCurrentLocation!!.currency
                )
            )
        }
        // Date formats are also displayed through each model's toString.
        val spAdapter1 =
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, MainActivity.dateFormateList!!
            )
        spdateFormate?.adapter = spAdapter1
        spAdapter1.setDropDownViewResource(R.layout.item_spinner_layout)
        if (MainActivity.mdCurrentLocation != null) {
            spdateFormate.setSelection(
                (MainActivity.dateFormateList as List<MDDateFormate>).indexOf(
                    MainActivity.mdCurrentLocation!!.display_date_format
                )
            )
        }
    }

    /**
     * Wires the image, back, create and preview buttons.
     */
    private fun clicks() {
        btnAddBusiness?.setOnClickListener {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    // The report is not inspected, so the selection dialog opens once the
                    // permission check finishes, whatever was granted.
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        profileSelectionDialog.openDialog(
                            getString(R.string.profile_photo),
                            businessPfImg
                        )
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the token lets the system permission prompt proceed without a
                        // custom explanation.
                        token?.continuePermissionRequest()
                    }
                })
                .check()
        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        // Connectivity is checked first so createBusiness only starts when a network is available.
        btnCreate?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                createBusiness()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Opens the full-screen viewer with uploadedPath under the "picture" extra, which is ""
        // when no image has been uploaded.
        ivBusinesss?.setOnClickListener {
            try {
                val intent = Intent(this, FullScreenImageViewActivity::class.java)
                intent.putExtra("picture", uploadedPath)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only resultCode is examined, so any result delivered here is treated as an ImagePicker
     * result. OK previews and uploads, ImagePicker.RESULT_ERROR shows the library's message, and
     * anything else, such as a cancel, shows the cancelled toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            RESULT_OK -> {
                // An OK result must carry data with a Uri; the !! throws otherwise.
                val uri: Uri? = data?.data!!
                // The local Uri is shown right away as a preview, before the upload finishes.
                StaticFunctions.loadImage(
                    this,
                    "" + uri,
                    ivBusinesss!!, R.drawable.ic_default_business_dp
                )
                uploadProfileImage(uri!!)
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT)
                    .show()
            }
            else -> {
                Toast.makeText(
                    this,
                    resources.getString(R.string.error_task_cancelled),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    private fun uploadProfileImage(picUri: Uri) {
        progressBar.openDialog()

        val file = File(
            picUri.path
        )
        val requestFile: RequestBody =
            file.asRequestBody("*/*".toMediaTypeOrNull())
        val body: MultipartBody.Part = MultipartBody.Part.createFormData(
            "fileToUpload",
            file.name, requestFile
        )
        // Uses the multipart headers and also passes the stored "token" preference as a separate
        // argument.
        val call =
            AppClient(this@CreateMoreBusinessActivity).client!!.create(ApiInterface::class.java)
                .postBusinessImageUpload(
                    AppClient(this@CreateMoreBusinessActivity).headersMultipart,
                    body, getStringFromLoginPref(this, this, "token")
                )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("detail")
                        uploadedPath = jsonObject.getString("file_url")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        StaticFunctions.loadImage(
                            this@CreateMoreBusinessActivity,
                            "" + uploadedPath,
                            ivBusinesss!!, R.drawable.ic_default_business_dp
                        )
                        // Both paths are updated only after a successful upload, so a failed
                        // upload leaves the previous image in place for createBusiness.
                        businessPfImg = uploadedPath
                    } else {
                        val responseB = response.errorBody()!!.string()
                        val jObjError = JSONObject(responseB)
                        val message = jObjError.getString("msg")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@CreateMoreBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }
        })
    }

    /**
     * Checks run in this order: non-empty name, then email only when one was typed, then phone
     * normalisation. Each failed check sets its error and returns before any request is made.
     */
    private fun createBusiness() {
        // Not trimmed here, unlike disableButton, but the disabled button already blocks a blank
        // name.
        if (etBusinessname?.text!!.isEmpty()) {
            titlebusiness?.error = getString(R.string.error_business_name_required)
            return
        }
        if (!etemail?.text.isNullOrEmpty()) {
            val validations = Validations()
            if (!validations.emailValidator(etemail?.text!!.trim().toString())) {
                titleemail.error = getString(R.string.enter_validemail)
                return
            }
        }
        // An empty phone field is sent as "" rather than with a bare country code prefix.
        if (etphoneNo?.text!!.trim().length == 0) {
            mdPostCreateBusiness.full_phone_number = ""
        } else {
            // Only a leading "0" is dropped. With country code 44, "07123456789" becomes
            // "+447123456789" and "7123456789" gives the same result, so both forms reach the
            // server alike.
            if (etphoneNo?.text!!.trim().toString()
                    .substring(0, 1) == "0"
            ) {
                // Drop the leading zero before prefixing the country code
                val phoneNumber = Helper()
                mdPostCreateBusiness.full_phone_number =
                    "+" + ccpp?.selectedCountryCode + phoneNumber.removeFirstChar(
                        etphoneNo?.text!!.trim().toString()
                    )
            } else {
                mdPostCreateBusiness.full_phone_number =
                    "+" + ccpp?.selectedCountryCode + etphoneNo?.text!!.trim()
            }
        }
        // Requires the date spinner to have a selected item, which exists only after populateData
        // has run; a null selection would fail this cast.
        mdPostCreateBusiness.default_date_format =
            (spdateFormate?.selectedItem as MDDateFormate)
                .id

        mdPostCreateBusiness.business_name = etBusinessname?.text.toString().trim()
        mdPostCreateBusiness.email = etemail?.text.toString().trim()
        mdPostCreateBusiness.street_address = etaddress?.text.toString().trim()
        // Empty when no image was uploaded or it was removed.
        mdPostCreateBusiness.business_image = uploadedPath
        // Requires a selected currency item, in the same way as the date format above.
        mdPostCreateBusiness.currency = (spcurrency?.selectedItem as MDCurrency)
            .id
        mdPostCreateBusiness.business_id = businessId
        progressBar.openDialog()
        val call = AppClient(this@CreateMoreBusinessActivity).client!!.create(ApiInterface::class.java)
            .postCreatemoreBusiness(
                mdPostCreateBusiness,
                AppClient(this@CreateMoreBusinessActivity).headers
            )

        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("detail")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        // On success the toast shows the server's "detail" and the screen closes,
                        // returning to the previous activity.
                        finish()
                    } else {
                        val responseB = response.errorBody()!!.string()
                        val jObjError = JSONObject(responseB)
                        val message = jObjError.getString("msg")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@CreateMoreBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }
        })

    }

    /**
     * Called from the selection dialog; it only calls the server when a network is available.
     */
    override fun removePhoto() {
        if (Helper().isNetworkAvailable(this)) {
            removeProfilePhoto()
        } else {
            Toast.makeText(
                this,
                resources.getString(R.string.internet),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Requests deletion of the business picture using the headers alone. On success the preview
     * falls back to the default drawable by loading "", and both paths are cleared so a later
     * create sends no image.
     */
    private fun removeProfilePhoto() {
        progressBar.openDialog()

        val call = AppClient(this).client!!.create(
            ApiInterface::class.java
        ).deleteBusinessPic(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val res = response.body()!!.string()
                        val jsonObject = JSONObject(res)
                        val message = jsonObject.getString("detail")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        StaticFunctions.loadImage(
                            this@CreateMoreBusinessActivity,
                            "",
                            ivBusinesss!!, R.drawable.ic_default_business_dp
                        )
                        businessPfImg = ""
                        uploadedPath = ""
                    } else {
                        val responseB = response.errorBody()!!.string()
                        val jObjError = JSONObject(responseB)
                        val message = jObjError.getString("msg")
                        Toast.makeText(this@CreateMoreBusinessActivity, message, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@CreateMoreBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }
        })
    }

    /**
     * Starts ImagePicker in gallery mode with cropping, limited to 512×512 and compressed; the
     * picked image comes back through onActivityResult.
     */
    override fun Gallery() {
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)         //Final image size will be less than 1 MB
            .galleryOnly()
            .crop()                    //Crop image
            .start()
    }

    /**
     * Same settings as Gallery, but the image comes from the camera; it also returns through
     * onActivityResult.
     */
    override fun Camera() {
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)         //Final image size will be less than 1 MB
            .cameraOnly()
            .crop()                    //Crop image
            .start()
    }
}
