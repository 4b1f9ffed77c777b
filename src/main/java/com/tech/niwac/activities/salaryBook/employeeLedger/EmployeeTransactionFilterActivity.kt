/*
 * Lets the user edit an employee-ledger filter that arrives as the "FilterModel" parcelable extra,
 * then hands it back to the caller under the same key with RESULT_OK. onCreate calls init, which
 * reads the extra into postFilter and then either rebuilds the screen from it when isApplay is
 * true or resets the type to "all", before wiring the click handlers. The three type buttons write
 * "all", "1" or "2" into postFilter.transaction_type as soon as they are tapped. The search text
 * and the dates stay only in the views until Apply copies them into the model through loadData.
 * Reset instead returns a fresh model with isApplay false.
 */
package com.tech.niwac.activities.salaryBook.employeeLedger

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostEmpLedger
import kotlinx.android.synthetic.main.activity_emp_transaction_filter.*
import java.text.SimpleDateFormat

class EmployeeTransactionFilterActivity : AppCompatActivity() {
    /**
     * Holds the filter being edited. getExtra and Reset both replace the whole object, so handlers
     * must read this field when they run rather than keep an earlier reference.
     */
    var postFilter = MDPostEmpLedger()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emp_transaction_filter)
        init()
    }

    fun init() {

        btnCreditEntries?.setText(getString(R.string.earning))
        btnDebitEntries?.setText(getString(R.string.payment))

        // This must run before the isApplay check, because until then postFilter is only the
        // default model built by the field initializer.
        getExtra()
        if (postFilter.isApplay == true) {
            populateData()
        } else {
            setViewsandValues()
        }


        clicks()
    }

    private fun populateData() {
        // "2" selects the payment (debit) button and "1" selects the earning (credit) button. Any
        // other value, including "all", highlights All. The chosen button gets a blue background
        // and white text, and the others get white with grey text.
        if (postFilter.transaction_type == "2") {
            btnDebitEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setBackgroundResource(R.color.white)
        } else if (postFilter.transaction_type == "1") {
            btnCreditEntries?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnAll?.setBackgroundResource(R.color.white)
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        } else {
            btnAll?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        }
        var searchQueryStr = postFilter.search_query
        // The !! means a model with a null search_query makes this line throw.
        etInformation?.setText(searchQueryStr!!)

        // An empty string marks a date that was never chosen, so the view keeps its layout text
        // instead of showing a converted value.
        if (postFilter.start_date != "") {
            tvFromDate?.setText(Helper().dateConvertToDisplay(postFilter.start_date))
        }
        if (postFilter.end_date != "") {
            tvToDate?.setText(Helper().dateConvertToDisplay(postFilter.end_date))
        }


    }

    private fun setViewsandValues() {
        // A model that was never applied always starts from "all", whatever type it carried in.
        postFilter.transaction_type = "all"

        btnAll?.setBackgroundResource(R.color.colorBlue)
        btnCreditEntries?.setBackgroundResource(R.color.white)
        btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
        btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
        btnAll?.setTextColor(Color.parseColor("#ffffff"))
        btnDebitEntries?.setBackgroundResource(R.color.white)
    }

    private fun clicks() {

        btnApplyFilter?.setOnClickListener {
            // The flag is set before loadData, so the returned model carries both isApplay true
            // and the current text and dates.
            postFilter.isApplay = true
            loadData()
            val returnIntent = Intent()
            returnIntent.putExtra("FilterModel", postFilter)
            setResult(AppCompatActivity.RESULT_OK, returnIntent)
            finish()
        }

        btnBack?.setOnClickListener {
            onBackPressed()
        }

        btnAll?.setOnClickListener {
            postFilter.transaction_type = "all"
            btnAll?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        }

        btnDebitEntries?.setOnClickListener {
            postFilter.transaction_type = "2"
            btnDebitEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setBackgroundResource(R.color.white)
        }

        btnCreditEntries?.setOnClickListener {
            postFilter.transaction_type = "1"

            btnCreditEntries?.setBackgroundResource(R.color.colorBlue)
            btnCreditEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnAll?.setBackgroundResource(R.color.white)
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        }

        tvFromDate?.setOnClickListener {
            Helper().showCalendar(this, tvFromDate)
            // Choosing a new start date clears the end date, so an end date picked against the old
            // start is not kept.
            tvToDate?.setText("")
        }

        tvToDate?.setOnClickListener {
            // With a start date chosen, the end date picker starts from it
            if (tvFromDate?.text!!.trim().isNotEmpty()) {

                val dateStr = tvFromDate?.text.toString()
                val stringLogin = getStringFromLoginPref(this, this, "user")
                val gson = Gson()
                val businessModel: MDEmployee =
                    gson.fromJson(stringLogin, MDEmployee::class.java)
                // The stored display format is lowercased, then "mmm" becomes "MMM" and "mm"
                // becomes "MM", so month tokens become SimpleDateFormat month letters. For
                // example, "DD/MMM/YYYY" becomes "dd/mmm/yyyy" and then "dd/MMM/yyyy". The second
                // replace is case-sensitive, so it leaves the "MMM" already produced alone.
                val dateformat = businessModel.business!!.default_date_format!!.display_date_format!!.toLowerCase().replace("mmm", "MMM").replace("mm","MM")

                val parser = SimpleDateFormat(dateformat)
                // parse throws if the shown start date does not match the derived pattern.
                val starfdt = parser.parse(dateStr)
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                // Formatting to yyyy-MM-dd and parsing it back drops any time of day, so the
                // end-date picker gets midnight of the chosen start day.
                val strtds = formatter.format(starfdt)
                val startDate = SimpleDateFormat("yyyy-MM-dd").parse(strtds.toString())
                Helper().showCalendar3(this, tvToDate, startDate)
            } else {
                Helper().showCalendar(this, tvToDate)
            }

        }

        tvReset?.setOnClickListener {
            // Reset builds a new model, and setViewsandValues sets its type to "all". The screen
            // then closes at once with isApplay false, so the caller receives an empty filter
            // rather than the old one.
            postFilter = MDPostEmpLedger()
            setViewsandValues()
            etInformation?.setText("")
            tvFromDate?.setText("")
            tvToDate?.setText("")

            postFilter.isApplay = false
            val returnIntent = Intent()
            returnIntent.putExtra("FilterModel", postFilter)
            setResult(AppCompatActivity.RESULT_OK, returnIntent)
            finish()
        }

    }

    private fun loadData() {

        // Empty fields store an empty string, so clearing one here also clears it in the model.
        // Whitespace-only text passes this check and is stored as an empty string after trimming.
        if (etInformation?.text!!.length > 0) {
            postFilter.search_query = etInformation?.text.toString().trim()
        } else {
            postFilter.search_query = ""
        }

        if(tvFromDate?.text!!.trim().isNotEmpty())
        {
            // The shown text is trimmed and converted with this activity as context before it is
            // stored. The end date below follows the same rule.
            postFilter.start_date =
                Helper().dateConvertToParse(tvFromDate?.text.toString().trim(), this)
        } else {
            postFilter.start_date = ""
        }
        if(tvToDate?.text!!.trim().isNotEmpty())
        {
            postFilter.end_date =
                Helper().dateConvertToParse(tvToDate?.text.toString().trim(), this)
        } else {
            postFilter.end_date = ""
        }
    }

    private fun getExtra() {
        // The !! makes the activity throw here if it was started without a "FilterModel" extra,
        // and nothing on this screen supplies a default.
        postFilter = intent.getParcelableExtra<MDPostEmpLedger>("FilterModel")!!
    }
}
