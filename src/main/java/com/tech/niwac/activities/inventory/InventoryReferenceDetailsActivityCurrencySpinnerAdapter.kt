/*
 * A spinner adapter over the currency list that uses the platform's simple spinner row layout, one
 * row per MDCurrency.
 */
package com.tech.niwac.activities.inventory

import android.widget.ArrayAdapter

import com.tech.niwac.model.getModel.MDCurrency

class InventoryReferenceDetailsActivityCurrencySpinnerAdapter(
    private val activity: InventoryReferenceDetailsActivity,
    currencyList: ArrayList<MDCurrency>
) : ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, currencyList)
