/*
 * Implements MapTableDao over a RoomDatabase. The constructor builds one REPLACE insertion adapter
 * and two reusable delete statements, and each suspend method passes a Callable to
 * CoroutinesRoom.execute. Every write runs inside its own database transaction and releases any
 * shared statement in a finally block. readAllMap returns a Flow that requeries MapTable after
 * each change and builds MapTable objects column by column. Both date fields pass through a shared
 * Converter.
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
import com.rennerel.plantid.database.model.MapTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to MapTable, written by hand in the generated shape (no room-compiler runs).
@SuppressWarnings({"unchecked", "deprecation"})
public final class MapTableDao_Impl implements MapTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MapTable> __insertionAdapterOfMapTable;

  // Serves both directions: timeToString when binding the two date columns and stringToTime when
  // reading them, so the two must agree on one text form.
  private final Converter __converter = new Converter();

  // acquire hands out the shared compiled statement, and each use must be paired with release so
  // later calls can take it again.
  private final SharedSQLiteStatement __preparedStmtOfRemoveFromMap;

  private final SharedSQLiteStatement __preparedStmtOfClearMap;

  public MapTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapTable = new EntityInsertionAdapter<MapTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The thirteen placeholders are filled by position in bind below, so this column list and
        // those indices must change together. OR REPLACE overwrites a row whose key already exists
        // instead of failing.
        return "INSERT OR REPLACE INTO `MapTable` (`id`,`user_id`,`plant_name`,`plant_imageurl`,`history_id`,`is_map_add`,`latitude_map`,`longitude_map`,`plant_scientific_name`,`plant_infojson`,`date_scan`,`Plant_title`,`date_toMap`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final MapTable value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUser_id());
        stmt.bindString(3, value.getPlant_name());
        stmt.bindString(4, value.getPlant_imageurl());
        stmt.bindString(5, value.getHistory_id());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reader treats any
        // non-zero value as true.
        stmt.bindLong(6, value.is_map_add() ? 1 : 0);
        stmt.bindString(7, value.getLatitude_map());
        stmt.bindString(8, value.getLongitude_map());
        stmt.bindString(9, value.getPlant_scientific_name());
        stmt.bindString(10, value.getPlant_infojson());
        stmt.bindString(11, __converter.timeToString(value.getDate_scan()));
        stmt.bindString(12, value.getPlant_title());
        // Dates are stored as text, so ORDER BY date_toMap in readAllMap sorts that string rather
        // than a time value.
        stmt.bindString(13, __converter.timeToString(value.getDate_toMap()));
      }
    };
    this.__preparedStmtOfRemoveFromMap = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM MapTable WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearMap = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM MapTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertIntoMap(final MapTable mapTable, final Continuation<? super Unit> $completion) {
    // The true flag has Room run the Callable on its transaction dispatcher, and the Callable
    // still opens and ends its own transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMapTable.insert(mapTable);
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
  public Object removeFromMap(final String id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before binding and returned in the outer finally even if the delete throws. An
        // id matching no row deletes nothing and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFromMap.acquire();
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
          __preparedStmtOfRemoveFromMap.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearMap(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing to bind here. Every MapTable row is deleted in one transaction, and readAllMap's
        // Flow then emits an empty list.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMap.acquire();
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
          __preparedStmtOfClearMap.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MapTable>> readAllMap() {
    final String _sql = "SELECT * FROM MapTable ORDER BY date_toMap DESC";
    // Bound with zero arguments and kept for the Flow's lifetime, so it is reused on each rerun.
    // It returns to Room's pool only when finalize runs on the Callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns call() after any committed write to MapTable, such as insertIntoMap or clearMap,
    // and emits the new list. The false flag means the read runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MapTable"}, new Callable<List<MapTable>>() {
      @Override
      public List<MapTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count, so an empty table gives an empty list, not null.
          final List<MapTable> _result = new ArrayList<MapTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MapTable(_cursor));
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

  // Columns are found by name, so a missing column throws IllegalArgumentException rather than
  // misreading. The constructor arguments must stay in MapTable's parameter order.
  private MapTable __entityCursorConverter_MapTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpUser_id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id"));
    final String _tmpPlant_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "plant_name"));
    final String _tmpPlant_imageurl = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "plant_imageurl"));
    final String _tmpHistory_id = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "history_id"));
    final boolean _tmpIs_map_add = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_map_add")) != 0;
    final String _tmpLatitude_map = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "latitude_map"));
    final String _tmpLongitude_map = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "longitude_map"));
    final String _tmpPlant_scientific_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "plant_scientific_name"));
    final String _tmpPlant_infojson = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "plant_infojson"));
    final LocalDateTime _tmpDate_scan = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date_scan")));
    final String _tmpPlant_title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_title"));
    final LocalDateTime _tmpDate_toMap = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date_toMap")));
    return new MapTable(_tmpId, _tmpUser_id, _tmpPlant_name, _tmpPlant_imageurl, _tmpHistory_id, _tmpIs_map_add, _tmpLatitude_map, _tmpLongitude_map, _tmpPlant_scientific_name, _tmpPlant_infojson, _tmpDate_scan, _tmpPlant_title, _tmpDate_toMap);
  }

  // Empty since this class creates its Converter directly instead of having the database supply
  // one.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
