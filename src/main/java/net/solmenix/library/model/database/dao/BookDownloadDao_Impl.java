/*
 * Stores and reads BookDownload rows through Room, with the table serving as a download queue.
 * Three entity adapters turn a BookDownload into bound SQL parameters for insert, delete by id and
 * update by id, and each write runs in its own transaction. A shared statement empties the table.
 * Reads run a SELECT through DBUtil.query, look up column indexes by name, and rebuild each row
 * into a BookDownload, turning the 0/1 integer columns back into booleans. getAllLive hands its
 * query to the invalidation tracker so the list is re-read whenever BookDownload changes, while
 * the other reads query once on the calling thread.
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

import net.solmenix.library.model.database.entity.BookDownload;

/**
 * Every method works through the single RoomDatabase given to the constructor, and the adapters
 * and the shared statement are built once against that same database.
 */
public final class BookDownloadDao_Impl implements BookDownloadDao {
  /**
   * Database that owns every connection and transaction used below; the adapters are created from
   * it, so they must share its lifetime.
   */
  private final RoomDatabase __db;

  /**
   * Writes use INSERT OR ABORT, so a constraint conflict makes the insert fail with an exception
   * instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<BookDownload> __insertionAdapterOfBookDownload;

  /**
   * Deletes match on the id column only; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<BookDownload> __deletionAdapterOfBookDownload;

  /**
   * Rewrites every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<BookDownload> __updateAdapterOfBookDownload;

  /**
   * One compiled DELETE statement reused across dropQueue calls; callers must acquire it and
   * release it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDropQueue;

  public BookDownloadDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookDownload = new EntityInsertionAdapter<BookDownload>(__db) {
      @Override
      protected String createQuery() {
        // The eleven placeholders follow the listed column order, and bind() below must fill
        // positions 1 to 11 in exactly that order.
        return "INSERT OR ABORT INTO `BookDownload` (`id`,`bookId`,`link`,`name`,`dirStructure`,`notify`,`failed`,`sendWebDav`,`sendFtp`,`sendKindle`,`sendEmail`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
                          final BookDownload entity) {
        // A null id is bound as SQL NULL, because passing it to bindLong would unbox null and
        // throw NullPointerException.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getBookId());
        // bindString rejects null values, so link, name and dirStructure must be non-null before
        // insert or update.
        statement.bindString(3, entity.getLink());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getDirStructure());
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, and the read methods turn any
        // nonzero value back into true.
        _tmp = entity.getNotify() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getFailed() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getSendWebDav() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getSendFtp() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getSendKindle() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.getSendEmail() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
      }
    };
    this.__deletionAdapterOfBookDownload = new EntityDeletionOrUpdateAdapter<BookDownload>(__db) {
      @Override
      protected String createQuery() {
        // The entity's id alone picks the row; other field values play no part in the match.
        return "DELETE FROM `BookDownload` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
                          final BookDownload entity) {
        // With a null id the WHERE clause becomes id = NULL, which SQL never treats as true, so
        // such a delete removes no row.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfBookDownload = new EntityDeletionOrUpdateAdapter<BookDownload>(__db) {
      @Override
      protected String createQuery() {
        // Twelve placeholders: positions 1 to 11 are the new column values and position 12 is the
        // id used in the WHERE clause.
        return "UPDATE OR ABORT `BookDownload` SET `id` = ?,`bookId` = ?,`link` = ?,`name` = ?,`dirStructure` = ?,`notify` = ?,`failed` = ?,`sendWebDav` = ?,`sendFtp` = ?,`sendKindle` = ?,`sendEmail` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
                          final BookDownload entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindLong(2, entity.getBookId());
        statement.bindString(3, entity.getLink());
        statement.bindString(4, entity.getName());
        statement.bindString(5, entity.getDirStructure());
        final int _tmp;
        _tmp = entity.getNotify() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.getFailed() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.getSendWebDav() ? 1 : 0;
        statement.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.getSendFtp() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getSendKindle() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.getSendEmail() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        // Position 12 repeats the entity's id to locate the row; with id 4, the row whose id is 4
        // is overwritten, and a null id matches no row.
        if (entity.getId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDropQueue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this removes every row, including rows marked failed.
        final String _query = "DELETE FROM BookDownload";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookDownload bookDownload) {
    // Room check that raises an error if this blocking call is made while a suspending transaction
    // is active on the thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the transaction back.
      __insertionAdapterOfBookDownload.insert(bookDownload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BookDownload bookDownload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here; deleting an entity
      // with no matching row is not an error.
      __deletionAdapterOfBookDownload.handle(bookDownload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BookDownload bookDownload) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfBookDownload.handle(bookDownload);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropQueue() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction starts and handed back in the outer
    // finally, so it is returned even when the delete or the commit fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropQueue.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropQueue.release(_stmt);
    }
  }

  @Override
  public LiveData<List<BookDownload>> getAllLive() {
    // Same SELECT as getAll, but the result is delivered through LiveData instead of being
    // returned once.
    final String _sql = "SELECT * FROM BookDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the BookDownload table and runs this Callable again after each change;
    // false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"BookDownload"}, false, new Callable<List<BookDownload>>() {
      @Override
      public List<BookDownload> call() throws Exception {
        // Runs the query without copying the cursor and without a cancellation signal; the same
        // statement object is used on every re-run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than once per row; a
          // missing column makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
          final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
          final int _cursorIndexOfSendWebDav = CursorUtil.getColumnIndexOrThrow(_cursor, "sendWebDav");
          final int _cursorIndexOfSendFtp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendFtp");
          final int _cursorIndexOfSendKindle = CursorUtil.getColumnIndexOrThrow(_cursor, "sendKindle");
          final int _cursorIndexOfSendEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sendEmail");
          // The list is sized from the cursor's row count, and an empty table yields an empty list
          // rather than null.
          final List<BookDownload> _result = new ArrayList<BookDownload>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookDownload _item;
            final Integer _tmpId;
            // The id is checked for NULL first, so a row without an id becomes a BookDownload
            // whose id is null instead of 0.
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
            final String _tmpDirStructure;
            _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
            final boolean _tmpNotify;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotify);
            // Any nonzero stored value becomes true, so 1 gives true and 0 gives false.
            _tmpNotify = _tmp != 0;
            final boolean _tmpFailed;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFailed);
            _tmpFailed = _tmp_1 != 0;
            final boolean _tmpSendWebDav;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSendWebDav);
            _tmpSendWebDav = _tmp_2 != 0;
            final boolean _tmpSendFtp;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSendFtp);
            _tmpSendFtp = _tmp_3 != 0;
            final boolean _tmpSendKindle;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSendKindle);
            _tmpSendKindle = _tmp_4 != 0;
            final boolean _tmpSendEmail;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfSendEmail);
            _tmpSendEmail = _tmp_5 != 0;
            _item = new BookDownload(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpDirStructure,_tmpNotify,_tmpFailed,_tmpSendWebDav,_tmpSendFtp,_tmpSendKindle,_tmpSendEmail);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay usable for later re-runs of
          // this Callable.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned to Room's pool only when this Callable is finalized, since
        // every re-run needs it.
        _statement.release();
      }
    });
  }

  @Override
  public List<BookDownload> getAll() {
    // One-time read on the calling thread; the row mapping matches getAllLive step for step.
    final String _sql = "SELECT * FROM BookDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same blocking-call guard as the write methods, checked before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
      final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
      final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
      final int _cursorIndexOfSendWebDav = CursorUtil.getColumnIndexOrThrow(_cursor, "sendWebDav");
      final int _cursorIndexOfSendFtp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendFtp");
      final int _cursorIndexOfSendKindle = CursorUtil.getColumnIndexOrThrow(_cursor, "sendKindle");
      final int _cursorIndexOfSendEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sendEmail");
      // Returns an empty list when the table has no rows.
      final List<BookDownload> _result = new ArrayList<BookDownload>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookDownload _item;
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
        final String _tmpDirStructure;
        _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
        final boolean _tmpNotify;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotify);
        _tmpNotify = _tmp != 0;
        final boolean _tmpFailed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp_1 != 0;
        final boolean _tmpSendWebDav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSendWebDav);
        _tmpSendWebDav = _tmp_2 != 0;
        final boolean _tmpSendFtp;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSendFtp);
        _tmpSendFtp = _tmp_3 != 0;
        final boolean _tmpSendKindle;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSendKindle);
        _tmpSendKindle = _tmp_4 != 0;
        final boolean _tmpSendEmail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSendEmail);
        _tmpSendEmail = _tmp_5 != 0;
        _item = new BookDownload(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpDirStructure,_tmpNotify,_tmpFailed,_tmpSendWebDav,_tmpSendFtp,_tmpSendKindle,_tmpSendEmail);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike the live query, this query is finished once it returns, so the cursor is closed and
      // the statement released right away.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int size() {
    // COUNT(*) always yields one row, so the fallback to 0 below only covers an empty cursor.
    final String _sql = "SELECT COUNT(*) FROM BookDownload";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // With three queued rows the single result column holds 3, and that value is returned.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BookDownload getFirstQueued() {
    // Picks the row with the lowest id that is not marked failed; with rows id 3 failed, id 5 and
    // id 7 not failed, row 5 is returned.
    final String _sql = "SELECT * FROM BookDownload WHERE failed = 0 ORDER BY id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDirStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "dirStructure");
      final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
      final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
      final int _cursorIndexOfSendWebDav = CursorUtil.getColumnIndexOrThrow(_cursor, "sendWebDav");
      final int _cursorIndexOfSendFtp = CursorUtil.getColumnIndexOrThrow(_cursor, "sendFtp");
      final int _cursorIndexOfSendKindle = CursorUtil.getColumnIndexOrThrow(_cursor, "sendKindle");
      final int _cursorIndexOfSendEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sendEmail");
      final BookDownload _result;
      // Reads at most one row because of LIMIT 1.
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
        final String _tmpDirStructure;
        _tmpDirStructure = _cursor.getString(_cursorIndexOfDirStructure);
        final boolean _tmpNotify;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotify);
        _tmpNotify = _tmp != 0;
        final boolean _tmpFailed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp_1 != 0;
        final boolean _tmpSendWebDav;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSendWebDav);
        _tmpSendWebDav = _tmp_2 != 0;
        final boolean _tmpSendFtp;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSendFtp);
        _tmpSendFtp = _tmp_3 != 0;
        final boolean _tmpSendKindle;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSendKindle);
        _tmpSendKindle = _tmp_4 != 0;
        final boolean _tmpSendEmail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSendEmail);
        _tmpSendEmail = _tmp_5 != 0;
        _result = new BookDownload(_tmpId,_tmpBookId,_tmpLink,_tmpName,_tmpDirStructure,_tmpNotify,_tmpFailed,_tmpSendWebDav,_tmpSendFtp,_tmpSendKindle,_tmpSendEmail);
      } else {
        // Returns null when every row is failed or the table is empty, so callers must check for
        // null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean containsWithId(final int id) {
    // The argument is compared against the bookId column, not the row's id column.
    final String _sql = "SELECT COUNT(*) FROM BookDownload WHERE bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the argument to the single placeholder; bind positions start at 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any count above zero gives true; two rows sharing the same bookId count as 2 and still
        // give true.
        _result = _tmp != 0;
      } else {
        // Fallback to false if the cursor holds no row at all.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column is stored as an integer or a string, with booleans kept as 0/1, so no type
   * converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
