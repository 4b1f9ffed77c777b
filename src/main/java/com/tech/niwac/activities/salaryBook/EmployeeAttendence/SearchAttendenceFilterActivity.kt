/*
 * Lets the user edit one attendance search query that is kept in
 * MainActivity.isSearchsearchQueryAttendence, so it outlives this screen. The field is filled from
 * that value when the screen is created. Applying stores the trimmed text and Reset clears it.
 * Both paths set MainActivity.isAttendenceUpdate and close the screen.
 */
package com.tech.niwac.activities.salaryBook.EmployeeAttendence

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity

class SearchAttendenceFilterActivity : AppCompatActivity() {
    var isSearchtransactionType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendence_search)
        init()
    }

    fun init() {
        populateData()
        clicks()
    }

    private fun populateData() {
        val etInformation: TextInputEditText? = findViewById(R.id.etInformation)
        etInformation?.setText(MainActivity.isSearchsearchQueryAttendence)
    }

    private fun clicks() {
        val btnApplyFilter: ImageButton? = findViewById(R.id.btnApplyFilter)
        btnApplyFilter?.setOnClickListener {
            loadData()
            // The update flag is set even when the query did not change.
            MainActivity.isAttendenceUpdate = true
            finish()
        }
        val btnBack: ImageButton? = findViewById(R.id.btnBack)
        btnBack?.setOnClickListener {
            onBackPressed()
        }
        val tvReset: TextView? = findViewById(R.id.tvReset)
        // The field and the query stored in MainActivity are both cleared.
        tvReset?.setOnClickListener {
            val etInformation: TextInputEditText? = findViewById(R.id.etInformation)
            etInformation?.setText("")
            MainActivity.isSearchsearchQueryAttendence = ""
            MainActivity.isAttendenceUpdate = true
            // Only the reset path sets a result; apply finishes without one.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    private fun loadData() {
        val etInformation: TextInputEditText? = findViewById(R.id.etInformation)
        // An empty field leaves the stored query unchanged, so clearing it takes Reset. A field
        // holding three spaces passes this check and stores an empty string after trim.
        if (etInformation?.text!!.isNotEmpty()) {
            MainActivity.isSearchsearchQueryAttendence = etInformation?.text.toString().trim()
        }
    }
}
