/*
 * Gives NewLedgerRoomActivity an ArrayAdapter that shows each MDCurrency in the platform's simple
 * spinner row, using the item's toString text.
 */
package com.tech.niwac.RoomDB.newStructureActivity

import android.widget.ArrayAdapter
import com.tech.niwac.model.getModel.MDCurrency

class NewLedgerRoomActivityCurrencyAdapter(val activity: NewLedgerRoomActivity, list: ArrayList<MDCurrency>) : ArrayAdapter<MDCurrency>(activity, android.R.layout.simple_spinner_item, list) {
}
