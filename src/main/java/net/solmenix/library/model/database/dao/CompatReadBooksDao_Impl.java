/*
 * Stores and looks up CompatReadBooks rows, each linking a nullable numeric bookId to a nullable
 * string tagBookId, in SQLite through the RoomDatabase passed in. The constructor builds three
 * reusable statements and keeps them in fields: insert, delete by id, and delete all. insert,
 * delete and truncate each run one of these statements inside its own transaction. The two lookups
 * build a one-argument query on every call, read at most one row, and return null when nothing
 * matches. Every method blocks the calling thread and shares the one database handle.
 */
package net.solmenix.library.model.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import net.solmenix.library.model.database.entity.CompatReadBooks;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompatReadBooksDao_Impl implements CompatReadBooksDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompatReadBooks> __insertionAdapterOfCompatReadBooks;

  private final EntityDeletionOrUpdateAdapter<CompatReadBooks> __deletionAdapterOfCompatReadBooks;

  private final SharedSQLiteStatement __preparedStmtOfTruncate;

  public CompatReadBooksDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompatReadBooks = new EntityInsertionAdapter<CompatReadBooks>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that was never saved does not store a
        // literal 0 as its id. OR ABORT makes a conflicting row throw, which skips
        // setTransactionSuccessful in insert and rolls the transaction back.
        return "INSERT OR ABORT INTO `CompatReadBooks` (`id`,`bookId`,`tagBookId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CompatReadBooks entity) {
        statement.bindLong(1, entity.getId());
        // bookId and tagBookId may be null, so each goes through bindNull; passing a null Integer
        // to bindLong would unbox it and throw.
        if (entity.getBookId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getBookId());
        }
        if (entity.getTagBookId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTagBookId());
        }
      }
    };
    this.__deletionAdapterOfCompatReadBooks = new EntityDeletionOrUpdateAdapter<CompatReadBooks>(__db) {
      @Override
      protected String createQuery() {
        // Only the id is bound. An id that matches no row deletes nothing and raises no error.
        return "DELETE FROM `CompatReadBooks` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CompatReadBooks entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CompatReadBooks";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CompatReadBooks book) {
    // Checks that no suspending transaction is open before starting a blocking one. endTransaction
    // in finally commits only if setTransactionSuccessful was reached, so an exception from the
    // insert leaves the table unchanged.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompatReadBooks.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CompatReadBooks book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCompatReadBooks.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncate() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction begins and released in the outer
    // finally, so it goes back for reuse even when the delete or the transaction throws.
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
  public CompatReadBooks getBookByBookId(final int id) {
    // When several rows share a bookId, ORDER BY id LIMIT 1 picks the smallest id; for example,
    // rows with ids 7 and 3 give the one with id 3.
    final String _sql = "SELECT * FROM CompatReadBooks WHERE bookId = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTagBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagBookId");
      final CompatReadBooks _result;
      // An empty cursor makes moveToFirst return false, and the method returns null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        }
        final String _tmpTagBookId;
        if (_cursor.isNull(_cursorIndexOfTagBookId)) {
          _tmpTagBookId = null;
        } else {
          _tmpTagBookId = _cursor.getString(_cursorIndexOfTagBookId);
        }
        _result = new CompatReadBooks(_tmpId,_tmpBookId,_tmpTagBookId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The finally block closes the cursor and releases the pooled query on every path, including
      // when getColumnIndexOrThrow throws for a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CompatReadBooks getBookByTagBookId(final String tagId) {
    final String _sql = "SELECT * FROM CompatReadBooks WHERE tagBookId = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tagId binds NULL, and tagBookId = NULL is never true in SQL, so a null argument
    // always returns null, even when some rows store a null tagBookId.
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfTagBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagBookId");
      final CompatReadBooks _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpBookId;
        if (_cursor.isNull(_cursorIndexOfBookId)) {
          _tmpBookId = null;
        } else {
          _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        }
        final String _tmpTagBookId;
        if (_cursor.isNull(_cursorIndexOfTagBookId)) {
          _tmpTagBookId = null;
        } else {
          _tmpTagBookId = _cursor.getString(_cursorIndexOfTagBookId);
        }
        _result = new CompatReadBooks(_tmpId,_tmpBookId,_tmpTagBookId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps to int, Integer or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
