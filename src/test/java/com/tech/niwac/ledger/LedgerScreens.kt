package com.tech.niwac.ledger

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tech.niwac.AppHarness
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.activities.ledger.LedgerRoomActivity

// What the ledger job tests share: a ledger reached from the home list, and what a screen or list shows.

/** Opens the ledger with that party from the home list, as a user does. */
internal fun AppHarness.openRoom(name: String): LedgerRoomActivity {
    val main = start(MainActivity::class.java)
    val list = main.findViewById<RecyclerView>(R.id.rvHome)
    val row = (0 until list.adapter!!.itemCount).map { list.item(it) }.first { visibleTexts(it).contains(name) }
    row.findViewById<View>(R.id.liItemm).performClick()
    return follow(main) as LedgerRoomActivity
}

internal fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/** The texts of a list's rows, once it is laid out. */
internal fun AppHarness.rows(list: RecyclerView): List<String> {
    list.measure(0, 0); list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).flatMap { visibleTexts(list.getChildAt(it)) }
}

internal fun RecyclerView.item(position: Int): View {
    measure(0, 0); layout(0, 0, 1080, 5000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
