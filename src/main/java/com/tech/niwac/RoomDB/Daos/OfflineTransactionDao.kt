/*
 * Room access object for the OfflineTransaction queue: transactions are inserted with REPLACE and
 * observed as LiveData lists or single rows. They are removed either all at once by reset or up to
 * an id by deleteUpTo.
 */
package com.tech.niwac.RoomDB.Daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tech.niwac.model.postModel.MDPostOfflineTransaction

@Dao
interface OfflineTransactionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTransaction(mdLedgerListing: MDPostOfflineTransaction)

    @Query("select * from OfflineTransaction ORDER BY id DESC")
    fun getOfflineTransactionList(): LiveData<List<MDPostOfflineTransaction>>

    /**
     * Emits null while no queued row has this id.
     */
    @Query("select * from OfflineTransaction WHERE id=:id")
    fun getSingleOfflineTransactionList(id: Int): LiveData<MDPostOfflineTransaction?>

    @Query("DELETE FROM OfflineTransaction")
    suspend fun reset()

    /**
     * Removes the stored offline transactions up to id, so rows queued later stay.
     */
    @Query("DELETE FROM OfflineTransaction WHERE id <= :id")
    suspend fun deleteUpTo(id: Int)
}
