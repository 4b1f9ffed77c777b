/*
 * Binds a list of MDCurrency items to a spinner with the platform's simple spinner row, each row
 * showing the item's toString() text.
 */
package com.tech.niwac.activities.purchase

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class CurrencySpinnerAdapter(val activity: PurchaseHomeActivity,currencyList: ArrayList<MDCurrency>) :
    ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, currencyList) {

}
