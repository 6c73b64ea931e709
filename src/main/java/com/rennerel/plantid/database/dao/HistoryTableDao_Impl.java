/*
 * Carries out HistoryTableDao on the given Room database. Whole rows are written by a replacing
 * insertion adapter, which stores the two LocalDateTime fields as strings through Converter and
 * the two booleans as 1 or 0. Single columns change through shared UPDATE statements that take the
 * new value first and the id second. Every write runs in a transaction through
 * CoroutinesRoom.execute. Every read is a Flow that Room re-runs when HistoryTable changes, with
 * one private method turning cursor rows back into HistoryTable objects.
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
import com.rennerel.plantid.database.model.HistoryTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to HistoryTable, written by hand in the generated shape (no room-compiler runs);
// SQL and bind order follow HistoryTableDao.
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryTableDao_Impl implements HistoryTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryTable> __insertionAdapterOfHistoryTable;

  // Shared by the insert binding and the row reader, so both date columns are written and read
  // through the same Converter.
  private final Converter __converter = new Converter();

  // Each statement field below is created once and lent out by acquire and release on every call
  // of its method.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  // Like the other UPDATE statements here, it has the new value as placeholder 1 and the id as
  // placeholder 2.
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistory;

  private final SharedSQLiteStatement __preparedStmtOfEnableHistoryGarden;

  private final SharedSQLiteStatement __preparedStmtOfInsertHealth;

  private final SharedSQLiteStatement __preparedStmtOfIsInsertMapToHistory;

  // Has no placeholders, so clearHistory binds nothing before running it.
  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  public HistoryTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryTable = new EntityInsertionAdapter<HistoryTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The fourteen columns and fourteen placeholders must stay in step with the bind calls
        // below. An existing id is replaced as a whole row, which resets every column, including
        // any changed since by the UPDATE methods.
        return "INSERT OR REPLACE INTO `HistoryTable` (`id`,`jsonStrin`,`DateAdd`,`isMyGarden`,`isHealthString`,`EditableName`,`SaveDefualtName`,`Plant_Title`,`Scientific_name`,`thumbnailURL`,`date_toMap`,`is_map_add`,`latitude_map`,`longitude_map`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final HistoryTable value) {
        // Positions 1 to 14 follow the order of the column list in createQuery. Moving one without
        // the other would write values into the wrong columns.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getJsonStrin());
        // DateAdd is stored as the text from Converter.timeToString. Sorting by DateAdd therefore
        // compares these strings.
        stmt.bindString(3, __converter.timeToString(value.getDateAdd()));
        // Booleans are stored as 1 or 0. The row reader treats any nonzero value as true.
        stmt.bindLong(4, value.isMyGarden() ? 1 : 0);
        stmt.bindString(5, value.isHealthString());
        stmt.bindString(6, value.getEditableName());
        stmt.bindString(7, value.getSaveDefualtName());
        stmt.bindString(8, value.getPlant_Title());
        stmt.bindString(9, value.getScientific_name());
        stmt.bindString(10, value.getThumbnailURL());
        // date_toMap goes through the same Converter as DateAdd.
        stmt.bindString(11, __converter.timeToString(value.getDate_toMap()));
        stmt.bindLong(12, value.is_map_add() ? 1 : 0);
        stmt.bindString(13, value.getLatitude_map());
        stmt.bindString(14, value.getLongitude_map());
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM HistoryTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE HistoryTable SET EditableName = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfEnableHistoryGarden = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE HistoryTable SET isMyGarden = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertHealth = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE HistoryTable SET isHealthString = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIsInsertMapToHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE HistoryTable SET is_map_add = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM HistoryTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertHistory(final HistoryTable historyTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs inside the transaction opened above. If it throws, success is never marked and
          // the write is rolled back.
          __insertionAdapterOfHistoryTable.insert(historyTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object restoreHistoryInTable(final List<HistoryTable> historyTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each listed scan is inserted with the same statement in one transaction. A failure
          // part way rolls back the whole restore, and an empty list writes nothing.
          __insertionAdapterOfHistoryTable.insert(historyTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteHistory(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
        // An id that matches no row deletes nothing and raises no error.
        _stmt.bindString(1, id);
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
          // Released in the outer finally, so the shared statement is handed back even when the
          // delete throws.
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<HistoryTable>> readAllHistoryAtoZ() {
    // Each sort option has its own query and Flow. The order comes from SQLite, not from sorting
    // in code.
    final String _sql = "SELECT * FROM HistoryTable ORDER BY EditableName ASC";
    // Acquired once per Flow and reused by every re-run, then released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable when collection starts and again after any write that invalidates
    // HistoryTable, emitting a fresh list each time.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"HistoryTable"}, new Callable<List<HistoryTable>>() {
      @Override
      public List<HistoryTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list. An empty table yields an empty list.
          final List<HistoryTable> _result = new ArrayList<HistoryTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryTable(_cursor));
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
  public Flow<List<HistoryTable>> readAllHistoryZtoA() {
    final String _sql = "SELECT * FROM HistoryTable ORDER BY EditableName DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"HistoryTable"}, new Callable<List<HistoryTable>>() {
      @Override
      public List<HistoryTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryTable> _result = new ArrayList<HistoryTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryTable(_cursor));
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
  public Flow<List<HistoryTable>> readAllHistoryNewest() {
    // DateAdd holds the text from Converter.timeToString, so this order puts the newest first only
    // as far as those strings sort in time order.
    final String _sql = "SELECT * FROM HistoryTable ORDER BY DateAdd DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"HistoryTable"}, new Callable<List<HistoryTable>>() {
      @Override
      public List<HistoryTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<HistoryTable> _result = new ArrayList<HistoryTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_HistoryTable(_cursor));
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
  public Flow<HistoryTable> readHistoryTable(final String id) {
    final String _sql = "SELECT * FROM HistoryTable WHERE id = ?";
    // Declares one argument. The id is bound once here and reused unchanged on every re-run of the
    // Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"HistoryTable"}, new Callable<HistoryTable>() {
      @Override
      public HistoryTable call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final HistoryTable _result;
          // Only the first matching row is read.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_HistoryTable(_cursor);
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
  public Flow<String> readHealth(final String id) {
    final String _sql = "SELECT isHealthString FROM HistoryTable WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"HistoryTable"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // Reads column 0, the only column selected. A stored NULL stays null instead of being
            // read through getString.
            _result = _cursor.isNull(0) ? null : _cursor.getString(0);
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
  public Object updateHistory(final String id, final String editedName, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistory.acquire();
        // editedName goes to placeholder 1 and id to placeholder 2, matching SET EditableName = ?
        // WHERE id = ?. Swapping them would look the row up by the new name instead.
        _stmt.bindString(1, editedName);
        _stmt.bindString(2, id);
        try {
          __db.beginTransaction();
          try {
            // An id that matches no row updates nothing and raises no error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object enableHistoryGarden(final String id, final boolean isMyGarden, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfEnableHistoryGarden.acquire();
        // Stored as 1 or 0, the same encoding the insert adapter uses for isMyGarden.
        _stmt.bindLong(1, isMyGarden ? 1 : 0);
        _stmt.bindString(2, id);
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
          __preparedStmtOfEnableHistoryGarden.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertHealth(final String id, final String health, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertHealth.acquire();
        // The health text is bound as given and replaces the previous isHealthString of that row.
        _stmt.bindString(1, health);
        _stmt.bindString(2, id);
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

  @Override
  public Object isInsertMapToHistory(final String id, final boolean isAddMap, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfIsInsertMapToHistory.acquire();
        // The flag is stored as 1 or 0 in is_map_add. The row reader turns any nonzero value back
        // into true.
        _stmt.bindLong(1, isAddMap ? 1 : 0);
        _stmt.bindString(2, id);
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
          __preparedStmtOfIsInsertMapToHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearHistory(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistory.acquire();
        try {
          __db.beginTransaction();
          try {
            // No WHERE clause, so every history row is removed and all open HistoryTable Flows
            // re-emit.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Builds a HistoryTable from the current cursor row by column name, so it serves the three
  // sorted lists and the single-row read alike. getColumnIndexOrThrow throws if a column is
  // missing.
  private HistoryTable __entityCursorConverter_HistoryTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpJsonStrin = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStrin"));
    // Both date columns are turned back into LocalDateTime by the same Converter that wrote them.
    final LocalDateTime _tmpDateAdd = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd")));
    final boolean _tmpIsMyGarden = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden")) != 0;
    final String _tmpIsHealthString = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString"));
    final String _tmpEditableName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName"));
    final String _tmpSaveDefualtName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName"));
    final String _tmpPlant_Title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title"));
    final String _tmpScientific_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name"));
    final String _tmpThumbnailURL = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL"));
    final LocalDateTime _tmpDate_toMap = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date_toMap")));
    // Integer flags read as true when nonzero, matching the 1 or 0 written by the insert and the
    // UPDATE methods.
    final boolean _tmpIs_map_add = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_map_add")) != 0;
    final String _tmpLatitude_map = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "latitude_map"));
    final String _tmpLongitude_map = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "longitude_map"));
    return new HistoryTable(_tmpId, _tmpJsonStrin, _tmpDateAdd, _tmpIsMyGarden, _tmpIsHealthString, _tmpEditableName, _tmpSaveDefualtName, _tmpPlant_Title, _tmpScientific_name, _tmpThumbnailURL, _tmpDate_toMap, _tmpIs_map_add, _tmpLatitude_map, _tmpLongitude_map);
  }

  // Lists no provided type converters. The Converter field is constructed here directly rather
  // than supplied by the database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
