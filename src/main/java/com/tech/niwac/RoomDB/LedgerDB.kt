/*
 * Room database holding the ledger listing, transaction menu, summary and offline transaction
 * tables, with one DAO per table and nested fields converted through DataConverters. getDatabase
 * builds it once per process and returns that same instance after that.
 */
package com.tech.niwac.RoomDB

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tech.niwac.RoomDB.Daos.LedgerListDao
import com.tech.niwac.RoomDB.Daos.OfflineTransactionDao
import com.tech.niwac.RoomDB.Daos.SummaryDao
import com.tech.niwac.RoomDB.Daos.TransactionMenuDao
import com.tech.niwac.model.getModel.MDLedgerListing
import com.tech.niwac.model.getModel.MDSummary
import com.tech.niwac.model.getModel.MDTransactionMenu
import com.tech.niwac.model.postModel.MDPostOfflineTransaction

@Database(entities =
[MDLedgerListing::class,
    MDTransactionMenu::class,
    MDSummary::class,
    MDPostOfflineTransaction::class], version = 6)
@TypeConverters(DataConverters::class)
abstract class LedgerDB : RoomDatabase() {
    abstract fun ledgerDao() : LedgerListDao
    abstract fun transactionMenuDao() : TransactionMenuDao
    abstract fun summaryDao() : SummaryDao
    abstract fun offlineTransactions() : OfflineTransactionDao

    companion object{
        /**
         * Volatile, so a thread reading outside the lock sees a fully published instance.
         */
        @Volatile
        private var Instance: LedgerDB? = null
        fun getDatabase(context: Context): LedgerDB {
            if (Instance == null){
                synchronized(this){
                    // Checked again inside the lock because another thread may have built the
                    // database while this one waited.
                    if (Instance == null) {
                        // Using the application context keeps the database from holding on to an
                        // Activity.
                        Instance = Room.databaseBuilder(context.applicationContext, LedgerDB::class.java, "LedgerDb")
                            .build()
                    }
                }
            }
            return Instance!!
        }
    }
}
