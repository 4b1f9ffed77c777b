package com.tech.niwac.activities.inventory

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

/**
 * ArrayAdapter over MDCurrency items, drawn with the platform's simple spinner row layout.
 */
class CurrencySpinnerAdapter(context: InventoryProductActivity, list:  ArrayList<MDCurrency>) : ArrayAdapter<MDCurrency>(context, android.R.layout.simple_spinner_item, list) {
}
