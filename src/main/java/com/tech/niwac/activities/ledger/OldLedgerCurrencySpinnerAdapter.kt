/*
 * Shows each MDCurrency's text in an OldLedgerViewActivity spinner, one per row, in the platform's
 * simple spinner item layout.
 */
package com.tech.niwac.activities.ledger

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class OldLedgerCurrencySpinnerAdapter(
    private val activity: OldLedgerViewActivity,
    list: java.util.ArrayList<MDCurrency>
) : ArrayAdapter<MDCurrency>(
    activity,
    android.R.layout.simple_spinner_item,
    list
)
