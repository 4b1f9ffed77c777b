package com.tech.niwac.RoomDB.newStructureActivity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tech.niwac.R
import com.tech.niwac.RoomDB.LedgerDB
import com.tech.niwac.model.getModel.MDLatestTransaction
import com.tech.niwac.model.postModel.MDPostTransactionFilter
import com.tech.niwac.utils.StaticFunctions

/**
 * The Room-backed ledger room. Nothing starts it yet: it holds what its helper files
 * (NewLedgerRoomActivityCurrencyAdapter, NewLedgerRoomActivityPermissionListener,
 * updateLedgerRoomListing) and NewOldLedgerViewActivity use: the database, the reminder share,
 * and the shared offline transaction and list filter.
 */
class NewLedgerRoomActivity : AppCompatActivity() {
    lateinit var database: LedgerDB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        database = LedgerDB.getDatabase(this)
    }

    /**
     * Shares a text reminder of the latest offline transaction's balance, if there is one.
     */
    fun shareReminder() {
        val transaction = offlineTransaction ?: return
        val text = getString(R.string.app_name) + ": " +
            StaticFunctions.orignalValue(transaction.current_balance ?: 0.0) + " " +
            (transaction.currency?.code ?: "")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(share, getString(R.string.app_name)))
    }

    companion object {
        var offlineTransaction: MDLatestTransaction? = null
        var postFilter = MDPostTransactionFilter()
    }
}
