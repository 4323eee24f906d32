/*
 * Persists SubscriptionFoundBook rows, each an Integer id that may be null and a book stored as a
 * JSON string, and exposes them both as a one-off list and as observable LiveData. Writes (insert,
 * delete by id, delete all) run prepared statements inside transactions on the calling thread.
 * getLiveState and getAll run the same query, with the highest id first. The LiveData version
 * re-runs that query whenever the invalidation tracker reports a change to the
 * SubscriptionFoundBook table, so an insert or truncate pushes a fresh list to observers.
 */
package net.solmenix.library.model.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import net.solmenix.library.model.database.entity.SubscriptionFoundBook;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionFoundBookDao_Impl implements SubscriptionFoundBookDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriptionFoundBook> __insertionAdapterOfSubscriptionFoundBook;

  private final EntityDeletionOrUpdateAdapter<SubscriptionFoundBook> __deletionAdapterOfSubscriptionFoundBook;

  private final SharedSQLiteStatement __preparedStmtOfTruncate;

  public SubscriptionFoundBookDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionFoundBook = new EntityInsertionAdapter<SubscriptionFoundBook>(__db) {
      @Override
      protected String createQuery() {
        // The id is passed through as given, with no nullif: NULL for a null id, 0 for 0. OR ABORT
        // makes a conflict throw and roll back the insert.
        return "INSERT OR ABORT INTO `SubscriptionFoundBook` (`id`,`jsonBook`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionFoundBook entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // jsonBook is bound without a null check, so it must be non-null.
        statement.bindString(2, entity.getJsonBook());
      }
    };
    this.__deletionAdapterOfSubscriptionFoundBook = new EntityDeletionOrUpdateAdapter<SubscriptionFoundBook>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `SubscriptionFoundBook` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionFoundBook entity) {
        // A null id binds NULL, and id = NULL matches no row, so the delete removes nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SubscriptionFoundBook";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SubscriptionFoundBook bookState) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionFoundBook.insert(bookState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubscriptionFoundBook bookState) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSubscriptionFoundBook.handle(bookState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncate() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncate.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfTruncate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SubscriptionFoundBook>> getLiveState() {
    // The query is acquired once for each LiveData, not for each run. Every invocation of the
    // Callable reuses it and closes only its own cursor; the statement is released in finalize
    // when the Callable is collected.
    final String _sql = "SELECT * FROM SubscriptionFoundBook ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the tracker which table's changes trigger a re-query. The false
    // argument means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"SubscriptionFoundBook"}, false, new Callable<List<SubscriptionFoundBook>>() {
      @Override
      public List<SubscriptionFoundBook> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfJsonBook = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonBook");
          final List<SubscriptionFoundBook> _result = new ArrayList<SubscriptionFoundBook>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SubscriptionFoundBook _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpJsonBook;
            _tmpJsonBook = _cursor.getString(_cursorIndexOfJsonBook);
            _item = new SubscriptionFoundBook(_tmpId,_tmpJsonBook);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor after each run keeps repeated invalidations from leaving cursors
          // open.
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
  public List<SubscriptionFoundBook> getAll() {
    // Rows come back highest id first; for example, ids 3, 9 and 5 are returned as 9, 5, 3. In
    // SQLite a NULL id sorts lowest, so it comes last, and an empty table gives an empty list.
    final String _sql = "SELECT * FROM SubscriptionFoundBook ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJsonBook = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonBook");
      final List<SubscriptionFoundBook> _result = new ArrayList<SubscriptionFoundBook>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscriptionFoundBook _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpJsonBook;
        _tmpJsonBook = _cursor.getString(_cursorIndexOfJsonBook);
        _item = new SubscriptionFoundBook(_tmpId,_tmpJsonBook);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only Integer and String columns are mapped, so the converter list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
