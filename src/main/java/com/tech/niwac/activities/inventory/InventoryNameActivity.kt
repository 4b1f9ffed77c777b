/*
 * Screen where the user names a new product and may attach a photo before moving on to
 * InventoryStockInActivity. The create button is enabled only while the trimmed name is non-empty,
 * and the text watcher re-checks this on every edit. Tapping the photo asks for permissions and
 * opens a gallery-or-camera dialog. The picked image comes back through onActivityResult, is
 * previewed, and is uploaded. A successful upload stores file_id and uploadedPath, and the create
 * button passes both with the name to the next screen; removing the photo clears them.
 */
package com.tech.niwac.activities.inventory

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import java.io.File
import java.io.Serializable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InventoryNameActivity : AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener {
    companion object {
        /**
         * Static reference set in onCreate, so other screens can reach this activity after it
         * starts.
         */
        var activityName: Activity? = null
    }

    /**
     * Stays null until an image upload succeeds; removing the photo resets it to null.
     */
    var file_id: Int? = null
    /**
     * Empty until an upload succeeds and stores the server's file_path. Removing the photo
     * empties it again.
     */
    var uploadedPath = ""
    /**
     * The dialog object is built at field initialisation, so it exists before any upload starts.
     */
    var progressBar = ProgressBarDialog(this)

    var profileSelectionDialog = ProfileSelectionBottomDialog(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory_name)
        activityName = this
        init()
    }

    fun init() {
        disableButton()
        textChangeListener()
        clicks()
    }

    private fun disableButton() {
        // Trimming counts a name made only of spaces as empty, so "   " keeps the button disabled.
        if (findViewById<TextInputEditText>(R.id.etBusinessName)?.text!!.trim().isEmpty()) {
            findViewById<ImageButton>(R.id.btnCreate).isEnabled = false
            findViewById<ImageButton>(R.id.btnCreate)?.setBackgroundResource(R.drawable.btn_shape_solid_round_disable)
        } else {
            findViewById<ImageButton>(R.id.btnCreate).isEnabled = true
            findViewById<ImageButton>(R.id.btnCreate)?.setBackgroundResource(R.drawable.btn_shape_solid_round)
        }
    }

    private fun textChangeListener() {
        findViewById<TextInputEditText>(R.id.etBusinessName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only the error is cleared here; the enabled state is decided again by
                // disableButton on every change.
                if (!findViewById<TextInputEditText>(R.id.etBusinessName).text.isNullOrEmpty()) {
                    findViewById<TextInputLayout>(R.id.titleBusiness).error = null
                }
                disableButton()
            }
        })
    }

    private fun clicks() {
        findViewById<ImageView>(R.id.ivBusiness)?.setOnClickListener {

            Dexter.withContext(this).withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // The dialog opens once the check completes; the report is not read.
                    profileSelectionDialog.openDialog(getString(R.string.product_photo), "")
                }

                override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                ) {
                    // Continuing lets the system permission prompt appear after a rationale.
                    token?.continuePermissionRequest()
                }
            }).check()
        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener{
            onBackPressed()
        }

        findViewById<ImageButton>(R.id.btnCreate)?.setOnClickListener {
            var intent = Intent(this, InventoryStockInActivity::class.java)
            intent.putExtra("productName", findViewById<TextInputEditText>(R.id.etBusinessName)?.text.toString())
            // The cast puts file_id as a Serializable extra, so a null id is passed through as
            // well.
            intent.putExtra("fileId", file_id as Serializable?)
            intent.putExtra("uploadedPath", uploadedPath)
            // Request code 100 is used for the next screen, and its result also arrives in
            // onActivityResult.
            startActivityForResult(intent, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is picked by resultCode alone, so results from the image picker and from
        // request 100 both come through here.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The !! throws when the result carries no data URI.
                val fileUri = data?.data!!
                StaticFunctions.loadImage(
                        this,
                        fileUri.toString(),
                        findViewById(R.id.ivBusiness),
                        R.drawable.ic_camera_profile
                )
                // The preview is shown before the upload starts, so it stays visible even if the
                // upload fails.
                uploadProfileImage(fileUri)
            }
            ImagePicker.RESULT_ERROR -> {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, resources.getString(R.string.error_task_cancelled), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun uploadProfileImage(picUri: Uri?) {

        progressBar.openDialog()

        // The URI's path is read as a local file path.
        val file = File(picUri?.path)

        val requestFile = RequestBody.create("*/*".toMediaTypeOrNull(), file)

        // The multipart field name "fileToUpload" and the file's own name are what the upload
        // request sends.
        val multiPartFile = MultipartBody.Part.createFormData("fileToUpload", file.getName(), requestFile)

        val apiInterface: ApiInterface =
                AppClient(this).getClient()!!.create(ApiInterface::class.java)
        val get = apiInterface.postInventoryImageUpload(
            AppClient(this@InventoryNameActivity).getHeadersMultipart(),
            multiPartFile,
            getStringFromLoginPref(
                    this@InventoryNameActivity,
                    this@InventoryNameActivity,
                    "token"
            )
        )
        get.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
            ) {
                // The dialog is dismissed before parsing, so a parse failure still clears it.
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The body must hold "detail", a "data" object with "file_path", and a
                        // top-level "file_id". A missing key throws before file_id and
                        // uploadedPath are assigned, so both keep their earlier values.
                        val jsonResult = JSONObject(response.body()!!.string())

                        var msg = jsonResult.getString("detail")
                        val data = jsonResult.getJSONObject("data")
                        val path = data.getString("file_path")
                        file_id = jsonResult.getInt("file_id")
                        uploadedPath = path
                        Toast.makeText(this@InventoryNameActivity, msg, Toast.LENGTH_SHORT).show()

                    } else {
                        // Error bodies are expected to be JSON with a "msg" field; otherwise the
                        // catch shows the exception's message.
                        var msg = JSONObject(response.errorBody()!!.string()).getString("msg")
                        Toast.makeText(this@InventoryNameActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Toast.makeText(this@InventoryNameActivity, ex.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@InventoryNameActivity, t.message, Toast.LENGTH_SHORT).show()
                // Here the dialog is dismissed only after the toast, unlike in onResponse.
                progressBar.dialog!!.dismiss()
            }
        })
    }

    override fun removePhoto() {
        // A network connection is required even though removeProfilePhoto only clears local state
        // and sends no request.
        if (Helper().isNetworkAvailable(this)) {
            removeProfilePhoto()
        } else {
            Toast.makeText(this, this.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
        }
    }

    private fun removeProfilePhoto() {
        // The product's photo path is cleared, so the next screen attaches no file.
        // An empty path makes loadImage fall back to the camera placeholder.
        uploadedPath = ""
        file_id = null
        StaticFunctions.loadImage(
                this@InventoryNameActivity,
                "",
                this@InventoryNameActivity.findViewById(R.id.ivBusiness),
                R.drawable.ic_camera_profile
        )
    }

    override fun Gallery() {
        // Gallery pick limited to 512x512 with compression set to 512 and a crop step; the result
        // returns through onActivityResult.
        ImagePicker.with(this)
                .maxResultSize(512, 512)
                .compress(512)
                .galleryOnly()
                .crop()
                .start()
    }

    override fun Camera() {
        // Same limits as Gallery, but the image is taken with the camera.
        ImagePicker.with(this)
                .maxResultSize(512, 512)
                .compress(512)
                .cameraOnly()
                .crop()
                .start()
    }

}
