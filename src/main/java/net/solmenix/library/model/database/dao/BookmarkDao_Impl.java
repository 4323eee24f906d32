/*
 * Implements BookmarkDao on a RoomDatabase. It maps Bookmark and BookmarkCategory objects to rows
 * of the Bookmark and BookmarkCategory tables and back. The constructor builds one reusable
 * adapter or shared statement for each kind of write. Each write method then runs that adapter or
 * statement inside its own transaction and commits only if the statement returns without throwing.
 * Reads bind their arguments into a pooled RoomSQLiteQuery, walk the cursor to build entities, and
 * close the cursor and release the query in a finally block. getFavorites alone returns LiveData,
 * which re-runs its query whenever the Bookmark table changes.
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

import net.solmenix.library.model.database.entity.Bookmark;
import net.solmenix.library.model.database.entity.BookmarkCategory;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  // Database used by every adapter, shared statement and query in this class; all transactions and
  // cursors below go through it.
  private final RoomDatabase __db;

  // Insert adapters compile their SQL once and bind each entity's fields by position, so the order
  // of bind calls must match the column list in createQuery.
  private final EntityInsertionAdapter<Bookmark> __insertionAdapterOfBookmark;

  private final EntityInsertionAdapter<BookmarkCategory> __insertionAdapterOfBookmarkCategory;

  // Delete adapters match rows on id alone; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<Bookmark> __deletionAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter<BookmarkCategory> __deletionAdapterOfBookmarkCategory;

  // Update adapters rewrite every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<Bookmark> __updateAdapterOfBookmark;

  private final EntityDeletionOrUpdateAdapter<BookmarkCategory> __updateAdapterOfBookmarkCategory;

  // Shared statements hold fixed SQL that is handed out through acquire and release, so it is
  // reused between calls instead of being recompiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarksByCategory;

  private final SharedSQLiteStatement __preparedStmtOfDropBookmarks;

  private final SharedSQLiteStatement __preparedStmtOfDropCategories;

  public BookmarkDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmark = new EntityInsertionAdapter<Bookmark>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw from the insert. The caller then skips
        // setTransactionSuccessful, so the insert is rolled back.
        return "INSERT OR ABORT INTO `Bookmark` (`id`,`name`,`url`,`category_id`,`favorite`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Bookmark entity) {
        // A null id is bound as SQL NULL rather than as a number; a non-null id is written exactly
        // as given.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // Name and url are bound with bindString and have no null branch, unlike id and
        // categoryId, so both are expected to be non-null.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getUrl());
        if (entity.getCategoryId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCategoryId());
        }
        final int _tmp;
        // SQLite has no boolean type, so favorite is stored as 1 for true and 0 for false. The
        // readers below turn any non-zero value back into true.
        _tmp = entity.getFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__insertionAdapterOfBookmarkCategory = new EntityInsertionAdapter<BookmarkCategory>(__db) {
      @Override
      protected String createQuery() {
        // Same abort-on-conflict rule as the Bookmark insert; only id and name are stored.
        return "INSERT OR ABORT INTO `BookmarkCategory` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookmarkCategory entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getName());
      }
    };
    this.__deletionAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      protected String createQuery() {
        // A null id binds NULL, and `id` = NULL is never true in SQL, so deleting an entity
        // without an id removes nothing.
        return "DELETE FROM `Bookmark` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Bookmark entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__deletionAdapterOfBookmarkCategory = new EntityDeletionOrUpdateAdapter<BookmarkCategory>(__db) {
      @Override
      protected String createQuery() {
        // Deletes only the category row. Bookmarks whose category_id points at it are not touched
        // by this statement.
        return "DELETE FROM `BookmarkCategory` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookmarkCategory entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfBookmark = new EntityDeletionOrUpdateAdapter<Bookmark>(__db) {
      @Override
      protected String createQuery() {
        // The id is bound twice, once as the new value and once as the WHERE key. Both come from
        // the same getter, so this update never changes a row's id.
        return "UPDATE OR ABORT `Bookmark` SET `id` = ?,`name` = ?,`url` = ?,`category_id` = ?,`favorite` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Bookmark entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getUrl());
        if (entity.getCategoryId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getCategoryId());
        }
        final int _tmp;
        _tmp = entity.getFavorite() ? 1 : 0;
        statement.bindLong(5, _tmp);
        // Parameter 6 is the WHERE key. With a null id no row matches, and the update affects
        // nothing without raising an error.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
    this.__updateAdapterOfBookmarkCategory = new EntityDeletionOrUpdateAdapter<BookmarkCategory>(__db) {
      @Override
      protected String createQuery() {
        // Uses the same two-slot id binding as the Bookmark update: slot 1 sets the id and slot 3
        // selects the row.
        return "UPDATE OR ABORT `BookmarkCategory` SET `id` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final BookmarkCategory entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getName());
        if (entity.getId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteBookmarksByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every bookmark carrying the given category id; the BookmarkCategory row itself
        // is left in place.
        final String _query = "DELETE FROM Bookmark WHERE category_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDropBookmarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties the whole Bookmark table; categories stay.
        final String _query = "DELETE FROM Bookmark";
        return _query;
      }
    };
    this.__preparedStmtOfDropCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties BookmarkCategory only; Bookmark rows keep their category_id values.
        final String _query = "DELETE FROM BookmarkCategory";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the new row from insertAndReturnId. On a conflict, the ABORT
  // clause throws before the commit and the transaction rolls back.
  @Override
  public long insertBookmarkCategory(final BookmarkCategory category) {
    // Refuses to run inside a suspending transaction, because this method opens its own blocking
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBookmarkCategory.insertAndReturnId(category);
      // Marking the transaction successful before endTransaction is what commits it. Any exception
      // above skips this line, and the finally block then rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction shape as insertBookmarkCategory, returning the new Bookmark's row id.
  @Override
  public long insertBookmark(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBookmark.insertAndReturnId(bookmark);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // handle runs the UPDATE for this one entity. A category whose id matches no row leaves the
  // table unchanged without an error.
  @Override
  public void updateBookmarkCategory(final BookmarkCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBookmarkCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same shape as updateBookmarkCategory, rewriting all five Bookmark columns of the matching row.
  @Override
  public void updateBookmark(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id inside its own transaction. Callers that also want the category's bookmarks gone
  // must call deleteBookmarksByCategory.
  @Override
  public void deleteBookmarkCategory(final BookmarkCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBookmarkCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmark(final Bookmark bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBookmark.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The argument is bound before the transaction opens. The outer finally releases the shared
  // statement even if the delete or the transaction throws, so the statement can be handed to the
  // next caller.
  @Override
  public void deleteBookmarksByCategory(final int categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarksByCategory.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, categoryId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBookmarksByCategory.release(_stmt);
    }
  }

  // Same acquire, transaction and release order as deleteBookmarksByCategory, with no arguments to
  // bind.
  @Override
  public void dropBookmarks() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropBookmarks.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropBookmarks.release(_stmt);
    }
  }

  // Same shape as dropBookmarks, applied to the category table.
  @Override
  public void dropCategories() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropCategories.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropCategories.release(_stmt);
    }
  }

  // Reads every category into a list. An empty table gives an empty list, never null.
  @Override
  public List<BookmarkCategory> getBookmarkCategories() {
    final String _sql = "SELECT * FROM BookmarkCategory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final List<BookmarkCategory> _result = new ArrayList<BookmarkCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkCategory _item;
        final Integer _tmpId;
        // A NULL id stays null in the Integer instead of being read as 0 by getInt.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new BookmarkCategory(_tmpId,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws, which
      // returns the query object to RoomSQLiteQuery's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Bookmark> getBookmarksByCategory(final Integer categoryId) {
    // LIKE against the category id compares text forms. Because a bound number has no wildcards,
    // an id of 3 matches category_id 3 but not 13.
    final String _sql = "SELECT * FROM Bookmark WHERE category_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // category_id LIKE NULL evaluates to NULL, never true, so a null argument returns an empty
    // list. getBookmarksWithoutCategory covers rows with no category.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final boolean _tmpFavorite;
        final int _tmp;
        // Any non-zero stored value reads as true, matching the 1 and 0 written by the insert and
        // update adapters.
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _item = new Bookmark(_tmpId,_tmpName,_tmpUrl,_tmpCategoryId,_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BookmarkCategory getBookmarkCategoryByName(final String categoryName) {
    // SQLite's LIKE ignores ASCII case by default, so "Work" also finds "work". Any % or _ in the
    // name acts as a wildcard.
    final String _sql = "SELECT * FROM BookmarkCategory WHERE name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final BookmarkCategory _result;
      // Only the first matching row is used; this query does not fix which row comes first among
      // several matches. No match returns null.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new BookmarkCategory(_tmpId,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the same rows as getBookmarkCategories, but as an array sized from the cursor's row
  // count.
  @Override
  public BookmarkCategory[] getCategories() {
    final String _sql = "SELECT * FROM BookmarkCategory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final BookmarkCategory[] _result = new BookmarkCategory[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final BookmarkCategory _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new BookmarkCategory(_tmpId,_tmpName);
        // _index advances once per row, so it ends equal to the count that sized the array and
        // every slot is filled.
        _result[_index] = _item;
        _index++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The query is not run here. The returned LiveData runs it on its own thread once it is
  // observed, so no assertNotSuspendingTransaction check is made on the calling thread.
  @Override
  public LiveData<List<Bookmark>> getFavorites() {
    // Comparing with '1' through LIKE matches rows whose favorite value reads as the text 1, which
    // is the value written for true.
    final String _sql = "SELECT * FROM Bookmark WHERE favorite LIKE '1'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the Bookmark table and re-runs the callable after each
    // change, pushing a fresh list to observers; false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Bookmark"}, false, new Callable<List<Bookmark>>() {
      @Override
      public List<Bookmark> call() throws Exception {
        // The cursor is closed after each run, but the bound statement is kept, because the
        // callable runs again after every change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
          final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmark _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp != 0;
            _item = new Bookmark(_tmpId,_tmpName,_tmpUrl,_tmpCategoryId,_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this callable is finalized, since every later re-run
        // needs the same statement.
        _statement.release();
      }
    });
  }

  @Override
  public Bookmark getBookmarkByLink(final String link) {
    // url LIKE link ignores ASCII case and treats % and _ in the link as wildcards, unlike the
    // exact = in linkRegistered. Returns the first match or null.
    final String _sql = "SELECT * FROM Bookmark WHERE url LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, link);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final Bookmark _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _result = new Bookmark(_tmpId,_tmpName,_tmpUrl,_tmpCategoryId,_tmpFavorite);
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
  public List<Bookmark> getBookmarksWithoutCategory() {
    // ISNULL selects rows whose category_id is NULL, the case that a bound NULL in
    // getBookmarksByCategory can never match.
    final String _sql = "SELECT * FROM Bookmark WHERE category_id ISNULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _item = new Bookmark(_tmpId,_tmpName,_tmpUrl,_tmpCategoryId,_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the whole Bookmark table, mapped column by column exactly as the other bookmark reads
  // do.
  @Override
  public List<Bookmark> getBookmarks() {
    final String _sql = "SELECT * FROM Bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final List<Bookmark> _result = new ArrayList<Bookmark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Bookmark _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final boolean _tmpFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        _tmpFavorite = _tmp != 0;
        _item = new Bookmark(_tmpId,_tmpName,_tmpUrl,_tmpCategoryId,_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean linkRegistered(final String link) {
    // EXISTS yields a single row holding 0 or 1, read below from column 0. The = makes this an
    // exact url comparison with no wildcards.
    final String _sql = "SELECT EXISTS(SELECT * FROM Bookmark WHERE url = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, link);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // EXISTS always returns one row, so this branch only serves as a fallback that reports
        // false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because none of the columns mapped here go through a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
