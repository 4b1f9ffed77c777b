/*
 * Shows an ArrayList of MDCurrency in a spinner, using the platform's simple_spinner_item row,
 * where each row displays the item's toString().
 */
package com.tech.niwac.activities.expense

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class CurrencySpinnerAdapter(private val activity: ExpenseHomeActivity, list: ArrayList<MDCurrency>) : ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, list){

}
