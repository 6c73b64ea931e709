/*
 * Declares the Room queries for MyGardenTable: REPLACE inserts for one plant or a restored list,
 * targeted updates by id, and deletes by id, by folder or of all rows. Its Flow reads are rerun by
 * Room when the table changes. The six list reads cover three orders, EditableName ascending or
 * descending or newest DateAdd first, over all rows or over one folder_ID.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.MyGardenTable
import kotlinx.coroutines.flow.Flow

@Dao
interface MyGardenTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGarden(myGardenTable: MyGardenTable)

    /**
     * Restores a whole list at once; rows whose key already exists are overwritten, not
     * duplicated.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreMyGardenInTable(myGardenTable: List<MyGardenTable>)

    @Query("DELETE FROM MyGardenTable WHERE id = :id")
    suspend fun deleteGarden(id: String)

    @Query("UPDATE MyGardenTable SET isHealthString = :isHealth WHERE id = :id")
    suspend fun insertHealth(id: String, isHealth: String)

    @Query("UPDATE MyGardenTable SET EditableName = :editableName WHERE id = :id")
    suspend fun updateGarden(id: String, editableName: String)

    /**
     * Room stores the Boolean isSetReminder as 1 or 0, and the two text values are written as
     * given.
     */
    @Query("UPDATE MyGardenTable SET isSetReminder = :isSetReminder, isSetReminderTitle = :isSetReminderTitle, isSetValueReminder = :isSetValueReminder WHERE id = :id")
    suspend fun updateGardenReminderValue(id: String, isSetReminder: Boolean, isSetReminderTitle: String, isSetValueReminder: String)

    /**
     * There is no WHERE clause, so every row in any folder is moved to 'General'.
     */
    @Query("UPDATE MyGardenTable SET folder_ID = 'General'")
    suspend fun insertPlantsToGeneral()

    @Query("DELETE FROM MyGardenTable WHERE folder_ID = :folderID")
    suspend fun deleteGardenByFolder(folderID: String)

    @Query("DELETE FROM MyGardenTable")
    suspend fun clearMyGarden()

    /**
     * Emits a row count, 0 when no plant carries that id, and emits a new count after each write
     * to the table.
     */
    @Query("SELECT COUNT(*) FROM MyGardenTable WHERE SeeAlternativeCustomID = :seeAlternativeCustomID")
    fun checkGardenList(seeAlternativeCustomID: String): Flow<Int>

    @Query("SELECT * FROM MyGardenTable WHERE SeeAlternativeCustomID = :seeAlternativeCustomID")
    fun readSeeAlternativeFromGardenTable(seeAlternativeCustomID: String): Flow<MyGardenTable>

    @Query("SELECT * FROM MyGardenTable WHERE id = :id")
    fun readGardenItem(id: String): Flow<MyGardenTable>

    @Query("SELECT * FROM MyGardenTable ORDER BY EditableName ASC")
    fun readAllGardenAtoZ(): Flow<List<MyGardenTable>>

    @Query("SELECT * FROM MyGardenTable ORDER BY EditableName DESC")
    fun readAllGardenZtoA(): Flow<List<MyGardenTable>>

    @Query("SELECT * FROM MyGardenTable ORDER BY DateAdd DESC")
    fun readAllGardenNewest(): Flow<List<MyGardenTable>>

    @Query("SELECT * FROM MyGardenTable WHERE folder_ID = :folderID ORDER BY EditableName ASC")
    fun readGardenByFolderAtoZ(folderID: String): Flow<List<MyGardenTable>>

    @Query("SELECT * FROM MyGardenTable WHERE folder_ID = :folderID ORDER BY EditableName DESC")
    fun readGardenByFolderZtoA(folderID: String): Flow<List<MyGardenTable>>

    @Query("SELECT * FROM MyGardenTable WHERE folder_ID = :folderID ORDER BY DateAdd DESC")
    fun readGardenByFolderNewest(folderID: String): Flow<List<MyGardenTable>>
}
