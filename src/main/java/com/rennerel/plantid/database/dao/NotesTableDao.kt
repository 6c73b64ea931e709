/*
 * Declares Room access to NotesTable. It covers REPLACE inserts for one note or a restored list,
 * text updates and deletes by note id, and bulk deletes by garden plant or of all notes. It also
 * provides one unordered Flow of every note.
 */
package com.rennerel.plantid.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.rennerel.plantid.database.model.NotesTable
import kotlinx.coroutines.flow.Flow

/**
 * Notes of garden plants; myGarden_id is the MyGardenTable id a note belongs to.
 */
@Dao
interface NotesTableDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNote(notesTable: NotesTable)

    /**
     * Changes only the text; DateAdd keeps the value set at insert.
     */
    @Query("UPDATE NotesTable SET notes_String = :noteString WHERE id = :noteId")
    suspend fun updateNote(noteId: String, noteString: String)

    @Query("DELETE FROM NotesTable WHERE id = :noteId")
    suspend fun deleteNote(noteId: String)

    @Query("DELETE FROM NotesTable WHERE myGarden_id = :myGarden_id")
    suspend fun deleteNoteByGiD(myGarden_id: String)

    @Query("SELECT * FROM NotesTable")
    fun readNotes(): Flow<List<NotesTable>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun restoreNotesInTable(notesTable: List<NotesTable>)

    @Query("DELETE FROM NotesTable")
    suspend fun clearNotes()
}
