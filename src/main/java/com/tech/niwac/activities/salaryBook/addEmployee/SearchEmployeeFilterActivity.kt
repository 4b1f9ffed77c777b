/*
 * Edits a search filter kept in shared fields on MainActivity: the query text, a transaction type
 * ("all", "1" or "2") and start and end dates. On open, populateData copies the stored values into
 * the screen, and clicks wires the listeners. The type buttons only stage a choice in
 * isSearchtransactionType. Apply copies the staged type, query and dates back through loadData,
 * sets MainActivity.isSearchUpdate and finishes. Reset blanks every shared value, sets the same
 * flag and finishes with RESULT_OK.
 */
package com.tech.niwac.activities.salaryBook.addEmployee

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee

import java.text.SimpleDateFormat

class SearchEmployeeFilterActivity : AppCompatActivity() {

    /**
     * The type staged by the buttons on this screen. It stays empty until a button is tapped, and
     * loadData then keeps MainActivity's stored type unchanged.
     */
    var isSearchtransactionType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_employee_search)

        // Runs after setContentView, because every findViewById in init needs the inflated layout.
        init()
    }

    fun init() {
        populateData()
        clicks()
    }

    /**
     * Highlights the stored type: the chosen button gets a colorBlue background and white text,
     * and the other two get white backgrounds with #707070 text. Any other stored value, including
     * "" after Reset, goes to setViewsandValues.
     */
    private fun populateData() {
        // "1" = credit entries, "2" = debit entries
        when (MainActivity.isSearchtransactionType) {
            "all" -> {
                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.colorBlue)
                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
            }
            "1" -> {
                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.colorBlue)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
            }
            "2" -> {
                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.colorBlue)
                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
            }
            else -> {
                // For example, a stored type of "" lands here and is rewritten to "all".
                setViewsandValues()
            }
        }

        // Prefilling the field means that pressing Apply without edits stores the same query
        // again.
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(MainActivity.isSearchsearchQuery)
        // Stored dates are converted for display. An empty value means unset, so the field stays
        // blank.
        if (MainActivity.isSearchstartDate != "") {
            findViewById<TextView>(R.id.tvFromDate)?.text = Helper().dateConvertToDisplay(MainActivity.isSearchstartDate)
        }
        if (MainActivity.isSearchendDate != "") {
            findViewById<TextView>(R.id.tvToDate)?.text = Helper().dateConvertToDisplay(MainActivity.isSearchendDate)
        }
    }

    /**
     * Writes "all" straight to MainActivity rather than to the staged field, so the default is
     * stored even if the user backs out without applying.
     */
    private fun setViewsandValues() {
        MainActivity.isSearchtransactionType = "all"
        findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.colorBlue)
        findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
        findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
        findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
        findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
        findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
    }

    private fun clicks() {

        // loadData must run before finish() because it reads the on-screen fields. Unlike Reset,
        // this path sets no activity result.
        findViewById<ImageButton>(R.id.btnApplyFilter)?.setOnClickListener {
            loadData()
            MainActivity.isSearchUpdate = true
            finish()
        }

        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            // Nothing has been written to MainActivity yet, so going back discards staged type,
            // query and date edits.
            onBackPressed()
        }

        findViewById<Button>(R.id.btnAll)?.setOnClickListener {
            // Only stages the choice; MainActivity keeps its old type until Apply.
            isSearchtransactionType = "all"
            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.colorBlue)
            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
        }

        findViewById<Button>(R.id.btnDebitEntries)?.setOnClickListener {
            isSearchtransactionType = "2"
            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.colorBlue)
            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
        }

        findViewById<Button>(R.id.btnCreditEntries)?.setOnClickListener {
            isSearchtransactionType = "1"
            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.colorBlue)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
        }

        findViewById<TextView>(R.id.tvFromDate)?.setOnClickListener {
            Helper().showCalendar(this, findViewById(R.id.tvFromDate))
            // Picking a new From date blanks To. If To is left empty, loadData then clears the
            // stored end date.
            findViewById<TextView>(R.id.tvToDate)?.text = ""
        }

        findViewById<TextView>(R.id.tvToDate)?.setOnClickListener {
            // When a From date exists, it is parsed so it can be passed to the To calendar. The !!
            // throws if the From view is missing.
            if ((findViewById<TextView>(R.id.tvFromDate)?.text)!!.trim().isNotEmpty()) {
                val str = findViewById<TextView>(R.id.tvFromDate)?.text.toString()
                // The display format comes from the user JSON in login prefs, at
                // business.default_date_format.display_date_format. A null anywhere in that chain
                // throws.
                val sharedPrefString = getStringFromLoginPref(this, this, "user")
                val formatResponse =
                    Gson().fromJson<MDEmployee>(sharedPrefString, MDEmployee::class.java)
                val selectedFormat =
                    formatResponse.business!!.default_date_format!!.display_date_format
                // Lowercases the pattern and then turns month letters back to uppercase. For
                // example, "DD-MMM-YYYY" becomes "dd-mmm-yyyy" and then "dd-MMM-yyyy", and
                // "MM/DD/YYYY" ends as "MM/dd/yyyy".
                val formatter = SimpleDateFormat(selectedFormat!!.toLowerCase().replace("mmm", "MMM").replace("mm", "MM"))
                // Throws ParseException if the From text does not match the user's display format.
                val dateFormat = formatter.parse(str)
                val date = SimpleDateFormat("yyyy-MM-dd").format(dateFormat)
                // The round trip through yyyy-MM-dd yields a Date at midnight of the From day,
                // which is passed as showCalendar3's third argument.
                Helper().showCalendar3(this, findViewById<TextView>(R.id.tvToDate), SimpleDateFormat("yyyy-MM-dd").parse(date!!.toString()))
            } else {
                // With no From date, the To calendar opens with no reference date.
                Helper().showCalendar(this, findViewById<TextView>(R.id.tvToDate))
            }
        }

        // Clears the query, type and both dates, and still flags an update. On the next open the
        // empty type falls through to "all".
        findViewById<TextView>(R.id.tvReset)?.setOnClickListener {
            findViewById<TextInputEditText>(R.id.etInformation)?.setText("")
            MainActivity.isSearchstartDate = ""
            MainActivity.isSearchtransactionType = ""
            MainActivity.isSearchendDate = ""
            MainActivity.isSearchsearchQuery = ""
            findViewById<TextView>(R.id.tvFromDate)?.text = ""
            findViewById<TextView>(R.id.tvToDate)?.text = ""
            MainActivity.isSearchUpdate = true
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Commits the on-screen values into MainActivity. Only Apply calls it.
     */
    private fun loadData() {
        // The field opens with the stored query, so an empty field clears it.
        if ((findViewById<TextInputEditText>(R.id.etInformation)?.text!!).length > 0) {
            // The length check runs on untrimmed text, so a field holding "  " passes it but
            // stores "".
            MainActivity.isSearchsearchQuery = findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        } else {
            MainActivity.isSearchsearchQuery = ""
        }
        // An empty staged type means no button was tapped, so the stored type is kept.
        if (isSearchtransactionType == "") {
            MainActivity.isSearchtransactionType = MainActivity.isSearchtransactionType
        } else {
            MainActivity.isSearchtransactionType = isSearchtransactionType
        }
        // There is no else branch here, so an empty From field leaves the stored start date
        // unchanged.
        if ((findViewById<TextView>(R.id.tvFromDate)?.text)!!.trim().isNotEmpty()) {
            MainActivity.isSearchstartDate = Helper().dateConvertToParse(findViewById<TextView>(R.id.tvFromDate)?.text.toString().trim(), this).toString()
        }
        // An empty To field, as a new From date leaves it, clears the stored end date.
        if ((findViewById<TextView>(R.id.tvToDate)?.text)!!.trim().isNotEmpty()) {
            // The display text is converted back through dateConvertToParse, and the String form
            // of its result is stored.
            MainActivity.isSearchendDate = Helper().dateConvertToParse(findViewById<TextView>(R.id.tvToDate)?.text.toString().trim(), this).toString()
        } else {
            MainActivity.isSearchendDate = ""
        }
    }
}
