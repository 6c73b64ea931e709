/*
 * Carries out AIChatDao against a RoomDatabase: the constructor builds two insertion adapters and
 * ten reusable statements once, each suspend write runs inside a SQLite transaction through
 * CoroutinesRoom.execute, and each read is a Flow from CoroutinesRoom.createFlow that reruns its
 * query whenever a watched table changes. One Converter instance turns LocalDateTime into text on
 * the way in and parses it back on the way out. Two cursor converters rebuild ChatRoomTable and
 * ChatTable rows by column name, and the room read pairs each room with its messages through one
 * extra IN query.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rennerel.plantid.database.convertor.Converter;
import com.rennerel.plantid.database.model.ChatRoomTable;
import com.rennerel.plantid.database.model.ChatTable;
import com.rennerel.plantid.database.relation.ChatRoomWithChatTable;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to ChatRoomTable and ChatTable, written by hand in the generated shape (no room-compiler
// runs); readCurrentRoom loads the room's messages as Room does for a @Relation.
@SuppressWarnings({"unchecked", "deprecation"})
public final class AIChatDao_Impl implements AIChatDao {
  // The database that every statement, query and transaction in this class goes through.
  private final RoomDatabase __db;

  // Built once in the constructor and reused; each insert binds a row into its compiled INSERT OR
  // REPLACE statement and executes it.
  private final EntityInsertionAdapter<ChatRoomTable> __insertionAdapterOfChatRoomTable;

  private final EntityInsertionAdapter<ChatTable> __insertionAdapterOfChatTable;

  // One Converter serves both directions, so dates are written and parsed with the same
  // fixed-width pattern.
  private final Converter __converter = new Converter();

  // Each SharedSQLiteStatement hands out its cached compiled statement on acquire and takes it
  // back on release; if that one is still in use, acquire compiles a fresh one, which is why every
  // method below releases in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfSelectItem;

  private final SharedSQLiteStatement __preparedStmtOfSelectAllItem;

  // Removes the messages of one room; this statement leaves ChatRoomTable rows as they are.
  private final SharedSQLiteStatement __preparedStmtOfDeleteConversationChat;

  // Matches isSelected = 1, the value the bind code writes for true.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConversation;

  private final SharedSQLiteStatement __preparedStmtOfClearHistory;

  private final SharedSQLiteStatement __preparedStmtOfClearChat;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastOpenDate;

  private final SharedSQLiteStatement __preparedStmtOfRenameRoomName;

  private final SharedSQLiteStatement __preparedStmtOfRemoveChat;

  // Only builds objects: no SQL is compiled or run until a statement is first acquired or an
  // insert runs.
  public AIChatDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoomTable = new EntityInsertionAdapter<ChatRoomTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order here fixes the bind indexes below: roomID 1, roomName 2, isSelected 3,
        // dateCreated 4, dateLastOpen 5.
        return "INSERT OR REPLACE INTO `ChatRoomTable` (`roomID`,`roomName`,`isSelected`,`dateCreated`,`dateLastOpen`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final ChatRoomTable value) {
        stmt.bindString(1, value.getRoomID());
        stmt.bindString(2, value.getRoomName());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the cursor converter
        // reads any non-zero value back as true.
        stmt.bindLong(3, value.isSelected() ? 1 : 0);
        // Both dates go in as Converter text, the same form readChatRoomList sorts on.
        stmt.bindString(4, __converter.timeToString(value.getDateCreated()));
        stmt.bindString(5, __converter.timeToString(value.getDateLastOpen()));
      }
    };
    this.__insertionAdapterOfChatTable = new EntityInsertionAdapter<ChatTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Six columns, bound in this order: id 1, roomID 2, sender 3, value 4, questionWas 5, date
        // 6.
        return "INSERT OR REPLACE INTO `ChatTable` (`id`,`roomID`,`sender`,`value`,`questionWas`,`date`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final ChatTable value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getRoomID());
        stmt.bindString(3, value.getSender());
        stmt.bindString(4, value.getValue());
        stmt.bindString(5, value.getQuestionWas());
        stmt.bindString(6, __converter.timeToString(value.getDate()));
      }
    };
    this.__preparedStmtOfSelectItem = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both placeholders are bound per call: 1 takes the 0 or 1 flag, 2 takes the roomID.
        final String _query = "UPDATE ChatRoomTable SET isSelected = ? WHERE roomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSelectAllItem = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every room gets the same flag.
        final String _query = "UPDATE ChatRoomTable SET isSelected = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConversationChat = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatTable WHERE roomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatRoomTable WHERE isSelected = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConversation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatRoomTable WHERE roomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearHistory = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears only ChatRoomTable; ChatTable is cleared by the clearChat statement.
        final String _query = "DELETE FROM ChatRoomTable";
        return _query;
      }
    };
    this.__preparedStmtOfClearChat = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatTable";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastOpenDate = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ChatRoomTable SET dateLastOpen = ? WHERE roomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRenameRoomName = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE ChatRoomTable SET roomName = ? WHERE roomID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveChat = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChatTable WHERE id = ?";
        return _query;
      }
    };
  }

  // The Java form of a Kotlin suspend method: it takes the Continuation and returns either Unit or
  // a suspension marker. With true, CoroutinesRoom.execute runs the Callable on Room's transaction
  // dispatcher, or directly when the caller is already inside a transaction.
  @Override
  public Object insertChatRoomTable(final ChatRoomTable chatRoomTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction opens before the insert and ends in finally: if insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the row back.
        __db.beginTransaction();
        try {
          // insert acquires the adapter's statement, binds this row and executes it.
          __insertionAdapterOfChatRoomTable.insert(chatRoomTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Same shape as insertChatRoomTable, for one message row.
  @Override
  public Object insertChatTable(final ChatTable chatTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatTable.insert(chatTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts the whole list in one transaction, so a failure on any row rolls back the entire
  // batch; an empty list commits no change.
  @Override
  public Object restoreChatRoomsInTable(final List<ChatRoomTable> chatRoomTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The Iterable overload binds and executes each list item in turn on one statement.
          __insertionAdapterOfChatRoomTable.insert(chatRoomTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The message counterpart of restoreChatRoomsInTable, with the same all-or-nothing batch.
  @Override
  public Object restoreChatInTable(final List<ChatTable> chatTable, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatTable.insert(chatTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a cold Flow: the query runs when it is collected and again each time Room reports a
  // change to ChatRoomTable.
  @Override
  public Flow<List<ChatRoomTable>> readChatRoomList() {
    final String _sql = "SELECT * FROM ChatRoomTable ORDER BY dateLastOpen DESC";
    // Acquired once per call to readChatRoomList and reused by every rerun of the Callable; it
    // returns to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: this read runs on the query dispatcher, not inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ChatRoomTable"}, new Callable<List<ChatRoomTable>>() {
      @Override
      public List<ChatRoomTable> call() throws Exception {
        // false: rows are read straight off the cursor, with no copy into memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the row count; an empty table gives an empty list, not null.
          final List<ChatRoomTable> _result = new ArrayList<ChatRoomTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ChatRoomTable(_cursor));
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

  // Watches both tables, so adding, changing or removing a message re-emits the room just as a
  // change to the room does.
  @Override
  public Flow<List<ChatRoomWithChatTable>> readCurrentRoom(final String roomID) {
    final String _sql = "SELECT * FROM ChatRoomTable WHERE roomID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // roomID is bound once here, so every rerun of the Flow looks up the same room.
    _statement.bindString(1, roomID);
    return CoroutinesRoom.createFlow(__db, true, new String[] {"ChatTable", "ChatRoomTable"}, new Callable<List<ChatRoomWithChatTable>>() {
      @Override
      @NonNull
      public List<ChatRoomWithChatTable> call() throws Exception {
        // The room query and the message query share one transaction, so both see the same
        // database state.
        __db.beginTransaction();
        try {
          // true lets DBUtil copy the rows into memory when they do not fit in one cursor window.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final List<ChatRoomTable> _parents = new ArrayList<ChatRoomTable>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              _parents.add(__entityCursorConverter_ChatRoomTable(_cursor));
            }
            // Every room gets an empty list up front, so a room with no messages ends up with an
            // empty list rather than null.
            final HashMap<String, ArrayList<ChatTable>> _collectionChatTable = new HashMap<String, ArrayList<ChatTable>>();
            for (ChatRoomTable _parent : _parents) {
              _collectionChatTable.put(_parent.getRoomID(), new ArrayList<ChatTable>());
            }
            // Fills those lists in place from one extra query over all the collected room ids.
            __fetchRelationshipChatTable(_collectionChatTable);
            final List<ChatRoomWithChatTable> _result = new ArrayList<ChatRoomWithChatTable>(_parents.size());
            for (ChatRoomTable _parent : _parents) {
              // Pairs each room with its list, keeping the order of the room query.
              _result.add(new ChatRoomWithChatTable(_parent, _collectionChatTable.get(_parent.getRoomID())));
            }
            // Marked successful only after both queries have finished; the cursor closes in the
            // inner finally before endTransaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Binds before the try, then runs the UPDATE in its own transaction; an unknown roomID updates
  // no rows and raises nothing.
  @Override
  public Object selectItem(final String roomID, final boolean isSelected, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSelectItem.acquire();
        // The flag is stored as 1 or 0, the form that deleteHistory's isSelected = 1 tests.
        _stmt.bindLong(1, isSelected ? 1 : 0);
        _stmt.bindString(2, roomID);
        try {
          __db.beginTransaction();
          try {
            // Returns the number of changed rows, which this method does not use.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Hands the statement back so the next caller can reuse it instead of compiling a new
          // one.
          __preparedStmtOfSelectItem.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets the flag on every room in one statement.
  @Override
  public Object selectAllItem(final boolean isSelected, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSelectAllItem.acquire();
        _stmt.bindLong(1, isSelected ? 1 : 0);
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
          __preparedStmtOfSelectAllItem.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteConversationChat(final String roomID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversationChat.acquire();
        _stmt.bindString(1, roomID);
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
          __preparedStmtOfDeleteConversationChat.release(_stmt);
        }
      }
    }, $completion);
  }

  // Nothing to bind: the 1 in the SQL matches how selectItem and selectAllItem store true.
  @Override
  public Object deleteHistory(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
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
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes the room row only; its messages in ChatTable are the target of deleteConversationChat.
  @Override
  public Object deleteConversation(final String roomID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConversation.acquire();
        _stmt.bindString(1, roomID);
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
          __preparedStmtOfDeleteConversation.release(_stmt);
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

  // Empties ChatTable, leaving the room rows to clearHistory.
  @Override
  public Object clearChat(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearChat.acquire();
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
          __preparedStmtOfClearChat.release(_stmt);
        }
      }
    }, $completion);
  }

  // The new time is written in the stored pattern, so readChatRoomList's text sort puts this room
  // first when its time is the latest.
  @Override
  public Object updateLastOpenDate(final LocalDateTime dateLastOpen, final String roomID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastOpenDate.acquire();
        _stmt.bindString(1, __converter.timeToString(dateLastOpen));
        _stmt.bindString(2, roomID);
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
          __preparedStmtOfUpdateLastOpenDate.release(_stmt);
        }
      }
    }, $completion);
  }

  // Renames one room; an unknown roomID changes nothing.
  @Override
  public Object renameRoomName(final String newName, final String roomID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameRoomName.acquire();
        _stmt.bindString(1, newName);
        _stmt.bindString(2, roomID);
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
          __preparedStmtOfRenameRoomName.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes by message id alone, whatever room the message belongs to.
  @Override
  public Object removeChat(final String chatID, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveChat.acquire();
        _stmt.bindString(1, chatID);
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
          __preparedStmtOfRemoveChat.release(_stmt);
        }
      }
    }, $completion);
  }

  // Looks each column up by name, so column order in SELECT * does not matter; a missing column
  // makes getColumnIndexOrThrow throw IllegalArgumentException.
  private ChatRoomTable __entityCursorConverter_ChatRoomTable(@NonNull final Cursor _cursor) {
    final String _tmpRoomID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "roomID"));
    final String _tmpRoomName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "roomName"));
    // Any non-zero integer reads as true, matching the 1 or 0 written by the insertion adapter.
    final boolean _tmpIsSelected = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected")) != 0;
    // Needs text in the Converter pattern; a value in any other form makes stringToTime throw.
    final LocalDateTime _tmpDateCreated = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated")));
    final LocalDateTime _tmpDateLastOpen = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "dateLastOpen")));
    return new ChatRoomTable(_tmpRoomID, _tmpRoomName, _tmpIsSelected, _tmpDateCreated, _tmpDateLastOpen);
  }

  // The same by-name mapping for a message row; only __fetchRelationshipChatTable calls it.
  private ChatTable __entityCursorConverter_ChatTable(@NonNull final Cursor _cursor) {
    final String _tmpId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    final String _tmpRoomID = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "roomID"));
    final String _tmpSender = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sender"));
    final String _tmpValue = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "value"));
    final String _tmpQuestionWas = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "questionWas"));
    final LocalDateTime _tmpDate = __converter.stringToTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "date")));
    return new ChatTable(_tmpId, _tmpRoomID, _tmpSender, _tmpValue, _tmpQuestionWas, _tmpDate);
  }

  // Fills the given lists with the messages of every room id among the map's keys, using one IN
  // query; the map is changed in place and nothing is returned.
  private void __fetchRelationshipChatTable(@NonNull final HashMap<String, ArrayList<ChatTable>> _map) {
    // No rooms means no ids to look up, so the second query is skipped.
    if (_map.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`roomID`,`sender`,`value`,`questionWas`,`date` FROM `ChatTable` WHERE `roomID` IN (");
    final int _inputSize = _map.size();
    // Writes one placeholder per room id: three rooms give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Binds the keys in the map's iteration order; the IN match does not depend on that order.
    for (String _item : _map.keySet()) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // Runs inside the transaction that readCurrentRoom opened.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The IN query has no ORDER BY, so each room's messages come in the order SQLite returns
      // them.
      while (_cursor.moveToNext()) {
        final ChatTable _item = __entityCursorConverter_ChatTable(_cursor);
        final ArrayList<ChatTable> _tmpRelation = _map.get(_item.getRoomID());
        // Skips a row whose roomID has no list in the map.
        if (_tmpRelation != null) {
          _tmpRelation.add(_item);
        }
      }
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query are released here, even if reading a row throws.
      _stmt.release();
    }
  }

  // Empty because the Converter is created in this class with new rather than supplied to the
  // database as a provided converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
