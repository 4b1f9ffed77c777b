/*
 * Edits a transaction filter model that the caller passes in under the "FilterModel" extra, and
 * hands it back as the activity result. init reads the extra first. It then either restores the
 * screen from an already applied model or resets the type to "all", and finally wires the click
 * handlers. Apply copies the text fields into the model, marks it applied, returns RESULT_OK and
 * finishes. Reset returns a fresh model marked not applied. The three type buttons act as a
 * single-choice group: every click restyles all three and writes the matching type code.
 */
package com.tech.niwac.activities.ledger

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tech.niwac.R
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.model.postModel.MDPostTransactionFilter
import kotlinx.android.synthetic.main.activity_transaction_filter.*

import java.text.SimpleDateFormat

class TransactionFilterActivity : AppCompatActivity() {
    /**
     * The default instance is replaced by getExtra before any view reads it, and replaced again by
     * reset.
     */
    var postFilter = MDPostTransactionFilter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_filter)
        init()
    }

    /**
     * getExtra must run first, because both branches read or write postFilter. Without it they
     * would act on the empty default model.
     */
    fun init() {
        getExtra()
        if (postFilter.isApplay) {
            populateData()
        } else {
            setViewsandValues()
        }
        clicks()
    }

    /**
     * Restores the screen from a filter applied earlier. Stored dates are in parse form and are
     * turned back into display text here.
     */
    private fun populateData() {

        // "1" = debit entries, "2" = credit entries, anything else = all
        when (postFilter.transaction_type) {
            "1" -> {
                btnDebitEntries?.setTextColor(Color.parseColor("#ffffff"))
                btnDebitEntries?.setBackgroundResource(R.color.seaGreen)
                btnCreditEntries?.setBackgroundResource(R.color.white)
                btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
                btnAll?.setTextColor(Color.parseColor("#707070"))
                btnAll?.setBackgroundResource(R.color.white)
            }
            "2" -> {
                btnCreditEntries?.setBackgroundResource(R.color.seaGreen)
                btnCreditEntries?.setTextColor(Color.parseColor("#ffffff"))
                btnAll?.setBackgroundResource(R.color.white)
                btnAll?.setTextColor(Color.parseColor("#707070"))
                btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
                btnDebitEntries?.setBackgroundResource(R.color.white)
            }
            else -> {
                btnAll?.setBackgroundResource(R.color.seaGreen)
                btnCreditEntries?.setBackgroundResource(R.color.white)
                btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
                btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
                btnAll?.setTextColor(Color.parseColor("#ffffff"))
                btnDebitEntries?.setBackgroundResource(R.color.white)
            }
        }

        // Requires search_query to be non-null on an applied model, since the !! throws otherwise.
        etInformation?.setText(postFilter.search_query!!)

        // An empty string stands for no date, so the text view keeps its layout default.
        if (postFilter.start_date != "")
            tvFromDate?.text = Helper().dateConvertToDisplay(postFilter.start_date)

        if (postFilter.end_date != "")
            tvToDate?.text = Helper().dateConvertToDisplay(postFilter.end_date)
    }

    /**
     * Starting state for a filter that was never applied. Writing "all" here matches the else
     * branch in populateData, so a later restore shows the same selection.
     */
    private fun setViewsandValues() {
        postFilter.transaction_type = "all"
        btnAll?.setBackgroundResource(R.color.seaGreen)
        btnCreditEntries?.setBackgroundResource(R.color.white)
        btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
        btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
        btnAll?.setTextColor(Color.parseColor("#ffffff"))
        btnDebitEntries?.setBackgroundResource(R.color.white)
    }

    private fun clicks() {
        btnApplyFilter?.setOnClickListener {
            postFilter.isApplay = true
            // loadData must run before putExtra so the typed search text and dates are in the
            // returned model.
            loadData()
            val setIntent = Intent()
            setIntent.putExtra("FilterModel", postFilter)
            setResult(RESULT_OK, setIntent)
            finish()
        }
        btnBack?.setOnClickListener { onBackPressed() }
        btnAll?.setOnClickListener {
            postFilter.transaction_type = "all"
            btnAll?.setBackgroundResource(R.color.seaGreen)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        }
        btnDebitEntries?.setOnClickListener {
            postFilter.transaction_type = "1"
            btnDebitEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnDebitEntries?.setBackgroundResource(R.color.seaGreen)
            btnCreditEntries?.setBackgroundResource(R.color.white)
            btnCreditEntries?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnAll?.setBackgroundResource(R.color.white)
        }
        btnCreditEntries?.setOnClickListener {
            postFilter.transaction_type = "2"
            btnCreditEntries?.setBackgroundResource(R.color.seaGreen)
            btnCreditEntries?.setTextColor(Color.parseColor("#ffffff"))
            btnAll?.setBackgroundResource(R.color.white)
            btnAll?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setTextColor(Color.parseColor("#707070"))
            btnDebitEntries?.setBackgroundResource(R.color.white)
        }
        // Choosing a new start date clears the end date, so no end date chosen against an older
        // start date is kept.
        tvFromDate?.setOnClickListener {
            Helper().showCalendar(this, tvFromDate)
            tvToDate?.text = ""
        }
        tvToDate?.setOnClickListener {
            // With a start date shown, its display text is parsed into a Date and passed to
            // showCalendar3. Otherwise the plain calendar opens.
            if (tvFromDate?.text!!.trim().isNotEmpty()) {
                val fromDate = tvFromDate?.text.toString()
                val orgg = getStringFromLoginPref(this, this, "user")
                val business = Gson().fromJson(orgg, MDEmployee::class.java).business
                // the business display format is stored with lowercase month letters
                val display = business!!.default_date_format!!.display_date_format!!.toLowerCase()
                // For example, a stored "dd/mmm/yyyy" becomes "dd/MMM/yyyy" and "dd-mm-yyyy"
                // becomes "dd-MM-yyyy". Replacing "mmm" first matters, because replacing "mm"
                // first would turn "mmm" into "MMm".
                val newFormate = display.replace("mmm", "MMM").replace("mm", "MM")
                val formattedDate = SimpleDateFormat(newFormate).parse(fromDate)
                // Formatting to "yyyy-MM-dd" and parsing back gives midnight in the default time
                // zone of the same calendar day.
                val dateString = SimpleDateFormat("yyyy-MM-dd").format(formattedDate)
                val date = SimpleDateFormat("yyyy-MM-dd").parse(dateString.toString())
                Helper().showCalendar3(this, tvToDate, date)
            } else Helper().showCalendar(this, tvToDate)
        }
        // Reset ends the screen at once with a new model whose isApplay is false. Clearing the
        // views only matters until finish takes effect.
        tvReset?.setOnClickListener {
            postFilter = MDPostTransactionFilter()
            setViewsandValues()
            etInformation?.setText("")
            tvFromDate?.text = ""
            tvToDate?.text = ""
            postFilter.isApplay = false
            val setIntent = Intent()
            setIntent.putExtra("FilterModel", postFilter)
            setResult(RESULT_OK, setIntent)
            finish()
        }
    }

    /**
     * Fields that are empty store an empty string in the model, so clearing one here also
     * clears it in the model.
     */
    private fun loadData() {
        // Empty fields become empty strings, and dates go through dateConvertToParse into the form
        // populateData later converts back for display.
        if (etInformation?.text!!.length > 0) postFilter.search_query = etInformation?.text.toString().trim() else postFilter.search_query = ""
        if (tvFromDate?.text!!.trim().isNotEmpty()) postFilter.start_date = Helper().dateConvertToParse(tvFromDate?.text.toString().trim(),this) else postFilter.start_date = ""
        if (tvToDate?.text!!.trim().isNotEmpty()) postFilter.end_date = Helper().dateConvertToParse(tvToDate?.text.toString().trim(),this) else postFilter.end_date = ""
    }

    private fun getExtra() {
        // Requires the caller to supply a "FilterModel" extra of this type. A missing extra throws
        // on !!, and another Parcelable type fails the cast.
        postFilter = intent.getParcelableExtra<Parcelable>("FilterModel")!! as MDPostTransactionFilter
    }
}
