/*
 * Edits an existing employee. The screen fills a two-page form from the employee passed in the
 * intent, lets the user change personal details, the profile photo and attachments, and posts the
 * result back to the server. Control starts in init, which loads the model, fills the fields,
 * attaches text watchers and click handlers, reads the business currency from the logged-in user
 * and builds the attachment list. The salary set-up (type, pay period and pay day) is restored
 * into locked spinners, whose listeners write the shared salary_unit and salary_date fields that
 * addEmployee later turns into server codes. Photos and files upload as soon as they are picked,
 * and the returned path or attachment is kept so the final save sends only references.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.adapters.AdapterEmployeeSpinner
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostEmployees
import com.tech.niwac.model.postModel.MDSalaryEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.StaticFunctions
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import kotlinx.android.synthetic.main.activity_edit_employee.*

import java.io.File
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen for editing one employee. It is the listener for the profile-photo dialog (removePhoto,
 * Gallery, Camera), the attachment adapter (delete) and the file-source dialog (openCamera,
 * openGallery, openFiles), so every pick, removal and upload result comes back into this
 * activity's fields.
 */
@Suppress("DEPRECATION")
class EditEmployee : AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener,
    AdapterImagesView.OnClickListener, SelectFileDialog.OnClickListener {

    /**
     * Shared loading dialog for the save call and the profile-image upload. Each callback
     * dismisses it through its dialog property with !!, so openDialog must run before the request
     * is sent.
     */
    var progressBar = ProgressBarDialog(this)
    /**
     * Bottom dialog that offers gallery, camera or removal for the profile photo. It calls back
     * into Gallery, Camera and removePhoto.
     */
    var profileSelectionDialog  = ProfileSelectionBottomDialog(this,this)
    /**
     * Server path of the profile image, sent as image_path on save. It starts as the model's
     * image_path, is replaced by file_path from a successful upload and is emptied by
     * removeProfilePhoto.
     */
    var uploadedPath = ""
    /**
     * Id read from the top level of the profile-image upload response. It is reset to null when
     * the photo is removed.
     */
    var file_id: Int? = null
    /**
     * One of "fix", "commission", "contract" or "piece_rate". populateData sets it from the salary
     * block the model carries, and addEmployee uses it to choose its validation and salary codes.
     */
    var salary_type = ""
    /**
     * Pay period chosen in a period spinner: "month", "week" or "day". addEmployee maps these to
     * unit codes 4, 3 and 2.
     */
    var salary_unit = ""
    /**
     * Pay day as text. It holds "1" to "31" for monthly pay, "0" to "6" for weekly pay with Monday
     * as "0", and "0" for daily pay.
     */
    var salary_date = ""
    /**
     * Id of the employee being edited, copied from the model and sent back as the request id.
     */
    var employee_id: Int? = null
    /**
     * Employee passed in the intent under "model". populateData dereferences it with !!, so the
     * extra is required. Its files list is the same object as uploadedAttachment.
     */
    var mdDataEmployee: MDDataEmployee? = null
    /**
     * Logged-in user decoded from the "user" login preference. Only its business currency is read
     * here.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Currency code shown as the suffix of the fixed-salary field. It is empty when the business
     * has no currency.
     */
    var currency: String? = ""
    /**
     * Routes onActivityResult. It is true after Gallery or Camera (profile photo through
     * ImagePicker) and false after openCamera, openGallery or openFiles (attachments). It keeps
     * its last value until one of these runs again.
     */
    var profilePic:Boolean = false
    /**
     * Adapter over uploadedAttachment. It is created once in setAdapter and only notified after
     * that, so the list must stay the same object.
     */
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * Attachments of the employee. populateData replaces this with the model's files, then delete
     * and uploadProfileImage2 change it in place. addEmployee sends the id of each entry.
     */
    var uploadedAttachment = arrayListOf<MDAttachment>()
    /**
     * Dialog for choosing an attachment source. It calls back into openCamera, openGallery and
     * openFiles.
     */
    var filesSelectionDialog = SelectFileDialog(this, this)
    /**
     * MM/dd/yyyy format for a picked birth date, applied before Helper converts the text to the
     * display format. init sets it before any picker can open.
     */
    var simpleDateFormat: SimpleDateFormat? = null

    /**
     * The layout is inflated before init because init and everything it calls use the synthetic
     * view properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_employee)
        init()
    }

    /**
     * Wires the screen in a fixed order. populateData runs before validations, so the prefilled
     * text does not pass through the hours and commission clamps. It also runs before setAdapter,
     * so the adapter wraps the model's file list. The currency is read after the form is filled
     * and then applied by setsuffixdata.
     */
    private fun init() {
        disablePublishButton()
        simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        mdDataEmployee = intent.getParcelableExtra("model")
        populateData()
        validations()
        clicks()
        // The stored user JSON is parsed on every open. business is dereferenced with !! just
        // below, so a user without a business throws here.
        val user = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson(user, MDEmployee::class.java)
        // A business without a currency leaves the suffix empty. A currency whose code is null
        // throws on the !!.
        if (mdEmployee?.business!!.currency != null) {
            currency = mdEmployee?.business!!.currency!!.code!!
        } else {
            currency = ""
        }
        setsuffixdata()
        setAdapter()
    }

    /**
     * Shows the attachment row when the list has entries and the placeholder text when it is
     * empty. It then binds a horizontal adapter over the same list object that delete and
     * uploadProfileImage2 change later.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            rvAttachment?.show()
            tvUploadText?.hide()
        } else {
            tvUploadText?.show()
            rvAttachment?.hide()
        }
        attachmentAdapter = AdapterImagesView(this,uploadedAttachment,this)
        rvAttachment?.adapter = attachmentAdapter
        rvAttachment?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Shows the currency code after the fixed-salary amount.
     */
    private fun setsuffixdata() {
        titlefixedSalary?.suffixText = currency
    }

    /**
     * Copies the passed employee into the form. Birth and joining dates are formatted with Helper,
     * then the salary set-up is restored from whichever salary_info block is non-null. The blocks
     * run in the order commission, contract, fix, piece, so if more than one were set, the later
     * one would decide salary_type and the visible card. salary_info and its salary_unit are
     * dereferenced with !!.
     */
    private fun populateData() {
        mdDataEmployee!!.let {
            // This is a cast, not a copy. The attachment list and the model's files are one
            // object, so later adds and removes change both.
            uploadedAttachment = it.files as ArrayList<MDAttachment>
            // A null or empty birth date leaves the field blank, and addEmployee then sends no dob
            // for it.
            if (it.dob != "") {
                if (it.dob != null) {
                    etdob.text = Helper().businessDateFormat(it.dob, this)
                } else {
                    etdob.text = ""
                }
            } else {
                etdob.text = ""
            }
            employee_id = it.id
            etEmployeeFname.setText(it.first_name)
            etEmployeeLname.setText(it.last_name)
            ettitle.setText(it.job_title)
            // The joining date is formatted without a null or empty check, unlike the birth date
            // above.
            titleJoiningDate.text = Helper().businessDateFormat(it.joining_date,this)
            etidNumber.setText(it.id_number)
            etAddress.setText(it.address)
            etPhoneNo.setText(it.phone)
            etemail.setText(it.email)
            // The emergency contact block is optional. When it is missing, both contact fields are
            // set from null.
            etcontact_person.setText(it.emergency_contact?.contact_person_name)
            etContactPhoneNo.setText(it.emergency_contact?.contact_number)
            // Commission pay shows only the commission card, greys the other three option rows and
            // fills the base salary and commission.
            if (it.salary_info!!.commission_salary != null) {
                enablePublishButton()
                fixedCheck?.isChecked = false
                contractCheck?.isChecked = false
                pieceCheck?.isChecked = false
                commissionCheck?.isChecked = true
                lifixedSalary?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                lipieceRate?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                licontractWork?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                cvfixed?.hide()
                cvcommission?.show()
                cvcontrat?.hide()
                cvpiece?.hide()
                salary_type = "commission".toString()
                // The period spinner and its listener are installed before setSelection. Selecting
                // an index below then fires the listener that builds the pay-day list.
                setspinnerSale()
                etsale_base.setText(it.salary_info!!.commission_salary?.base_salary)
                etcommission.setText(it.salary_info!!.commission_salary?.commision)
                // The salary structure is read-only while editing. Both spinners are disabled, so
                // only the amounts can change.
                sp_salarytype_sale?.isEnabled = false
                sp_salarytype_sale?.isClickable = false
                sp_type_sale?.isEnabled = false
                sp_type_sale?.isClickable = false
                // Unit 4 is monthly, index 0. The stored day of month is 1-based and the day list
                // starts at "1", so salary_date 15 selects index 14. The 300 ms delay lets the
                // period listener install the day list on sp_type_sale first, because that spinner
                // has no adapter until then.
                if (it.salary_info!!.salary_unit!!.id == 4) {
                    liSalesStaff?.show()
                    tvSalesStaff?.show()
                    sp_salarytype_sale?.setSelection(0)
                    delayFunction({
                        // salary_info is read again from the field inside the delayed block, after
                        // populateData has returned.
                        sp_type_sale?.setSelection(mdDataEmployee?.salary_info!!.salary_date!! - 1)
                    }, 300)
                }
                // Unit 3 is weekly, index 1. The weekday list starts with Monday at index 0, and
                // salary_date is stored the same way, so salary_date 2 selects Wednesday directly.
                if (it.salary_info!!.salary_unit!!.id == 3) {
                    liSalesStaff?.show()
                    tvSalesStaff?.show()
                    sp_salarytype_sale?.setSelection(1)
                    delayFunction({
                        sp_type_sale?.setSelection(mdDataEmployee?.salary_info!!.salary_date!!)
                    }, 300)

                }
                // Unit 2 is daily, index 2. The pay-day row is hidden and no day is selected.
                if (it.salary_info!!.salary_unit!!.id == 2) {
                    liSalesStaff?.hide()
                    tvSalesStaff?.hide()
                    sp_salarytype_sale?.setSelection(2)
                }
            }
            // Contract pay shows the contract card, builds both the period spinner and the
            // day/hours spinner, and fills the rate.
            if (it.salary_info!!.contractsalary != null) {
                enablePublishButton()
                lifixedSalary?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                lipieceRate?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                liCommission?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                fixedCheck?.isChecked = false
                contractCheck?.isChecked = true
                pieceCheck?.isChecked = false
                commissionCheck?.isChecked = false
                cvfixed?.hide()
                cvcommission?.hide()
                cvcontrat?.show()
                cvpiece?.hide()
                salary_type = "contract".toString()
                setspinnerContract()
                setspinnerContractDay()
                // Rate unit 2 selects "day" at index 0, and any other id selects "hours" at index
                // 1. addEmployee maps the spinner back the same way: "day" to 2, anything else to
                // 1.
                if (it.salary_info!!.contractsalary?.rate_unit!!.id != null && it.salary_info!!.contractsalary?.rate_unit!!.id == 2) {
                    sp_contract_day?.setSelection(0)
                } else {
                    sp_contract_day?.setSelection(1)
                }
                // Only the rate is restored for contract pay. There is no base salary on this
                // card.
                etsalaryrate.setText(it.salary_info!!.contractsalary?.rate)
                sp_salarytype_contract?.isEnabled = false
                sp_salarytype_contract?.isClickable = false
                sp_contract_day?.isEnabled = false
                sp_contract_day?.isClickable = false
                sp_type_contract?.isEnabled = false
                sp_type_contract?.isClickable = false
                // Uses the same period mapping as the commission block: 4 is monthly with a
                // 1-based day, 3 is weekly with a 0-based weekday, and 2 is daily.
                if (it.salary_info!!.salary_unit!!.id == 4) {
                    liPartTime?.show()
                    tvPartTime?.show()
                    sp_salarytype_contract?.setSelection(0)
                    delayFunction({
                        sp_type_contract?.setSelection(mdDataEmployee?.salary_info!!.salary_date!! - 1)
                    }, 300)
                }
                if (it.salary_info!!.salary_unit!!.id == 3) {
                    liPartTime?.show()
                    tvPartTime?.show()
                    sp_salarytype_contract?.setSelection(1)
                    delayFunction({
                        sp_type_contract?.setSelection(mdDataEmployee?.salary_info!!.salary_date!!)
                    }, 300)

                }
                if (it.salary_info!!.salary_unit!!.id == 2) {
                    liPartTime?.hide()
                    tvPartTime?.hide()
                    sp_salarytype_contract?.setSelection(2)
                }
            }
            // Fixed pay shows the fixed card and fills the base salary and the required hours.
            if (it.salary_info!!.fixsalary != null) {
                lipieceRate?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                licontractWork?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                liCommission?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                enablePublishButton()
                fixedCheck?.isChecked = true
                contractCheck?.isChecked = false
                pieceCheck?.isChecked = false
                commissionCheck?.isChecked = false
                cvfixed?.show()
                cvcommission?.hide()
                cvcontrat?.hide()
                cvpiece?.hide()
                salary_type = "fix"
                setspinner()
                etfixedSalary.setText(it.salary_info!!.fixsalary?.base_salary)
                ethours.setText(it.salary_info!!.fixsalary?.required_hours.toString())
                sp_salarytype?.isEnabled = false
                sp_salarytype?.isClickable = false
                sp_type?.isEnabled = false
                sp_type?.isClickable = false
                // For monthly pay, the delayed selection waits for the period listener to fill
                // sp_type, then picks index salary_date - 1.
                if (it.salary_info!!.salary_unit!!.id == 4) {
                    liFullTime?.show()
                    tvFullTime?.show()
                    sp_salarytype?.setSelection(0)
                    delayFunction({
                        sp_type?.setSelection(mdDataEmployee?.salary_info!!.salary_date!! - 1)
                    }, 300)
                }
                if (it.salary_info!!.salary_unit!!.id == 3) {
                    liFullTime?.show()
                    tvFullTime?.show()
                    sp_salarytype?.setSelection(1)
                    delayFunction({
                        sp_type?.setSelection(mdDataEmployee?.salary_info!!.salary_date!!)
                    }, 300)

                }
                if (it.salary_info!!.salary_unit!!.id == 2) {
                    liFullTime?.hide()
                    tvFullTime?.hide()
                    sp_salarytype?.setSelection(2)
                }
            }
            // Piece-rate pay shows the piece card and fills the base salary and the rate per
            // piece.
            if (it.salary_info!!.piece_salary != null) {
                lifixedSalary?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                licontractWork?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                liCommission?.setBackgroundResource(R.drawable.shape_search_solid_gray)
                enablePublishButton()
                fixedCheck?.isChecked = false
                contractCheck?.isChecked = false
                pieceCheck?.isChecked = true
                commissionCheck?.isChecked = false
                cvfixed?.hide()
                cvcommission?.hide()
                cvcontrat?.hide()
                cvpiece?.show()
                salary_type = "piece_rate".toString()
                setspinnerPiece()
                etpiecerate_base.setText(it.salary_info!!.piece_salary?.base_salary)
                etpiecerate.setText(it.salary_info!!.piece_salary?.rate)
                sp_salarytype_piecerate?.isEnabled = false
                sp_salarytype_piecerate?.isClickable = false
                sp_type_piecerate?.isEnabled = false
                sp_type_piecerate?.isClickable = false
                // Uses the same three-way period mapping as the other cards, applied to the
                // piece-rate spinners.
                if (it.salary_info!!.salary_unit!!.id == 4) {
                    liFactoryEmployees?.show()
                    tvFactoryEmployees?.show()
                    sp_salarytype_piecerate?.setSelection(0)
                    delayFunction({
                        sp_type_piecerate?.setSelection(mdDataEmployee?.salary_info!!.salary_date!! - 1)
                    }, 300)
                }
                if (it.salary_info!!.salary_unit!!.id == 3) {
                    liFactoryEmployees?.show()
                    tvFactoryEmployees?.show()
                    sp_salarytype_piecerate?.setSelection(1)
                    delayFunction({
                        sp_type_piecerate?.setSelection(mdDataEmployee?.salary_info!!.salary_date!!)
                    }, 300)

                }
                if (it.salary_info!!.salary_unit!!.id == 2) {
                    liFactoryEmployees?.hide()
                    tvFactoryEmployees?.hide()
                    sp_salarytype_piecerate?.setSelection(2)
                }
            }
            // Shows the stored photo, or the profile placeholder when image_path is missing. A
            // non-null path also seeds uploadedPath, so an unchanged photo is sent back on save.
            StaticFunctions.loadImage(this, StaticFunctions.nullCheckStringValues(it.image_path), btnAddProfile, R.drawable.ic_profile)
            if (it.image_path != null) {
                uploadedPath = it.image_path!!
            }
        }
    }

    /**
     * Runs function once after delay milliseconds. The no-argument Handler binds to the calling
     * thread's looper, so calls from the main thread run the view work there.
     */
    fun delayFunction(function: () -> Unit, delay: Long) {
        Handler().postDelayed({ function() }, delay)
    }

    /**
     * Scans MainActivity.currencyList for the first entry whose code equals stateName, case
     * included, and returns its position, or -1 when none matches. For codes A, B, C and input "B"
     * the result is 1. currencyList must be non-null.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {
        MainActivity.currencyList!!.withIndex().forEach {
            if (it.value.code.equals(stateName, false)) {
                return MainActivity.currencyList!!.indexOf(it.value)
            }
        }
        return -1
    }

    /**
     * Attaches every click handler. Attachment picking and saving check the network first, because
     * a picked file uploads at once and saving is a server call. The profile-photo button checks
     * only permissions, and its network check happens in onActivityResult before the upload.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun clicks() {
        ivAttachmentfile?.setOnClickListener {
            // On API 30 and up, the file dialog opens once the permission check completes, granted
            // or not. Below that, all three permissions must be granted. openFiles handles
            // all-files access on its own on API 30 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val helper = Helper()
                if (helper.isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                // No grant is required on this path. The report is not read.
                                filesSelectionDialog.openDialog()
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Continues the request so the system prompt can still be shown
                                // after the rationale callback.
                                token?.continuePermissionRequest()
                            }
                        })
                        .check()
                } else {
                    Toast.makeText(
                        this, resources.getString(R.string.internet), Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val helper = Helper()
                if (helper.isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                // Any permission that is denied leaves the dialog closed and shows
                                // no message.
                                if (report?.areAllPermissionsGranted() == true) {
                                    filesSelectionDialog.openDialog()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                token?.continuePermissionRequest()
                            }
                        })
                        .check()
                } else {
                    Toast.makeText(
                        this, resources.getString(R.string.internet), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        btn_back?.setOnClickListener {
            onBackPressed()
        }
        liDate?.setOnClickListener {

        }
        liDob?.setOnClickListener {
            simpleDateClicked()
        }
        // The profile-photo selection dialog opens only when camera and both storage permissions
        // are granted. A denial does nothing visible.
        btnAddImage?.setOnClickListener {
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted() == true) {
                            // The dialog title is the employee-photo label. The second argument is
                            // passed empty.
                            profileSelectionDialog.openDialog(getString(R.string.employee_photo), "")
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                })
                .check()
        }
        // Returns to the personal-details page by swapping the arrow buttons, the two scroll views
        // and the tab colours.
        ivBack?.setOnClickListener {
            disablePublishButton()
            ivNext?.show()
            ivBack?.hide()
            svSalary?.hide()
            svEmployeeinf?.show()
            txtinformation?.setTextColor(resources.getColor(R.color.blackCash))
            txtsalary?.setTextColor(resources.getColor(R.color.gray_very_light))
            textsalary?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
            textinf?.setBackgroundColor(resources.getColor(R.color.colorBlue))
        }
        // Next validates the details page in saveData and switches to the salary page only when
        // that passes.
        ivNext?.setOnClickListener {
            saveData()
        }
        // Saving needs the network. Offline, it only shows a toast and keeps the form as typed.
        btnCreate?.setOnClickListener {
            val helper = Helper()
            if (helper.isNetworkAvailable(this)) {
                addEmployee()
            } else {
                Toast.makeText(
                    this, resources.getString(R.string.internet), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Builds the edit request from the form and posts it. Personal fields are trimmed text, and
     * dates are converted back from display format by Helper.dateConvertToParse. The salary block
     * is filled by salary_type after checking its amounts. An empty required amount sets an error
     * on its field and returns before any request or loading dialog. If salary_type matches none
     * of the four values, the salary object is sent with its defaults.
     */
    private fun addEmployee() {
        val postEmployee = MDPostEmployees()
        var fileList = arrayListOf<Int>()
        if (uploadedAttachment.isNotEmpty()) {
            for (i in 0 until uploadedAttachment.size) {
                // Each attachment must carry a server id. The ids are the only attachment data
                // sent.
                fileList.add(uploadedAttachment[i].id!!)
            }
        }
        // The birth date is sent only when the field holds a real date, not the placeholder label
        // and not empty text. Otherwise dob keeps the request model's default.
        if (etdob?.text.toString().trim() != getString(R.string.date_of_birth) && etdob?.text.toString().trim() != "") {
            postEmployee.dob = Helper().dateConvertToParse(etdob.text.toString().trim(),this)
        }
        postEmployee.file = fileList
        postEmployee.first_name = etEmployeeFname.text.toString().trim()
        postEmployee.id = employee_id
        postEmployee.last_name = etEmployeeLname.text.toString().trim()
        postEmployee.job_title = ettitle.text.toString().trim()
        // The joining date is converted with no placeholder check, unlike the birth date.
        postEmployee.joining_date = Helper().dateConvertToParse(titleJoiningDate.text.toString().trim(),this)
        postEmployee.id_number = etidNumber.text.toString().trim()
        postEmployee.address = etAddress.text.toString().trim()
        postEmployee.phone = etPhoneNo.text.toString().trim()
        postEmployee.email = etemail.text.toString().trim()
        postEmployee.contact_person_name = etcontact_person.text.toString().trim()
        postEmployee.contact_number = etContactPhoneNo.text.toString().trim()
        // This screen always sends the contact email as an empty string.
        postEmployee.contact_email = ""
        // Holds the model's path, the path from the latest upload, or empty text after removal.
        postEmployee.image_path = uploadedPath
        val postSalary = MDSalaryEmployee()
        // Fixed pay is type 1 and needs both a salary and hours. Unit codes are day 2, week 3 and
        // month 4. A salary_unit that was never set leaves the unit unset.
        if (salary_type == "fix") {
            if (etfixedSalary?.text.toString().trim().isEmpty()) {
                // The error goes on the text-input layout here, while the other branches set it on
                // the edit text. The fixed-salary watcher in validations clears this one once text
                // is typed.
                titlefixedSalary?.error = getString(R.string.error_information_required)
                return
            }
            if (ethours?.text.toString().trim().isEmpty()) {
                ethours?.error = getString(R.string.error_information_required)
                return
            }
            postSalary.salary_type = "1".toString()
            if (salary_unit == "day") {
                postSalary.salary_unit = "2".toString()
            }
            if (salary_unit == "week") {
                postSalary.salary_unit = "3".toString()
            }
            if (salary_unit == "month") {
                postSalary.salary_unit = "4".toString()
            }
            // Daily pay always sends "0", whatever salary_date holds. The one-item day spinner's
            // listener can overwrite salary_date with its empty entry after the period listener
            // has set "0".
            if (salary_unit == "day") {
                postSalary.salary_date = "0".toString()
            } else {
                postSalary.salary_date = salary_date
            }
            // Amounts are sent as trimmed text. The only numeric checks are the clamps in
            // validations.
            postSalary.base_salary = etfixedSalary?.text.toString().trim()
            postSalary.required_hours = ethours?.text.toString().trim()
        }
        // Commission is type 4 and needs a base salary and a commission percentage. The percentage
        // is already capped at 100 by its watcher.
        if (salary_type  == "commission") {
            if (etsale_base?.text.toString().trim().isEmpty()) {
                etsale_base?.error = getString(R.string.error_information_required)
                return
            }
            if (etcommission?.text.toString().trim().isEmpty()) {
                etcommission?.error = getString(R.string.error_information_required)
                return
            }
            postSalary.salary_type = "4".toString()
            if (salary_unit == "day") {
                postSalary.salary_date = "0".toString()
            } else {
                postSalary.salary_date = salary_date
            }
            if (salary_unit == "day") {
                postSalary.salary_unit = "2".toString()
            }
            if (salary_unit == "week") {
                postSalary.salary_unit = "3".toString()
            }
            if (salary_unit == "month") {
                postSalary.salary_unit = "4".toString()
            }
            postSalary.base_salary = etsale_base?.text.toString().trim()
            postSalary.commision = etcommission?.text.toString().trim()
        }
        // Piece rate is type 3 with a base salary and a rate. Its rate unit is always sent as "3".
        if (salary_type  == "piece_rate") {
            if (etpiecerate_base?.text.toString().trim().isEmpty()) {
                etpiecerate_base?.error = getString(R.string.error_information_required)
                return
            }
            if (etpiecerate?.text.toString().trim().isEmpty()) {
                etpiecerate?.error = getString(R.string.error_information_required)
                return
            }
            postSalary.salary_type = "3".toString()
            if (salary_unit == "day") {
                postSalary.salary_date = "0".toString()
            } else {
                postSalary.salary_date = salary_date
            }
            if (salary_unit == "day") {
                postSalary.salary_unit = "2".toString()
            }
            if (salary_unit == "week") {
                postSalary.salary_unit = "3".toString()
            }
            if (salary_unit == "month") {
                postSalary.salary_unit = "4".toString()
            }
            postSalary.base_salary = etpiecerate_base?.text.toString().trim()
            postSalary.rate = etpiecerate?.text.toString().trim()
            postSalary.rate_unit = "3".toString()
        }
        // Contract is type 2 and needs only the rate.
        if (salary_type  == "contract") {
            if (etsalaryrate?.text.toString().trim().isEmpty()) {
                etsalaryrate?.error = getString(R.string.error_information_required)
                return
            }
            postSalary.salary_type = "2".toString()
            if (salary_unit == "day") {
                postSalary.salary_date = "0".toString()
            } else {
                postSalary.salary_date = salary_date
            }
            if (salary_unit == "day") {
                postSalary.salary_unit = "2".toString()
            }
            if (salary_unit == "week") {
                postSalary.salary_unit = "3".toString()
            }
            if (salary_unit == "month") {
                postSalary.salary_unit = "4".toString()
            }
            postSalary.rate = etsalaryrate?.text.toString().trim()
            // The rate unit is read from the visible spinner text. The localized "day" label sends
            // 2, and anything else, hours, sends 1.
            if (sp_contract_day?.selectedItem.toString() == getString(R.string.day)) {
                postSalary.rate_unit = "2"
            } else {
                postSalary.rate_unit = "1"
            }
        }
        postEmployee.salary = postSalary
        // The loading dialog opens only after all checks pass, and both callbacks dismiss it.
        progressBar.openDialog()
        AppClient(this).client!!.create(ApiInterface::class.java)
            .editEmployees(postEmployee, AppClient(this).headers)
            .enqueue(object : Callback<ResponseBody> {
                // A network failure shows the exception message and leaves the form as it was.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Toast.makeText(this@EditEmployee, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                    Log.d("ResponseBody", "Error")
                }

                override fun onResponse(
                    call: Call<ResponseBody>, response: Response<ResponseBody>
                ) {
                    progressBar.dialog!!.dismiss()
                    try {
                        // On success, the returned employee replaces the static model on the
                        // attendance detail screen. Three MainActivity flags then mark the
                        // employee list, attendance and ledger for refresh before this screen
                        // closes.
                        if (response.isSuccessful) {
                            val jsonResponse =
                                JSONObject(response.body()!!.string())
                            EmployeeAttendenceDetailActivity.mdDataEmployee =
                                Gson().fromJson(jsonResponse.getJSONObject("data").toString(),object :
                                    TypeToken<MDDataEmployee>() {}.type)
                            MainActivity.employeeadd = true
                            MainActivity.refreshAttendence = true
                            MainActivity.updateLedger = true
                            this@EditEmployee.finish()
                        } else {
                            Log.d("ResponseBody", "success1")
                            val jsonResponse1 =
                                JSONObject(response.errorBody()!!.string())
                            val message = jsonResponse1.getString("msg")
                            Toast.makeText(this@EditEmployee, message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } catch (e: Exception) {
                        // Parsing errors on either path are logged and swallowed. The dialog is
                        // already closed, so the form stays open.
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * Fills the commission period spinner with monthly, weekly and daily, in that order, and
     * populateData relies on these indexes 0, 1 and 2. Each selection writes salary_unit, copies
     * the label into tvcommissionSalaryMonth and rebuilds the pay-day spinner. The new list holds
     * days 1 to 31 for monthly, the seven weekdays from Monday for weekly, or a single empty entry
     * for daily.
     */
    @SuppressLint("ResourceType")
    fun setspinnerSale() {
        val selec = arrayOf(getString(R.string.monthly), getString(R.string.weekly), getString(R.string.daily))
        val adapter = AdapterEmployeeSpinner( selec,this)
        sp_salarytype_sale.setAdapter(adapter)
        sp_salarytype_sale!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            @SuppressLint("SetTextI18n")
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_salarytype_sale?.selectedItem.toString())
                tvcommissionSalaryMonth.text = sp_salarytype_sale?.selectedItem.toString()
                // Labels are compared as localized strings, so the adapter must show exactly these
                // getString values.
                if (sp_salarytype_sale?.selectedItem.toString() == getString(R.string.monthly)) {
                    salary_unit = "month"
                    val selec = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
                        "24", "25", "26", "27", "28", "29", "30", "31")
                    setspinnersubtypeSale(selec)
                }
                if (sp_salarytype_sale?.selectedItem.toString() == getString(R.string.weekly)) {
                    salary_unit = "week"
                    val selec = arrayOf(getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                        getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday))
                    setspinnersubtypeSale(selec)
                }
                if (sp_salarytype_sale?.selectedItem.toString() == getString(R.string.daily)) {
                    salary_unit = "day"
                    // Daily pay needs no pay day, so the sub-spinner gets one empty entry to keep
                    // it populated.
                    val selec = arrayOf("")
                    setspinnersubtypeSale(selec)
                    // Set here as well, though addEmployee forces "0" for daily pay in any case.
                    salary_date = "0"
                }
            }
        })
    }

    /**
     * Uses the same three periods and indexes as setspinnerSale, for the piece-rate card. The
     * label is copied into tvpieceSalaryMonth and the pay-day list goes to sp_type_piecerate.
     */
    @SuppressLint("ResourceType")
    fun setspinnerPiece() {
        val selec = arrayOf(getString(R.string.monthly), getString(R.string.weekly), getString(R.string.daily))
        val adapter = AdapterEmployeeSpinner(selec,this)
        sp_salarytype_piecerate!!.setAdapter(adapter)
        sp_salarytype_piecerate!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            @SuppressLint("SetTextI18n")
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                tvpieceSalaryMonth.text = sp_salarytype_piecerate?.selectedItem.toString()
                if (sp_salarytype_piecerate?.selectedItem.toString() == getString(R.string.monthly)) {
                    salary_unit = "month"
                    val selec = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12",
                        "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
                        "24", "25", "26", "27", "28", "29", "30", "31")
                    setspinnersubtypePiece(selec)
                }
                if (sp_salarytype_piecerate?.selectedItem.toString()  == getString(R.string.weekly)) {
                    salary_unit = "week"
                    val selec = arrayOf(getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                        getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday))
                    setspinnersubtypePiece(selec)
                }

                if (sp_salarytype_piecerate?.selectedItem.toString()  == getString(R.string.daily)) {
                    salary_unit = "day"
                    val selec = arrayOf("")
                    setspinnersubtypePiece(selec)
                    salary_date = "0"
                }
            }
        })

    }

    /**
     * Offers day and hours as the contract rate unit, with day at index 0, which populateData
     * selects for rate unit 2. The listener only logs, and addEmployee reads the selected text at
     * save time.
     */
    fun setspinnerContractDay() {
        val selec = arrayOf(getString(R.string.day)
            , getString(R.string.hours))
        val adapter = AdapterEmployeeSpinner( selec,this)
        sp_contract_day!!.setAdapter(adapter)
        sp_contract_day!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_contract_day?.selectedItem.toString())
            }
        })

    }

    /**
     * Period spinner for the contract card, in the same monthly, weekly, daily order. It sets
     * salary_unit and rebuilds sp_type_contract but shows no period label.
     */
    fun setspinnerContract() {
        val selec = arrayOf(getString(R.string.monthly), getString(R.string.weekly), getString(R.string.daily)
        )
        val adapter = AdapterEmployeeSpinner( selec,this)
        sp_salarytype_contract!!.setAdapter(adapter)
        sp_salarytype_contract!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_salarytype_contract?.selectedItem.toString())
                if (sp_salarytype_contract?.selectedItem.toString() == getString(R.string.monthly)) {
                    salary_unit = "month"
                    val selectionMonth = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9",
                        "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21",
                        "22", "23", "24", "25", "26", "27", "28", "29", "30", "31")
                    setspinnersubtypeContract(selectionMonth)
                }
                if (sp_salarytype_contract?.selectedItem.toString() == getString(R.string.weekly)) {
                    salary_unit = "week"
                    val selectionMonth = arrayOf(getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                        getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday))
                    setspinnersubtypeContract(selectionMonth)
                }
                if (sp_salarytype_contract?.selectedItem.toString() == getString(R.string.daily)) {
                    salary_unit = "day"
                    val selectionMonth = arrayOf("")
                    setspinnersubtypeContract(selectionMonth)
                    salary_date = "0"
                }
            }
        })
    }

    /**
     * Period spinner for the fixed-salary card. It has the same order and effects as the other
     * three and feeds sp_type.
     */
    fun setspinner() {
        val selec = arrayOf(
            getString(R.string.monthly),
            getString(R.string.weekly),
            getString(R.string.daily)
        )
        val adapter = AdapterEmployeeSpinner(selec, this)
        sp_salarytype!!.adapter = adapter
        sp_salarytype!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_salarytype?.selectedItem.toString())
                if (sp_salarytype?.selectedItem.toString() == getString(R.string.monthly)) {
                    salary_unit = "month"
                    val selectionMonth = arrayOf(
                        "1",
                        "2",
                        "3",
                        "4",
                        "5",
                        "6",
                        "7",
                        "8",
                        "9",
                        "10",
                        "11",
                        "12",
                        "13",
                        "14",
                        "15",
                        "16",
                        "17",
                        "18",
                        "19",
                        "20",
                        "21",
                        "22",
                        "23",
                        "24",
                        "25",
                        "26",
                        "27",
                        "28",
                        "29",
                        "30",
                        "31"
                    )
                    setspinnersubtype(selectionMonth)
                }
                if (sp_salarytype?.selectedItem.toString() == getString(R.string.weekly)) {
                    salary_unit = "week"
                    val selectionMonth = arrayOf(
                        getString(R.string.monday),
                        getString(R.string.tuesday),
                        getString(R.string.wednesday),
                        getString(R.string.thursday),
                        getString(R.string.friday),
                        getString(R.string.saturday),
                        getString(R.string.sunday)
                    )
                    setspinnersubtype(selectionMonth)
                }
                if (sp_salarytype?.selectedItem.toString() == getString(R.string.daily)) {
                    salary_unit = "day"
                    val selectionMonth = arrayOf("")
                    setspinnersubtype(selectionMonth)
                    salary_date = "0"
                }
            }

        }
    }

    /**
     * Replaces the fixed card's pay-day adapter with arry and turns each selection into
     * salary_date. Weekday labels map to "0" for Monday through "6" for Sunday. Any other text, a
     * day of month or the empty daily entry, is stored as it is. For example, Friday gives "4" and
     * "15" gives "15".
     */
    fun setspinnersubtype(arry: Array<String>) {
        val adapter1 = AdapterEmployeeSpinner( arry,this)
        sp_type!!.setAdapter(adapter1)
        sp_type!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_type?.selectedItem.toString())
                if (sp_type?.selectedItem.toString() == getString(R.string.monday)) {
                    salary_date=  "0"
                } else if (sp_type?.selectedItem.toString()  == getString(R.string.tuesday)) {
                    salary_date=  "1"
                } else if (sp_type?.selectedItem.toString()  == getString(R.string.wednesday)) {
                    salary_date=  "2"
                } else if (sp_type?.selectedItem.toString()  == getString(R.string.thursday)) {
                    salary_date=  "3"
                } else if (sp_type?.selectedItem.toString()  == getString(R.string.friday)) {
                    salary_date=  "4"
                } else if (sp_type?.selectedItem.toString()  == getString(R.string.saturday)) {
                    salary_date=  "5"
                } else if (sp_type?.selectedItem.toString() == getString(R.string.sunday)) {
                    salary_date =  "6"
                } else {
                    salary_date =  sp_type?.selectedItem.toString()
                }
            }
        })
    }

    /**
     * Applies the same weekday-to-index mapping to the contract card's pay-day spinner.
     */
    fun setspinnersubtypeContract(arry: Array<String>) {
        val adapter1 = AdapterEmployeeSpinner( arry,this)
        sp_type_contract!!.setAdapter(adapter1)
        sp_type_contract!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_type_contract?.selectedItem.toString())
                if (sp_type_contract?.selectedItem.toString() == getString(R.string.monday)) {
                    salary_date = "0"
                } else if (sp_type_contract?.selectedItem.toString()  == getString(R.string.tuesday)) {
                    salary_date = "1"
                } else if (sp_type_contract?.selectedItem.toString()  == getString(R.string.wednesday)) {
                    salary_date = "2"
                } else if (sp_type_contract?.selectedItem.toString()  == getString(R.string.thursday)) {
                    salary_date = "3"
                } else if (sp_type_contract?.selectedItem.toString()  == getString(R.string.friday)) {
                    salary_date = "4"
                } else if (sp_type_contract?.selectedItem.toString() == getString(R.string.saturday)) {
                    salary_date = "5"
                } else if (sp_type_contract?.selectedItem.toString() == getString(R.string.sunday)) {
                    salary_date = "6"
                } else {
                    salary_date = sp_type_contract?.selectedItem.toString()
                }
            }
        })
    }

    /**
     * Applies the same mapping to the piece-rate card. This one does not log the selection.
     */
    fun setspinnersubtypePiece(arry: Array<String>) {
        val adapter1 = AdapterEmployeeSpinner( arry,this)
        sp_type_piecerate!!.setAdapter(adapter1)
        sp_type_piecerate!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                if (sp_type_piecerate?.selectedItem.toString() == getString(R.string.monday)) {
                    salary_date= "0"
                } else if (sp_type_piecerate?.selectedItem.toString()  == getString(R.string.tuesday)) {
                    salary_date= "1"
                } else if (sp_type_piecerate?.selectedItem.toString()  == getString(R.string.wednesday)) {
                    salary_date= "2"
                } else if (sp_type_piecerate?.selectedItem.toString()  == getString(R.string.thursday)) {
                    salary_date= "3"
                } else if (sp_type_piecerate?.selectedItem.toString()  == getString(R.string.friday)) {
                    salary_date= "4"
                } else if (sp_type_piecerate?.selectedItem.toString() == getString(R.string.saturday)) {
                    salary_date= "5"
                } else if (sp_type_piecerate?.selectedItem.toString() == getString(R.string.sunday)) {
                    salary_date= "6"
                } else {
                    salary_date= sp_type_piecerate?.selectedItem.toString()
                }
            }
        })
    }

    /**
     * Applies the same mapping to the commission card's pay-day spinner.
     */
    fun setspinnersubtypeSale(arry: Array<String>) {
        val adapter1 = AdapterEmployeeSpinner( arry,this)
        sp_type_sale!!.setAdapter(adapter1)
        sp_type_sale!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, id: Long) {
                Log.d("ResponseBodyttt", sp_type_sale?.selectedItem.toString())
                if (sp_type_sale?.selectedItem.toString() == getString(R.string.monday)) {
                    salary_date = "0"
                } else if (sp_type_sale?.selectedItem.toString()  == getString(R.string.tuesday)) {
                    salary_date = "1"
                } else if (sp_type_sale?.selectedItem.toString()  == getString(R.string.wednesday)) {
                    salary_date = "2"
                } else if (sp_type_sale?.selectedItem.toString()  == getString(R.string.thursday)) {
                    salary_date = "3"
                } else if (sp_type_sale?.selectedItem.toString()  == getString(R.string.friday)) {
                    salary_date ="4"
                } else if (sp_type_sale?.selectedItem.toString() == getString(R.string.saturday)) {
                    salary_date ="5"
                } else if (sp_type_sale?.selectedItem.toString() == getString(R.string.sunday)) {
                    salary_date ="6"
                } else {
                    salary_date = sp_type_sale?.selectedItem.toString()
                }
            }
        })
    }

    /**
     * Opens a bottom-sheet picker for the birth date that shows day, month and year only. The
     * picked Date is formatted as MM/dd/yyyy, so 5 March 1990 becomes "03/05/1990".
     * Helper.businessDateFormat2 then turns that into the display text written to etdob, which
     * addEmployee parses back on save.
     */
    fun simpleDateClicked() {
        val cal = Calendar.getInstance()
        val singleDateAndTimePickerDialog = SingleDateAndTimePickerDialog.Builder(this)
            .setTimeZone(TimeZone.getDefault())
            .bottomSheet()
            .curved()
            .titleTextColor(resources.getColor(R.color.black))
            .mainColor(resources.getColor(R.color.black))
            .displayMinutes(false)
            .displayHours(false)
            .displayDays(false)
            .displayMonth(true)
            .displayYears(true)
            .displayDaysOfMonth(true)
            .displayListener(object : SingleDateAndTimePickerDialog.DisplayListener {
                override fun onDisplayed(picker: SingleDateAndTimePicker) {
                }
            })
            .title((resources.getString(R.string.date_of_birth)))
            .listener { date ->
                Log.d("dddddddd", date.toString())
                val dateformat = simpleDateFormat?.format(date)
                Log.d("dddddddd", dateformat.toString())
                // The field holds display text, not the MM/dd/yyyy form, so the save path must
                // convert it again.
                etdob.text = Helper().businessDateFormat2(dateformat.toString(), this@EditEmployee)
            }
        singleDateAndTimePickerDialog.display()
    }

    /**
     * Guards the move from personal details to the salary page. A blank first name sets an error
     * on its input layout and stops. A joining date that is empty or still shows its placeholder
     * label shows a toast and stops. Otherwise the salary page and the create button become
     * active, and no other detail field is required.
     */
    private fun saveData() {
        if (etEmployeeFname?.text.toString().trim().isEmpty()) {
            firstname?.error = getString(R.string.error_information_required)
            return
        } else if (titleJoiningDate?.text.toString().trim() == getString(R.string.joining_date) || titleJoiningDate?.text.toString().trim() == "") {
             Toast.makeText(this, getString(R.string.joining_date_required), Toast.LENGTH_SHORT).show()
        } else {
            enablePublishButton()
            ivBack?.show()
            ivNext?.hide()
            svEmployeeinf?.hide()
            svSalary?.show()
            txtinformation?.setTextColor(resources.getColor(R.color.gray_very_light))
            txtsalary?.setTextColor(resources.getColor(R.color.blackCash))
            textsalary?.setBackgroundColor(resources.getColor(R.color.colorBlue))
            textinf?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
        }
    }

    /**
     * Enables the save button and gives it the active background. It is called when a salary card
     * is restored and whenever the salary page is shown.
     */
    private fun enablePublishButton() {
        btnCreate?.isEnabled = true
        btnCreate?.setBackgroundResource(R.drawable.btn_add_employee)
    }

    private fun disablePublishButton() {
    }


    /**
     * Attaches text watchers once the form is filled. Hours are capped at 24 and commission at
     * 100. The other watchers only clear a field's error once it has text.
     */
    private fun validations() {
        ethours.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any value above 24 is replaced by "24", so typing "30" leaves "24". The
                // replacement fires this watcher again, but 24 passes the check, so it stops after
                // one round.
                if (ethours.text.toString().trim().length > 0 &&
                    !(24.0 >= ethours.text.toString().trim().toDouble())
                ) {
                    ethours.setText("24")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        etcommission.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Applies the same clamp at 100 to the commission percentage, so "150" becomes
                // "100".
                if (etcommission.text.toString().trim().length > 0 &&
                    !(100.0 >= etcommission.text.toString().trim().toDouble())
                ) {
                    etcommission.setText("100")
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        etfixedSalary.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                try {
                    // Clears the required-field error that addEmployee set on the fixed-salary
                    // layout as soon as any text is typed.
                    if (etfixedSalary.text.toString().length > 0) {
                        titlefixedSalary.error = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        etEmployeeFname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                try {
                    // Clears the first-name error set by saveData once a character is entered.
                    if (etEmployeeFname.text.toString().length > 0) {
                        firstname.error = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
        etEmployeeLname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                try {
                    // Clears any error on the last-name layout once it has text.
                    if (etEmployeeLname.text.toString().length > 0) {
                        employeeLname.error = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
        ettitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                try {
                    // Clears any error on the job-title layout once it has text.
                    if (ettitle.text.toString().length > 0) {
                        titEmployee.error = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Removes the attachment at position from the shared list and refreshes the adapter. When the
     * last one goes, the row is hidden and the upload hint is shown. The entry is found by
     * position alone, and the server sees the change only through the id list sent on save.
     */
    override fun delete(position: Int, model: MDAttachment) {
                uploadedAttachment.removeAt(position)
                attachmentAdapter?.notifyDataSetChanged()
                if (uploadedAttachment.isEmpty()) {
                    rvAttachment?.hide()
                    tvUploadText?.show()
                }
    }

    /**
     * Uploads the picked profile image as the multipart field fileToUpload with a wildcard media
     * type. The file is read straight from the URI's path, so the URI must carry a file-system
     * path. On success, data.file_path becomes uploadedPath and the top-level file_id is kept. On
     * failure, uploadedPath keeps its earlier value even though onActivityResult has already
     * previewed the new image.
     */
    private fun uploadProfileImage(picUri: Uri?) {
        progressBar.openDialog()
        val file = File(picUri!!.path!!)
        val fileBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        // The multipart part keeps the file's own name.
        val uploadImage = MultipartBody.Part.createFormData("fileToUpload", file.name, fileBody)
        AppClient(this).client!!.create(ApiInterface::class.java)
            .postInventoryImageUpload(AppClient(this).headersMultipart, uploadImage, getStringFromLoginPref(this,this,"token"))
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@EditEmployee, t.message, Toast.LENGTH_SHORT).show()
                    progressBar.dialog!!.dismiss()
                }
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>) {
                    progressBar.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonResponse = JSONObject(response.body()!!.string())
                            val message = jsonResponse.getString("detail")
                            val data = jsonResponse.getJSONObject("data")
                            uploadedPath = data.getString("file_path")
                            // file_id is read from the top level of the response, while file_path
                            // is read inside data.
                            file_id = jsonResponse.getInt("file_id")
                            Toast.makeText(this@EditEmployee, message, Toast.LENGTH_SHORT).show()
                        } else {
                            val jsonResponse1 = JSONObject(response.errorBody()!!.string())
                            val message = jsonResponse1.getString("msg")
                            Toast.makeText(this@EditEmployee, message, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    // Profile photo listener callbacks
    override fun removePhoto() {
        // Offline, removal is refused with the same toast as the other network actions.
        val helper = Helper()
        if (helper.isNetworkAvailable(this)) {
            removeProfilePhoto()
        } else {
            Toast.makeText(
                this, resources.getString(R.string.internet), Toast.LENGTH_SHORT
            ).show()
        }
    }
    private fun removeProfilePhoto() {
        // The employee's photo path is cleared, so addEmployee sends an empty image_path on save.
        // An empty path makes loadImage fall back to the camera placeholder.
        uploadedPath = ""
        file_id = null
        StaticFunctions.loadImage(
            this@EditEmployee,
            "",
            btnAddProfile,
            R.drawable.ic_camera_profile
        )
    }
    /**
     * Starts ImagePicker from the gallery only, with cropping, a 512 x 512 result limit and
     * compression set to 512. profilePic is set first so onActivityResult treats the result as the
     * profile photo.
     */
    override fun Gallery() {
        profilePic = true
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)
            .galleryOnly()
            .crop()
            .start()
    }
    /**
     * Uses the same picker settings as Gallery, but from the camera only.
     */
    override fun Camera() {
        profilePic = true
        ImagePicker.with(this)
            .maxResultSize(512, 512)
            .compress(512)
            .cameraOnly()
            .crop()
            .start()
    }
    //Select file dialog callbacks

    override fun openCamera() {
        // The capture intent has no output URI, so the result carries only a small bitmap under
        // the "data" extra. onActivityResult turns that bitmap into a URI under request code 101.
        profilePic = false
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, 101)
    }

    /**
     * Lets the user pick photos up to five attachments in total. With three already attached, at
     * most two more can be chosen.
     */
    override fun openGallery() {
        profilePic = false
        FilePickerBuilder.getInstance()
            .setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }
    @RequiresApi(Build.VERSION_CODES.R)
    override fun openFiles() {
        // Marks the coming result as an attachment, not a profile photo.
        profilePic = false
        // From API 30 up, without all-files access this only opens the settings page for this package and picks
        // nothing. The user has to tap again after granting. Failure to open settings is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (ex: Exception) {
            }
        } else {
            // Documents get the same cap of five attachments in total.
            FilePickerBuilder.getInstance()
                .setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }
    }
    /**
     * Routes picker results by profilePic. For ImagePicker results, RESULT_OK previews the URI and
     * uploads it when online, the picker's error code shows its message, and anything else counts
     * as cancelled. Attachment results are matched by request code, each picked URI is uploaded on
     * its own, and any exception in that branch is printed and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (profilePic) {
            if (resultCode == RESULT_OK) {
                // A successful ImagePicker result must carry its URI in data, which is
                // dereferenced with !!.
                val uri = data?.data!!
                StaticFunctions.loadImage(
                    this,
                    uri.toString(),
                    btnAddProfile,
                    R.drawable.ic_camera_profile
                )
                val helper = Helper()
                if (helper.isNetworkAvailable(this)) {
                    uploadProfileImage(uri)
                } else {
                    Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
                }
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, resources.getString(R.string.error_task_cancelled), Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                // The camera branch does not check resultCode. A cancelled capture with no extras
                // throws, and the catch below handles it.
                if (requestCode == 101) {
                    val extras = data!!.extras
                    val imageBitmap = extras!!["data"]!! as Bitmap
                    // The thumbnail is saved through StaticFunctions so it can be uploaded like
                    // any picked file, and the toast shows the resulting URI.
                    val uri = StaticFunctions.getImageUri(this, imageBitmap)
                    Toast.makeText(this, uri.toString(), Toast.LENGTH_SHORT).show()
                    uploadProfileImage2(uri!!)
                } else if (requestCode == 233 && resultCode == RESULT_OK && data != null) {
                    val docLogitem =
                        data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")!!
                    val docttt = docLogitem.size
                    if (docttt > 0) {
                        for (i in 0 until docttt) {
                            uploadProfileImage2(docLogitem[i])
                        }
                    }
                } else if (requestCode == 234 && resultCode == RESULT_OK && data != null) {
                    val docLogitem =
                        data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")!!
                    val docttt = docLogitem.size
                    if (docttt > 0) {
                        for (i in 0 until docttt) {
                            uploadProfileImage2(docLogitem[i])
                        }
                    }
                }
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Uploads one attachment to the shared upload endpoint and appends the returned attachment to
     * uploadedAttachment, so its id goes out with the next save. Each call builds its own loading
     * dialog, so several files picked together upload at the same time and each closes its own
     * dialog. The server's detail message is shown on success and its msg on error.
     */
    @Throws(URISyntaxException::class)
    private fun uploadProfileImage2(picUri: Uri) {
        val attachmentLoading = ProgressBarDialog(this)
        attachmentLoading.dialog = Dialog(this)
        // The dialog is new for every call, so this opens it on each upload.
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }
        // The content URI is resolved to a real path first. A URI with no resolvable path closes
        // the loading dialog and skips only this file.
        val file = File(ContentUriUtils.getFilePath(this, picUri) ?: run {
            attachmentLoading.dialog!!.dismiss()
            return
        })
        // The multipart field and wildcard media type match uploadProfileImage. Only the endpoint
        // differs.
        val fileBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val uploadImage = MultipartBody.Part.createFormData("fileToUpload", file.name, fileBody)
        AppClient(this).client!!.create(ApiInterface::class.java)
            .postUploadAllTranslationFile(
                AppClient(this)
                    .headersMultipart, "api/inventory/upload_single_file_for_all_modules/manage/", uploadImage, getStringFromLoginPref(this,this,"token")
            )
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>) {
                    attachmentLoading.dialog!!.dismiss()
                    try {
                        if (response.isSuccessful) {
                            val jsonResponse = JSONObject(response.body()!!.string())
                            val message1 = jsonResponse.getString("detail")
                            Toast.makeText(this@EditEmployee, message1, Toast.LENGTH_SHORT).show()
                            val data = jsonResponse.getJSONObject("data")
                            val attachment = Gson().fromJson(data.toString(), MDAttachment::class.java)
                            // Appending to the shared list and notifying is enough for the
                            // adapter, since it holds the same list object.
                            uploadedAttachment.add(attachment)
                            if (uploadedAttachment.isNotEmpty()) {
                                rvAttachment?.show()
                                tvUploadText?.hide()
                            }
                            attachmentAdapter?.notifyDataSetChanged()
                        } else {
                            val jsonResponse1 = JSONObject(response.errorBody()!!.string())
                            Toast.makeText(this@EditEmployee, jsonResponse1.getString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }

                // A failed upload adds nothing, so the attachment list is unchanged.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    Log.d("error", t.toString())
                    Toast.makeText(this@EditEmployee, t.message, Toast.LENGTH_SHORT).show()
                    attachmentLoading.dialog!!.dismiss()
                }
            })
    }
}
