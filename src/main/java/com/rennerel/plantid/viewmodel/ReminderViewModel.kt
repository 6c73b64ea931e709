/*
 * Gives the UI access to stored reminders. Each write runs in one viewModelScope coroutine: the
 * local repository first, then the Firebase query interface. Reads return repository Flows
 * directly. Restoring and clearing touch only the local table. Every write returns its Job, so
 * callers can wait for it or cancel it.
 */
package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.repository.ReminderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class ReminderViewModel @Inject constructor(
    private val reminderRepository: ReminderRepository,
    private val firebaseQueryInterface: FirebaseQueryInterface
) : ViewModel() {

    /**
     * The remote insert runs only after the local insert returns; if the local call throws, the
     * remote call is skipped.
     */
    fun insertReminder(reminder: ReminderTable): Job = viewModelScope.launch {
            reminderRepository.insertReminder(reminder)
            firebaseQueryInterface.qInsertReminder(reminder)
        }

    fun updateReminder(
        id: String,
        isSetReminderTitle: String,
        reminderTime: LocalDateTime,
        isSetValueReminder: String
    ): Job = viewModelScope.launch {
            reminderRepository.updateReminder(
                id,
                isSetReminderTitle,
                reminderTime,
                isSetValueReminder
            )
            // Gets the same four arguments as the local update, so both copies end with matching
            // title, time and value.
            firebaseQueryInterface.qUpdateReminder(
                id,
                isSetReminderTitle,
                reminderTime,
                isSetValueReminder
            )
    }


    /**
     * Reads never reach Firebase; they reflect local data only.
     */
    fun readAllReminders(): Flow<List<ReminderTable>> = reminderRepository.readAllReminders()

    fun readReminderItem(id: String): Flow<ReminderTable?> = reminderRepository.readReminderItem(id)

    fun deleteReminder(reminderID: String): Job = viewModelScope.launch {
            reminderRepository.deleteReminder(reminderID)
            firebaseQueryInterface.qDeleteReminder(reminderID)
        }


    /**
     * Fills the local table without sending anything to Firebase.
     */
    fun restoreReminderInTable(list: List<ReminderTable>): Job =
        viewModelScope.launch {
            reminderRepository.restoreReminderInTable(list)
        }

    fun readAllRemindersID(): Flow<List<String>> = reminderRepository.readAllRemindersID()


    /**
     * Only the local reminders are removed.
     */
    fun clearDB(): Job = viewModelScope.launch {
            reminderRepository.clearReminder()
        }
}
