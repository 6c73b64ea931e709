/*
 * Declares the scan-history operations carried out in HistoryTableDao_Impl. These cover replacing
 * inserts for one scan or a restored list, deletes by id or of the whole table, and three sorted
 * Flows of all rows. They also cover Flows of one row and of its health text, and updates that
 * each set a single column of the row with the given id.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.HistoryTable
import kotlinx.coroutines.flow.Flow

/**
 * Identification history: one row per scan, keyed by a random id.
 */
@Dao
interface HistoryTableDao {

    /**
     * REPLACE overwrites a row with the same id as a whole, including columns set earlier by the
     * single-column updates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHistory(historyTable: HistoryTable)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreHistoryInTable(historyTable: List<HistoryTable>)

    @Query("DELETE FROM HistoryTable WHERE id = :id")
    suspend fun deleteHistory(id: String)

    /**
     * The A to Z and Z to A lists differ only in the direction of the sort on EditableName.
     */
    @Query("SELECT * FROM HistoryTable ORDER BY EditableName ASC")
    fun readAllHistoryAtoZ(): Flow<List<HistoryTable>>

    @Query("SELECT * FROM HistoryTable ORDER BY EditableName DESC")
    fun readAllHistoryZtoA(): Flow<List<HistoryTable>>

    /**
     * Sorts on the stored DateAdd value, descending.
     */
    @Query("SELECT * FROM HistoryTable ORDER BY DateAdd DESC")
    fun readAllHistoryNewest(): Flow<List<HistoryTable>>

    /**
     * Re-emits whenever any HistoryTable row changes, not only the row with this id.
     */
    @Query("SELECT * FROM HistoryTable WHERE id = :id")
    fun readHistoryTable(id: String): Flow<HistoryTable>

    @Query("SELECT isHealthString FROM HistoryTable WHERE id = :id")
    fun readHealth(id: String): Flow<String>

    /**
     * Changes only EditableName. SaveDefualtName and Plant_Title keep their values.
     */
    @Query("UPDATE HistoryTable SET EditableName = :editedName WHERE id = :id")
    suspend fun updateHistory(id: String, editedName: String)

    @Query("UPDATE HistoryTable SET isMyGarden = :isMyGarden WHERE id = :id")
    suspend fun enableHistoryGarden(id: String, isMyGarden: Boolean)

    @Query("UPDATE HistoryTable SET isHealthString = :health WHERE id = :id")
    suspend fun insertHealth(id: String, health: String)

    @Query("UPDATE HistoryTable SET is_map_add = :isAddMap WHERE id = :id")
    suspend fun isInsertMapToHistory(id: String, isAddMap: Boolean)

    @Query("DELETE FROM HistoryTable")
    suspend fun clearHistory()
}
