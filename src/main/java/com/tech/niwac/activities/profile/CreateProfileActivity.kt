/*
 * Lets a user fill in or edit their own profile: first and last name, email, phone number with a
 * country code, and a profile photo. The employee record arrives as the "user" intent extra. init
 * reads it, sets the country picker's language, prefills the fields, locks contact fields that are
 * verified or already set, and wires the listeners. Photo changes run from a permission check to
 * the selection dialog, then the image picker, then onActivityResult and a multipart upload;
 * removal comes back through the dialog's removePhoto callback. Every request opens the shared
 * progress dialog, and each success writes the changed employee JSON back into the login
 * preference "user".
 */
package com.tech.niwac.activities.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.hbb20.CountryCodePicker
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.business.CreateJoinBusinessActivity
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.getStringFromLoginPrefLanguage
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostProfileUpdate
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions

import kotlinx.android.synthetic.main.activity_create_profile.*

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the bottom dialog's OnclickListener, so the selection dialog can call Gallery, Camera
 * and removePhoto back on this activity.
 */
class CreateProfileActivity : AppCompatActivity(),ProfileSelectionBottomDialog.OnclickListener {

    /**
     * Assigned from the required "user" extra in getExtra, which init runs first; populateData and
     * every network callback read it, so nothing may touch it before getExtra. A successful save
     * replaces it with the server's emp_info.
     */
    lateinit var mdEmployee: MDEmployee
    /**
     * One dialog instance shared by the upload, save and remove requests; each opens it before
     * enqueueing and dismisses it in both onFailure and onResponse.
     */
    var progressBar= ProgressBarDialog(this)
    /**
     * True only when the caller passed "isUpdate" as true; it decides whether a successful save
     * returns RESULT_OK to the caller or moves on to the next screen.
     */
    var isUpdate= false
    /**
     * Bottom sheet offering gallery, camera or removal, built with this activity as both its
     * context and its listener.
     */
    var profileSelectionDialog= ProfileSelectionBottomDialog(this, this)
    /**
     * Request body reused across save attempts; createProfile overwrites all four of its fields
     * before each send, so no stale values carry over.
     */
    var mdPostUpdateProfile = MDPostProfileUpdate()
    var businessPfImgbusinessPfImg=""
    /**
     * Current profile image URL, handed to the selection dialog; empty means no photo. It is set
     * from the employee in populateData, replaced after an upload and cleared after a removal.
     */
    var businessPfImg=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_profile)
        init()
    }
    /**
     * Order matters. getExtra must run before populateData, which dereferences mdEmployee. setView
     * runs before populateData, so an employee's own nonzero country code overrides the location
     * default. The name watcher is attached before populateData calls setText, so the prefilled
     * name runs disableButton again and the button ends up matching it.
     */
    fun init() {
        getExtra()
        setCountry()
        disableButton()
        setView()
        clicks()
        changeListener()
        populateData()
    }

    /**
     * Maps the stored app language code (default "en") to the country picker's display language.
     * "id" and "in" both select Indonesian, and "zh" and "zh-Hans" both select simplified Chinese.
     * Any code with no branch falls back to English. Each branch reads the preference again until
     * one matches.
     */
    private fun setCountry() {
        when {
            getStringFromLoginPrefLanguage(this, this, "en") == "af" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "ar" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "bn" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "zh" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "cs" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "da" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "nl" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "en" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "fa" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "fr" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "de" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "el" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "gu" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "iw" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "hi" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "id" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "in" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "it" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "ja" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "kk" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "ko" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "pl" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "pt" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "pa" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "ru" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "sk" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "es" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "sv" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "tr" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "uk" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "ur" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "uz" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "vi" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
            }
            getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans" -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
            }
            else -> {
                ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
            }
        }
    }

    /**
     * Only when the shared current-location record exists and its data flag is true: network_code
     * is parsed as an integer phone code to preselect a country. For example, "92" selects the
     * country with phone code 92. resetToDefaultCountry applies that new default to the picker at
     * once.
     */
    private fun setView() {
        if (MainActivity.mdCurrentLocation!=null&&MainActivity.mdCurrentLocation!!.data!!){
            ccp?.setDefaultCountryUsingPhoneCode(MainActivity.mdCurrentLocation!!.network_code!!.toInt())
            ccp?.resetToDefaultCountry()
        }
       
    }

    /**
     * The enabled state follows the trimmed first name. For example, "  " trims to empty and
     * disables the button, while " Al " enables it. The background swap gives the disabled look on
     * top of isEnabled.
     */
    private fun disableButton() {
        if (etFName?.text!!.trim().isEmpty()) {
            btnCreate.isEnabled=false
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)

        } else {
            btnCreate.isEnabled=true
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }


    private fun changeListener() {

        etFName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Clears the first-name error that createProfile may have set as soon as any text
            // exists, then re-evaluates the button. This also fires for the programmatic setText
            // in populateData.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!etFName.text.isNullOrEmpty()) {
                    titleFName.error = null
                }
                disableButton()
            }
        })
    }

    /**
     * Prefills the form. A verified email or phone becomes read-only and gets the verified icon.
     * An unverified value that is already present is also made read-only; only a missing email, or
     * a phone number of 0, stays editable. For the phone, the country picker is disabled as well.
     */
    private fun populateData() {

        StaticFunctions.loadImage(this, mdEmployee.user_profile_image, ivProfile, R.drawable.circularprofile)
        if (mdEmployee.user_profile_image!=null&&mdEmployee.user_profile_image!!.isNotEmpty()){
            businessPfImg = mdEmployee.user_profile_image!!
        }
        if (mdEmployee.is_email_verified!!) {
            etEmail.isFocusable = false
            etEmail.isFocusableInTouchMode = false
            etEmail.isClickable = false
            etEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0)
        } else {
            if (mdEmployee.email != null && mdEmployee.email!!.isNotEmpty()) {
                etEmail.isFocusable = false
                etEmail.isFocusableInTouchMode = false
                etEmail.isClickable = false
            }

        }
        if (mdEmployee.is_phone_verified!!) {
            etPhoneNo.isFocusable = false
            etPhoneNo.isFocusableInTouchMode = false
            etPhoneNo.isClickable = false
            ccp?.isEnabled = false
            etPhoneNo?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_verified, 0)
        } else {
            if (mdEmployee.phone_number != 0) {
                etPhoneNo.isFocusable = false
                etPhoneNo.isFocusableInTouchMode = false
                etPhoneNo.isClickable = false
                ccp?.isEnabled = false
                ccp?.isClickable = false
                ccp?.setCcpClickable(false)
            }

        }

        etEmail?.setText(mdEmployee.email)
        etFName?.setText(mdEmployee.first_name)
        etLastName?.setText(mdEmployee.last_name)
        if (mdEmployee.phone_number != 0) {
            // The leading "" makes this string concatenation, not arithmetic. For example, network
            // code 30 and phone number 1234567 display as "301234567".
            etPhoneNo?.setText("" + mdEmployee.network_code + mdEmployee.phone_number)
        }
        // A country code of 0 means unset. Any other value replaces the location-based default
        // chosen earlier in setView.
        if (mdEmployee.country_code != 0) {

            ccp?.setDefaultCountryUsingPhoneCode(mdEmployee.country_code!!)
            ccp?.resetToDefaultCountry()
        }
    }

    /**
     * The "user" extra is required, and the !! throws if it is absent. The mere presence of the
     * "isUpdate" key switches the heading to the update title, even when its value is false.
     */
    private fun getExtra() {
        mdEmployee = intent.getParcelableExtra("user")!!
        if (intent.hasExtra("isUpdate")) {
            isUpdate = intent.getBooleanExtra("isUpdate", false)
            tvHeading?.text=getString(R.string.update_profile)
        }
    }

    private fun clicks() {

        btnAddProfile?.setOnClickListener {

            // Requests camera and storage permissions together. onPermissionsChecked opens the
            // selection dialog without reading the report, so the dialog appears whatever the user
            // granted.
            Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                        profileSelectionDialog.openDialog(getString(R.string.profile_photo),businessPfImg)
                        Log.d("ProfileImageee", businessPfImg)

                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                        // Continuing the request lets the system permission prompt appear without
                        // showing a custom rationale first.
                        token?.continuePermissionRequest()
                    }
                }).check()



        }
        // Shows the employee's stored image URL full screen. A photo just picked is only reflected
        // here after its upload succeeds and updates mdEmployee.
        ivProfile?.setOnClickListener {
            try {
                var intent= Intent(this,FullScreenImageViewActivity::class.java)
                intent.putExtra("picture",mdEmployee.user_profile_image)
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        btnBack?.setOnClickListener{
            onBackPressed()
        }
        // Checks connectivity only; the first-name validation happens inside createProfile.
        btnCreate?.setOnClickListener{

            if (Helper().isNetworkAvailable(this)){
                createProfile()
            } else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Receives the image picker's result, which is the only activity this screen starts for a
     * result. On RESULT_OK the local preview loads immediately and then uploads; the preview stays
     * even if the upload later fails. ImagePicker.RESULT_ERROR shows the picker's own message, and
     * any other code is reported as a cancelled task.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                //Image Uri will not be null for RESULT_OK
                val uri = data?.data!!

                StaticFunctions.loadImage(this, uri.toString(), ivProfile, R.drawable.circularprofile)
                uploadProfileImage(uri)
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(
                    this,
                    ImagePicker.getError(data), Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                Toast.makeText(this, resources.getString(R.string.error_task_cancelled), Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Treats the Uri's path as a local file path, since the picker returns a file Uri. The file
     * goes as multipart field "fileToUpload" with a wildcard media type, and the login token is
     * passed as a separate argument besides the multipart headers.
     */
    private fun uploadProfileImage( picUri: Uri?) {
        progressBar.openDialog()
        val file = File(picUri?.path!!)
        val requestFile: RequestBody =
            RequestBody.create("*/*".toMediaTypeOrNull(), file)

        val filePr = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)


        val call: Call<ResponseBody>
        val client = AppClient(this).client!!.create(ApiInterface::class.java)
        call = client.postProfileImageMulti(
            AppClient(this).headersMultipart, filePr,getStringFromLoginPref(this,this, "token")
        )
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(
                    this@CreateProfileActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                // Dismisses the shared dialog after a transport failure, such as no connection or
                // a timeout, so the screen is usable again.
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissing before branching closes the dialog for both successful and error
                // responses.
                progressBar.dialog!!.dismiss()
                if (response.isSuccessful) {
                    try {
                        // A success body must contain "detail" and "profile_image". If either key
                        // is missing, a JSONException jumps to the catch, and neither the
                        // preference nor the in-memory copies are updated.
                        val jsonObject = JSONObject(response.body()!!.string())
                        var message = jsonObject.getString("detail")
                        var profileImage=jsonObject.getString("profile_image")
                        Toast.makeText(
                            this@CreateProfileActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()

                        // Updates three copies together so they agree: the "user" JSON in
                        // preferences (read by other screens), the in-memory mdEmployee (read by
                        // the full-screen viewer), and businessPfImg (passed to the selection
                        // dialog).
                        val prefsStr = getStringFromLoginPref(this@CreateProfileActivity,this@CreateProfileActivity, "user")
                        var mdEmpPref=Gson().fromJson(prefsStr,MDEmployee::class.java)
                        mdEmpPref.user_profile_image=profileImage
                        mdEmployee.user_profile_image=profileImage
                        businessPfImg=profileImage



                        val strJson = Gson().toJson(mdEmpPref)
                        putStringInLoginPref(this@CreateProfileActivity, "user",strJson)


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Error bodies are expected as {"msg": ...}. A missing or unparsable body is
                    // only logged, and the user sees no toast.
                    try {
                        var jsonObject: JSONObject? = null
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        var message = jsonObject.getString("msg")
                        Toast.makeText(
                            this@CreateProfileActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })   }

    /**
     * Rejects only a completely empty first name here. The button is already disabled for
     * whitespace-only names, because disableButton trims.
     */
    private fun createProfile() {
        if (etFName?.text!!.isEmpty()){
            titleFName?.error = getString(R.string.error_first_name_required)
            return
        }
        if (etPhoneNo?.text!!.isEmpty()){
            // An empty phone field sends an empty string rather than a bare "+" and country code.
            mdPostUpdateProfile?.phonenumber = ""
        }else {
            // Builds an international number from the picker and the field. For example, selected
            // code "92" and typed " 3001234567 " give "+923001234567".
            mdPostUpdateProfile?.phonenumber = "+" + ccp.selectedCountryCode + etPhoneNo?.text.toString().trim()
        }
        mdPostUpdateProfile?.first_name = etFName?.text.toString().trim()
        mdPostUpdateProfile?.last_name = etLastName?.text.toString().trim()
        mdPostUpdateProfile?.email = etEmail?.text.toString().trim()

        // The save uses AppClient's standard headers, while the upload also passes the token
        // explicitly.
        progressBar.openDialog()
        val client = AppClient(this).client!!.create(ApiInterface::class.java)
        val call: Call<ResponseBody> = client.putProfileUpdate(mdPostUpdateProfile,AppClient(this).headers)

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(
                    this@CreateProfileActivity,
                    t.message,
                    Toast.LENGTH_SHORT
                ).show()
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                progressBar.dialog!!.dismiss()
                if (response.isSuccessful) {
                    try {
                        // A success body must contain "detail" and an "emp_info" object. A missing
                        // key aborts in the catch before any state or navigation changes.
                        val jsonObject = JSONObject(response.body()!!.string())
                        var message = jsonObject.getString("detail")
                        var empInfo=jsonObject.getJSONObject("emp_info")
                        Toast.makeText(
                            this@CreateProfileActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                        // The returned emp_info replaces both the in-memory employee and the
                        // stored "user" preference word for word, so the server's view wins over
                        // local edits.
                        mdEmployee =  Gson().fromJson(empInfo.toString(), MDEmployee::class.java)
                        putStringInLoginPref(this@CreateProfileActivity, "user", empInfo.toString())

                        // In update mode, MainActivity is flagged to refresh and RESULT_OK goes
                        // back to the caller. In the first-time flow, a user with no business goes
                        // to the create/join-business screen and this activity finishes. Otherwise
                        // MainActivity starts and this activity stays on the back stack.
                        if (isUpdate){
                            MainActivity.refreshProfileInfo=true
                            val returnIntent = Intent()
                            setResult(Activity.RESULT_OK, returnIntent)
                            finish()

                        }else{
                            if (!mdEmployee.is_buissness_exist!!) {
                                startActivity(
                                    Intent(
                                        this@CreateProfileActivity,
                                        CreateJoinBusinessActivity::class.java
                                    )
                                )
                                finish()
                        } else {
                            startActivity(
                                Intent(
                                    this@CreateProfileActivity,
                                    MainActivity::class.java

                                )

                            )


                        }
                        }


                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        var jsonObject: JSONObject? = null
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        var message = jsonObject.getString("msg")
                        Toast.makeText(
                            this@CreateProfileActivity,
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Called by the selection dialog's remove option; requires a network connection before asking
     * the server to delete the photo.
     */
    override fun removePhoto() {
        if (Helper().isNetworkAvailable(this)) {
            removeProfilePhoto()

        } else {
            Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()

        }
    }

    private fun removeProfilePhoto() {
        progressBar.openDialog()
        val call: Call<ResponseBody>
        val client = AppClient(this).client!!.create(ApiInterface::class.java)
        call = client.deleteProfilePic(AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Toast.makeText(this@CreateProfileActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Unlike the other requests, both branches share one try block, so a malformed
                // success body or error body is only logged.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())

                        Toast.makeText(
                            this@CreateProfileActivity,
                            jsonObject.getString("detail"),
                            Toast.LENGTH_SHORT
                        ).show()


                        // Clears the photo in every place the upload set it: the preview image
                        // view, businessPfImg, the in-memory employee and the stored preference
                        // JSON. This lets the dialog, the full-screen viewer and later screens all
                        // see that no photo remains.
                        StaticFunctions.loadImage(this@CreateProfileActivity, "", ivProfile, R.drawable.circularprofile)

                        businessPfImg = ""
                        mdEmployee.user_profile_image = ""
                        val prefsStr = getStringFromLoginPref(this@CreateProfileActivity, this@CreateProfileActivity, "user")
                        val mdEmpPref = Gson().fromJson(prefsStr, MDEmployee::class.java)
                        mdEmpPref.user_profile_image = ""
                        putStringInLoginPref(this@CreateProfileActivity, "user", Gson().toJson(mdEmpPref))

                    } else {
                        // Error bodies are expected as {"msg": ...}, the same shape the upload and
                        // save handle.
                        var jsonObject: JSONObject? = null
                        jsonObject = JSONObject(response.errorBody()!!.string())
                        var message = jsonObject.getString("msg")
                        Toast.makeText(
                            this@CreateProfileActivity,
                            message,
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
     * Dialog callback for choosing from the gallery. The picker limits the result to 512×512,
     * compresses it to about 512 KB and opens a crop step; the chosen image comes back through
     * onActivityResult.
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
     * Same limits and crop step as Gallery, but the picker captures from the camera only; the
     * result also arrives in onActivityResult.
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
