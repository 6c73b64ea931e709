/*
 * Stores plant entries in one SQLite table through Room and hands them out as Kotlin suspend
 * writes and observable Flow reads. Every write runs its statement on the Room database inside a
 * transaction, so it either lands whole or not at all. The reads re-run their SELECT whenever
 * MyGardenTable changes and turn each cursor row into a MyGardenTable. Row values pass through the
 * shared Converter on the way in and on the way out, and booleans are kept as 0/1 integers.
 * Statements are compiled once in the constructor and then reused by each call.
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
import com.rennerel.plantid.database.model.MyGardenTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room's query and statement types carry raw generics and some deprecated calls, so these warnings
 * are switched off for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyGardenTableDao_Impl implements MyGardenTableDao {
  // The database every statement runs against. Writes open their transactions on it, and each Flow
  // watches it for changes to MyGardenTable.
  private final RoomDatabase __db;

  // Binds all eighteen columns of one MyGardenTable, or of each item in a list, into a single
  // reusable INSERT OR REPLACE statement.
  private final EntityInsertionAdapter<MyGardenTable> __insertionAdapterOfMyGardenTable;

  // Turns the LocalDateTime values of DateAdd and created_at into stored text and back. The same
  // instance handles both directions, so a value written by timeToString must read back through
  // stringToTime to the same time.
  private final Converter __converter = new Converter();

  // Deletes one row matched by id. Like the other shared statements below, it is compiled once and
  // handed out by acquire and release on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGarden;

  // Sets the health text of the row with the given id. Its placeholders are filled in the order
  // "value, then id".
  private final SharedSQLiteStatement __preparedStmtOfInsertHealth;

  // Sets the EditableName of one row. That column is also the sort key of the A-to-Z and Z-to-A
  // reads.
  private final SharedSQLiteStatement __preparedStmtOfUpdateGarden;

  // Sets the reminder flag and the two reminder text columns of one row in a single UPDATE.
  private final SharedSQLiteStatement __preparedStmtOfUpdateGardenReminderValue;

  // Holds an UPDATE with no placeholders and no WHERE clause, so each run touches every row of the
  // table.
  private final SharedSQLiteStatement __preparedStmtOfInsertPlantsToGeneral;

  // Deletes every row whose folder_ID equals the bound value.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGardenByFolder;

  // Deletes all rows of the table in one statement.
  private final SharedSQLiteStatement __preparedStmtOfClearMyGarden;

  // Builds the insertion adapter and all seven shared statements up front. Nothing reaches the
  // database here: each one compiles its SQL only when a call first acquires it.
  public MyGardenTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMyGardenTable = new EntityInsertionAdapter<MyGardenTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list fixes placeholder positions 1 to 18, and bind below must fill them in
        // exactly this order. If the new row clashes with an existing row on a unique or primary
        // key, SQLite deletes the old row and inserts this one, so a repeat insert acts as an
        // overwrite rather than an error.
        return "INSERT OR REPLACE INTO `MyGardenTable` (`id`,`HistoryId`,`SeeAlternativeID`,`SeeAlternativeCustomID`,`jsonStr`,`DateAdd`,`isMyGarden`,`isSetReminder`,`isSetReminderTitle`,`isSetValueReminder`,`EditableName`,`SaveDefualtName`,`Plant_Title`,`Scientific_name`,`isHealthString`,`thumbnailURL`,`created_at`,`folder_ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final MyGardenTable value) {
        // Positions are 1-based and follow the column list above. For example, position 5 is
        // jsonStr and position 18 is folder_ID, so adding a column means changing the SQL and this
        // numbering together.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getHistoryId());
        stmt.bindString(3, value.getSeeAlternativeID());
        stmt.bindString(4, value.getSeeAlternativeCustomID());
        stmt.bindString(5, value.getJsonStr());
        // DateAdd is stored as whatever text the converter makes. The table therefore holds no
        // native date type, and any ordering on this column compares that text.
        final String _tmp = __converter.timeToString(value.getDateAdd());
        stmt.bindString(6, _tmp);
        // SQLite has no boolean type, so isMyGarden is written as 1 for true and 0 for false. The
        // readers map any non-zero value back to true.
        final int _tmp_1 = value.isMyGarden() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2 = value.isSetReminder() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // Despite the "is" prefix, this getter and isSetValueReminder return strings, which are
        // bound as text and not as 0/1.
        stmt.bindString(9, value.isSetReminderTitle());
        stmt.bindString(10, value.isSetValueReminder());
        stmt.bindString(11, value.getEditableName());
        stmt.bindString(12, value.getSaveDefualtName());
        stmt.bindString(13, value.getPlant_Title());
        stmt.bindString(14, value.getScientific_name());
        stmt.bindString(15, value.isHealthString());
        stmt.bindString(16, value.getThumbnailURL());
        // created_at goes through the same converter as DateAdd, so both time columns share one
        // text form.
        final String _tmp_3 = __converter.timeToString(value.getCreated_at());
        stmt.bindString(17, _tmp_3);
        // folder_ID is the last placeholder. It is the key that the per-folder reads and
        // deleteGardenByFolder filter on.
        stmt.bindString(18, value.getFolder_ID());
      }
    };
    this.__preparedStmtOfDeleteGarden = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matching by id affects at most the rows with that id. An id that matches nothing deletes
        // zero rows and raises no error.
        final String _query = "DELETE FROM MyGardenTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertHealth = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The SET value comes first and the id second, which is why insertHealth binds isHealth at
        // position 1 and id at position 2.
        final String _query = "UPDATE MyGardenTable SET isHealthString = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGarden = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The name set here changes where the row falls in the EditableName-sorted flows, and
        // those flows re-emit because the table was written.
        final String _query = "UPDATE MyGardenTable SET EditableName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGardenReminderValue = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Four placeholders: the flag as 0/1, the title text, the value text, and then the id in
        // the WHERE clause.
        final String _query = "UPDATE MyGardenTable SET isSetReminder = ?, isSetReminderTitle = ?, isSetValueReminder = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertPlantsToGeneral = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The folder value 'General' is written into the SQL itself, so this statement binds
        // nothing and changes the folder of every row, whatever folder it was in.
        final String _query = "UPDATE MyGardenTable SET folder_ID = 'General'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGardenByFolder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Rows in other folders are untouched. A folderID that no row holds deletes nothing.
        final String _query = "DELETE FROM MyGardenTable WHERE folder_ID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMyGarden = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no WHERE clause this removes every row. Every observing Flow then re-runs and emits
        // an empty list or null.
        final String _query = "DELETE FROM MyGardenTable";
        return _query;
      }
    };
  }

  // Suspends until the single row is written, returning Unit through the continuation. It replaces
  // any existing row on a key clash because of the OR REPLACE in the adapter's SQL.
  @Override
  public Object insertGarden(final MyGardenTable myGardenTable,
      final Continuation<? super Unit> $completion) {
    // Passing true makes Room run the callable on its transaction executor, off the caller's
    // thread. The coroutine resumes when the callable returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is opened before the insert, and endTransaction sits in finally, so an
        // exception from the insert skips setTransactionSuccessful and rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMyGardenTable.insert(myGardenTable);
          // Only rows written before this call survive endTransaction. Moving it above the insert
          // would commit even a failed write.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes the whole list in one transaction, so a failure on any item rolls back every item
  // before it. An empty list inserts nothing and still commits. Items sharing a key leave only the
  // last one, since each later insert replaces the earlier row.
  @Override
  public Object restoreMyGardenInTable(final List<MyGardenTable> myGardenTable,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The Iterable overload binds and executes the same compiled statement once per item, in
          // list order.
          __insertionAdapterOfMyGardenTable.insert(myGardenTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row with the given id inside a transaction. The number of deleted rows is not
  // returned.
  @Override
  public Object deleteGarden(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, or a fresh one if another call still
        // holds it. The matching release in the outer finally returns it for reuse.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGarden.acquire();
        int _argIndex = 1;
        // Binding happens before the transaction starts, so a bind failure leaves no transaction
        // open. The statement is still released, because the release sits in the outer finally
        // that covers this call path only once the try begins.
        _stmt.bindString(_argIndex, id);
        // Two nested finally blocks keep the order fixed: the transaction ends first, then the
        // statement is released, even when executeUpdateDelete throws.
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the count of affected rows, and that count is dropped
            // here. Callers cannot tell a missing id from a real delete.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Without this release the shared statement would stay marked as in use, and every later
          // call would compile a new statement.
          __preparedStmtOfDeleteGarden.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the health text of one row, found by id. Despite the name, no row is created: an
  // unknown id changes nothing.
  @Override
  public Object insertHealth(final String id, final String isHealth,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertHealth.acquire();
        int _argIndex = 1;
        // Placeholder 1 is the SET value and placeholder 2 the WHERE id. Swapping these two binds
        // would search for a row whose id is the health text.
        _stmt.bindString(_argIndex, isHealth);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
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
          __preparedStmtOfInsertHealth.release(_stmt);
        }
      }
    }, $completion);
  }

  // Renames one row by writing editableName into EditableName. The id selects the row, and an
  // unknown id changes nothing.
  @Override
  public Object updateGarden(final String id, final String editableName,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGarden.acquire();
        int _argIndex = 1;
        // The new name is bound first to match "SET EditableName = ?", and the id second to match
        // "WHERE id = ?".
        _stmt.bindString(_argIndex, editableName);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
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
          __preparedStmtOfUpdateGarden.release(_stmt);
        }
      }
    }, $completion);
  }

  // Updates the reminder flag and its two text values for one row in a single statement, so
  // readers never see the flag changed without its texts.
  @Override
  public Object updateGardenReminderValue(final String id, final boolean isSetReminder,
      final String isSetReminderTitle, final String isSetValueReminder,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGardenReminderValue.acquire();
        int _argIndex = 1;
        // The boolean flag goes in as 0 or 1, matching how the insertion adapter stores
        // isSetReminder. For example, false binds 0, and the reader turns 0 back into false.
        final int _tmp = isSetReminder ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, isSetReminderTitle);
        _argIndex = 3;
        _stmt.bindString(_argIndex, isSetValueReminder);
        _argIndex = 4;
        // The id is bound last because the WHERE clause follows all three SET assignments.
        _stmt.bindString(_argIndex, id);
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
          __preparedStmtOfUpdateGardenReminderValue.release(_stmt);
        }
      }
    }, $completion);
  }

  // Moves every row into the folder 'General' in one transaction. It takes no arguments and
  // returns nothing, and it inserts no rows.
  @Override
  public Object insertPlantsToGeneral(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // This statement has no placeholders, so nothing is bound between acquire and execute.
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertPlantsToGeneral.acquire();
        try {
          __db.beginTransaction();
          try {
            // One UPDATE rewrites folder_ID on all rows at once, so an empty table simply changes
            // zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfInsertPlantsToGeneral.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes all rows of one folder in a single transaction. Either all of them go or, if the
  // statement fails, none do.
  @Override
  public Object deleteGardenByFolder(final String folderID,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGardenByFolder.acquire();
        int _argIndex = 1;
        // folderID fills the only placeholder. The comparison is exact, so case or spacing
        // differences do not match.
        _stmt.bindString(_argIndex, folderID);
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
          __preparedStmtOfDeleteGardenByFolder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties the table in one transaction. Flows built on the table then emit their empty results.
  @Override
  public Object clearMyGarden(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Like insertPlantsToGeneral, this statement binds nothing. It is still acquired and
        // released so the compiled statement is reused across calls.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMyGarden.acquire();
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
          __preparedStmtOfClearMyGarden.release(_stmt);
        }
      }
    }, $completion);
  }

  // Emits how many rows carry the given SeeAlternativeCustomID, and re-emits whenever
  // MyGardenTable changes. For example, two matching rows emit 2, and deleting one of them makes
  // the Flow emit 1.
  @Override
  public Flow<Integer> checkGardenList(final String seeAlternativeCustomID) {
    final String _sql = "SELECT COUNT(*) FROM MyGardenTable WHERE SeeAlternativeCustomID = ?";
    // acquire takes a pooled query object sized for one argument. The argument is bound once here
    // and reused on every re-run of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, seeAlternativeCustomID);
    // The false flag means the query runs outside a transaction. The table name array tells Room
    // which table's changes should make the callable run again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Each emission opens a fresh cursor over the same bound query, and the finally below
        // closes it even if reading throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row even when nothing matches, so moveToFirst normally succeeds
          // and column 0 holds the count, for example 0 for an unknown ID.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // The fallback emits 0 if the cursor has no row at all, so the Flow never emits null.
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is returned to Room's pool only when this callable is garbage-collected,
      // because the Flow may re-run it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the first row whose SeeAlternativeCustomID matches, or null when none does, and re-emits
  // on any change to the table. With several matches and no ORDER BY, which one comes first is up
  // to SQLite.
  @Override
  public Flow<MyGardenTable> readSeeAlternativeFromGardenTable(final String seeAlternativeCustomID) {
    final String _sql = "SELECT * FROM MyGardenTable WHERE SeeAlternativeCustomID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, seeAlternativeCustomID);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<MyGardenTable>() {
      @Override
      public MyGardenTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name once per run, before any row is read. A missing
          // column makes getColumnIndexOrThrow throw instead of reading a wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          final MyGardenTable _result;
          // Only the first row is read. Any further matches are ignored, so this read expects the
          // custom ID to pick out at most one row.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            // The stored text is turned back into a LocalDateTime by the same converter that wrote
            // it at insert time.
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            // Any non-zero integer counts as true. For example, a stored 1 gives true and a stored
            // 0 gives false.
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            // Constructor arguments follow the column order of the insert. Reordering fields of
            // MyGardenTable means reordering this call too.
            _result = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
          } else {
            // No matching row gives null, so collectors of this Flow must handle a missing entry,
            // such as one just removed by deleteGarden.
            _result = null;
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

  // Emits the row with the given id, or null, and emits again after each write to MyGardenTable,
  // even writes to other rows.
  @Override
  public Flow<MyGardenTable> readGardenItem(final String id) {
    final String _sql = "SELECT * FROM MyGardenTable WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once and stays bound for the life of the Flow, so one Flow always watches
    // the same row.
    _statement.bindString(_argIndex, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<MyGardenTable>() {
      @Override
      public MyGardenTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          final MyGardenTable _result;
          // An id query returns at most the rows stored under that id. Only the first is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _result = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
          } else {
            // null here means no row has this id at the moment. A later insert with that id makes
            // the Flow emit the row.
            _result = null;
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

  // Emits every row sorted by EditableName ascending, and re-emits the full list after any change
  // to the table.
  @Override
  public Flow<List<MyGardenTable>> readAllGardenAtoZ() {
    // SQLite's default BINARY collation compares bytes, so upper-case names sort before lower-case
    // ones. For example, "Zinnia" comes before "aloe".
    final String _sql = "SELECT * FROM MyGardenTable ORDER BY EditableName ASC";
    // Zero arguments: the SQL is fixed, so nothing is bound before the Flow starts.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          // The list is sized to the cursor's row count, so a table of 12 rows allocates room for
          // 12 items at once.
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          // moveToNext starts before the first row and stops after the last, so an empty table
          // leaves the loop unentered and returns an empty list, not null.
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            // Each row becomes its own MyGardenTable and is appended, so the list keeps the ORDER
            // BY sequence from the query.
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Same mapping as readAllGardenAtoZ with the order reversed. It emits a new list after every
  // change to the table.
  @Override
  public Flow<List<MyGardenTable>> readAllGardenZtoA() {
    // DESC under byte comparison puts lower-case names first. For example, "aloe" comes before
    // "Zinnia".
    final String _sql = "SELECT * FROM MyGardenTable ORDER BY EditableName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          // An empty table gives capacity 0 and an empty list.
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Emits every row ordered by DateAdd, newest first as far as the stored text allows. It re-emits
  // after any change to the table.
  @Override
  public Flow<List<MyGardenTable>> readAllGardenNewest() {
    // DateAdd is compared as the text the converter wrote, so this puts newer entries first only
    // if that text sorts in time order.
    final String _sql = "SELECT * FROM MyGardenTable ORDER BY DateAdd DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          // Rows arrive already in DateAdd order from SQLite, and the loop keeps that order.
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Emits the rows of one folder sorted by EditableName ascending. A folder with no rows yields an
  // empty list, and the Flow re-emits after any table change, including changes in other folders.
  @Override
  public Flow<List<MyGardenTable>> readGardenByFolderAtoZ(final String folderID) {
    // The WHERE filter runs before the ORDER BY, so only this folder's rows are sorted, under the
    // same byte-wise collation as the unfiltered A-to-Z read.
    final String _sql = "SELECT * FROM MyGardenTable WHERE folder_ID = ? ORDER BY EditableName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The folder ID is fixed for the life of this Flow. Viewing another folder means calling this
    // method again.
    _statement.bindString(_argIndex, folderID);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          // The capacity equals the number of rows in this folder only, not in the whole table.
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Emits one folder's rows by EditableName descending, and emits again after each table change.
  @Override
  public Flow<List<MyGardenTable>> readGardenByFolderZtoA(final String folderID) {
    final String _sql = "SELECT * FROM MyGardenTable WHERE folder_ID = ? ORDER BY EditableName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The folder ID binds to the single placeholder in the WHERE clause, and the ORDER BY needs no
    // argument.
    _statement.bindString(_argIndex, folderID);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Emits one folder's rows ordered by DateAdd descending. It combines the folder filter with the
  // text-based date ordering of readAllGardenNewest.
  @Override
  public Flow<List<MyGardenTable>> readGardenByFolderNewest(final String folderID) {
    // As with the unfiltered newest read, the order follows the stored DateAdd text as the
    // converter wrote it.
    final String _sql = "SELECT * FROM MyGardenTable WHERE folder_ID = ? ORDER BY DateAdd DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, folderID);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MyGardenTable"}, new Callable<List<MyGardenTable>>() {
      @Override
      public List<MyGardenTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId");
          final int _cursorIndexOfSeeAlternativeID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID");
          final int _cursorIndexOfSeeAlternativeCustomID = CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID");
          final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
          final int _cursorIndexOfDateAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd");
          final int _cursorIndexOfIsMyGarden = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden");
          final int _cursorIndexOfIsSetReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder");
          final int _cursorIndexOfIsSetReminderTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle");
          final int _cursorIndexOfIsSetValueReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder");
          final int _cursorIndexOfEditableName = CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName");
          final int _cursorIndexOfSaveDefualtName = CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName");
          final int _cursorIndexOfPlantTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title");
          final int _cursorIndexOfScientificName = CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name");
          final int _cursorIndexOfIsHealthString = CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString");
          final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfFolderID = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID");
          // A folder ID that no row holds gives capacity 0, and the Flow emits an empty list.
          final List<MyGardenTable> _result = new ArrayList<MyGardenTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MyGardenTable _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpHistoryId;
            _tmpHistoryId = _cursor.getString(_cursorIndexOfHistoryId);
            final String _tmpSeeAlternativeID;
            _tmpSeeAlternativeID = _cursor.getString(_cursorIndexOfSeeAlternativeID);
            final String _tmpSeeAlternativeCustomID;
            _tmpSeeAlternativeCustomID = _cursor.getString(_cursorIndexOfSeeAlternativeCustomID);
            final String _tmpJsonStr;
            _tmpJsonStr = _cursor.getString(_cursorIndexOfJsonStr);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDateAdd);
            final LocalDateTime _tmpDateAdd;
            _tmpDateAdd = __converter.stringToTime(_tmp);
            final boolean _tmpIsMyGarden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMyGarden);
            _tmpIsMyGarden = _tmp_1 != 0;
            final boolean _tmpIsSetReminder;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSetReminder);
            _tmpIsSetReminder = _tmp_2 != 0;
            final String _tmpIsSetReminderTitle;
            _tmpIsSetReminderTitle = _cursor.getString(_cursorIndexOfIsSetReminderTitle);
            final String _tmpIsSetValueReminder;
            _tmpIsSetValueReminder = _cursor.getString(_cursorIndexOfIsSetValueReminder);
            final String _tmpEditableName;
            _tmpEditableName = _cursor.getString(_cursorIndexOfEditableName);
            final String _tmpSaveDefualtName;
            _tmpSaveDefualtName = _cursor.getString(_cursorIndexOfSaveDefualtName);
            final String _tmpPlant_Title;
            _tmpPlant_Title = _cursor.getString(_cursorIndexOfPlantTitle);
            final String _tmpScientific_name;
            _tmpScientific_name = _cursor.getString(_cursorIndexOfScientificName);
            final String _tmpIsHealthString;
            _tmpIsHealthString = _cursor.getString(_cursorIndexOfIsHealthString);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
            final LocalDateTime _tmpCreated_at;
            _tmpCreated_at = __converter.stringToTime(_tmp_3);
            final String _tmpFolder_ID;
            _tmpFolder_ID = _cursor.getString(_cursorIndexOfFolderID);
            _item = new MyGardenTable(_tmpId,_tmpHistoryId,_tmpSeeAlternativeID,_tmpSeeAlternativeCustomID,_tmpJsonStr,_tmpDateAdd,_tmpIsMyGarden,_tmpIsSetReminder,_tmpIsSetReminderTitle,_tmpIsSetValueReminder,_tmpEditableName,_tmpSaveDefualtName,_tmpPlant_Title,_tmpScientific_name,_tmpIsHealthString,_tmpThumbnailURL,_tmpCreated_at,_tmpFolder_ID);
            _result.add(_item);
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

  // Returns an empty list because this class creates its own Converter in a field instead of
  // asking Room for one supplied at build time.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
