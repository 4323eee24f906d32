/*
 * Room DAO implementation for the BookDownloaded table, all on one RoomDatabase. Writes go through
 * prebuilt statements, an insertion adapter, a delete-by-id adapter and a shared delete-all
 * statement, each run in its own transaction that commits only if the statement returns without
 * throwing. Reads map every column of a row into a BookDownloaded; getAll and getBookById run at
 * once on the calling thread, while getAllLive and getLastDownloaded return LiveData whose query
 * reruns whenever a write through this database invalidates the table.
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

import net.solmenix.library.model.database.entity.BookDownloaded;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookDownloadedDao_Impl implements BookDownloadedDao {
  // Every statement, transaction and invalidation watch below runs against this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookDownloaded> __insertionAdapterOfBookDownloaded;

  private final EntityDeletionOrUpdateAdapter<BookDownloaded> __deletionAdapterOfBookDownloaded;

  private final SharedSQLiteStatement __preparedStmtOfDropBooks;

  public BookDownloadedDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Placeholders bind in column order 1 to 7; under INSERT OR ABORT a row whose id already
    // exists fails with a constraint error, which insert passes on after rolling back.
    this.__insertionAdapterOfBookDownloaded = new EntityInsertionAdapter<BookDownloaded>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `BookDownloaded` (`id`,`bookId`,`link`,`name`,`path`,`dirStructure`,`downloadTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookDownloaded entity) {
        // A null id is bound as NULL, which leaves SQLite to pick the id when the column is an
        // INTEGER PRIMARY KEY.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // link, name, path and dirStructure go through bindString, so each must be a non-null
        // String.
        statement.bindLong(2, entity.getBookId());
        statement.bindString(3, entity.getLink());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getPath());
        statement.bindString(6, entity.getDirStructure());
        // downloadTime is stored as a long; getLastDownloaded orders on it.
        statement.bindLong(7, entity.getDownloadTime());
      }
    };
    // Deletion looks only at id; the other fields of the passed object are ignored.
    this.__deletionAdapterOfBookDownloaded = new EntityDeletionOrUpdateAdapter<BookDownloaded>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `BookDownloaded` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookDownloaded entity) {
        // With a null id the query becomes id = NULL, which matches no row, so nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    // One DELETE statement shared across calls; dropBooks acquires it and hands it back.
    this.__preparedStmtOfDropBooks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BookDownloaded";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookDownloaded bookDownload) {
    // Fails at once when called inside a suspending Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookDownloaded.insert(bookDownload);
      // Marked successful only after the insert returns; on an exception endTransaction rolls the
      // insert back and the exception reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BookDownloaded bookDownload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows went; the count is dropped, so deleting a row that is not
      // there is silent.
      __deletionAdapterOfBookDownloaded.handle(bookDownload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropBooks() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the statement goes
    // back even if beginning the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropBooks.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row; the table itself stays.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropBooks.release(_stmt);
    }
  }

  @Override
  public List<BookDownloaded> getAll() {
    // Highest id first, which is newest insert first as long as ids grow with inserts; an empty
    // table gives an empty list.
    final String _sql = "SELECT * FROM BookDownloaded ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
      // Sized from the row count so the list need not grow while filling.
      final List<BookDownloaded> _result = new ArrayList<BookDownloaded>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookDownloaded _item;
        final Integer _tmpId;
        // id is the only column read as nullable; the others are read as they are.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpDirStructure;
        _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        _item = new BookDownloaded(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpPath,_tmpDirStructure,_tmpDownloadTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<BookDownloaded>> getAllLive() {
    final String _sql = "SELECT * FROM BookDownloaded ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable reruns on Room's query executor each time BookDownloaded changes while the
    // LiveData is observed; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"BookDownloaded"}, false, new Callable<List<BookDownloaded>>() {
      @Override
      public List<BookDownloaded> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
          final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
          final List<BookDownloaded> _result = new ArrayList<BookDownloaded>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookDownloaded _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpBookId;
            _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpDirStructure;
            _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
            final long _tmpDownloadTime;
            _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
            _item = new BookDownloaded(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpPath,_tmpDirStructure,_tmpDownloadTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor closes on each run; the bound query is kept for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable itself is collected, since every rerun needs the same
        // query object.
        _statement.release();
      }
    });
  }

  @Override
  public BookDownloaded getBookById(final int id) {
    // Looks up by the row's own id, not by bookId; the LIMIT leaves at most one row.
    final String _sql = "SELECT * FROM BookDownloaded WHERE id = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
      final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
      final BookDownloaded _result;
      // No matching row leaves the result null, which the caller must handle.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpDirStructure;
        _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
        final long _tmpDownloadTime;
        _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
        _result = new BookDownloaded(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpPath,_tmpDirStructure,_tmpDownloadTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<BookDownloaded> getLastDownloaded() {
    // The row with the greatest downloadTime; on a tie SQLite picks one of them, and an empty
    // table gives observers null.
    final String _sql = "SELECT * FROM BookDownloaded ORDER BY downloadTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the whole table, so any insert or delete reruns the query, even one that leaves the
    // latest row unchanged.
    return __db.getInvalidationTracker().createLiveData(new String[] {"BookDownloaded"}, false, new Callable<BookDownloaded>() {
      @Override
      public BookDownloaded call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
          final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
          final BookDownloaded _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final int _tmpBookId;
            _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final String _tmpDirStructure;
            _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
            final long _tmpDownloadTime;
            _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
            _result = new BookDownloaded(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpPath,_tmpDirStructure,_tmpDownloadTime);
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

  // No type converters are needed, as every column maps to a plain int, long or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
