/*
 * Carries out BlogDao against the Room database passed to the constructor, which every method goes
 * through. saveBlog writes through an insertion adapter and removeBlog through a shared prepared
 * DELETE. Each runs inside a transaction through CoroutinesRoom.execute, and the suspend caller
 * resumes once the write has finished. readAllBlog instead returns a Flow that Room re-runs
 * whenever BlogTable changes. Each re-run turns every cursor row into a BlogTable with the private
 * row converter.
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

import com.rennerel.plantid.database.model.BlogTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

// Room access to BlogTable, written by hand in the generated shape (no room-compiler runs).
@SuppressWarnings({"unchecked", "deprecation"})
public final class BlogDao_Impl implements BlogDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its binding, reused for every saveBlog call.
  private final EntityInsertionAdapter<BlogTable> __insertionAdapterOfBlogTable;

  // Shared DELETE statement. acquire hands out the cached statement, or a new one if the cached
  // one is in use, and each acquire must be paired with release so it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfRemoveBlog;

  public BlogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlogTable = new EntityInsertionAdapter<BlogTable>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `BlogTable` (`blogId`) VALUES (?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final BlogTable value) {
        // The single placeholder takes blogId, the only column this insert writes.
        stmt.bindString(1, value.getBlogId());
      }
    };
    this.__preparedStmtOfRemoveBlog = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM BlogTable WHERE blogId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object saveBlog(final BlogTable blogTable, final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable inside a transaction and suspend the caller until
    // it returns or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful must run before endTransaction or the insert is rolled back.
        // The finally block ends the transaction even when the insert throws, and the exception
        // then reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBlogTable.insert(blogTable);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object removeBlog(final String blogId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The id is bound before the transaction starts. An id that matches no row deletes nothing
        // and raises no error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveBlog.acquire();
        _stmt.bindString(1, blogId);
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
          // Released in the outer finally, so the shared statement is handed back even if the
          // delete or the transaction fails.
          __preparedStmtOfRemoveBlog.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<BlogTable>> readAllBlog() {
    final String _sql = "SELECT * FROM BlogTable";
    // The query is acquired once per Flow and reused by every re-run, so it is released only in
    // finalize below, not after each call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable once at collection and again whenever a write invalidates BlogTable,
    // emitting a fresh list each time. The false flag means the read runs without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"BlogTable"}, new Callable<List<BlogTable>>() {
      @Override
      public List<BlogTable> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front. An empty table yields an empty list, not null.
          final List<BlogTable> _result = new ArrayList<BlogTable>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_BlogTable(_cursor));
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

  private BlogTable __entityCursorConverter_BlogTable(@NonNull final Cursor _cursor) {
    // The column is found by name, so the column order of SELECT * does not matter.
    // getColumnIndexOrThrow throws if blogId is absent.
    final String _tmpBlogId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "blogId"));
    return new BlogTable(_tmpBlogId);
  }

  // Lists no provided type converters, so the database builder has nothing to supply for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
