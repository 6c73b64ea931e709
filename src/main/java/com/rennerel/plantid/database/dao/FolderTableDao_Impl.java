/*
 * Carries out FolderTableDao on the given Room database. Writes go through an insertion adapter,
 * an update adapter or shared DELETE statements, each run by CoroutinesRoom.execute inside a
 * transaction. The reads are Flows that Room re-runs when their tables change: a folder count, the
 * plain folder list, and readFolderTable. readFolderTable reads the folders first, keys an empty
 * list by each folder_ID, fills those lists with one IN query over MyGardenTable, and then pairs
 * every folder with its list. The Converter field turns stored time strings back into
 * LocalDateTime for garden rows.
 */
package com.rennerel.plantid.database.dao;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennerel.plantid.database.convertor.Converter;
import com.rennerel.plantid.database.model.FolderTable;
import com.rennerel.plantid.database.model.MyGardenTable;
import com.rennerel.plantid.database.relation.FolderTableWithMyGardenTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to FolderTable, written by hand in the generated shape (no room-compiler runs);
// readFolderTable loads each folder's garden rows as Room does for a @Relation.
@SuppressWarnings({"unchecked", "deprecation"})
public final class FolderTableDao_Impl implements FolderTableDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FolderTable> __insertionAdapterOfFolderTable;

  // Used only when reading the DateAdd and created_at columns of garden rows in the relation load.
  private final Converter __converter = new Converter();

  private final EntityDeletionOrUpdateAdapter<FolderTable> __updateAdapterOfFolderTable;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFolder;

  private final SharedSQLiteStatement __preparedStmtOfClearFolder;

  public FolderTableDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolderTable = new EntityInsertionAdapter<FolderTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE means a folder whose folder_ID already exists is overwritten, so inserting or
        // restoring over existing folders does not fail.
        return "INSERT OR REPLACE INTO `FolderTable` (`folder_ID`,`folder_Emoji`,`folder_Name`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FolderTable value) {
        // Bind positions follow the column list: 1 is folder_ID, 2 is folder_Emoji, 3 is
        // folder_Name.
        stmt.bindString(1, value.getFolder_ID());
        stmt.bindString(2, value.getFolder_Emoji());
        stmt.bindString(3, value.getFolder_Name());
      }
    };
    this.__updateAdapterOfFolderTable = new EntityDeletionOrUpdateAdapter<FolderTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure stop this statement and throw, rather than replace
        // or skip the row.
        return "UPDATE OR ABORT `FolderTable` SET `folder_ID` = ?,`folder_Emoji` = ?,`folder_Name` = ? WHERE `folder_ID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final FolderTable value) {
        stmt.bindString(1, value.getFolder_ID());
        stmt.bindString(2, value.getFolder_Emoji());
        stmt.bindString(3, value.getFolder_Name());
        // The fourth placeholder is the WHERE key, so the row is found by the folder's own
        // folder_ID. When no row has that id, nothing is updated and nothing throws.
        stmt.bindString(4, value.getFolder_ID());
      }
    };
    this.__preparedStmtOfDeleteFolder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM FolderTable WHERE folder_ID = ?";
        return _query;
      }
    };
    // Has no placeholders, so it is reused for every clearFolder call without binding.
    this.__preparedStmtOfClearFolder = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM FolderTable";
        return _query;
      }
    };
  }

  @Override
  public Object insertFolderTable(final FolderTable folderTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs inside the transaction opened just above. If the insert throws, success is never
          // marked and endTransaction rolls the write back.
          __insertionAdapterOfFolderTable.insert(folderTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object restoreFolderInTable(final List<FolderTable> folderTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The list overload inserts each folder with the same statement within this one
          // transaction. A failure part way rolls back the whole restore, and an empty list writes
          // nothing.
          __insertionAdapterOfFolderTable.insert(folderTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Integer> readFolderCount() {
    final String _sql = "SELECT COUNT(*) FROM FolderTable";
    // Acquired once and reused by every re-run of the Flow. It is released only when the callable
    // is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"FolderTable"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) without GROUP BY returns exactly one row. The else branch, which yields 0, is
          // only a fallback.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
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
  public Flow<List<FolderTableWithMyGardenTable>> readFolderTable() {
    final String _sql = "SELECT * FROM FolderTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched, so the list re-emits when garden rows change as well as when
    // folders change. The true flag asks Room for a transaction around the read.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"MyGardenTable", "FolderTable"}, new Callable<List<FolderTableWithMyGardenTable>>() {
      @Override
      @NonNull
      public List<FolderTableWithMyGardenTable> call() throws Exception {
        // The explicit transaction holds both the folder query and the garden query below, so no
        // write can land between them and pair folders with a different set of plants.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final List<FolderTable> _parents = new ArrayList<FolderTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _parents.add(__entityCursorConverter_FolderTable(_cursor));
            }
            // Every folder gets an empty list up front. A folder without plants therefore ends
            // with an empty list rather than null, and the map's keys become the IN arguments.
            final HashMap<String, ArrayList<MyGardenTable>> _collectionMyGardenTable = new HashMap<String, ArrayList<MyGardenTable>>();
            for (FolderTable _parent : _parents) {
              _collectionMyGardenTable.put(_parent.getFolder_ID(), new ArrayList<MyGardenTable>());
            }
            // Fills the lists in the map in place. It must run after the map is built and before
            // the pairing loop reads it.
            __fetchRelationshipMyGardenTable(_collectionMyGardenTable);
            final List<FolderTableWithMyGardenTable> _result = new ArrayList<FolderTableWithMyGardenTable>(_parents.size());
            for (FolderTable _parent : _parents) {
              // Results keep the folder order of the first query. Example: folders A and B, with
              // garden rows only in A, give [A with its rows, B with an empty list].
              _result.add(new FolderTableWithMyGardenTable(_parent, _collectionMyGardenTable.get(_parent.getFolder_ID())));
            }
            // Success is marked only after both reads and the pairing, so an exception anywhere
            // before this leaves the transaction to end without commit.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Runs after the cursor is closed, on both the success and the failure path.
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<FolderTable>> readAllFolder() {
    final String _sql = "SELECT * FROM FolderTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same SELECT as readFolderTable, but it watches only FolderTable and returns bare folders
    // without loading their garden rows.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"FolderTable"}, new Callable<List<FolderTable>>() {
      @Override
      public List<FolderTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<FolderTable> _result = new ArrayList<FolderTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_FolderTable(_cursor));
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
  public Object deleteFolder(final String folderID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Removes only the FolderTable row with this id. This method issues no statement against
        // MyGardenTable.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFolder.acquire();
        _stmt.bindString(1, folderID);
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
          // Hands the shared statement back in the outer finally, whether the delete succeeded or
          // threw.
          __preparedStmtOfDeleteFolder.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object renameFolder(final FolderTable folderTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds and runs the UPDATE OR ABORT built above, replacing the emoji and the
          // name of the row whose folder_ID matches.
          __updateAdapterOfFolderTable.handle(folderTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearFolder(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFolder.acquire();
        try {
          __db.beginTransaction();
          try {
            // With no WHERE clause every folder row is removed, leaving the table empty. Any open
            // count or folder Flow then re-emits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearFolder.release(_stmt);
        }
      }
    }, $completion);
  }

  // Maps one row by column name, so the column order of SELECT * does not matter.
  private FolderTable __entityCursorConverter_FolderTable(@NonNull final Cursor _cursor) {
    final String _tmpFolder_ID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID"));
    final String _tmpFolder_Emoji = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folder_Emoji"));
    final String _tmpFolder_Name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folder_Name"));
    return new FolderTable(_tmpFolder_ID, _tmpFolder_Emoji, _tmpFolder_Name);
  }

  // Reads every MyGardenTable column by name. The explicit SELECT in the relation query must keep
  // listing each column used here, or getColumnIndexOrThrow throws.
  private MyGardenTable __entityCursorConverter_MyGardenTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpHistoryId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "HistoryId"));
    final String _tmpSeeAlternativeID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeID"));
    final String _tmpSeeAlternativeCustomID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SeeAlternativeCustomID"));
    final String _tmpJsonStr = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr"));
    // DateAdd and created_at are stored as text and converted back into LocalDateTime by
    // Converter.stringToTime.
    final LocalDateTime _tmpDateAdd = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "DateAdd")));
    // Booleans are stored as integers. Any nonzero value reads as true.
    final boolean _tmpIsMyGarden = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isMyGarden")) != 0;
    final boolean _tmpIsSetReminder = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminder")) != 0;
    final String _tmpIsSetReminderTitle = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isSetReminderTitle"));
    final String _tmpIsSetValueReminder = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isSetValueReminder"));
    final String _tmpEditableName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "EditableName"));
    final String _tmpSaveDefualtName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "SaveDefualtName"));
    final String _tmpPlant_Title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Plant_Title"));
    final String _tmpScientific_name = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "Scientific_name"));
    final String _tmpIsHealthString = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "isHealthString"));
    final String _tmpThumbnailURL = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailURL"));
    final LocalDateTime _tmpCreated_at = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "created_at")));
    // folder_ID is what the relation loader uses to put this row into its folder's list.
    final String _tmpFolder_ID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folder_ID"));
    return new MyGardenTable(_tmpId, _tmpHistoryId, _tmpSeeAlternativeID, _tmpSeeAlternativeCustomID, _tmpJsonStr, _tmpDateAdd, _tmpIsMyGarden, _tmpIsSetReminder, _tmpIsSetReminderTitle, _tmpIsSetValueReminder, _tmpEditableName, _tmpSaveDefualtName, _tmpPlant_Title, _tmpScientific_name, _tmpIsHealthString, _tmpThumbnailURL, _tmpCreated_at, _tmpFolder_ID);
  }

  // Loads the garden rows of every folder key in one query and appends each row to the list of its
  // folder. The caller must supply one list per folder_ID.
  private void __fetchRelationshipMyGardenTable(@NonNull final HashMap<String, ArrayList<MyGardenTable>> _map) {
    // With no folders there are no lists to fill, so no query runs.
    if (_map.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`HistoryId`,`SeeAlternativeID`,`SeeAlternativeCustomID`,`jsonStr`,`DateAdd`,`isMyGarden`,`isSetReminder`,`isSetReminderTitle`,`isSetValueReminder`,`EditableName`,`SaveDefualtName`,`Plant_Title`,`Scientific_name`,`isHealthString`,`thumbnailURL`,`created_at`,`folder_ID` FROM `MyGardenTable` WHERE `folder_ID` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per folder, separated by commas. With three folders the clause
    // becomes IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count passed to acquire must equal the number of placeholders. Both come from
    // _inputSize.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binding follows keySet order. IN does not care about order, only that every folder_ID fills
    // one placeholder.
    for (String _item : _map.keySet()) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        final MyGardenTable _item = __entityCursorConverter_MyGardenTable(_cursor);
        // A row whose folder_ID is not a key is skipped. Matching rows are appended in cursor
        // order.
        final ArrayList<MyGardenTable> _tmpRelation = _map.get(_item.getFolder_ID());
        if (_tmpRelation != null) {
          _tmpRelation.add(_item);
        }
      }
    } finally {
      _cursor.close();
      // This query is built fresh for each call, so it is released right after use, unlike the
      // Flow statements, which are released in finalize.
      _stmt.release();
    }
  }

  // Lists no provided converters. The Converter field is constructed here directly rather than
  // handed in by the database builder.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
