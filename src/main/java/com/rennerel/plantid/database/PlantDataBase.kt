package com.rennerel.plantid.database

import androidx.room.RoomDatabase
import com.rennerel.plantid.database.dao.AIChatDao
import com.rennerel.plantid.database.dao.BlogDao
import com.rennerel.plantid.database.dao.FolderTableDao
import com.rennerel.plantid.database.dao.HistoryTableDao
import com.rennerel.plantid.database.dao.MapTableDao
import com.rennerel.plantid.database.dao.MyGardenTableDao
import com.rennerel.plantid.database.dao.NotesTableDao
import com.rennerel.plantid.database.dao.ReminderTableDao

/**
 * The app's Room database. Its schema (nine tables, version 3) and DAOs live in the Room code of
 * PlantDataBase_Impl, which Room.databaseBuilder finds by name.
 */
abstract class PlantDataBase : RoomDatabase() {
    abstract fun historyTableDao(): HistoryTableDao
    abstract fun blogDao(): BlogDao
    abstract fun myGardenTableDao(): MyGardenTableDao
    abstract fun notesTableDao(): NotesTableDao
    abstract fun reminderTableDao(): ReminderTableDao
    abstract fun aiChatDao(): AIChatDao
    abstract fun mapTableDao(): MapTableDao
    abstract fun folderTableDao(): FolderTableDao
}
