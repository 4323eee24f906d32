/*
 * Room DAO implementation for the BookState table, holding per-book downloaded and read flags
 * under a row id. Inserts, deletes and updates each run one prebuilt statement in its own
 * transaction, and dropStates clears the table with a shared statement. The flags are stored as 1
 * or 0 and read back as true for any nonzero value. getAllBookStates and getBookState query on the
 * calling thread; getLiveBookState returns LiveData rerun on each change to the table.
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

import net.solmenix.library.model.database.entity.BookState;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookStateDao_Impl implements BookStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookState> __insertionAdapterOfBookState;

  private final EntityDeletionOrUpdateAdapter<BookState> __deletionAdapterOfBookState;

  // Updates are matched by id, the same key the delete adapter uses.
  private final EntityDeletionOrUpdateAdapter<BookState> __updateAdapterOfBookState;

  private final SharedSQLiteStatement __preparedStmtOfDropStates;

  public BookStateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // A row whose id already exists makes INSERT OR ABORT fail with a constraint error; insert
    // then rolls back and rethrows.
    this.__insertionAdapterOfBookState = new EntityInsertionAdapter<BookState>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `BookState` (`id`,`bookId`,`downloaded`,`read`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookState entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getBookId());
        final int _tmp;
        _tmp = entity.getDownloaded() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getRead() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
      }
    };
    this.__deletionAdapterOfBookState = new EntityDeletionOrUpdateAdapter<BookState>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `BookState` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookState entity) {
        // A null id compares as id = NULL, which no row matches, so the call deletes nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfBookState = new EntityDeletionOrUpdateAdapter<BookState>(__db) {
      @Override
      protected String createQuery() {
        // The same id fills SET and WHERE, so the row keeps its id and only bookId and the flags
        // change; an id with no row updates nothing, without error.
        return "UPDATE OR ABORT `BookState` SET `id` = ?,`bookId` = ?,`downloaded` = ?,`read` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookState entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getBookId());
        final int _tmp;
        _tmp = entity.getDownloaded() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getRead() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        // Slot 5 is the WHERE id, bound again from the same getter as slot 1.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDropStates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BookState";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookState bookState) {
    // Blocking call; fails at once if made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookState.insert(bookState);
      // Commits only when the insert returned; a thrown constraint error rolls back and
      // propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BookState bookState) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBookState.handle(bookState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BookState bookState) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so updating a missing row is silent.
      __updateAdapterOfBookState.handle(bookState);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropStates() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, even if beginning the
    // transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropStates.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropStates.release(_stmt);
    }
  }

  @Override
  public List<BookState> getAllBookStates() {
    // No ORDER BY, so rows come in whatever order SQLite returns; an empty table gives an empty
    // list.
    final String _sql = "SELECT * FROM BookState";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column position is resolved by name; a missing one throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final List<BookState> _result = new ArrayList<BookState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookState _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        // Any nonzero stored value reads as true, not only 1.
        _tmpDownloaded = _tmp != 0;
        final boolean _tmpRead;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_1 != 0;
        _item = new BookState(_tmpId,_tmpBookId,_tmpDownloaded,_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query object are freed even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BookState getBookState(final int bookId) {
    // With a bound number and no wildcards, LIKE matches a bookId whose text equals it, e.g. 42
    // matches 42 but not 420; LIMIT 1 keeps the first match found.
    final String _sql = "SELECT * FROM BookState WHERE bookId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, bookId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
      final BookState _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        final boolean _tmpRead;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_1 != 0;
        _result = new BookState(_tmpId,_tmpBookId,_tmpDownloaded,_tmpRead);
      } else {
        // null when no state row exists for that bookId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<BookState> getLiveBookState() {
    // Follows the row with the highest id, whichever book it belongs to, rather than one chosen
    // book.
    final String _sql = "SELECT * FROM BookState ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to BookState reruns the query while the LiveData is observed.
    return __db.getInvalidationTracker().createLiveData(new String[] {"BookState"}, false, new Callable<BookState>() {
      @Override
      public BookState call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final BookState _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpBookId;
            _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            final boolean _tmpDownloaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
            _tmpDownloaded = _tmp != 0;
            final boolean _tmpRead;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp_1 != 0;
            _result = new BookState(_tmpId,_tmpBookId,_tmpDownloaded,_tmpRead);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor closes on each run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, as every rerun reuses this bound query.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty: the flags are turned into ints inline, so no converter class is needed.
    return Collections.emptyList();
  }
}
