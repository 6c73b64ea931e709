package com.rennerel.plantid.database.relation

import androidx.room.Embedded
import androidx.room.Relation
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.MyGardenTable

/**
 * A folder with the garden plants filed under it (MyGardenTable.folder_ID = FolderTable.folder_ID).
 */
data class FolderTableWithMyGardenTable(
    @Embedded val folderTable: FolderTable,
    @Relation(parentColumn = "folder_ID", entityColumn = "folder_ID")
    val myGardenTable: List<MyGardenTable>
)
