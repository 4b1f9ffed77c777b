/*
 * Collects a new employee's details on a first page and the salary terms on a second, then posts
 * everything as one MDPostEmployees request. init wires the validators, spinners and click
 * handlers. ivNext runs saveData, which checks the first name and joining date before showing the
 * salary page and the create button. The salary-type cards set salary_type, the unit spinners set
 * salary_unit and the day spinners set salary_date; addEmployee reads all three. Profile-photo and
 * attachment uploads run as soon as files are picked, and leave uploadedPath and
 * uploadedAttachment behind for the final request.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.dhaval2404.imagepicker.ImagePicker
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterEmployeeSpinner
import com.tech.niwac.adapters.AdapterImagesView
import com.tech.niwac.dialogs.ProfileSelectionBottomDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.dialogs.SelectFileDialog
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDAttachment
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostEmployees
import com.tech.niwac.model.postModel.MDSalaryEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient
import com.tech.niwac.utils.hide
import com.tech.niwac.utils.show
import com.tech.niwac.utils.StaticFunctions

import de.hdodenhof.circleimageview.CircleImageView

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File
import java.net.URISyntaxException
import java.text.SimpleDateFormat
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
import retrofit2.Retrofit

/**
 * Implements the listener interfaces of the profile dialog, the image adapter and the file dialog.
 * The overriding methods below (Gallery, Camera, removePhoto, openCamera, openGallery, openFiles,
 * delete) are the callbacks those interfaces declare, and they are the entry points into the photo
 * and attachment flows.
 */
class AddEmployee : AppCompatActivity(), ProfileSelectionBottomDialog.OnclickListener,
    AdapterImagesView.OnClickListener, SelectFileDialog.OnClickListener {
    /**
     * Pattern MM/dd/yyyy, set in init and used only by simpleDateClicked to format the picked date
     * of birth before it is handed to Helper.
     */
    var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Shared loading dialog for the create request and the profile-photo upload. Both callbacks
     * dismiss it through dialog!!, so openDialog must have run first, which both callers do just
     * before enqueueing. Attachment uploads use their own dialog instead.
     */
    var progressBar = ProgressBarDialog(this@AddEmployee)
    var profileSelectionDialog = ProfileSelectionBottomDialog(this, this)
    /**
     * Server file path of the uploaded profile photo, filled from the upload response and sent as
     * image_path. It stays empty when no photo was uploaded or after removePhoto.
     */
    var uploadedPath = ""
    /**
     * Chosen pay scheme: "fix", "contract", "piece_rate" or "commission", set by the four card
     * click handlers. It is empty until a card is tapped, and the create button stays disabled
     * until then, so addEmployee normally sees one of the four values.
     */
    var salary_type = ""
    /**
     * Pay period from whichever unit spinner fired last: "month", "week" or "day". All four unit
     * spinners write this one field, so it reflects the last selection event, not necessarily the
     * spinner on the visible card.
     */
    var salary_unit = ""
    /**
     * Pay day as a string: "1" to "31" for monthly, "0" for Monday up to "6" for Sunday for
     * weekly, and "0" for daily. All four day spinners share it in the same way that the unit
     * spinners share salary_unit.
     */
    var salary_date = ""
    /**
     * File id from the profile upload response, cleared together with the photo in
     * removeProfilePhoto.
     */
    var file_id: Int? = null
    /**
     * Logged-in user read from the "user" login preference in init; only its business currency is
     * used here.
     */
    var mdEmployee: MDEmployee? = null
    /**
     * Currency code shown as the suffix of the fixed-salary field; it is an empty string when the
     * business has no currency.
     */
    var currency: String? = ""
    /**
     * Routes onActivityResult. It is true after Gallery or Camera, so the result is treated as the
     * profile photo, and false after openCamera, openGallery or openFiles, so the result is
     * treated as attachments. It must be set before the picker starts, because the result handler
     * reads it only on return.
     */
    var profilePic = false
    /**
     * Attachments uploaded so far, in the order their uploads finished. The same list instance is
     * handed to AdapterImagesView, so changing it here and then calling notifyDataSetChanged is
     * what refreshes the strip. The ids in this list become employees.file.
     */
    var uploadedAttachment = ArrayList<MDAttachment>()
    var attachmentAdapter: AdapterImagesView? = null
    /**
     * Attachment source chooser opened from ivAttachmentfile after the permission check; its
     * choices come back through openCamera, openGallery and openFiles.
     */
    var filesSelectionDialog = SelectFileDialog(
        this,
        this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_employee)
        // All view wiring happens in init, after setContentView, because every helper looks its
        // views up by id in this layout.
        init()
    }

    /**
     * The order matters. The create button is hidden and disabled before any salary card can
     * enable it, and the spinners get adapters before the user can pick. The currency suffix can
     * only be set after mdEmployee is parsed.
     */
    private fun init() {
        simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        validations()
        // The create button appears only after saveData moves to the salary page, and it becomes
        // clickable only after a salary-type card is tapped.
        findViewById<ImageButton>(R.id.btnCreate)?.hide()
        disablePublishButton()
        clicks()
        setAdapter()

        // Each unit spinner gets its adapter and listener now. Its listener in turn installs the
        // matching day spinner's adapter and writes salary_unit and salary_date.
        setspinner()
        setspinnerContract()
        setspinnerPiece()
        setspinnerSale()
        setspinnerContractDay()
        // Gson parse of the stored user JSON; the currency below is taken from its business.
        mdEmployee =
            Gson().fromJson(getStringFromLoginPref(this, "user"), MDEmployee::class.java)

        // A null currency gives an empty suffix rather than the text "null".
        if (mdEmployee?.business!!.currency != null) {
            currency = mdEmployee?.business!!.currency!!.code!!
        } else {
            currency = ""
        }
        setsuffixdata()

    }

    /**
     * Sets the currency as suffix text on the fixed-salary input layout only; the other salary
     * inputs get no suffix.
     */
    private fun setsuffixdata() {
        findViewById<TextInputLayout>(R.id.titlefixedSalary)?.setSuffixText(currency)

    }


    /**
     * Shows either the placeholder or the attachment strip, depending on whether anything is
     * attached, then binds a new adapter over uploadedAttachment with a horizontal layout. It is
     * called once from init, while the list is still empty, so the placeholder shows first.
     */
    private fun setAdapter() {
        if (uploadedAttachment.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment)?.show()
            findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
        } else {
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
        }
        // The adapter keeps a reference to uploadedAttachment, so later code changes the list and
        // calls notifyDataSetChanged instead of calling setAdapter again.
        attachmentAdapter = AdapterImagesView(this, uploadedAttachment, this)
        findViewById<RecyclerView>(R.id.rvAttachment)?.adapter = attachmentAdapter
        findViewById<RecyclerView>(R.id.rvAttachment)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }


    /**
     * Builds the request from the form and posts it. Required salary fields are checked for the
     * current salary_type. The first empty one gets an error, and the method returns before any
     * network call, so nothing is sent and the loading dialog never opens. A successful response
     * sets MainActivity flags and closes the screen.
     */
    private fun addEmployee() {
        // Attachment ids in list order; for example, two uploads that returned ids 12 and 40 give
        // file = [12, 40]. An empty list is sent when nothing is attached.
        var list = ArrayList<Int>()
        if (uploadedAttachment.isNotEmpty()) {
            uploadedAttachment.let {
                for (i in it.indices) {
                    list.add(it[i].id!!)
                }
            }
        }
        val employees = MDPostEmployees()
        employees.file = list
        employees.first_name = findViewById<TextInputEditText>(R.id.etEmployeeFname).text.toString().trim()
        employees.last_name = findViewById<TextInputEditText>(R.id.etEmployeeLname).text.toString().trim()
        employees.job_title = findViewById<TextInputEditText>(R.id.ettitle).text.toString().trim()
        // The date of birth is optional. It is sent only when the label has been changed from its
        // placeholder text and is not blank; otherwise dob keeps the model's default.
        if (findViewById<TextView>(R.id.etdob)?.text.toString().trim() != getString(R.string.date_of_birth)

            && findViewById<TextView>(R.id.etdob)?.text.toString().trim() != ""
        ) {
            employees.dob = Helper().dateConvertToParse(
                findViewById<TextView>(R.id.etdob).text.toString().trim(), this
            )
        }
        // Sent unconditionally, because saveData refuses to reach the salary page while the
        // joining date label still shows its placeholder or is blank.
        employees.joining_date = Helper().dateConvertToParse(
            findViewById<TextView>(R.id.titleJoiningDate).text.toString().trim(), this
        )
        employees.id_number = findViewById<TextInputEditText>(R.id.etidNumber).text.toString().trim()
        employees.address = findViewById<TextInputEditText>(R.id.etAddress).text.toString().trim()
        employees.phone = findViewById<TextInputEditText>(R.id.etPhoneNo).text.toString().trim()
        employees.email = findViewById<TextInputEditText>(R.id.etemail).text.toString().trim()
        employees.contact_person_name = findViewById<TextInputEditText>(R.id.etcontact_person).text.toString().trim()
        employees.contact_number = findViewById<TextInputEditText>(R.id.etContactPhoneNo).text.toString().trim()
        // Always sent empty; the screen has no input for it.
        employees.contact_email = ""
        // Empty unless a profile upload succeeded and removePhoto was not used afterwards.
        employees.image_path = uploadedPath
        var mdsalaryEmployee = MDSalaryEmployee()

        // A fixed salary needs both an amount and required hours. salary_type goes out as "1", and
        // salary_unit maps month, week and day to "4", "3" and "2".
        if (salary_type == "fix") {
            if (findViewById<TextInputEditText>(R.id.etfixedSalary)?.text.toString().trim().isEmpty()) {
                findViewById<TextInputLayout>(R.id.titlefixedSalary)?.error =
                    getString(R.string.error_information_required)

                return
            }
            if (findViewById<EditText>(R.id.ethours)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.ethours)?.error =
                    getString(R.string.error_information_required)
                return
            }
            mdsalaryEmployee.salary_type = "1"
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_unit = "2"
            }
            if (salary_unit == "week") {
                mdsalaryEmployee.salary_unit = "3"
            }
            if (salary_unit == "month") {
                mdsalaryEmployee.salary_unit = "4"
            }

            // For daily pay the date is forced to "0" whatever salary_date holds, so a value left
            // from a weekly or monthly selection, or the text of the blank daily item, does not
            // reach the request. For example, weekly with Friday sends "4", and switching to daily
            // then sends "0".
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_date ="0"
            } else {
                mdsalaryEmployee.salary_date = salary_date
            }
            // Amount and hours are sent as the trimmed strings that were typed; hours are already
            // capped at 24 by the watcher in validations.
            mdsalaryEmployee.base_salary =
                findViewById<EditText>(R.id.etfixedSalary)?.text.toString().trim()
            mdsalaryEmployee.required_hours = findViewById<EditText>(R.id.ethours)?.text.toString().trim()

        }

        // Commission needs a base amount and a percentage. salary_type is "4", and the percentage,
        // capped at 100 by validations, goes into commision.
        if (salary_type == "commission") {

            if (findViewById<EditText>(R.id.etsale_base)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etsale_base)?.error =
                    getString(R.string.error_information_required)
                return
            }
            if (findViewById<EditText>(R.id.etcommission)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etcommission)?.error =
                    getString(R.string.error_information_required)
                return
            }
            mdsalaryEmployee.salary_type = "4"
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_date ="0"
            } else {
                mdsalaryEmployee.salary_date = salary_date
            }
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_unit = "2"
            }
            if (salary_unit == "week") {
                mdsalaryEmployee.salary_unit = "3"
            }
            if (salary_unit == "month") {
                mdsalaryEmployee.salary_unit = "4"
            }
            mdsalaryEmployee.base_salary =
                findViewById<EditText>(R.id.etsale_base)?.text.toString().trim()
            mdsalaryEmployee.commision = findViewById<EditText>(R.id.etcommission)?.text.toString().trim()
        }
        // Piece rate needs a base amount and a per-piece rate. salary_type is "3", and rate_unit
        // is always "3" in this branch.
        if (salary_type == "piece_rate") {
            if (findViewById<EditText>(R.id.etpiecerate_base)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etpiecerate_base)?.error =
                    getString(R.string.error_information_required)
                return
            }
            if (findViewById<EditText>(R.id.etpiecerate)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etpiecerate)?.error =
                    getString(R.string.error_information_required)
                return
            }
            mdsalaryEmployee.salary_type = "3"
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_date ="0"
            } else {
                mdsalaryEmployee.salary_date = salary_date
            }
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_unit = "2"
            }
            if (salary_unit == "week") {
                mdsalaryEmployee.salary_unit = "3"
            }
            if (salary_unit == "month") {
                mdsalaryEmployee.salary_unit = "4"
            }
            mdsalaryEmployee.base_salary =
                findViewById<EditText>(R.id.etpiecerate_base)?.text.toString().trim()
            mdsalaryEmployee.rate = findViewById<EditText>(R.id.etpiecerate)?.text.toString().trim()
            mdsalaryEmployee.rate_unit="3"

        }
        // A contract needs only a rate. salary_type is "2", and base_salary is left unset.
        if (salary_type == "contract") {
            if (findViewById<EditText>(R.id.etsalaryrate)?.text.toString().trim().isEmpty()) {
                findViewById<EditText>(R.id.etsalaryrate)?.error =
                    getString(R.string.error_information_required)

                return
            }

            mdsalaryEmployee.salary_type = "2"
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_date ="0"
            } else {
                mdsalaryEmployee.salary_date = salary_date
            }
            if (salary_unit == "day") {
                mdsalaryEmployee.salary_unit = "2"
            }
            if (salary_unit == "week") {
                mdsalaryEmployee.salary_unit = "3"
            }
            if (salary_unit == "month") {
                mdsalaryEmployee.salary_unit = "4"
            }
            mdsalaryEmployee.rate = findViewById<EditText>(R.id.etsalaryrate)?.text.toString().trim()

            // rate_unit comes from sp_contract_day: "2" when its item equals the day string, and
            // "1" for anything else, which with its two items means hours.
            if (findViewById<Spinner>(R.id.sp_contract_day)?.selectedItem.toString() == getString(R.string.day)) {
                mdsalaryEmployee.rate_unit = "2"
            } else {
                mdsalaryEmployee.rate_unit = "1"

            }
        }
        // If salary_type matched no branch, the salary object is sent with its default fields.
        employees.salary = mdsalaryEmployee
        // The dialog opens only after validation has passed, which matches the dismiss calls in
        // both callbacks below.
        progressBar.openDialog()
        val retrofit: Retrofit = AppClient(this).getClient()!!
        val service = retrofit.create(ApiInterface::class.java)
        // AppClient is constructed twice here, once for the Retrofit client and once for the
        // headers.
        val call = service.addEmployees(employees, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            // A transport failure toasts the exception message and closes the dialog. The screen
            // stays open with its data, so create can be tapped again.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@AddEmployee, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // Dismissed before parsing, so the dialog is closed even when the parsing below
                // throws.
                progressBar.dialog!!.dismiss()
                try {
                    if(response.isSuccessful){
                        // The body must be JSON containing a "data" object. If getJSONObject
                        // throws, the catch only logs the exception and finish is never reached.
                        val dataJSONObject = JSONObject(response.body()!!.string())
                        val data = dataJSONObject.getJSONObject("data")
                        // These three static flags on MainActivity are set before finish closes
                        // the screen.
                        MainActivity.employeeadd = true
                        MainActivity.refreshAttendence = true
                        MainActivity.updateLedger = true
                        finish()


                    } else {
                        Log.d("ResponseBody", "success1")

                        // Error responses are expected to carry a JSON "msg" field. Any other
                        // error body ends in the catch, and no message is shown.
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val msg = jsonError.getString("msg")

                        Toast.makeText(
                            this@AddEmployee,
                            msg ,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }


            }
        })


    }

    /**
     * Unit spinner for the commission card. Each selection copies the label into
     * tvcommissionSalaryMonth, writes salary_unit and rebuilds sp_type_sale with the matching day
     * list: 31 day numbers for monthly, seven weekday names for weekly, or a single blank item for
     * daily.
     */
    fun setspinnerSale(

    ) {
        val week_salary = arrayOf(
            getString(R.string.monthly),
            getString(R.string.weekly),
            getString(R.string.daily)
        )

        val monthAdapter = AdapterEmployeeSpinner(week_salary, this)
        findViewById<Spinner>(R.id.sp_salarytype_sale).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_salarytype_sale).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_salarytype_sale)?.selectedItem.toString())
                    // The label next to the sale inputs mirrors the chosen period text.
                    findViewById<TextView>(R.id.tvcommissionSalaryMonth).text = findViewById<Spinner>(R.id.sp_salarytype_sale)?.selectedItem.toString()

                    if (findViewById<Spinner>(R.id.sp_salarytype_sale)?.selectedItem.toString() == getString(
                            R.string.monthly
                        )
                    ) {
                        // Monthly and weekly show the pay-day row; daily hides it because no pay
                        // day is chosen.
                        findViewById<LinearLayout>(R.id.liSalesStaff)?.show()
                        findViewById<TextView>(R.id.tvSalesStaff)?.show()

                        salary_unit = "month"
                        val month_salary = arrayOf(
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

                        setspinnersubtypeSale(month_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_sale)?.selectedItem.toString() == getString(
                            R.string.weekly
                        )
                    ) {
                        findViewById<TextView>(R.id.tvSalesStaff)?.show()
                        findViewById<LinearLayout>(R.id.liSalesStaff)?.show()
                        salary_unit = "week"
                        val week_salary = arrayOf(
                            getString(R.string.monday),
                            getString(R.string.tuesday),
                            getString(R.string.wednesday),
                            getString(R.string.thursday),
                            getString(R.string.friday),
                            getString(R.string.saturday),
                            getString(R.string.sunday)
                        )

                        setspinnersubtypeSale(week_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_sale)?.selectedItem.toString() == getString(R.string.daily)) {
                        findViewById<LinearLayout>(R.id.liSalesStaff)?.hide()
                        findViewById<TextView>(R.id.tvSalesStaff)?.hide()


                        salary_unit = "day"
                        // Daily pay needs no day, so the sub-spinner gets a single blank item.
                        val daily_salary = arrayOf("")
                        setspinnersubtypeSale(daily_salary)
                        // Set after the sub-spinner is rebuilt; addEmployee sends "0" for day
                        // units in any case.
                        salary_date="0"

                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }

    /**
     * Same scheme as setspinnerSale, but for the piece-rate card, using sp_type_piecerate, the
     * tvpieceSalaryMonth label and the factory-employee row.
     */
    fun setspinnerPiece(

    ) {
        val week_salary = arrayOf(
            getString(R.string.monthly),
            getString(R.string.weekly),
            getString(R.string.daily)
        )

        val monthAdapter = AdapterEmployeeSpinner(week_salary, this)
        findViewById<Spinner>(R.id.sp_salarytype_piecerate).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_salarytype_piecerate).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_salarytype_piecerate)?.selectedItem.toString())
                    findViewById<TextView>(R.id.tvpieceSalaryMonth).text = findViewById<Spinner>(R.id.sp_salarytype_piecerate)?.selectedItem.toString()
                    if (findViewById<Spinner>(R.id.sp_salarytype_piecerate)?.selectedItem.toString() == getString(
                            R.string.monthly
                        )
                    ) {
                        salary_unit = "month"
                        findViewById<LinearLayout>(R.id.liFactoryEmployees)?.show()
                        findViewById<TextView>(R.id.tvFactoryEmployees)?.show()
                        val month_salary = arrayOf(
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

                        setspinnersubtypePiece(month_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_piecerate)?.selectedItem.toString() == getString(
                            R.string.weekly
                        )
                    ) {
                        findViewById<LinearLayout>(R.id.liFactoryEmployees)?.show()
                        findViewById<TextView>(R.id.tvFactoryEmployees)?.show()
                        salary_unit = "week"
                        val week_salary = arrayOf(
                            getString(R.string.monday),
                            getString(R.string.tuesday),
                            getString(R.string.wednesday),
                            getString(R.string.thursday),
                            getString(R.string.friday),
                            getString(R.string.saturday),
                            getString(R.string.sunday)
                        )

                        setspinnersubtypePiece(week_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_piecerate)?.selectedItem.toString() == getString(R.string.daily)) {
                        findViewById<LinearLayout>(R.id.liFactoryEmployees)?.hide()
                        findViewById<TextView>(R.id.tvFactoryEmployees)?.hide()
                        salary_unit = "day"

                        val daily_salary = arrayOf("")
                        setspinnersubtypePiece(daily_salary)
                        salary_date = "0"

                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }

    /**
     * Same scheme for the contract card, using sp_type_contract and the part-time row. Unlike the
     * sale and piece variants, it sets no label text.
     */
    fun setspinnerContract(

    ) {
        val week_salary = arrayOf(
            getString(R.string.monthly),
            getString(R.string.weekly),
            getString(R.string.daily)
        )

        val monthAdapter = AdapterEmployeeSpinner(week_salary, this)
        findViewById<Spinner>(R.id.sp_salarytype_contract).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_salarytype_contract).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_salarytype_contract)?.selectedItem.toString())
                    if (findViewById<Spinner>(R.id.sp_salarytype_contract)?.selectedItem.toString() == getString(R.string.monthly)) {
                        findViewById<LinearLayout>(R.id.liPartTime)?.show()
                        findViewById<TextView>(R.id.tvPartTime)?.show()

                        salary_unit = "month"

                        val month_salary = arrayOf(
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

                        setspinnersubtypeContract(month_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_contract)?.selectedItem.toString() == getString(
                            R.string.weekly
                        )
                    ) {
                        findViewById<LinearLayout>(R.id.liPartTime)?.show()
                        findViewById<TextView>(R.id.tvPartTime)?.show()

                        salary_unit = "week"
                        val week_salary = arrayOf(
                            getString(R.string.monday),
                            getString(R.string.tuesday),
                            getString(R.string.wednesday),
                            getString(R.string.thursday),
                            getString(R.string.friday),
                            getString(R.string.saturday),
                            getString(R.string.sunday)
                        )

                        setspinnersubtypeContract(week_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype_contract)?.selectedItem.toString() == getString(R.string.daily)) {
                        findViewById<LinearLayout>(R.id.liPartTime)?.hide()
                        findViewById<TextView>(R.id.tvPartTime)?.hide()
                        salary_unit = "day"
                        val daily_salary = arrayOf("")
                        setspinnersubtypeContract(daily_salary)
                        salary_date ="0"
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }


    /**
     * Two-item spinner, day or hours, read only by addEmployee to choose the contract rate_unit;
     * its listener only logs. It is set up once from init, and the card click handlers do not
     * rebuild it.
     */
    fun setspinnerContractDay(

    ) {
        val week_salary = arrayOf(
            getString(R.string.day),
            getString(R.string.hours),

            )

        val monthAdapter = AdapterEmployeeSpinner(week_salary, this)
        findViewById<Spinner>(R.id.sp_contract_day).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_contract_day).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_contract_day)?.selectedItem.toString())

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }


    /**
     * Same scheme for the fixed-salary card, using sp_type and the full-time row. The card click
     * handlers call this and the other three unit setups again, which gives each spinner a fresh
     * adapter.
     */
    fun setspinner(

    ) {
        val week_salary = arrayOf(
            getString(R.string.monthly),
            getString(R.string.weekly),
            getString(R.string.daily)
        )

        val monthAdapter = AdapterEmployeeSpinner(week_salary, this)
        findViewById<Spinner>(R.id.sp_salarytype).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_salarytype).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_salarytype)?.selectedItem.toString())
                    if (findViewById<Spinner>(R.id.sp_salarytype)?.selectedItem.toString() == getString(
                            R.string.monthly
                        )
                    ) {
                        findViewById<LinearLayout>(R.id.liFullTime)?.show()
                        findViewById<TextView>(R.id.tvFullTime)?.show()

                        salary_unit = "month"
                        val month_salary = arrayOf(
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

                        setspinnersubtype(month_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype)?.selectedItem.toString() == getString(
                            R.string.weekly
                        )
                    ) {
                        findViewById<LinearLayout>(R.id.liFullTime)?.show()
                        findViewById<TextView>(R.id.tvFullTime)?.show()
                        salary_unit = "week"
                        val week_salary = arrayOf(
                            getString(R.string.monday),
                            getString(R.string.tuesday),
                            getString(R.string.wednesday),
                            getString(R.string.thursday),
                            getString(R.string.friday),
                            getString(R.string.saturday),
                            getString(R.string.sunday)
                        )

                        setspinnersubtype(week_salary)
                    }
                    if (findViewById<Spinner>(R.id.sp_salarytype)?.selectedItem.toString() == getString(R.string.daily)) {
                        findViewById<LinearLayout>(R.id.liFullTime)?.hide()
                        findViewById<TextView>(R.id.tvFullTime)?.hide()
                        salary_unit = "day"
                        val daily_salary = arrayOf("")
                        setspinnersubtype(daily_salary)
                        salary_date ="0"
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }

    /**
     * Turns the selected pay-day item into salary_date. Weekday names are compared with the
     * localized strings and map Monday to "0" up to Sunday to "6". Any other item, whether a day
     * number or the blank daily item, is stored as its own text. For example, item "15" stores
     * "15" and Wednesday stores "2".
     */
    fun setspinnersubtype(arry: Array<String>) {
        val monthAdapter = AdapterEmployeeSpinner(arry, this)
        findViewById<Spinner>(R.id.sp_type).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_type).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString())
                    // The comparison is against getString, so it matches in any locale as long as
                    // the list was built from the same string resources.
                    if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(R.string.monday)) {
                        salary_date = "0"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.tuesday
                        )
                    ) {
                        salary_date = "1"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.wednesday
                        )
                    ) {
                        salary_date = "2"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.thursday
                        )
                    ) {
                        salary_date = "3"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.friday
                        )
                    ) {
                        salary_date = "4"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.saturday
                        )
                    ) {
                        salary_date = "5"

                    } else if (findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString() == getString(
                            R.string.sunday
                        )
                    ) {
                        salary_date = "6"

                    } else {
                        salary_date = findViewById<Spinner>(R.id.sp_type)?.selectedItem.toString()
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }

    /**
     * Same mapping as setspinnersubtype, for sp_type_contract; all four day spinners write the
     * shared salary_date.
     */
    fun setspinnersubtypeContract(arry: Array<String>) {
        val monthAdapter = AdapterEmployeeSpinner(arry, this)
        findViewById<Spinner>(R.id.sp_type_contract).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_type_contract).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d(
                        "ResponseBodyttt",
                        findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString()
                    )
                    if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.monday
                        )
                    ) {
                        salary_date = "0"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.tuesday
                        )
                    ) {
                        salary_date = "1"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.wednesday
                        )
                    ) {
                        salary_date = "2"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.thursday
                        )
                    ) {
                        salary_date = "3"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.friday
                        )
                    ) {
                        salary_date = "4"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.saturday
                        )
                    ) {
                        salary_date = "5"

                    } else if (findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString() == getString(
                            R.string.sunday
                        )
                    ) {
                        salary_date = "6"

                    } else {
                        salary_date = findViewById<Spinner>(R.id.sp_type_contract)?.selectedItem.toString()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }
    /**
     * Same mapping as setspinnersubtype, for sp_type_piecerate, writing the shared salary_date.
     */
    fun setspinnersubtypePiece(arry: Array<String>) {
        val monthAdapter = AdapterEmployeeSpinner(arry, this)
        findViewById<Spinner>(R.id.sp_type_piecerate).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_type_piecerate).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString())
                    if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(R.string.monday)) {
                        salary_date = "0"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.tuesday
                        )
                    ) {
                        salary_date = "1"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.wednesday
                        )
                    ) {
                        salary_date = "2"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.thursday
                        )
                    ) {
                        salary_date = "3"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.friday
                        )
                    ) {
                        salary_date = "4"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.saturday
                        )
                    ) {
                        salary_date = "5"

                    } else if (findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString() == getString(
                            R.string.sunday
                        )
                    ) {
                        salary_date = "6"

                    } else {
                        salary_date = findViewById<Spinner>(R.id.sp_type_piecerate)?.selectedItem.toString()
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }

    /**
     * Same mapping as setspinnersubtype, for sp_type_sale, writing the shared salary_date.
     */
    fun setspinnersubtypeSale(arry: Array<String>) {
        val monthAdapter = AdapterEmployeeSpinner(arry, this)
        findViewById<Spinner>(R.id.sp_type_sale).adapter = monthAdapter
        findViewById<Spinner>(R.id.sp_type_sale).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Log.d("ResponseBodyttt", findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString())
                    if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(R.string.monday)) {
                        salary_date = "0"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.tuesday
                        )
                    ) {
                        salary_date = "1"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.wednesday
                        )
                    ) {
                        salary_date = "2"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.thursday
                        )
                    ) {
                        salary_date = "3"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.friday
                        )
                    ) {
                        salary_date = "4"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.saturday
                        )
                    ) {
                        salary_date = "5"

                    } else if (findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString() == getString(
                            R.string.sunday
                        )
                    ) {
                        salary_date = "6"

                    } else {
                        salary_date = findViewById<Spinner>(R.id.sp_type_sale)?.selectedItem.toString()
                    }

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }


    }



    /**
     * Opens a bottom-sheet picker that shows the day of month, month and year, with no time. The
     * chosen Date is formatted as MM/dd/yyyy, for example "03/05/1990" for 5 March 1990. It then
     * goes through Helper().businessDateFormat2 and is written into etdob, where addEmployee later
     * reads it back.
     */
    fun simpleDateClicked() {

        val c = Calendar.getInstance()


        // The picker uses the device's default time zone, in line with the default-locale
        // formatter it hands the date to.
        val mPickTimeBtn = SingleDateAndTimePickerDialog.Builder(this)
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
            .title(resources.getString(R.string.date_of_birth))
            .listener(SingleDateAndTimePickerDialog.Listener { date ->
                Log.d("dddddddd", date.toString())
                val formattedDate = simpleDateFormat?.format(date)
                Log.d("dddddddd", formattedDate.toString())
                findViewById<TextView>(R.id.etdob).text =
                    Helper().businessDateFormat2(formattedDate.toString(), this)
            }).display()

    }


    /**
     * Wires every tap on the screen: moving between the two pages, the two date pickers, the
     * attachment and profile-photo pickers behind a permission check, the four salary-type cards,
     * and the create button.
     */
    private fun clicks() {
        findViewById<ImageButton>(R.id.btn_back)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.liDate)?.setOnClickListener {
            // Helper fills titleJoiningDate, and saveData and addEmployee read the date back from
            // that label's text.
            Helper().showCalendar(this, findViewById<TextView>(R.id.titleJoiningDate))
        }
        findViewById<LinearLayout>(R.id.liDob)?.setOnClickListener {
            simpleDateClicked()
        }
        // The network is checked before permissions are requested; with no connection only a toast
        // is shown and no dialog opens.
        findViewById<LinearLayout>(R.id.ivAttachmentfile)?.setOnClickListener {
            // From API 30 up, the file dialog opens as soon as the check completes, whether or not
            // the permissions were granted. Below that, all three must be granted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                filesSelectionDialog.openDialog()
                            }

                            override fun onPermissionRationaleShouldBeShown(
                                permissions: MutableList<PermissionRequest>?,
                                token: PermissionToken?
                            ) {
                                // Continuing lets the permission request go on to the system
                                // prompt instead of stopping at the rationale step.
                                token?.continuePermissionRequest()
                            }
                        }).check()
                } else Toast.makeText(
                    this,
                    resources.getString(R.string.internet), Toast.LENGTH_SHORT
                ).show()

            } else {

                if (Helper().isNetworkAvailable(this)) {
                    Dexter.withContext(this)
                        .withPermissions(
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                                // Below API 30, if any of the three permissions is denied, the tap
                                // has no effect and shows no message.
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
                        }).check()
                } else Toast.makeText(
                    this,
                    resources.getString(R.string.internet), Toast.LENGTH_SHORT
                ).show()


            }
        }
        // From API 30 up, the profile picker opens once the permission check finishes. On older
        // versions it opens only when camera and both storage permissions are granted; otherwise
        // the tap does nothing. The network check for the profile image happens later,
        // in onActivityResult, after an image is chosen.
        findViewById<CircleImageView>(R.id.btnAddProfile)?.setOnClickListener {
            Dexter.withContext(this)
                .withPermissions(
                    android.Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (report?.areAllPermissionsGranted() == true || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            profileSelectionDialog.openDialog(getString(R.string.employee_photo), "")
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()
                    }
                }).check()

        }
        // Returns to the details page, hides the create button and restores the tab colours; the
        // values already entered stay in their fields.
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            findViewById<ImageView>(R.id.ivNext)?.show()
            findViewById<ImageView>(R.id.ivBack)?.hide()
            findViewById<ImageButton>(R.id.btnCreate)?.hide()
            findViewById<ScrollView>(R.id.svSalary)?.hide()
            findViewById<ScrollView>(R.id.svEmployeeinf)?.show()
            findViewById<TextView>(R.id.txtinformation)?.setTextColor(
                resources.getColor(
                    R.color.blackCash
                )
            )
            findViewById<TextView>(R.id.txtsalary)?.setTextColor(resources.getColor(R.color.gray_very_light))
            findViewById<TextView>(R.id.textsalary)?.setBackgroundColor(resources.getColor(R.color.gray_very_light))
            findViewById<TextView>(R.id.textinf)?.setBackgroundColor(resources.getColor(R.color.colorBlue))

        }
        // Moving forward always goes through the validation in saveData; ivNext does nothing else.
        findViewById<ImageView>(R.id.ivNext)?.setOnClickListener {

            saveData()
        }

        // The four cards act like radio buttons: each one checks its own box, clears the other
        // three, shows only its own card and enables the create button.
        findViewById<LinearLayout>(R.id.lifixedSalary)?.setOnClickListener {
            enablePublishButton()
            findViewById<CheckBox>(R.id.fixedCheck)?.isChecked = true
            findViewById<CheckBox>(R.id.contractCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.pieceCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.commissionCheck)?.isChecked = false
            findViewById<CardView>(R.id.cvfixed)?.show()
            findViewById<CardView>(R.id.cvcommission)?.hide()
            findViewById<CardView>(R.id.cvcontrat)?.hide()
            findViewById<CardView>(R.id.cvpiece)?.hide()
            salary_type = "fix"
            // All four unit spinners are rebuilt on every card tap. A new adapter puts each
            // spinner back on its first item, Monthly, so a period chosen before switching cards
            // is not kept.
            setspinner()
            setspinnerContract()
            setspinnerPiece()
            setspinnerSale()

        }
        findViewById<LinearLayout>(R.id.licontractWork)?.setOnClickListener {
            enablePublishButton()
            findViewById<CheckBox>(R.id.fixedCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.contractCheck)?.isChecked = true
            findViewById<CheckBox>(R.id.pieceCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.commissionCheck)?.isChecked = false
            findViewById<CardView>(R.id.cvfixed)?.hide()
            findViewById<CardView>(R.id.cvcommission)?.hide()
            findViewById<CardView>(R.id.cvcontrat)?.show()
            findViewById<CardView>(R.id.cvpiece)?.hide()
            salary_type = "contract"
            setspinner()
            setspinnerContract()
            setspinnerPiece()
            setspinnerSale()
        }
        findViewById<LinearLayout>(R.id.lipieceRate)?.setOnClickListener {
            enablePublishButton()
            findViewById<CheckBox>(R.id.fixedCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.contractCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.pieceCheck)?.isChecked = true
            findViewById<CheckBox>(R.id.commissionCheck)?.isChecked = false
            findViewById<CardView>(R.id.cvfixed)?.hide()
            findViewById<CardView>(R.id.cvcommission)?.hide()
            findViewById<CardView>(R.id.cvcontrat)?.hide()
            findViewById<CardView>(R.id.cvpiece)?.show()
            salary_type = "piece_rate"
            setspinner()
            setspinnerContract()
            setspinnerPiece()
            setspinnerSale()
        }
        findViewById<LinearLayout>(R.id.liCommission)?.setOnClickListener {
            enablePublishButton()
            findViewById<CheckBox>(R.id.fixedCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.contractCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.pieceCheck)?.isChecked = false
            findViewById<CheckBox>(R.id.commissionCheck)?.isChecked = true
            findViewById<CardView>(R.id.cvfixed)?.hide()
            findViewById<CardView>(R.id.cvcommission)?.show()
            findViewById<CardView>(R.id.cvcontrat)?.hide()
            findViewById<CardView>(R.id.cvpiece)?.hide()
            salary_type = "commission"

            setspinner()
            setspinnerContract()
            setspinnerPiece()
            setspinnerSale()
        }
        // Create posts only when a network connection is available; the salary fields are
        // validated inside addEmployee.
        findViewById<ImageButton>(R.id.btnCreate)?.setOnClickListener {
            if (Helper().isNetworkAvailable(this)) {
                addEmployee()
            } else Toast.makeText(
                this,
                resources.getString(R.string.internet), Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Gatekeeper for the salary page. A blank first name sets an error on its layout and stops.
     * Otherwise the joining date label must differ from its placeholder and not be blank, or only
     * a toast is shown. Last name, title and date of birth are not required here.
     */
    private fun saveData() {
        if (findViewById<TextInputEditText>(R.id.etEmployeeFname)?.text.toString().trim().isEmpty()) {
            findViewById<TextInputLayout>(R.id.firstname)?.error =
                getString(R.string.error_information_required)
            return

        }
        // Passing both checks swaps the visible scroll view, shows the create button and swaps the
        // tab colours. Create stays disabled until a salary card is tapped.
        if (findViewById<TextView>(R.id.titleJoiningDate)?.text.toString()
                .trim() != getString(R.string.joining_date)
            && findViewById<TextView>(R.id.titleJoiningDate)?.text.toString()
                .trim() != ""
        ) {
            findViewById<ImageView>(R.id.ivBack)?.show()
            findViewById<ImageView>(R.id.ivNext)?.hide()
            findViewById<ImageButton>(R.id.btnCreate)?.show()
            findViewById<ScrollView>(R.id.svEmployeeinf)?.hide()
            findViewById<ScrollView>(R.id.svSalary)?.show()
            findViewById<TextView>(R.id.txtinformation)?.setTextColor(
                resources.getColor(
                    R.color.gray_very_light
                )
            )
            findViewById<TextView>(R.id.txtsalary)?.setTextColor(resources.getColor(R.color.blackCash))
            findViewById<TextView>(R.id.textsalary)?.setBackgroundColor(resources.getColor(R.color.colorBlue))
            findViewById<TextView>(R.id.textinf)?.setBackgroundColor(resources.getColor(R.color.gray_very_light))

        } else {
            // The page does not change, and no field error is set for the date.
            Toast.makeText(this, getString(R.string.joining_date_required), Toast.LENGTH_SHORT)
                .show()
        }


    }


    /**
     * The enabled state and the background are set together, so the button's look matches whether
     * it accepts taps.
     */
    private fun enablePublishButton() {
        findViewById<ImageButton>(R.id.btnCreate)?.isEnabled = true
        findViewById<ImageButton>(R.id.btnCreate)?.setBackgroundResource(R.drawable.btn_add_employee)
    }

    private fun disablePublishButton() {
        findViewById<ImageButton>(R.id.btnCreate)?.setBackgroundResource(R.drawable.btn_add_employee_unselect)

        findViewById<ImageButton>(R.id.btnCreate)?.isEnabled = false
    }

    /**
     * Registers text watchers. Hours are capped at 24 and commission at 100 as the user types, and
     * the errors on the first name, last name, title and fixed-salary layouts are cleared as soon
     * as the field has text.
     */
    private fun validations() {
        findViewById<EditText>(R.id.ethours)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing "30" exceeds 24, so the field is replaced with "24". That
                // setText fires this watcher again, and "24" passes the check, so it stops there.
                // "24.5" is also replaced, because the comparison is on the double value.
                if (findViewById<EditText>(R.id.ethours)?.text.toString().trim().length > 0) {
                    if (24 >= findViewById<EditText>(R.id.ethours)?.text.toString().trim()
                            .toDouble()
                    ) {

                    } else {
                        findViewById<EditText>(R.id.ethours)?.setText("24")

                    }
                }
            }
        })
        findViewById<EditText>(R.id.etcommission)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.etcommission)?.text.toString().trim().length > 0) {
                    if (100 >= findViewById<EditText>(R.id.etcommission)?.text.toString().trim()
                            .toDouble()
                    ) {

                    } else {
                        // Same clamp for commission: "150" becomes "100", and the watcher fired
                        // again by setText then leaves it as it is.
                        findViewById<EditText>(R.id.etcommission)?.setText("100")

                    }
                }
            }
        })
        findViewById<TextInputEditText>(R.id.etfixedSalary)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            // Clears the error that addEmployee set once any text is present; a blank field keeps
            // whatever error it had.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.etfixedSalary)?.text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.titlefixedSalary)?.error = null
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<TextInputEditText>(R.id.etEmployeeFname)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.etEmployeeFname)?.text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.firstname)?.error = null
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<TextInputEditText>(R.id.etEmployeeLname)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.etEmployeeLname)?.text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.employeeLname)?.error = null
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        findViewById<TextInputEditText>(R.id.ettitle)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (findViewById<TextInputEditText>(R.id.ettitle)?.text.toString().length > 0) {
                        findViewById<TextInputLayout>(R.id.titEmployee)?.error = null
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Uploads the cropped profile photo as multipart part "fileToUpload" with the login token. It
     * then stores the returned file_path in uploadedPath and the returned file_id in file_id for
     * addEmployee. On failure there is only a toast, and uploadedPath keeps its earlier value
     * while the preview already shows the new image.
     */
    private fun uploadProfileImage(picUri: Uri?) {
        progressBar.openDialog()
        // Built from the Uri's path, so the content is read only when that path is a real file
        // location.
        val file = File(picUri?.path)
        val requestBody = RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val fileToUpload = MultipartBody.Part.createFormData("fileToUpload", file.name, requestBody)
        val retrofit: Retrofit = AppClient(this).getClient()!!
        val service = retrofit.create(ApiInterface::class.java)
        // Uses the shared progressBar, unlike attachment uploads, so this upload and the create
        // request share one dialog.
        val call = service.postInventoryImageUpload(
            AppClient(this).headersMultipart,
            fileToUpload,
            getStringFromLoginPref(this, "token")
        )
        call.enqueue(object : Callback<ResponseBody> {
            // A transport failure is logged and toasted, and the dialog closes; uploadedPath is
            // left unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@AddEmployee, t.message, Toast.LENGTH_SHORT).show()
                progressBar.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                progressBar.dialog!!.dismiss()
                try {
                    // On success the server's "detail" text is shown. The response must also
                    // contain data.file_path and a top-level file_id; otherwise the catch logs the
                    // exception and the stored values are left as they were.
                    if (response.isSuccessful) {
                        val dataJSONObject = JSONObject(response.body()!!.string())
                        val detail = dataJSONObject.getString("detail")
                        val data = dataJSONObject.getJSONObject("data")
                        // file_path is read from the nested data object, while file_id below is
                        // read from the top level of the response.
                        uploadedPath = data.getString("file_path")
                        file_id = dataJSONObject.getInt("file_id")
                        Toast.makeText(this@AddEmployee, detail, Toast.LENGTH_SHORT).show()

                    } else {
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val msg = jsonError.getString("msg")
                        Toast.makeText(this@AddEmployee, msg, Toast.LENGTH_SHORT).show()

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        })
    }


    /**
     * Offline, this shows the connection toast and keeps the photo. Online, removeProfilePhoto
     * clears it locally, and no request is sent.
     */
    override fun removePhoto() {
        if (Helper().isNetworkAvailable(this)) {
            removeProfilePhoto()
        } else Toast.makeText(
            this,
            resources.getString(R.string.internet), Toast.LENGTH_SHORT
        ).show()

    }

    private fun removeProfilePhoto() {
        // The employee's photo path is cleared, so the employee is created with an empty image_path.
        // An empty path makes loadImage fall back to the camera placeholder.
        StaticFunctions.loadImage(
            this@AddEmployee,
            "",
            findViewById<CircleImageView>(R.id.btnAddProfile),
            R.drawable.ic_camera_profile
        )
        // Clearing the path here is what keeps the removed photo out of the create request.
        uploadedPath = ""
        file_id = null
    }

    /**
     * Profile photo from the gallery. profilePic is set first, so onActivityResult treats the
     * result as the photo. The picker crops the image and limits it to 512 by 512 pixels, with
     * compression capped at 512.
     */
    override fun Gallery() {
        profilePic = true
        ImagePicker.with(this)
            .maxResultSize(
                512,
                512
            )
            .compress(512)
            .galleryOnly()
            .crop()
            .start()
    }

    /**
     * Same as Gallery, except that the image picker uses only the camera.
     */
    override fun Camera() {
        profilePic = true
        ImagePicker.with(this)
            .maxResultSize(
                512,
                512
            )
            .compress(512)
            .cameraOnly()
            .crop()
            .start()
    }

    /**
     * Attachment from the camera. The standard capture intent without an output Uri returns only a
     * small bitmap in the "data" extra, which onActivityResult handles under request code 101.
     */
    override fun openCamera() {
        profilePic = false
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, 101)
    }

    override fun openGallery() {
        profilePic = false
        // The limit is 5 minus what is already attached; for example, 3 attachments allow 2 more
        // picks.
        FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
            .setActivityTheme(R.style.LibAppTheme)
            .pickPhoto(this)
    }

    /**
     * Document attachments go through the same picker with the same limit, after the all-files
     * access check below.
     */
    override fun openFiles() {
        profilePic = false
        // From API 30 up, without all-files access, the user is sent to this app's system settings
        // page and the picker does not open. The user has to tap again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            // An exception while starting the settings screen is swallowed, so the tap then has no
            // visible effect.
            try {
                val intent: Intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } catch (e: java.lang.Exception) {
            }
        } else {
            FilePickerBuilder.getInstance().setMaxCount(5 - uploadedAttachment.size)
                .setActivityTheme(R.style.LibAppTheme)
                .pickFile(this)
        }
    }

    /**
     * Checks profilePic first and only then the request codes, so a profile result never reaches
     * the attachment branches, and attachment results never reach the profile branch. The
     * attachment branches catch and log any exception, so a cancelled or malformed result uploads
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (profilePic) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    //Image Uri will not be null for RESULT_OK
                    val fileUri: Uri = data?.data!!
                    // Shows the picked image straight away, before the result of the upload is
                    // known.
                    StaticFunctions.loadImage(
                        this,
                        fileUri.toString(),
                        findViewById<CircleImageView>(R.id.btnAddProfile),
                        R.drawable.ic_camera_profile
                    )
                    if (Helper().isNetworkAvailable(this)) {
                        uploadProfileImage(fileUri)
                    } else Toast.makeText(
                        this,
                        resources.getString(R.string.internet), Toast.LENGTH_SHORT
                    ).show()

                }
                // Error results carry a message from the image picker; any other code, including
                // cancel, shows the cancelled toast.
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
        } else {
            when (requestCode) {
                101 -> {
                    try {
                        // The bitmap from the capture intent is turned into a Uri by
                        // StaticFunctions.getImageUri and uploaded as an attachment. resultCode is
                        // not checked, so a cancelled capture stops at one of the !! dereferences
                        // and is only logged.
                        val fullImage = data!!.extras!!["data"] as Bitmap
                        val fullUri =
                            fullImage.let { StaticFunctions.getImageUri(this, it) }
                        // The Uri string is shown in a toast before the upload starts.
                        Toast.makeText(this, fullUri.toString(), Toast.LENGTH_SHORT).show()
                        uploadProfileImage2(fullUri!!)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Photos picked through the file picker. Each Uri is uploaded in its own call, so
                // picking several starts uploads that run in parallel.
                233 -> {
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                val mediaFiles =
                                    data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                                //iterating over the paths to access the images
                                for (i in 0 until mediaFiles?.size!!) {
                                    val resultsi = mediaFiles[i]
                                    // Each Uri is uploaded and added to the strip separately; one
                                    // failing upload does not stop the others.
                                    uploadProfileImage2(resultsi)
                                }
                            }
                        }

                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // Documents picked through the file picker, each uploaded in its own call, the
                // same way as photos.
                234 -> {
                    try {
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            val docPaths = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                            for (i in 0 until docPaths?.size!!) {
                                val docPath = docPaths[i]

                                uploadProfileImage2(docPath)


                            }
                        }


                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

            }
        }

    }

    /**
     * Uploads one attachment and appends the returned record to uploadedAttachment. Each call has
     * its own loading dialog, so several uploads running at once each dismiss their own.
     * Completion order, not pick order, decides the list order.
     */
    @Throws(URISyntaxException::class)
    private fun uploadProfileImage2(uri: Uri) {
        var attachmentLoading = ProgressBarDialog(this)
        attachmentLoading.dialog = Dialog(this)
        // A newly created Dialog is not showing, so this check always lets openDialog run.
        if (!attachmentLoading.dialog!!.isShowing) {
            attachmentLoading.openDialog()
        }
        // Resolves the picked Uri to a file path. If it cannot be resolved, the loading dialog
        // closes and only this file is skipped.
        val filepath = ContentUriUtils.getFilePath(this, uri)
        if (filepath == null) {
            attachmentLoading.dialog?.dismiss()
            return
        }
        // The whole file is sent with a wildcard media type under the part name "fileToUpload",
        // the same part name as the profile upload.
        val file = File(filepath)
        val requestBody =
            RequestBody.create("*/*".toMediaTypeOrNull(), file)
        val fileToUpload =
            MultipartBody.Part.createFormData("fileToUpload", file.name, requestBody)
        val retrofit: Retrofit = AppClient(this).getClient()!!
        val service = retrofit.create(ApiInterface::class.java)
        // Passes the relative upload path and the login token together with the multipart headers.
        val call =
            service.postUploadAllTranslationFile(
                AppClient(this).headersMultipart,
                "api/inventory/upload_single_file_for_all_modules/manage/",
                fileToUpload, getStringFromLoginPref(this, "token")
            )
        call.enqueue(object : Callback<ResponseBody?> {
            // A failure toasts the message and closes only this upload's dialog; nothing is added
            // to the list.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.d("error", t.toString())
                Toast.makeText(this@AddEmployee, t.message, Toast.LENGTH_SHORT).show()
                attachmentLoading.dialog!!.dismiss()
            }

            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // Dismissed first, so the dialog closes even if the parsing below throws.
                attachmentLoading.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val dataJSONObject = JSONObject(response.body()!!.string())
                        val detail = dataJSONObject.getString("detail")


                        Toast.makeText(this@AddEmployee, detail, Toast.LENGTH_SHORT).show()
                        val inner = dataJSONObject.getJSONObject("data")

                        // The response's "data" object is mapped directly to MDAttachment; its id
                        // is what addEmployee later sends in file.
                        val model: MDAttachment =
                            Gson().fromJson(inner.toString(), MDAttachment::class.java)
                        uploadedAttachment.add(model)


                        // Shows the strip on the first successful upload. The placeholder is not
                        // restored here, because this path only adds to the list.
                        if (uploadedAttachment.isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.rvAttachment)?.show()
                            findViewById<LinearLayout>(R.id.tvUploadText)?.hide()
                        }
                        // The adapter shares uploadedAttachment, so a notify is enough to show the
                        // new item.
                        attachmentAdapter?.notifyDataSetChanged()
                    } else {
                        val jsonError = JSONObject(response.errorBody()!!.string())
                        val msg = jsonError.getString("msg")
                        Toast.makeText(this@AddEmployee, msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Removes the attachment from the local list only; no request is made. When the list becomes
     * empty, the strip is hidden and the placeholder returns.
     */
    override fun delete(position: Int, model: MDAttachment) {

        // position must be a valid index into uploadedAttachment, as supplied by the adapter.
        uploadedAttachment.removeAt(position)
        attachmentAdapter?.notifyDataSetChanged()
        if (uploadedAttachment == null || uploadedAttachment.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvAttachment)?.hide()
            findViewById<LinearLayout>(R.id.tvUploadText)?.show()
        }
    }


}
