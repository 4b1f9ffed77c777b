/*
 * Binds a list of currency models to a spinner on the sale home screen, using the platform's
 * simple spinner row layout.
 */
package com.tech.niwac.activities.sale

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class SaleHomeCurrencySpinnerAdapter(
    activity: SaleHomeActivity,
    currencyList: ArrayList<MDCurrency>,
) : ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, currencyList)
