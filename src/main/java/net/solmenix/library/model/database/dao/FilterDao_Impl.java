/*
 * Keeps FilterItem rows, each a value string tagged with a type string, and lets callers add,
 * remove, edit, clear and search them. The constructor builds reusable insert, delete-by-id and
 * update-by-id statements, plus one that empties the table. Each write method runs its statement
 * inside its own transaction, so a failure rolls back. Reads build a fresh query on every call.
 * getAll and getAllSuggestionsByType return lists, which are empty rather than null when nothing
 * matches; getSuggestionByValue returns one row or null. Value and type are matched with LIKE, not
 * with equality.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.solmenix.library.model.database.entity.FilterItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FilterDao_Impl implements FilterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FilterItem> __insertionAdapterOfFilterItem;

  private final EntityDeletionOrUpdateAdapter<FilterItem> __deletionAdapterOfFilterItem;

  private final EntityDeletionOrUpdateAdapter<FilterItem> __updateAdapterOfFilterItem;

  private final SharedSQLiteStatement __preparedStmtOfDropFilters;

  public FilterDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilterItem = new EntityInsertionAdapter<FilterItem>(__db) {
      @Override
      protected String createQuery() {
        // nullif sends an id of 0 as NULL, so a new item is not stored with a literal 0. OR ABORT
        // makes a constraint conflict throw out of insert before the transaction is marked
        // successful.
        return "INSERT OR ABORT INTO `FilterItem` (`id`,`value`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final FilterItem entity) {
        statement.bindLong(1, entity.getId());
        // value and type go to bindString without a null check, so both must be non-null on every
        // FilterItem written through any of these statements.
        statement.bindString(2, entity.getValue());
        statement.bindString(3, entity.getType());
      }
    };
    this.__deletionAdapterOfFilterItem = new EntityDeletionOrUpdateAdapter<FilterItem>(__db) {
      @Override
      protected String createQuery() {
        // A delete whose id matches no row changes nothing and does not throw.
        return "DELETE FROM `FilterItem` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final FilterItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFilterItem = new EntityDeletionOrUpdateAdapter<FilterItem>(__db) {
      @Override
      protected String createQuery() {
        // The same id is bound at positions 1 and 4. The row is found by its id, the id stays as
        // it was, and value and type are overwritten. If no row has that id, nothing changes.
        return "UPDATE OR ABORT `FilterItem` SET `id` = ?,`value` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final FilterItem entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getValue());
        statement.bindString(3, entity.getType());
        statement.bindLong(4, entity.getId());
      }
    };
    this.__preparedStmtOfDropFilters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FilterItem";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FilterItem suggestion) {
    // Refuses to run while a suspending transaction is open. If the adapter throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFilterItem.insert(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FilterItem suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFilterItem.handle(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FilterItem suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFilterItem.handle(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropFilters() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and handed back in the outer finally, so a
    // failing delete still releases it for the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropFilters.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropFilters.release(_stmt);
    }
  }

  @Override
  public List<FilterItem> getAll() {
    final String _sql = "SELECT * FROM FilterItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is presized to the cursor's row count. With no rows the loop never runs and an
      // empty list comes back.
      final List<FilterItem> _result = new ArrayList<FilterItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new FilterItem(_tmpId,_tmpValue,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FilterItem getSuggestionByValue(final String value, final String type) {
    // LIKE treats % and _ in the arguments as wildcards and ignores case for ASCII letters. For
    // example, a value of "ab_" matches a stored "ABC". There is no ORDER BY, so when several rows
    // match, which one LIMIT 1 returns is not fixed.
    final String _sql = "SELECT * FROM FilterItem WHERE value LIKE ? AND type LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both arguments go to bindString unchecked, so neither may be null.
    _statement.bindString(_argIndex, value);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final FilterItem _result;
      // No matching row gives null rather than an exception.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new FilterItem(_tmpId,_tmpValue,_tmpType);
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
  public List<FilterItem> getAllSuggestionsByType(final String type) {
    // The same LIKE rules apply here; for example, a type of "%" matches every row in the table.
    final String _sql = "SELECT * FROM FilterItem WHERE type LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<FilterItem> _result = new ArrayList<FilterItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new FilterItem(_tmpId,_tmpValue,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps to int or String, so no converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
