/*
 * Lets the user edit an existing business's name, phone, email, address, logo, currency and date
 * format, then sends the changes to the server. Setup runs from onCreate through init. The country
 * picker is seeded from the current location and then from the launching intent, the form is
 * filled from intent extras, and a currency request is sent whose reply fills both spinners. The
 * logo is uploaded or deleted at once through separate calls, and the resulting URL or the marker
 * "remove" is kept in uploadedPath until createBusiness sends the whole form. On success the
 * returned employee JSON replaces the stored "user" entry and MainActivity is started.
 */
package com.tech.niwac.activities.business

import android.Manifest
import android.app.Activity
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
import com.tech.niwac.activities.MainActivity.Companion.currencyList
import com.tech.niwac.activities.MainActivity.Companion.dateFormateList
import com.tech.niwac.activities.MainActivity.Companion.mdCurrentLocation
import com.tech.niwac.activities.other.FullScreenImageViewActivity
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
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
import kotlinx.android.synthetic.main.activity_edit_business.*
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
 * Also serves as the listener for the photo selection dialog, which calls back into Gallery,
 * Camera or removePhoto.
 */
class EditBusinessActivity : AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener {
    /**
     * Built when the activity object is created, before onCreate. Each network call opens it, and
     * each callback dismisses its dialog through dialog!!.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * The signed-in employee, read from the "user" login preference in getExtra. populateData
     * needs its business currency and date format to preselect the spinners.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Logo state for this screen: "" means no change yet, a server URL after a successful upload,
     * and "remove" after the photo is deleted. createBusiness and the full-screen viewer branch on
     * it.
     */
    var uploadedPath: String = ""
    var profileSelectionDialog = ProfileSelectionBottomDialog(this, this)
    var mdBusiness: MDBusiness? = null
    /**
     * Taken from the "bussinessId" extra, 0 when absent, and sent as business_id in the update.
     */
    var businessId = 0
    /**
     * One request object is reused for every save attempt; createBusiness overwrites its fields
     * before each call.
     */
    var mdPostCreateBusiness = MDPostCreateBusiness()
    companion object{
        // Shared by all instances through the companion. Holds the logo URL shown in the selection
        // dialog and the viewer: set from the intent, replaced by an uploaded URL and cleared to
        // "" after deletion.
        var businessPfImg: String = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_business)
        init()
    }

    /**
     * Order matters here. disableButton runs while the name field is still empty, so the button
     * starts disabled. Only then does textChangeListener attach, so the setText in getExtra fires
     * the watcher and re-enables the button. getCurrency is only enqueued here; its callback runs
     * on the main thread after init returns, by which time getExtra has set mdEmployee for
     * populateData.
     */
    fun init() {
        setView()
        getCurrency()
        disableButton()
        textChangeListener()
        clicks()
        getExtra()
    }

    private fun getExtra() {
        // Parsing the stored JSON here is what gives populateData the employee's current business
        // settings.
        val business = getStringFromLoginPref(this,this,"user")
        mdEmployee = Gson().fromJson(business, MDEmployee::class.java)
        businessId = intent.getIntExtra("bussinessId", 0)
        // A nonzero phone country code overrides the location default set by setView; 0 means the
        // extra was missing, and the location default stays.
        val n=intent.getIntExtra("countryCode", 0)
        etBusinessName?.setText(intent.getStringExtra("bussinessName"))
        etPhoneNo?.setText(intent.getStringExtra("bussinessPhone"))
        etEmail?.setText(intent.getStringExtra("bussinessEmail"))
        etAddress?.setText(intent.getStringExtra("bussinessLocation"))
        // If the "image" extra is missing, toString() on the null string yields the text "null",
        // which is what gets stored.
        businessPfImg= intent.getStringExtra("image").toString()
        StaticFunctions.loadImage(
            this,
            intent.getStringExtra("image"),
            ivBusiness,
            R.drawable.circular_business_placeholder
        )
        businessPfImg = intent.getStringExtra("image").toString()

        Log.d("BusinessProfile", businessPfImg.toString())

        if (n != 0){
            // Setting the default alone does not move the picker; resetToDefaultCountry switches
            // the current selection to it.
            ccp?.setDefaultCountryUsingPhoneCode(n)
            ccp?.resetToDefaultCountry()
        }

        setCountry()
    }

    /**
     * Chooses the picker's display language from the stored app language code, read with "en" as
     * the fallback and read again for each test. Both "id" and "in" map to Indonesian, and both
     * "zh" and "zh-Hans" map to simplified Chinese. Any code not listed, such as "ja-JP", falls
     * through to English.
     */
    private fun setCountry() {
        if(getStringFromLoginPrefLanguage(this, this, "en") == "af"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.AFRIKAANS)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "ar"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ARABIC)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "bn"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.BENGALI)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "zh"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "cs"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CZECH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "da"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DANISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "nl"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.DUTCH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "en"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "fa"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FARSI)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "fr"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "de"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "el"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GREEK)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "gu"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.GUJARATI)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "iw"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HEBREW)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "hi"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.HINDI)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "id"||getStringFromLoginPrefLanguage(this , this,"en")=="in"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "it"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "ja"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "kk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KAZAKH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "ko"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "pl"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.POLISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "pt"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PORTUGUESE)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "pa"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.PUNJABI)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "ru"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "sk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SLOVAK)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "es"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "sv"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.SWEDISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "tr"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.TURKISH)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "uk"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UKRAINIAN)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "ur"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.URDU)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "uz"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.UZBEK)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "vi"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
        }
        else if(getStringFromLoginPrefLanguage(this, this, "en") == "zh-Hans"){
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        }
        else {
            ccp?.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
    }

    /**
     * Seeds the picker from the shared current location, if one is present, treating its
     * network_code text as a numeric phone code. getExtra may then override it.
     */
    private fun setView() {
        if (mdCurrentLocation!=null){
            ccp?.setDefaultCountryUsingPhoneCode(mdCurrentLocation!!.network_code!!.toInt())
            ccp?.resetToDefaultCountry()

        }
    }
    /**
     * Enables the save button only when the name has a non-blank character: "  " keeps it disabled
     * while " A" enables it. The background drawable is swapped to match.
     */
    private fun disableButton() {
        val title = etBusinessName?.text!!
        if (title.trim().isEmpty()) {
            btnCreate.isEnabled = false
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            btnCreate.isEnabled = true
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    /**
     * Re-checks the button on every edit, and clears the "name required" error set by
     * createBusiness once the field holds any text.
     */
    private fun textChangeListener() {
        etBusinessName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (etBusinessName.text != null && etBusinessName.text!!.isNotEmpty()) {
                    titleBusiness.error = null
                }
                disableButton()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Fetches the currency list with the shared headers, stores it in the shared
     * MainActivity.currencyList and then calls populateData. Any parse failure, including a
     * missing "data" array, is only printed. In that case the spinners stay unbound, and
     * createBusiness later returns early on a null selection.
     */
    private fun getCurrency() {
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.getCurrency(AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@EditBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Dismissed before parsing, so the dialog closes whether or not the body parses.
                progressBar.dialog!!.dismiss()

                if (response.isSuccessful) {
                    try {
                        val jsonObject = JSONObject(response.body()!!.string())
                        Log.d("responce", jsonObject.toString())
                        // The TypeToken keeps the generic list type at run time, so Gson builds
                        // MDCurrency elements instead of plain maps.
                        val listType = object : TypeToken<List<MDCurrency?>?>() {}.type
                        currencyList = Gson().fromJson(jsonObject.getJSONArray("data").toString(), listType)
                        populateData()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // An error body that is not JSON or has no "msg" is caught and printed here.
                    try {
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        val message = jObjError.getString("msg")
                        Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * Returns the position of the first date format whose display_date_format equals the given
     * text, or -1 when none matches. It walks the shared dateFormateList, which this activity does
     * not fill.
     */
    fun getIndexOfState(stateName: String): Int {
        for (count in dateFormateList!!) {
            if (count.display_date_format == stateName) {
                return dateFormateList!!.indexOf(count)
            }
        }
        return -1
    }


    /**
     * Same search over currencyList by currency code. For example, a list [USD, EUR, PKR] with
     * "EUR" gives 1, while "GBP" gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        for (count in currencyList!!) {
            if (count.code == stateName) {
                return currencyList!!.indexOf(count)
            }
        }
        return -1
    }

    /**
     * Binds both spinners and preselects the entries matching the employee's current business
     * currency code and display date format, so an unchanged save resends the existing values.
     */
    private fun populateData() {
        val disputesAdapter =
            object : ArrayAdapter<MDCurrency>(this, android.R.layout.simple_spinner_item, currencyList!!) {}
        spCurrency.adapter = disputesAdapter
        disputesAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        disputesAdapter.notifyDataSetChanged()
        // The chain of !! throws if the stored employee lacks a business or currency. That
        // exception is raised inside the try in getCurrency's callback and is only printed, which
        // leaves the date spinner unbound.
        spCurrency?.setSelection(getIndexOfStateCurrency(mdEmployee!!.business!!.currency!!.code!!))

        // The adapter shows each MDDateFormate through its toString(), as with the MDCurrency
        // adapter above.
        val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, dateFormateList!!)
        spDateFormate?.adapter = spinnerArrayAdapter
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_layout)
        disputesAdapter.notifyDataSetChanged()
        spDateFormate?.setSelection(getIndexOfState(mdEmployee!!.business!!.default_date_format!!.display_date_format!!))
    }

    /**
     * Wires the logo button, back, save and the logo preview.
     */
    private fun clicks() {
        btnAddBusinessDp?.setOnClickListener {
            // Asks for camera and storage permissions first. The selection dialog opens once the
            // check finishes, whether or not they were granted, and the current logo URL is passed
            // in so the dialog can show it.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        profileSelectionDialog.openDialog(getString(R.string.profile_photo), businessPfImg)
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: List<PermissionRequest?>?,
                        token: PermissionToken?
                    ) {
                        // Continuing lets the system prompt appear instead of showing an
                        // explanation first.
                        token?.continuePermissionRequest()
                    }
                }).check()
        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnCreate?.setOnClickListener {
            // Network availability is checked up front, so no request or progress dialog starts
            // while offline.
            if (Helper().isNetworkAvailable(this)) createBusiness()
            else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }

        ivBusiness?.setOnClickListener {
            try {
                val intent = Intent(this@EditBusinessActivity, FullScreenImageViewActivity::class.java)
                // Shows the just-uploaded logo if there is one, otherwise the original. After a
                // deletion uploadedPath holds "remove", and that is what gets passed.
                intent.putExtra("picture", if (uploadedPath == "") businessPfImg else uploadedPath)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every result is treated as an ImagePicker result, whatever the request code. On success the
     * local image is shown at once and the upload starts; the server URL replaces it when the
     * upload returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                // Image Uri will not be null for RESULT_OK
                val fileUri = data?.data!!
                StaticFunctions.loadImage(
                    this,
                    fileUri.toString(),
                    ivBusiness,
                    R.drawable.circular_business_placeholder
                )
                uploadProfileImage(fileUri)
            }

            ImagePicker.RESULT_ERROR -> {
                // ImagePicker.getError reads the error text carried in the result intent.
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }

            else -> {
                // Any other result code, such as the user backing out of the picker, lands here.
                Toast.makeText(this, resources.getString(R.string.error_task_cancelled), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Uploads the picked file as multipart field "fileToUpload" along with the login token. On
     * success the returned "file_url" becomes both uploadedPath and businessPfImg. The business
     * record itself changes only when createBusiness sends that URL.
     */
    private fun uploadProfileImage(fileUri: Uri?) {
        progressBar.openDialog()
        // Builds the File from the URI's path, so the URI must point to a file on disk.
        val file = File(fileUri?.path)
        val requestFile: RequestBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val body: MultipartBody.Part? = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.postBusinessImageUpload(AppClient(this).headersMultipart, body!!, getStringFromLoginPref(this,this,"token"))
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@EditBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()

                    // A missing "detail" or "file_url" key, or a non-JSON error body, throws
                    // JSONException, which is caught and printed, leaving uploadedPath unchanged.
                    try {
                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            val message = jsonObject.getString("detail")
                            uploadedPath = jsonObject.getString("file_url")
                            Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                            StaticFunctions.loadImage(
                                this@EditBusinessActivity,
                                uploadedPath,
                                ivBusiness,
                                R.drawable.circular_business_placeholder
                            )
                            businessPfImg = uploadedPath
                        } else {
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val message = jObjError.getString("msg")
                            Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Validates the form, fills mdPostCreateBusiness and sends it with putCreateBusiness. The
     * progress dialog opens only after validation passes.
     */
    private fun createBusiness() {
        // This test does not trim, but when the call comes from a click, the disabled button has
        // already blocked blank names.
        if (etBusinessName?.text!!.isEmpty()) {
            titleBusiness?.error = getString(R.string.error_business_name_required)
            return
        }
        // An empty phone field clears the number, so the reused request object does not keep a
        // previous attempt's value.
        if (etPhoneNo?.text!!.trim().isEmpty()) {
            mdPostCreateBusiness.full_phone_number = ""
        } else {
            var cellNo = etPhoneNo?.text!!.trim()
            var firstCharString=cellNo.toString().substring(0,1)
            var intValue:Int? = firstCharString.toIntOrNull()
            // A leading 0 is handled separately. With country code 92 and "0300123", the text goes
            // through Helper().removeFirstChar and the result follows "+92". Any other first
            // character keeps the text as typed, including a non-digit, whose toIntOrNull gives
            // null. For example, "300123" becomes "+92300123".
            if(intValue== 0) {

                cellNo=  Helper().removeFirstChar(cellNo.toString())

                mdPostCreateBusiness.full_phone_number =
                    "+" + ccp?.selectedCountryCode + cellNo
            }else {
                mdPostCreateBusiness.full_phone_number =
                    "+" + ccp?.selectedCountryCode + etPhoneNo?.text!!.trim()
            }
        }
        // Without a loaded currency or date list there is nothing to send, so the save stops here
        // silently.
        if (spDateFormate?.selectedItem == null || spCurrency?.selectedItem == null) return
        mdPostCreateBusiness.default_date_format = (spDateFormate?.selectedItem as MDDateFormate).id
        mdPostCreateBusiness.business_name = etBusinessName?.text.toString().trim()
        mdPostCreateBusiness.email = etEmail?.text.toString().trim()
        mdPostCreateBusiness.street_address = etAddress?.text.toString().trim()
        // With no new upload, the original intent image is sent back. After an upload the new URL
        // is sent, and after a deletion the literal "remove".
        if (uploadedPath==""){
            mdPostCreateBusiness.business_image = intent.getStringExtra("image").toString()
        }else{
            mdPostCreateBusiness.business_image = uploadedPath
        }
        mdPostCreateBusiness.currency = (spCurrency?.selectedItem as MDCurrency).id
        mdPostCreateBusiness.business_id = businessId
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.putCreateBusiness(mdPostCreateBusiness, AppClient(this).headers).enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@EditBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }

            // Success expects "detail", "emp_info" and "data". A missing key throws inside the try
            // and is only printed, so nothing is stored and no navigation happens.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.string())
                        val message = jsonObject.getString("detail")
                        val tokenObj = jsonObject.getJSONObject("emp_info")
                        Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                        val mdNewEmployee = Gson().fromJson(tokenObj.toString(), MDEmployee::class.java)
                        mdBusiness = Gson().fromJson(jsonObject.getJSONObject("data").toString(), MDBusiness::class.java)


                        //put businessId in LoginPref
                        if (mdNewEmployee!!.is_buissness_exist!!) {
                            putIntInLoginPref(
                                this@EditBusinessActivity,
                                "BusinessId",
                                mdNewEmployee.business!!.id!!
                            )
                        }
                        // Replacing the stored "user" entry means the next getExtra, and any other
                        // reader of that preference, sees the updated business.
                        putStringInLoginPref(
                            this@EditBusinessActivity,
                            "user",
                            tokenObj.toString()
                        )
                        // No finish() call follows this start.
                        startActivity(Intent(this@EditBusinessActivity, MainActivity::class.java))
                    } else {
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        val message = jObjError.getString("msg")
                        Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Called by the selection dialog; checks connectivity before deleting the logo on the server.
     */
    override fun removePhoto() {
        if (Helper().isNetworkAvailable(this)) removeProfilePhoto()
        else Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes the logo through deleteBusinessPic, whose call carries only the shared headers and
     * no business id. On success uploadedPath becomes "remove", businessPfImg is cleared, and the
     * preview is reloaded with an empty path and the placeholder drawable.
     */
    private fun removeProfilePhoto() {
        progressBar.openDialog()
        val apiService = AppClient(this).client!!.create(ApiInterface::class.java)
        apiService.deleteBusinessPic(AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@EditBusinessActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()

                    try {
                        if (response.isSuccessful) {
                            val jsonObject = JSONObject(response.body()!!.string())
                            // Set before "detail" is read, so it stays "remove" even if that key
                            // is missing and the catch runs.
                            uploadedPath = "remove"
                            val message = jsonObject.getString("detail")
                            Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                            StaticFunctions.loadImage(
                                this@EditBusinessActivity,
                                "",
                                ivBusiness,
                                R.drawable.circular_business_placeholder
                            )
                            businessPfImg = ""
                        } else {
                            val jObjError = JSONObject(response.errorBody()!!.string())
                            val message = jObjError.getString("msg")
                            Toast.makeText(this@EditBusinessActivity, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Opens the gallery-only picker with results capped at 512 by 512 pixels, compression set to
     * 512 and cropping on. The chosen image returns through onActivityResult.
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
     * Same limits as Gallery, but capturing from the camera instead; the result likewise arrives
     * in onActivityResult.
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
