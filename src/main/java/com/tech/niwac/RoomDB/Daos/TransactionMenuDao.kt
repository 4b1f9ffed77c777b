/*
 * Room access object for the TransactionMenu table: menus are stored in bulk with REPLACE,
 * observed newest id first or by a single id, and cleared by reset.
 */
package com.tech.niwac.RoomDB.Daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tech.niwac.model.getModel.MDTransactionMenu

@Dao
interface TransactionMenuDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(ledgerList: List<MDTransactionMenu>)

    @Query("select * from TransactionMenu ORDER BY id DESC")
    fun TransactionMenu(): LiveData<List<MDTransactionMenu>>

    /**
     * Emits null while no menu row has this id.
     */
    @Query("select * from TransactionMenu WHERE id=:id")
    fun getTransactionSingleMenu(id: Int): LiveData<MDTransactionMenu?>

    @Query("DELETE FROM TransactionMenu")
    suspend fun reset()
}
