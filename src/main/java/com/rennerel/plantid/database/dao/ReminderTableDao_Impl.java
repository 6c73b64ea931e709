/*
 * Implements ReminderTableDao over a RoomDatabase: each suspend write is a Callable run through
 * CoroutinesRoom.execute, and each read is a Flow from CoroutinesRoom.createFlow that re-runs its
 * query whenever ReminderTable is written. Inserts go through one EntityInsertionAdapter, while
 * update, delete and clear reuse SharedSQLiteStatements that are acquired, bound, run inside a
 * transaction and released. Full rows become ReminderTable objects through one cursor mapper. The
 * same Converter turns ReminderTime into text on the way in and back on the way out.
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
import com.rennerel.plantid.database.model.ReminderTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to ReminderTable, written by hand in the generated shape (no room-compiler runs).
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderTableDao_Impl implements ReminderTableDao {
  // The database that every statement and transaction in this class runs on, passed in by the
  // constructor.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement; insertReminder passes it one row and
  // restoreReminderInTable passes it a list.
  private final EntityInsertionAdapter<ReminderTable> __insertionAdapterOfReminderTable;

  // Shared by bind, updateReminder and the cursor mapper, so the text timeToString writes must be
  // what stringToTime reads back.
  private final Converter __converter = new Converter();

  // Reused across calls: acquire hands out a statement for this SQL, and release must give it back
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfUpdateReminder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteReminder;

  private final SharedSQLiteStatement __preparedStmtOfClearReminder;

  // Builds the insertion adapter and the three shared statements that the methods below reuse.
  public ReminderTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminderTable = new EntityInsertionAdapter<ReminderTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The twelve columns and twelve placeholders must stay in the order of the bind indices
        // below; OR REPLACE removes a row that clashes on a unique key before the new one goes in.
        return "INSERT OR REPLACE INTO `ReminderTable` (`id`,`MyGardenid`,`jsonString`,`ReminderTime`,`isMyGarden`,`isSetReminderTitle`,`isSetValueReminder`,`EditableName`,`SaveDefualtName`,`Plant_Title`,`Scientific_name`,`thumbnailURL`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final ReminderTable value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getMyGardenid());
        stmt.bindString(3, value.getJsonString());
        // ReminderTime is stored as text from Converter.timeToString, and the mapper reverses it
        // with stringToTime.
        stmt.bindString(4, __converter.timeToString(value.getReminderTime()));
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(5, value.isMyGarden() ? 1 : 0);
        // Calls the isSetReminderTitle() function of ReminderTable, which returns the title text.
        stmt.bindString(6, value.isSetReminderTitle());
        stmt.bindString(7, value.isSetValueReminder());
        stmt.bindString(8, value.getEditableName());
        stmt.bindString(9, value.getSaveDefualtName());
        stmt.bindString(10, value.getPlant_Title());
        stmt.bindString(11, value.getScientific_name());
        stmt.bindString(12, value.getThumbnailURL());
      }
    };
    this.__preparedStmtOfUpdateReminder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders run 1 title, 2 time text, 3 repeat value, 4 id, and updateReminder binds
        // them in that order.
        final String _query = "UPDATE ReminderTable SET isSetReminderTitle = ?, ReminderTime = ?, isSetValueReminder = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteReminder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ReminderTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearReminder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ReminderTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertReminder(final ReminderTable reminderTable, final Continuation<? super Unit> $completion) {
    // The true argument marks the work as transactional; the caller suspends until call() returns
    // or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfReminderTable.insert(reminderTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally so the transaction is closed on success and on failure alike.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateReminder(final String id, final String isSetReminderTitle, final LocalDateTime reminderTime, final String isSetValueReminder, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Values are bound before the transaction starts; the outer finally returns the statement
        // whether or not the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReminder.acquire();
        _stmt.bindString(1, isSetReminderTitle);
        // Example: updateReminder("7", title, time, "86400000") binds title to 1, the time text to
        // 2, "86400000" to 3 and "7" to 4.
        _stmt.bindString(2, __converter.timeToString(reminderTime));
        _stmt.bindString(3, isSetValueReminder);
        _stmt.bindString(4, id);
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
          // Gives the statement back so the next updateReminder can reuse it.
          __preparedStmtOfUpdateReminder.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ReminderTable>> readAllReminders() {
    final String _sql = "SELECT * FROM ReminderTable";
    // Acquired once per readAllReminders call with no arguments, and reused each time the Flow
    // re-runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array makes Room re-run call() and emit a new list after any write to
    // ReminderTable, including those made through this class.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ReminderTable"}, new Callable<List<ReminderTable>>() {
      @Override
      public List<ReminderTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized to the row count; an empty table emits an empty list, not null.
          final List<ReminderTable> _result = new ArrayList<ReminderTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ReminderTable(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Hands the pooled query back only once this Callable is garbage-collected, since the Flow
      // may re-run it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<ReminderTable> readReminderItem(final String id) {
    final String _sql = "SELECT * FROM ReminderTable WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound once here, so every re-emission of this Flow queries the same id.
    _statement.bindString(1, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ReminderTable"}, new Callable<ReminderTable>() {
      @Override
      public ReminderTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ReminderTable _result;
          // Only the first row is read; with no match the Flow emits null, which the Kotlin
          // signature types as ReminderTable?.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ReminderTable(_cursor);
          } else {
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

  @Override
  public Object deleteReminder(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReminder.acquire();
        _stmt.bindString(1, id);
        try {
          __db.beginTransaction();
          try {
            // Deleting an id that has no row changes nothing and throws nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteReminder.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object restoreReminderInTable(final List<ReminderTable> reminderTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any element rolls back all of
          // them; an empty list inserts nothing.
          __insertionAdapterOfReminderTable.insert(reminderTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<String>> readAllRemindersID() {
    final String _sql = "SELECT id FROM ReminderTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ReminderTable"}, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The query selects only id, so column 0 is the id.
            _result.add(_cursor.getString(0));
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
  public Object clearReminder(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing to bind: this statement deletes every row.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearReminder.acquire();
        try {
          __db.beginTransaction();
          try {
            // After this commits, the Flows above run again and emit an empty list, or null from
            // readReminderItem.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearReminder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Columns are looked up by name, so their order in the cursor does not matter, but a missing
  // column throws; the constructor arguments follow ReminderTable's parameter order.
  private ReminderTable __entityCursorConverter_ReminderTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpMyGardenid = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "MyGardenid"));
    final String _tmpJsonString = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString"));
    // Parses the same text that timeToString wrote in bind and updateReminder.
    final LocalDateTime _tmpReminderTime = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "ReminderTime")));
    // Any nonzero stored value becomes true and 0 becomes false.
    final boolean _tmpIsMyGarden = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden")) != 0;
    final String _tmpIsSetReminderTitle = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle"));
    final String _tmpIsSetValueReminder = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder"));
    final String _tmpEditableName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName"));
    final String _tmpSaveDefualtName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName"));
    final String _tmpPlant_Title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title"));
    final String _tmpScientific_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name"));
    final String _tmpThumbnailURL = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL"));
    return new ReminderTable(_tmpId, _tmpMyGardenid, _tmpJsonString, _tmpReminderTime, _tmpIsMyGarden, _tmpIsSetReminderTitle, _tmpIsSetValueReminder, _tmpEditableName, _tmpSaveDefualtName, _tmpPlant_Title, _tmpScientific_name, _tmpThumbnailURL);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
