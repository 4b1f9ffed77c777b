/*
 * Shows a list of strings in a spinner, using the platform's plain spinner item layout.
 */
package com.tech.niwac.activities.summary

import android.widget.ArrayAdapter

class FilterSpinnerAdapter(
    private val activity: LedgerSummaryActivity,
    private val stringArray: ArrayList<String>
) :
    ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, stringArray)
