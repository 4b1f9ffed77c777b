/*
 * Shows a dialog where the user picks a termination date for an employee and sends it to the
 * server. openDialog stores the employee in EmployeeAttendenceDetailActivity's static field,
 * inflates the layout, binds the views and reads the logged-in user's date format from login
 * prefs. It then fills the date field and wires the clicks. When the date is changed, the Continue
 * button posts the employee id and the converted date. On success it replaces that shared employee
 * with the server's copy, sets MainActivity's refresh flags and finishes the detail activity.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.salaryBook.EmployeeAttendence.EmployeeAttendenceDetailActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.EmployeeList.MDDataEmployee
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostTerminationEmployee
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TerminationDialog(mContext: Context) {
     var context = mContext
     var progressBar = ProgressBarDialog(context)
     /**
      * Created once per dialog instance and reused, so each submit overwrites the id and
      * deactivate_date fields of the same object.
      */
     var mdPostTerminationEmployee = MDPostTerminationEmployee()
     var dialog: Dialog? = null
     var btnContinue: ImageButton? = null
     var liDate: LinearLayout? = null
     var txtDate: TextView? = null
     var btn_close: ImageView? = null
     var mdEmployee: MDEmployee? = null;

    fun openDialog(dataEmployee: MDDataEmployee?) {
        // The employee is written to the static field first, because populateData and
        // putTermiantion read it back from there rather than from the parameter. A null argument
        // therefore fails at populateData's !!.
        EmployeeAttendenceDetailActivity.mdDataEmployee = dataEmployee
        dialog = Dialog(context)
        dialog!!.setContentView(R.layout.termination_employee_dialog)
        dialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // bindViews must run before populateData and clicks, since both use the view fields it
        // sets.
        bindViews()

        var token = getStringFromLoginPref(context, context, "user")
        // The "user" pref holds the logged-in user as JSON. Its display_date_format doubles as the
        // date field's placeholder text, which means "no date picked".
        mdEmployee = Gson().fromJson(token, MDEmployee::class.java)
        populateData()
        clicks()
        dialog!!.show()
    }

    private fun clicks() {
        liDate?.setOnClickListener {
            val helper = Helper()
            helper.showCalendar(dialog!!.context, txtDate!!)
        }
        btn_close?.setOnClickListener { dialog!!.dismiss() }
        btnContinue?.setOnClickListener {
            if (Helper().isNetworkAvailable(context)) {
                // The date field still showing the format pattern means no date was picked
                if (txtDate?.text.toString() == mdEmployee!!.business!!.default_date_format!!.display_date_format!!) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.termination_enter_date)
                        , Toast.LENGTH_SHORT
                    ).show()
                } else {
                    putTermiantion()
                }
            } else {
                Toast.makeText(context, context.resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun putTermiantion() {
        progressBar.openDialog()
        mdPostTerminationEmployee.id = EmployeeAttendenceDetailActivity.mdDataEmployee!!.id
        // Same placeholder check as in clicks. A placeholder is sent as an empty string instead of
        // being converted.
        if (txtDate?.text.toString() == mdEmployee!!.business!!.default_date_format!!.display_date_format!!) {
            mdPostTerminationEmployee.deactivate_date = ""
        } else {
            var helper= Helper()
            // The trimmed display text goes through Helper.dateConvertToParse before it is posted.
            mdPostTerminationEmployee.deactivate_date =("${helper.dateConvertToParse(txtDate?.text.toString().trim(), context)}")
        }

        val retrofit = AppClient(context).client
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        // A second AppClient is built just to supply the request headers.
        val call =
            apiInterface.putterminationEmployee(mdPostTerminationEmployee, AppClient(context).headers)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // Progress is dismissed before any parsing, so it is closed whichever branch runs.
                // The catch dismisses it again.
                progressBar.dialog?.dismiss()
                try {
                    if (response.isSuccessful) {
                        // The body can be read only once, so every field comes from this one
                        // JSONObject.
                        val jsonObject = JSONObject(response.body()!!.string())
                        val message = jsonObject.getString("msg")
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                        dialog!!.dismiss()
                        // These static flags are left for MainActivity to read. The server's
                        // "data" object then replaces the shared employee before the detail
                        // activity is closed.
                        MainActivity.employeeadd = true
                        MainActivity.refreshAttendence = true
                        val type = object : TypeToken<MDDataEmployee?>() {}.type
                        EmployeeAttendenceDetailActivity.mdDataEmployee = Gson().fromJson(jsonObject.getJSONObject("data").toString(), type)
                        // If activityName is null this throws into the catch, after the success
                        // toast has shown and the dialog has closed.
                        EmployeeAttendenceDetailActivity.activityName!!.finish()

                    } else {
                        Log.d("ResponseBody", "success1")

                        // A non-JSON error body or a missing "msg" throws here and ends in the
                        // catch, which shows the exception's message.
                        val jsonObject = JSONObject(response.errorBody()!!.string())

                        Log.d("ResponseBody", jsonObject.getString("msg"))
                        Toast.makeText(
                            context,
                            jsonObject.getString("msg").toString(),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    progressBar.dialog?.dismiss()
                    e.printStackTrace()
                    Toast.makeText(context, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }

            // A network failure only dismisses the progress and logs. The dialog stays open with
            // no toast, so Continue can be tapped again.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                progressBar.dialog?.dismiss()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    private fun populateData() {
        val mdDataEmployee = EmployeeAttendenceDetailActivity.mdDataEmployee!!
        // An employee with no deactivate_date gets an editable date showing the placeholder. One
        // already deactivated gets a locked date field, shown in the business format, and a
        // disabled Continue button.
        if (mdDataEmployee.deactivate_date.isNullOrEmpty()) {
            liDate?.isEnabled = true
            enablePublishButton()
            if (txtDate != null) {
                txtDate!!.text = mdEmployee!!.business!!.default_date_format!!.display_date_format!!
            }
        } else {
            disablePublishButton()
            liDate?.isEnabled = false
            if (txtDate != null) {
                var helper= Helper()
                txtDate!!.text = helper.businessDateFormat(EmployeeAttendenceDetailActivity.mdDataEmployee!!.deactivate_date,context)

            }
        }
    }


    private fun disablePublishButton() {
        // The lighter blue background marks the button as disabled.
        btnContinue?.setBackgroundResource(R.color.lightcolorBlue)
        btnContinue?.isEnabled = false
    }

    private fun enablePublishButton() {
        btnContinue?.isEnabled = true
        btnContinue?.setBackgroundResource(R.color.colorBlue)
    }

    private fun bindViews() {
        // Later code reaches these views with ?. in most places, but clicks and populateData use
        // txtDate!! and dialog!!.
        btnContinue = dialog!!.findViewById(R.id.btnContinue)
        liDate = dialog!!.findViewById(R.id.liDate)
        txtDate = dialog!!.findViewById(R.id.txtDate)
        btn_close = dialog!!.findViewById(R.id.btn_close)

    }
}
