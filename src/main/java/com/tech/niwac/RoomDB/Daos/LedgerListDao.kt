/*
 * Room access object for the LedgerList table: ledger rows are written through REPLACE inserts,
 * one at a time or as a batch. They are read back as LiveData that Room queries again after each
 * change to the table, and reset clears the table.
 */
package com.tech.niwac.RoomDB.Daos

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tech.niwac.model.getModel.MDLedgerListing

@Dao
interface LedgerListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLedger(mdLedgerListing: MDLedgerListing)
    /**
     * This is a plain REPLACE insert, so a conflicting row is deleted and written anew rather than
     * changed in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateLedger(ledger: MDLedgerListing)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(ledgerList: List<MDLedgerListing>)

    @Query("select * from LedgerList ORDER BY id DESC")
    fun getLedgers(): LiveData<List<MDLedgerListing>>

    @Query("select * from LedgerList WHERE id=:id")
    fun getLegderRoom(id: Int): LiveData<MDLedgerListing?>

    @Query("DELETE FROM LedgerList")
    suspend fun reset()

    /**
     * Stores a ledger room fetched with its transactions over the row with the same pId, so
     * getLegderRoom observers see it.
     */
    suspend fun loadLedgerRoomTransactions(activity: Activity, ledger: MDLedgerListing) {
        updateLedger(ledger)
    }
}
