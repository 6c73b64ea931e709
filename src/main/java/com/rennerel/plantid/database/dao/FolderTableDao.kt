/*
 * Declares the folder operations carried out in FolderTableDao_Impl: replacing inserts, a live
 * count, the folder list with or without its garden rows, delete by id, an update and a clear.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.relation.FolderTableWithMyGardenTable
import kotlinx.coroutines.flow.Flow

/**
 * Garden folders; a folder's plants are the MyGardenTable rows with its folder_ID.
 */
@Dao
interface FolderTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolderTable(folderTable: FolderTable)

    /**
     * Inserts the whole list in one transaction. Ids that are already stored are overwritten
     * rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreFolderInTable(folderTable: List<FolderTable>)

    @Query("SELECT COUNT(*) FROM FolderTable")
    fun readFolderCount(): Flow<Int>

    @Transaction
    @Query("SELECT * FROM FolderTable")
    fun readFolderTable(): Flow<List<FolderTableWithMyGardenTable>>

    @Query("SELECT * FROM FolderTable")
    fun readAllFolder(): Flow<List<FolderTable>>

    @Query("DELETE FROM FolderTable WHERE folder_ID = :folderID")
    suspend fun deleteFolder(folderID: String)

    /**
     * Matches rows by folder_ID, so the passed folder must carry its existing id. Its emoji and
     * name replace the stored ones.
     */
    @Update
    suspend fun renameFolder(folderTable: FolderTable)

    @Query("DELETE FROM FolderTable")
    suspend fun clearFolder()
}
