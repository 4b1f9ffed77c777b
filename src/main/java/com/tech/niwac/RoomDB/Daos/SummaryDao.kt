/*
 * Room access object for SummaryData, written by REPLACE inserts and observed as LiveData, with
 * reset emptying the table.
 */
package com.tech.niwac.RoomDB.Daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tech.niwac.model.getModel.MDSummary

@Dao
interface SummaryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSummary(mdLedgerListing: MDSummary)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(ledgerList: List<MDSummary>)

    /**
     * With no WHERE clause, Room maps only the first row returned, and it emits null while the
     * table is empty.
     */
    @Query("select * from SummaryData")
    fun getSummary(): LiveData<MDSummary?>

    @Query("select * from SummaryData WHERE id=:id")
    fun getLegderRoom(id: Int): LiveData<MDSummary?>

    @Query("DELETE FROM SummaryData")
    suspend fun reset()
}
