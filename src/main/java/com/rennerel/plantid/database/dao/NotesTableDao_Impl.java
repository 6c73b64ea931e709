/*
 * Implements NotesTableDao over a RoomDatabase. The constructor builds one REPLACE insertion
 * adapter and four reusable update or delete statements, and each suspend method passes a Callable
 * to CoroutinesRoom.execute. Every write runs inside its own database transaction, and shared
 * statements are released in finally blocks after use. readNotes returns a Flow that requeries
 * NotesTable after each change and builds NotesTable objects column by column. DateAdd is
 * converted through a shared Converter.
 */
package com.rennerel.plantid.database.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennerel.plantid.database.convertor.Converter;
import com.rennerel.plantid.database.model.NotesTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to NotesTable, written by hand in the generated shape (no room-compiler runs).
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotesTableDao_Impl implements NotesTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotesTable> __insertionAdapterOfNotesTable;

  // Turns DateAdd into text on insert and back into LocalDateTime on read, so both directions must
  // use the same string form.
  private final Converter __converter = new Converter();

  private final SharedSQLiteStatement __preparedStmtOfUpdateNote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNote;

  // Drops all of one garden plant's notes in a single statement, keyed on myGarden_id rather than
  // on the note's own id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteNoteByGiD;

  private final SharedSQLiteStatement __preparedStmtOfClearNotes;

  public NotesTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotesTable = new EntityInsertionAdapter<NotesTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholders are bound by position in bind below, so this column list and those indices
        // must change together. OR REPLACE overwrites a note whose key already exists.
        return "INSERT OR REPLACE INTO `NotesTable` (`id`,`notes_String`,`DateAdd`,`myGarden_id`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final NotesTable value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getNotes_String());
        stmt.bindString(3, __converter.timeToString(value.getDateAdd()));
        stmt.bindString(4, value.getMyGarden_id());
      }
    };
    this.__preparedStmtOfUpdateNote = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SET comes before WHERE, so updateNote binds noteString to index 1 and noteId to index 2.
        final String _query = "UPDATE NotesTable SET notes_String = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNote = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM NotesTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNoteByGiD = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM NotesTable WHERE myGarden_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearNotes = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM NotesTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertNote(final NotesTable notesTable, final Continuation<? super Unit> $completion) {
    // The true flag has Room run the Callable on its transaction dispatcher, and the Callable
    // still opens and ends its own transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotesTable.insert(notesTable);
          // If insert throws, this line is skipped and endTransaction rolls the write back instead
          // of committing.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateNote(final String noteId, final String noteString, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before binding and returned in the outer finally even if the update throws. A
        // noteId matching no row updates nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNote.acquire();
        _stmt.bindString(1, noteString);
        _stmt.bindString(2, noteId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateNote.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteNote(final String noteId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Deletes only the note whose id matches; an unknown id is a no-op.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNote.acquire();
        _stmt.bindString(1, noteId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteNote.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteNoteByGiD(final String myGarden_id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Removes every note tied to that garden plant in one statement inside one transaction, so
        // either all of them go or none do.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNoteByGiD.acquire();
        _stmt.bindString(1, myGarden_id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteNoteByGiD.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<NotesTable>> readNotes() {
    final String _sql = "SELECT * FROM NotesTable";
    // Bound with zero arguments and kept for the Flow's lifetime. It returns to Room's pool only
    // when finalize runs on the Callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns call() after any committed write to NotesTable, including this class's own
    // inserts, updates and deletes, and emits a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"NotesTable"}, new Callable<List<NotesTable>>() {
      @Override
      public List<NotesTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // There is no ORDER BY, so list order is whatever SQLite returns. An empty table yields
          // an empty list.
          final List<NotesTable> _result = new ArrayList<NotesTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_NotesTable(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object restoreNotesInTable(final List<NotesTable> notesTable, final Continuation<? super Unit> $completion) {
    // All notes in the list are inserted inside one transaction, so if any insert throws, none of
    // them are kept. An empty list commits nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotesTable.insert(notesTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearNotes(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing to bind here. Every note is deleted, and readNotes then emits an empty list.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotes.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearNotes.release(_stmt);
        }
      }
    }, $completion);
  }

  // Columns are found by name, so a renamed column throws rather than misreads. The arguments must
  // match NotesTable's constructor order.
  private NotesTable __entityCursorConverter_NotesTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpNotes_String = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "notes_String"));
    final LocalDateTime _tmpDateAdd = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd")));
    final String _tmpMyGarden_id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "myGarden_id"));
    return new NotesTable(_tmpId, _tmpNotes_String, _tmpDateAdd, _tmpMyGarden_id);
  }

  // Empty since the Converter is created directly in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
