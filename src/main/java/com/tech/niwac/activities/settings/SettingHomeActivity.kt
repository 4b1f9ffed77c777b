/*
 * Shows the settings home screen. Each row either opens another settings screen or starts a flow
 * that changes the business's default currency, changes its date format, or deletes the account.
 * The user is stored as JSON under "user" in the login prefs and parsed into mdEmployee, which is
 * used to preselect the spinner in each dialog. A save sends the chosen id through the matching
 * post model to the API, and a success response's "emp_info" is written back under "user". All
 * three network calls share progressBar. The dialogs need MainActivity.currencyList or
 * dateFormateList to be filled, and mdEmployee.business to be non-null.
 */
package com.tech.niwac.activities.settings

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.view.Gravity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.auth.SplashActivity
import com.tech.niwac.activities.settings.about.About
import com.tech.niwac.dialogs.ConfirmDialog
import com.tech.niwac.dialogs.ProgressBarDialog
import com.tech.niwac.helper.clearLoginPref
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.helper.putIntInLoginPref
import com.tech.niwac.helper.putStringInLoginPref
import com.tech.niwac.model.getModel.MDBusiness
import com.tech.niwac.model.getModel.MDCurrency
import com.tech.niwac.model.getModel.MDDateFormate
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostUpdatCurrency
import com.tech.niwac.model.postModel.MDPostUpdateDate
import com.tech.niwac.retrofit.ApiInterface
import com.tech.niwac.retrofit.AppClient

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingHomeActivity : AppCompatActivity() {

    /**
     * One progress dialog is shared by updateDate, updateCurrency and deactivate_Account. Each
     * call opens it before its request, and the callbacks dismiss it.
     */
    var progressBar: ProgressBarDialog = ProgressBarDialog(this)
    /**
     * This is parsed from the "user" login pref. The currency and date dialogs dereference it and
     * its business with !!, so a stored user with a business must exist before those rows are
     * tapped.
     */
    var mdEmployee: MDEmployee? = null
    var mdBusiness: MDBusiness? = null
    var confirmationDialog: ConfirmDialog? = null
    /**
     * The same request body is reused for every date save. Only default_date_format is set, and
     * only from the save button in dateformatdialog.
     */
    var mdpostupdatedate = MDPostUpdateDate()
    /**
     * The same request body is reused for every currency save. Only currency is set, from the save
     * button in currencydialog.
     */
    var mdPostUpdatCurrency = MDPostUpdatCurrency()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_home)


        // clicks() looks up views by id, so init must run after setContentView.
        init()

    }

    fun init() {
        val userInfo = getStringFromLoginPref(this, this, "user")
        mdEmployee = Gson().fromJson<MDEmployee>(userInfo, MDEmployee::class.java)
        clicks()
    }

    private fun clicks() {

        // Each lookup uses ?., so a row that is missing from the layout just gets no listener.
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<LinearLayout>(R.id.liProfile)?.setOnClickListener {
            startActivity(Intent(this, ProfileSetting::class.java))
        }

        findViewById<LinearLayout>(R.id.liAbout)?.setOnClickListener {
            startActivity(Intent(this, About::class.java))
        }

        findViewById<LinearLayout>(R.id.liBusinessSetting)?.setOnClickListener {
            startActivity(Intent(this, BusinessSettingActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.liAlerts)?.setOnClickListener {
            startActivity(Intent(this, AlertsActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.liLanguage)?.setOnClickListener {
            startActivity(Intent(this, ChangeLanguageActivity::class.java))
        }


        findViewById<LinearLayout>(R.id.liPaymentPLan)?.setOnClickListener {

            startActivity(Intent(this, PaymentPlansActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.lidefaultcurrency)?.setOnClickListener {
            // The user is read again here because updateCurrency and updateDate rewrite "user".
            // Without this, reopening the dialog would preselect the value from before the last
            // save.
            val userInfo = getStringFromLoginPref(this, this, "user")
            mdEmployee = Gson().fromJson<MDEmployee>(userInfo, MDEmployee::class.java)

            currencydialog()

        }
        findViewById<LinearLayout>(R.id.lidateformat)?.setOnClickListener {
            // The user is re-read for the same reason as the currency row, so the date dialog
            // preselects the format saved most recently.
            val userInfo = getStringFromLoginPref(this, this, "user")
            mdEmployee = Gson().fromJson<MDEmployee>(userInfo, MDEmployee::class.java)

            dateformatdialog()


        }
        // This only opens a confirmation dialog. The delete request is sent only from its
        // deactivate button.
        findViewById<LinearLayout>(R.id.li_deactivate)?.setOnClickListener {
            deactivate_dialog()
        }
    }


    /**
     * Scans the shared date-format list in order and returns the position of the first entry whose
     * display_date_format equals the argument. For example, with entries labelled A, B, C and
     * argument "B", it returns 1. If nothing matches it returns -1. The list must be non-null.
     */
    fun getIndexOfState(stateName: String): Int {

        for (dateFormate in MainActivity.dateFormateList!!) {
            if (dateFormate.display_date_format == stateName) {
                return MainActivity.dateFormateList!!.indexOf(dateFormate)
            }
        }
        return -1 // Return -1 if the state is not found in the list.
    }

    /**
     * This is the same scan as getIndexOfState, but it matches on currency code. With codes X, Y
     * and argument "Y" it returns 1, and an unknown code gives -1.
     */
    fun getIndexOfStateCurrency(stateName: String): Int {

        for (currency in MainActivity.currencyList!!) {
            if (currency.code == stateName) {
                return MainActivity.currencyList!!.indexOf(currency)
            }
        }
        return -1 // Return -1 if the state is not found in the list.
    }

    @SuppressLint("ResourceType")
    private fun currencydialog() {
        // setLayout(-1, -2) is MATCH_PARENT width and WRAP_CONTENT height. The transparent window
        // background lets the layout's own background show.
        val dialog = Dialog(this@SettingHomeActivity)
        dialog.setContentView(R.layout.dialog_currency)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(-1, -2)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        var btnClose = dialog.findViewById<ImageView>(R.id.btn_close)
        var btnsave = dialog.findViewById<ImageButton>(R.id.btnchange)
        var heading = dialog.findViewById<TextView>(R.id.dialogheading)
        var spinnerdate = dialog.findViewById<Spinner>(R.id.cs_spinner)

           heading.text = getString(R.string.select_currency)
            btnClose.setOnClickListener {
                dialog.dismiss()
            }
            // The dialog is dismissed before the request starts. The cast holds because the
            // adapter below only holds MDCurrency items, and only the selected item's id is sent.
            btnsave.setOnClickListener {
                dialog.dismiss()
                val selectedItem = spinnerdate?.selectedItem
                mdPostUpdatCurrency.currency = (selectedItem as MDCurrency).id
                updateCurrency()
            }
            // The empty object body makes this a plain ArrayAdapter. Each row's text therefore
            // comes from MDCurrency.toString(), and the list is MainActivity.currencyList itself,
            // not a copy made here.
            val adapter = object : ArrayAdapter<MDCurrency>(
                this,
                android.R.layout.simple_spinner_item,
                MainActivity.currencyList!!
            ) {

            }
            spinnerdate!!.adapter = adapter

            adapter.setDropDownViewResource(R.layout.item_spinner_layout)
            adapter.notifyDataSetChanged()

            // When the business has a currency, the spinner starts on the entry with the same
            // code. When it has none, no selection is made here and the spinner keeps its default
            // position.
            if (mdEmployee!!.business!!.currency!= null) {

                spinnerdate?.setSelection(getIndexOfStateCurrency(mdEmployee!!.business!!.currency!!.code!!))

            }
    }

    @SuppressLint("ResourceType")
    private fun dateformatdialog() {
        val dialog = Dialog(this@SettingHomeActivity)
        // This dialog follows the same construction and window sizing as currencydialog but uses
        // the date-format layout and has no heading to set.
        dialog.setContentView(R.layout.dialog_dateformat)

        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(-1, -2)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        var btnClose = dialog.findViewById<ImageView>(R.id.btn_close)
        var btnsave = dialog.findViewById<ImageButton>(R.id.btnchange)
        var spinnerdate = dialog.findViewById<Spinner>(R.id.cs_spinner)

        //set click listener
        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        // The cast relies on the adapter below holding only MDDateFormate items. Only the id of
        // the chosen format goes into the request.
        btnsave.setOnClickListener {
            dialog.dismiss()
            val selectedItem = spinnerdate?.selectedItem
            mdpostupdatedate.default_date_format = (selectedItem as MDDateFormate).id
            updateDate()
        }
        // Row text comes from MDDateFormate.toString(), and the items are the shared
        // MainActivity.dateFormateList.
        val adapter = object : ArrayAdapter<MDDateFormate>(
            this,
            android.R.layout.simple_spinner_item,
            MainActivity.dateFormateList!!
        ) {

        }
        spinnerdate!!.adapter = adapter

        adapter.setDropDownViewResource(R.layout.item_spinner_layout)
        adapter.notifyDataSetChanged()

        // The spinner is preselected by matching display_date_format against the shared list. If
        // the business has no date format set, it keeps its default position.
        if (mdEmployee!!.business!!.default_date_format != null) {
            spinnerdate?.setSelection(getIndexOfState(mdEmployee!!.business!!.default_date_format!!.display_date_format!!))
        }
    }


    /**
     * Sends mdpostupdatedate through putupdatedateformat with the headers from AppClient,
     * asynchronously. The callback closes the progress dialog, shows the server message, and on
     * success replaces the stored user.
     */
    private fun updateDate() {
        progressBar.openDialog()
        val apis = AppClient(this).client!!.create(ApiInterface::class.java)
        val call = apis.putupdatedateformat(mdpostupdatedate, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The dialog is dismissed first so the progress overlay closes on every response
                // path, including when parsing throws later.
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                try {
                    if (response.isSuccessful()) {

                        // A success body is expected to be a JSON object with a "detail" message
                        // and an "emp_info" employee object. A missing key throws a JSONException,
                        // which the catch below handles by only printing the stack trace.
                        val body = response.body()!!.string()
                        val obj = JSONObject(body)
                        val detail = obj.getString("detail")
                        val responseJson = obj.getJSONObject("emp_info")
                        Toast.makeText(this@SettingHomeActivity, detail, Toast.LENGTH_SHORT).show()
                        val employeeObject = Gson().fromJson<MDEmployee>(responseJson.toString(), MDEmployee::class.java)!!

                        Log.d("currency", employeeObject.business!!.default_date_format.toString())
                        // BusinessId is stored only when the returned employee reports that a
                        // business exists. Otherwise the earlier value, if any, is left as it is.
                        if (employeeObject.is_buissness_exist()!!) {

                            putIntInLoginPref(this@SettingHomeActivity, "BusinessId", employeeObject.business!!.id!!)
                        }
                        // The stored user is overwritten with the server's copy, so the next
                        // dialog and any later read of "user" see the new date format.
                        putStringInLoginPref(this@SettingHomeActivity, "user", responseJson.toString())

                        // Only this date path sets the shared flag
                        // MainActivity.isDateFormateUpdate. updateCurrency sets no such flag.
                        MainActivity.isDateFormateUpdate = true
                        Log.d("currency", employeeObject.business!!.default_date_format.toString())


                    } else {
                        Log.d("ResponseBody", "success1")
                        // An error body is expected to carry its message under "msg". If it does
                        // not, or is not JSON, the catch below swallows it and no toast appears.
                        val body = response.errorBody()!!.string()
                        val obj = JSONObject(body)
                        val detail = obj.getString("msg")
                        Log.d("ResponseBody", detail)
                        Toast.makeText(this@SettingHomeActivity, detail.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    if (progressBar.dialog != null) {
                        progressBar.dialog!!.dismiss()
                    }
                    e.printStackTrace()
                }
            }

            // This runs on transport failures such as no network, where there is no HTTP response.
            // The user sees the throwable's message.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                Toast.makeText(this@SettingHomeActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    /**
     * This follows the same request and response handling as updateDate, with mdPostUpdatCurrency
     * sent to putupdatecurrency. On success it stores the returned user and BusinessId but raises
     * no shared flag.
     */
    private fun updateCurrency() {
        progressBar.openDialog()
        val apis = AppClient(this).client!!.create(ApiInterface::class.java)
        val call = apis.putupdatecurrency(mdPostUpdatCurrency, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                try {
                    if (response.isSuccessful()) {

                        val body = response.body()!!.string()
                        val obj = JSONObject(body)
                        val detail = obj.getString("detail")
                        val responseJson = obj.getJSONObject("emp_info")
                        Toast.makeText(this@SettingHomeActivity, detail, Toast.LENGTH_SHORT).show()
                        val employeeObject = Gson().fromJson<MDEmployee>(responseJson.toString(), MDEmployee::class.java)!!
                        if (employeeObject.is_buissness_exist()!!) {

                            putIntInLoginPref(this@SettingHomeActivity, "BusinessId", employeeObject.business!!.id!!)
                        }
                        putStringInLoginPref(this@SettingHomeActivity, "user", responseJson.toString())

                        Log.d("currency", employeeObject.business!!.currency!!.toString())


                    } else {
                        Log.d("ResponseBody", "success1")
                        val body = response.errorBody()!!.string()
                        val obj = JSONObject(body)
                        val detail = obj.getString("msg")
                        Log.d("ResponseBody", detail)
                        Toast.makeText(this@SettingHomeActivity, detail.toString(), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    if (progressBar.dialog != null) {
                        progressBar.dialog!!.dismiss()
                    }
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (progressBar.dialog != null) {
                    progressBar.dialog!!.dismiss()
                }
                Toast.makeText(this@SettingHomeActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.d("ResponseBody", "Failed")
            }
        })
    }

    private fun deactivate_dialog() {
        val dialog = Dialog(this@SettingHomeActivity)
        dialog.setContentView(R.layout.dialog_delete_account)
        dialog.show()
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.setLayout(-1, -2)
        dialog.window!!.attributes.gravity = Gravity.NO_GRAVITY
        // The close icon and the cancel button only dismiss the dialog. Only btndeactivate goes on
        // to deactivate_Account.
        val btnClose = dialog.findViewById<ImageView>(R.id.close_btn)
        val btncancel = dialog.findViewById<ImageButton>(R.id.btn_cancel)
        val btn_backhome = dialog.findViewById<ImageButton>(R.id.btndeactivate)

        btncancel.setOnClickListener {
            dialog.dismiss()
        }
        btnClose.setOnClickListener {
            dialog.dismiss()
        }
        btn_backhome.setOnClickListener {
            dialog.dismiss()
            deactivate_Account()

        }
    }

    private fun deactivate_Account() {
        // The path is built from the cached employee's emp_id. For example, emp_id 42 gives
        // "api/business/delete_account/42/", which is passed to the API call as the URL.
        var url ="api/business/delete_account/" + mdEmployee!!.emp_id + "/"
        progressBar.openDialog()
        val apis = AppClient(this).client!!.create(ApiInterface::class.java)
        val call = apis.deactivate_Account(url, AppClient(this).headers)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Toast.makeText(this@SettingHomeActivity, t.message, Toast.LENGTH_SHORT).show()
                // Unlike the update calls, this dismisses through dialog!! without a null check,
                // so it relies on openDialog having created the dialog.
                progressBar.dialog!!.dismiss()
                Log.d("ResponseBody", "Error")
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progressBar.dialog!!.dismiss()
                try {
                    if (response.isSuccessful) {
                        val body = response.body()!!.string()
                        // The success body must parse as a JSON object. If it does not, JSONObject
                        // throws and the logout steps below are skipped.
                        val obj = JSONObject(body)
                        // Login prefs are cleared, and both tokens are then explicitly set to
                        // empty strings, before the splash screen is started.
                        clearLoginPref(this@SettingHomeActivity, this@SettingHomeActivity)

                        putStringInLoginPref(this@SettingHomeActivity, "token", "")
                        putStringInLoginPref(this@SettingHomeActivity, "TOKENForSocket", "")
                        startActivity(Intent(this@SettingHomeActivity, SplashActivity::class.java))
                        // finishAffinity closes every activity in this task, so Back cannot return
                        // to screens that belonged to the deleted account.
                        finishAffinity()


                    } else run {
                        Log.d("ResponseBody", "success1")
                        // An unsuccessful deletion leaves the user logged in. The server's "msg"
                        // text is shown as a toast.
                        val body = response.errorBody()!!.string()
                        val obj = JSONObject(body)
                        val detail = obj.getString("msg")
                        Toast.makeText(this@SettingHomeActivity, detail, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
