/*
 * Lets the user edit an inventory product's name and picture and then save the change to the
 * server. Intent extras fill the fields at start, and a text watcher keeps the save button enabled
 * only while the trimmed name is non-empty. Tapping the image requests permissions and opens a
 * bottom dialog. That dialog calls back into Gallery, Camera or removePhoto; a picked image
 * returns through onActivityResult, is uploaded at once, and the returned file id is stored.
 * Saving posts the name, product id and that file id, then sets flags on MainActivity and closes
 * on success.
 */
package com.tech.niwac.activities.inventory

import android.Manifest
import android.annotation.SuppressLint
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
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.postModel.MDPostInventoryupdate
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import java.io.File
import kotlinx.android.synthetic.main.activity_inventory_name.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

/**
 * Implements the bottom dialog's listener, so the sheet's Gallery, Camera and removePhoto choices
 * are handled by this activity.
 */
class InventoryEditNameActivity: AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener {
    var productId: Int? = null
    /**
     * Starts from the "file_id" extra, which is 0 when absent, and is replaced by the id a
     * successful upload returns. updateData sends it only when it is not 0.
     */
    var file_id: Int? = null
    var productName = ""
    var progressBar = ProgressBarDialog(this)
    /**
     * Holds the picture path. When the extra is missing, toString on the null result gives the
     * text "null" rather than a null value.
     */
    var uploadedPath = ""
    /**
     * Built with this activity as both the context and the listener that receives the user's
     * choice.
     */
    var profileSelectionDialog = ProfileSelectionBottomDialog(this, this)


    companion object {
        // Holds the most recently created instance of this screen; nothing here clears it.
        var activityName: Activity?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_name)
        activityName = this
        init()
    }

    /**
     * getextra must run first so the name is in the field before disableButton reads it. The
     * watcher is attached after setText, so it never fires for the initial text, and the explicit
     * disableButton call sets the starting button state.
     */
    fun init() {
        getextra()
        disableButton()
        textChangeListener()
        clicks()
        tvproduct?.text = getString(R.string.edit_products)
    }

    private fun getextra() {
        // getIntExtra falls back to 0, so a missing product id is sent as 0.
        productId = intent.getIntExtra("productId", 0)
        file_id = intent.getIntExtra("file_id", 0)
        uploadedPath = intent.getStringExtra("uploadedPath").toString()
        productName = intent.getStringExtra("productName").toString()
        etBusinessName?.setText(productName)
        StaticFunctions.loadImage(this, StaticFunctions.nullCheckStringValues(uploadedPath), ivBusiness, R.drawable.ic_camera_profile)

    }

    /**
     * disableButton() will disable the button if the trimmed product name is empty,
     * otherwise it is enabled
     */

    private fun disableButton() {
        // Trimming makes a name of only spaces count as empty, so "   " disables the button.
        if (etBusinessName?.text!!.trim().isEmpty()) {
            btnCreate.isEnabled = false
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            btnCreate.isEnabled = true
            btnCreate?.setBackgroundResource(R.drawable.btn_shape_solid_round)

        }
    }

    /**
     * textChangeListener() will check the edittext data change automatically
     */

    private fun textChangeListener() {
        etBusinessName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clears the field error as soon as any character is present, spaces included. The
                // button state still follows the trimmed check in disableButton.
                if (!etBusinessName.text.isNullOrEmpty()) {
                    titleBusiness.error = null
                }
                disableButton()
            }
        })

    }

    private fun clicks() {
        ivBusiness?.setOnClickListener {
            // Asks for camera and both storage permissions together each time the image is tapped.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    @SuppressLint("MissingPermission")
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // Runs when the check finishes. The report is not inspected, so the dialog
                        // opens whether or not the permissions were granted.
                        profileSelectionDialog.openDialog(
                            getString(R.string.product_photo),
                            ""
                        )
                    }
                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Lets the system prompt continue without showing a custom rationale
                        // first.
                        token?.continuePermissionRequest()
                    }
                }).check()

        }
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        btnCreate?.setOnClickListener {
            // Checks for a network before calling the server; when offline, only a toast is shown
            // and nothing is sent.
            if (Helper().isNetworkAvailable(this@InventoryEditNameActivity)) {
                updateData()
            } else {
                Toast.makeText(
                    this@InventoryEditNameActivity,
                    resources.getString(R.string.internet),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun updateData() {
        val postInventoryUpdate = MDPostInventoryupdate()
        postInventoryUpdate.product_name = etBusinessName?.text.toString().trim()
        postInventoryUpdate.product_room_id = productId
        // Example: with no extra and no upload, file_id is 0 and product_file stays unset. After
        // an upload returning id 57, product_file is 57. file_id is never null here because
        // getIntExtra returns a plain Int.
        if (file_id == null || file_id != 0) {
            postInventoryUpdate.product_file = file_id
        }
        // The progress dialog is opened before the call is enqueued, and both callbacks dismiss
        // it.
        progressBar.openDialog()
        AppClient(this).getClient()!!.create(ApiInterface::class.java).updateInventoryProduct(postInventoryUpdate,AppClient(this).getHeaders())
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@InventoryEditNameActivity, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // Both MainActivity flags are set before finish, so they are already
                            // raised when the previous screen resumes.
                            MainActivity.isinventoryUpdate = true
                            MainActivity.isstockInUpdate=true
                            finish()
                        } else {
                            // Expects the error body to be JSON with a "msg" field. Any parse
                            // failure falls to the catch, which only prints the stack trace, so
                            // the user sees no message.
                            val responseError = response.errorBody()!!.string()
                            val json = JSONObject(responseError)
                            val msg = json.getString("msg")
                            Toast.makeText(this@InventoryEditNameActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }


            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode alone and ignores requestCode, so every result delivered here is
        // treated as an image-picker result.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The picked image is shown right away, before the upload finishes.
                val  fileUri  =  data?.data!!
                StaticFunctions.loadImage(
                    this,
                    fileUri.toString(),
                    ivBusiness,
                    R.drawable.ic_camera_profile
                )
                uploadProfileImage(fileUri)
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(
                    this,
                    resources.getString(R.string.error_task_cancelled),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    private fun uploadProfileImage(picUri: Uri?) {
        progressBar.openDialog()
        // Uses the Uri's path as a file path, which relies on the picker returning a file-scheme
        // Uri.
        val file = File(picUri?.path)
        val requestFile = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        // The server receives the image under the form field "fileToUpload", with the file's own
        // name.
        val body = MultipartBody.Part.createFormData("fileToUpload", file.name, requestFile)
        AppClient(this).getClient()!!.create(ApiInterface::class.java).postInventoryImageUpload(
            AppClient(this).getHeadersMultipart(),body,getStringFromLoginPref(this,this, "token"))
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@InventoryEditNameActivity, t.message, Toast.LENGTH_SHORT)
                        .show()
                    progressBar.dialog!!.dismiss()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            // The success body is read as JSON: "detail" holds the message,
                            // "data.file_path" the stored path, and a top-level "file_id" the id.
                            val obj = JSONObject(response.body()!!.string())
                            val msg = obj.getString("detail")
                            val dataObject = obj.getJSONObject("data")
                            uploadedPath = dataObject.getString("file_path")
                            // Replacing the id taken from the intent means a later save links the
                            // newly uploaded image to the product.
                            file_id  = obj.getInt("file_id")
                            Toast.makeText(this@InventoryEditNameActivity, msg, Toast.LENGTH_SHORT).show()
                        } else {
                            val responseError = response.errorBody()!!.string()
                            val json = JSONObject(responseError)
                            val msg = json.getString("msg")
                            Toast.makeText(this@InventoryEditNameActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * When offline, the picture is left unchanged and a toast is shown instead.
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
    private fun removeProfilePhoto() {
        // Only this screen's picture is dropped: the path is set to the text "remove" and the
        // placeholder image is shown. The business-image removal is not called, as it clears the
        // business's own logo.
        uploadedPath = "remove"
        StaticFunctions.loadImage(this@InventoryEditNameActivity,"",ivBusiness,R.drawable.ic_camera_profile)
    }

    /**
     * Opens the gallery picker with results limited to 512×512, a compression limit of 512 and
     * cropping. The chosen image comes back through onActivityResult.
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
     * Same limits as Gallery, but takes a new photo with the camera instead of choosing from the
     * gallery.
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
