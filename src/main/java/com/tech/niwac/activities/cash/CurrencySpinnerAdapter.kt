/*
 * Spinner adapter over MDCurrency items in the platform's simple spinner row; each row shows the
 * item's toString() text.
 */
package com.tech.niwac.activities.cash

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class CurrencySpinnerAdapter(private val activity: CashActivity, list: ArrayList<MDCurrency>) :
    ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, list) {


}
