/*
 * Declares the Room queries on ReminderTable: suspend functions write rows, and the Flow functions
 * emit fresh results whenever the table changes. Inserts replace rows that clash, updateReminder
 * changes only the title, time and repeat value of one id, and deleteReminder and clearReminder
 * remove one row or all of them.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.ReminderTable
import java.time.LocalDateTime
import kotlinx.coroutines.flow.Flow

/**
 * Reminders of garden plants; MyGardenid is the MyGardenTable id a reminder belongs to.
 */
@Dao
interface ReminderTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReminder(reminderTable: ReminderTable)

    /**
     * Columns other than these three keep their values; an id with no row changes nothing.
     */
    @Query("UPDATE ReminderTable SET isSetReminderTitle = :isSetReminderTitle, ReminderTime = :reminderTime, isSetValueReminder = :isSetValueReminder WHERE id = :id")
    suspend fun updateReminder(id: String, isSetReminderTitle: String, reminderTime: LocalDateTime, isSetValueReminder: String)

    @Query("SELECT * FROM ReminderTable")
    fun readAllReminders(): Flow<List<ReminderTable>>

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM ReminderTable WHERE id = :id")
    fun readReminderItem(id: String): Flow<ReminderTable?>

    @Query("DELETE FROM ReminderTable WHERE id = :id")
    suspend fun deleteReminder(id: String)

    /**
     * Same REPLACE rule as insertReminder, applied to each element of the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreReminderInTable(reminderTable: List<ReminderTable>)

    @Query("SELECT id FROM ReminderTable")
    fun readAllRemindersID(): Flow<List<String>>

    @Query("DELETE FROM ReminderTable")
    suspend fun clearReminder()
}
