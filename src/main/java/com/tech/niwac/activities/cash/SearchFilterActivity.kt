/*
 * Shows a filter screen that edits search criteria held in MainActivity's shared fields: free
 * text, a transaction type ("1", "2" or "all"), a start date and an end date. On creation,
 * populateData copies the shared values into the views, init then relabels the two type buttons
 * and hides sections according to MainActivity mode flags, and clicks wires every handler. Tapping
 * a type button records the choice only in this activity's own field; the shared fields change
 * only when Apply runs loadData or Reset clears them. Apply and Reset both set isSearchUpdate,
 * return RESULT_OK with an empty Intent and finish the screen.
 */
package com.tech.niwac.activities.cash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.utils.hide

import java.text.SimpleDateFormat

class SearchFilterActivity : AppCompatActivity() {

    /**
     * Type chosen on this screen. It starts as "" each time the screen opens, even when
     * populateData highlights a shared type, and only the three type buttons change it, to "1",
     * "2" or "all".
     */
    var isSearchtransactionType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_plus)
        // init calls findViewById throughout, so it has to run after setContentView has inflated
        // the layout.
        init()




    }
    /**
     * populateData runs first, so the highlighted type is set before the labels change. The mode
     * checks are independent ifs, so when several flags are true, the last matching block decides
     * the labels. For example, with sale and isbank both true, the buttons end up with the payment
     * labels.
     */
    fun init() {
        populateData()
        // This mode hides both the type row and the date row. The expense check below hides only
        // the type row.
        if (MainActivity.inventoryhome==true){
            findViewById<LinearLayout>(R.id.filtertype)?.hide()
            findViewById<LinearLayout>(R.id.liDate)?.hide()
        }
        if(MainActivity.purchase){
            findViewById<Button>(R.id.btnCreditEntries).setText(getString(R.string.purchase))
            findViewById<Button>(R.id.btnDebitEntries).setText(getString(R.string.purchase_return))
        }
        if(MainActivity.inventory){
            findViewById<Button>(R.id.btnCreditEntries).setText(getString(R.string.stock_in))
            findViewById<Button>(R.id.btnDebitEntries).setText(getString(R.string.stock_out))
        }
        if(MainActivity.sale){
            findViewById<Button>(R.id.btnCreditEntries).setText(getString(R.string.sale))
            findViewById<Button>(R.id.btnDebitEntries).setText(getString(R.string.sale_return))
        }
        if(MainActivity.cash){
            findViewById<Button>(R.id.btnCreditEntries).setText(getString(R.string.cash_in))
            findViewById<Button>(R.id.btnDebitEntries).setText(getString(R.string.cash_out))
        }
        if(MainActivity.isbank){
            findViewById<Button>(R.id.btnCreditEntries).setText(getString(R.string.paymentin))
            findViewById<Button>(R.id.btnDebitEntries).setText(getString(R.string.paymenout))
        }
        if (MainActivity.expense==true){
            findViewById<LinearLayout>(R.id.filtertype)?.hide()
        }

            clicks()
    }

    private fun populateData() {

        // This highlights the button that matches the shared type. Any other value falls through
        // to setViewsandValues, which also writes "all" into the shared field. One such value is
        // the "" that Reset stores. For example, a Reset followed by reopening the screen gives a
        // shared type of "all" and the All button highlighted.
        when (MainActivity.isSearchtransactionType) {
            "1" -> {

                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.seaGreen)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
            }
            "2" -> {

                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.seaGreen)
                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
            }
            "all" -> {

                findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.seaGreen)
                findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
                findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
                findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
                findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
            }
            else -> {
                setViewsandValues()
            }
        }

        // The query is copied as it is, including an empty string after a Reset.
        findViewById<TextInputEditText>(R.id.etInformation)?.setText(MainActivity.isSearchsearchQuery)
        // An empty date means no date is set, so the view is left as the layout inflated it.
        // Stored dates are in parse form and are converted back for display here.
        if (MainActivity.isSearchstartDate != "") {
            findViewById<TextView>(R.id.tvFromDate)
                ?.setText(Helper().dateConvertToDisplay(MainActivity.isSearchstartDate))
        }
        if (MainActivity.isSearchendDate != "") {
            findViewById<TextView>(R.id.tvToDate)?.setText(Helper().dateConvertToDisplay(MainActivity.isSearchendDate))
        }

    }

    /**
     * This draws the same selected state as the "all" branch. It is also the only path on opening
     * the screen that writes to the shared fields.
     */
    private fun setViewsandValues() {

        MainActivity.isSearchtransactionType = "all"
        findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.seaGreen)
        findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
        findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
        findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
        findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
        findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
    }

    private fun clicks() {
        // loadData runs before the flag is set and the activity finishes, so the shared fields
        // already hold the new criteria when control returns to the caller.
        findViewById<ImageButton>(R.id.btnApplyFilter)?.setOnClickListener {

            loadData()
            MainActivity.isSearchUpdate = true
            setResult(RESULT_OK, Intent())
            finish()

        }
        findViewById<ImageButton>(R.id.btnBack)?.setOnClickListener {
            onBackPressed()
        }
        // Each type handler records its choice locally and repaints all three buttons, so only one
        // of them shows the seaGreen selected background at a time.
        findViewById<Button>(R.id.btnAll)?.setOnClickListener {

            isSearchtransactionType = "all"

            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.seaGreen)
            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
        }
        findViewById<Button>(R.id.btnDebitEntries)?.setOnClickListener {

            isSearchtransactionType = "2"

            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.seaGreen)
            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
        }
        findViewById<Button>(R.id.btnCreditEntries)?.setOnClickListener {

            isSearchtransactionType = "1"

            findViewById<Button>(R.id.btnCreditEntries)?.setBackgroundResource(R.color.seaGreen)
            findViewById<Button>(R.id.btnCreditEntries)?.setTextColor(Color.parseColor("#ffffff"))
            findViewById<Button>(R.id.btnAll)?.setBackgroundResource(R.color.white)
            findViewById<Button>(R.id.btnAll)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setTextColor(Color.parseColor("#707070"))
            findViewById<Button>(R.id.btnDebitEntries)?.setBackgroundResource(R.color.white)
        }
        // Picking a new From date empties To, so a To chosen earlier cannot be left before the new
        // From.
        findViewById<TextView>(R.id.tvFromDate)?.setOnClickListener {
            Helper().showCalendar(this, findViewById<TextView>(R.id.tvFromDate))
            findViewById<TextView>(R.id.tvToDate)?.setText("")
        }
        findViewById<TextView>(R.id.tvToDate)?.setOnClickListener {
            // When From has text, the To picker gets a minimum date. From is shown in the
            // business's display format, so it has to be parsed with that same format.
            if (findViewById<TextView>(R.id.tvFromDate)?.getText()!!
                    .trim().length > 0
            ) {
                val ext = findViewById<TextView>(R.id.tvFromDate)?.getText()
                    .toString()
                val newtext = ext
                // The format comes from the business inside the user JSON stored under "user". The
                // !! chain below throws if the business or any nested format field is null.
                val user = getStringFromLoginPref(this, this, "user")
                val createdBy = Gson().fromJson(user, MDEmployee::class.java).business
                // The stored display format uses lowercase letters; month must be "MM" for SimpleDateFormat
                val formate = createdBy!!.default_date_format!!.display_date_format!!.toLowerCase()
                    .replace("mmm", "MMM").replace("mm", "MM")
                // Parsing with the converted format turns, for example, a stored "DD/MM/YYYY" into
                // "dd/MM/yyyy" before parsing. Formatting to yyyy-MM-dd and parsing back gives a
                // Date at the start of that day, which showCalendar3 receives as the minimum.
                val date = SimpleDateFormat(formate).parse(newtext)
                val sdf = SimpleDateFormat("yyyy-MM-dd").format(date)
                val minDate = SimpleDateFormat("yyyy-MM-dd").parse(sdf.toString())
                Helper().showCalendar3(this, findViewById<TextView>(R.id.tvToDate), minDate)
            } else {
                // With no From date, the To picker opens with no minimum.
                Helper().showCalendar(this, findViewById<TextView>(R.id.tvToDate))
            }
        }
        // Reset clears the views and all four shared values, then returns the same result as Apply
        // without calling loadData. Any type tapped on this screen is discarded.
        findViewById<TextView>(R.id.tvReset)?.setOnClickListener {

            findViewById<TextInputEditText>(R.id.etInformation)?.setText("")
            MainActivity.isSearchstartDate = ""
            MainActivity.isSearchtransactionType = ""
            MainActivity.isSearchendDate = ""
            MainActivity.isSearchsearchQuery = ""
            findViewById<TextView>(R.id.tvFromDate)?.setText("")
            findViewById<TextView>(R.id.tvToDate)?.setText("")
            MainActivity.isSearchUpdate = true
            setResult(RESULT_OK, Intent())
            finish()

        }
    }

    /**
     * This copies the views into MainActivity's shared fields. It runs only from Apply.
     */
    private fun loadData() {

        // The length test runs before trim, so whitespace-only input stores "". An empty field
        // clears the shared query.
        if (findViewById<TextInputEditText>(R.id.etInformation)?.text!!.length > 0) {
            MainActivity.isSearchsearchQuery =
                findViewById<TextInputEditText>(R.id.etInformation)?.text.toString().trim()
        } else {
            MainActivity.isSearchsearchQuery = ""
        }
        // A local "" means no type button was tapped on this screen. In that case the shared type
        // is kept as it was, which may be the "all" that setViewsandValues wrote when the screen
        // opened.
        if (isSearchtransactionType== "") {

       MainActivity.isSearchtransactionType = MainActivity.isSearchtransactionType
        } else {
        MainActivity.isSearchtransactionType = isSearchtransactionType
        }
        // An empty From field keeps the shared start date; an empty To field, as a new From date
        // leaves it, clears the shared end date. Stored dates go through dateConvertToParse, and
        // populateData shows them again through dateConvertToDisplay.
        if (findViewById<TextView>(R.id.tvFromDate).getText().trim().length > 0) {
            MainActivity.isSearchstartDate = Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvFromDate).getText().toString().trim(),
                this
            ).toString()
        }
        // Unlike the start date, an empty To field always clears the shared end date.
        if (findViewById<TextView>(R.id.tvToDate).getText().trim().length > 0) {
            MainActivity.isSearchendDate = Helper().dateConvertToParse(
                findViewById<TextView>(R.id.tvToDate).getText().toString().trim(),
                this
            ).toString()
        } else {
            MainActivity.isSearchendDate = ""
        }


    }
    private fun getExtra() {

    }
    }
