/*
 * Keeps notes on garden plants in a local repository and copies each insert, update and delete to
 * the remote query interface. Each write launches in viewModelScope and calls the repository
 * first, then the remote interface, in the same coroutine, so the remote call is skipped if the
 * local one throws. Reads return the repository's Flow directly, while restore and clear change
 * only the local side.
 */
package com.rennerel.plantid.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rennerel.plantid.data.source.FirebaseQueryInterface
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.repository.NotesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@HiltViewModel
class NotesViewModel @Inject constructor(
    private val notesRepository: NotesRepository,
    private val firebaseQueryInterface: FirebaseQueryInterface
) : ViewModel() {

    /**
     * Returns the launched Job, so a caller can join it to wait until both writes have finished.
     */
    fun insertNote(notes: NotesTable) = viewModelScope.launch {
        notesRepository.insertNote(notes)
        firebaseQueryInterface.qInsertNote(notes)
    }

    // A new note of the garden plant gardenId, written at time.
    fun addNote(text: String, gardenId: String, time: LocalDateTime) =
        insertNote(NotesTable(UUID.randomUUID().toString(), text, time, gardenId))

    fun updateNote(id:String,noteString:String) = viewModelScope.launch {
        notesRepository.updateNote(id,noteString)
        firebaseQueryInterface.qUpdateNote(id, noteString)
    }

    fun deleteNote(noteId: String) =viewModelScope.launch {
        notesRepository.deleteNote(noteId)
        firebaseQueryInterface.qDeleteNote(noteId)
    }

    /**
     * Removes the notes matching myGarden_id both locally and remotely, using the same two-step
     * order as the other writes.
     */
    fun deleteNoteByGiD(myGarden_id: String) =
        viewModelScope.launch {
            notesRepository.deleteNoteByGiD(myGarden_id)
            firebaseQueryInterface.qDeleteNoteByGiD(myGarden_id)
        }

    fun readNotes(): Flow<List<NotesTable>> = notesRepository.readNotes()

    /**
     * Writes the list to the local table only; nothing is sent to the remote interface.
     */
    fun restoreNotesInTable(list: MutableList<NotesTable>) = viewModelScope.launch {
        notesRepository.restoreNotesInTable(list)
    }

    fun clearDB() =viewModelScope.launch {
        notesRepository.clearNotes()
    }
}
