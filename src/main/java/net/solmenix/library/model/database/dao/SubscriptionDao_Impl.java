/*
 * Manages SubscriptionItem rows, each an Integer id that may be null plus value and type strings.
 * The constructor prepares insert, delete-by-id, update-by-id and delete-all statements. Each
 * write method runs one of these inside its own transaction, and each read method builds a query
 * per call and maps the rows back into SubscriptionItem objects. Because the id is an Integer,
 * every write checks it for null before binding, and every read checks the id column for NULL.
 * Lookups compare value and type with LIKE, so wildcards and ASCII case differences still match.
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

import net.solmenix.library.model.database.entity.SubscriptionItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionDao_Impl implements SubscriptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SubscriptionItem> __insertionAdapterOfSubscriptionItem;

  private final EntityDeletionOrUpdateAdapter<SubscriptionItem> __deletionAdapterOfSubscriptionItem;

  private final EntityDeletionOrUpdateAdapter<SubscriptionItem> __updateAdapterOfSubscriptionItem;

  private final SharedSQLiteStatement __preparedStmtOfDropSuggestions;

  public SubscriptionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionItem = new EntityInsertionAdapter<SubscriptionItem>(__db) {
      @Override
      protected String createQuery() {
        // There is no nullif here. A null id is bound as NULL, and an id of 0 is inserted as 0. OR
        // ABORT makes a conflict throw, so insert rolls back.
        return "INSERT OR ABORT INTO `SubscriptionItem` (`id`,`value`,`type`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionItem entity) {
        // A null Integer id has to go through bindNull; bindLong would unbox it and throw a
        // NullPointerException.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        // value and type are bound without a null check, so both must be non-null.
        statement.bindString(2, entity.getValue());
        statement.bindString(3, entity.getType());
      }
    };
    this.__deletionAdapterOfSubscriptionItem = new EntityDeletionOrUpdateAdapter<SubscriptionItem>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `SubscriptionItem` WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionItem entity) {
        // With a null id the WHERE clause becomes id = NULL, which matches no row, so deleting an
        // item with no id does nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfSubscriptionItem = new EntityDeletionOrUpdateAdapter<SubscriptionItem>(__db) {
      @Override
      protected String createQuery() {
        // Positions 1 and 4 both come from getId, so the row is matched on its id and keeps it.
        // With a null id, WHERE id = NULL matches nothing and no row is updated.
        return "UPDATE OR ABORT `SubscriptionItem` SET `id` = ?,`value` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SubscriptionItem entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        statement.bindString(2, entity.getValue());
        statement.bindString(3, entity.getType());
        if (entity.getId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDropSuggestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SubscriptionItem";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SubscriptionItem suggestion) {
    // endTransaction in finally commits only after setTransactionSuccessful, so an aborted insert
    // leaves the table as it was.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionItem.insert(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SubscriptionItem suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSubscriptionItem.handle(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SubscriptionItem suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSubscriptionItem.handle(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropSuggestions() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in the outer finally,
    // so even a failed delete returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDropSuggestions.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDropSuggestions.release(_stmt);
    }
  }

  @Override
  public List<SubscriptionItem> getAllSuggestions() {
    final String _sql = "SELECT * FROM SubscriptionItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is sized from getCount and is empty, never null, when the table has no rows.
      final List<SubscriptionItem> _result = new ArrayList<SubscriptionItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscriptionItem _item;
        final Integer _tmpId;
        // A NULL id is read as null rather than through getInt, so it stays distinct from a stored
        // id of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new SubscriptionItem(_tmpId,_tmpValue,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SubscriptionItem getSuggestionByValue(final String value, final String type) {
    // LIKE makes % and _ wildcards and ignores ASCII case. For example, a type of "A%" matches
    // both "author" and "Any". LIMIT 1 with no ORDER BY does not fix which of several matches
    // comes back.
    final String _sql = "SELECT * FROM SubscriptionItem WHERE value LIKE ? AND type LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // value and type go to bindString unchecked, so callers must pass non-null strings.
    _statement.bindString(_argIndex, value);
    _argIndex = 2;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final SubscriptionItem _result;
      // When no row matches, moveToFirst is false and null is returned.
      if (_cursor.moveToFirst()) {
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new SubscriptionItem(_tmpId,_tmpValue,_tmpType);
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
  public List<SubscriptionItem> getAllSuggestionsByType(final String type) {
    // type is matched with LIKE, so a type of "%" returns every row.
    final String _sql = "SELECT * FROM SubscriptionItem WHERE type LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<SubscriptionItem> _result = new ArrayList<SubscriptionItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SubscriptionItem _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new SubscriptionItem(_tmpId,_tmpValue,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Only Integer and String columns are used, so no converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
