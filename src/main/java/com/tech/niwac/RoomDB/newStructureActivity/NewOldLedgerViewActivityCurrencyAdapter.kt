/*
 * Gives NewOldLedgerViewActivity an ArrayAdapter that shows each MDCurrency in the platform's
 * simple spinner row, using its toString text.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class NewOldLedgerViewActivityCurrencyAdapter(
    val activity: NewOldLedgerViewActivity,
    list: java.util.ArrayList<MDCurrency>
) : ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, list)
