/*
 * Stores genre search suggestions in the SearchSuggestionGenres table, where each row holds an id,
 * a text value and a countOfUse, and returns them for autocomplete. The constructor binds three
 * entity adapters and one shared DELETE statement to the given RoomDatabase. Each write method
 * then runs one of them inside its own transaction. The read methods bind their arguments to a
 * pooled RoomSQLiteQuery and copy each cursor row into a new SearchSuggestionGenres through its
 * setters. They close the cursor and return the query to the pool in a finally block.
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

import net.solmenix.library.model.database.entity.SearchSuggestionGenres;

public final class SearchSuggestionGenresDao_Impl implements SearchSuggestionGenresDao {
    /**
     * Every method in this class runs against this database, and the adapters and shared statement
     * built in the constructor are tied to it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchSuggestionGenres> __insertionAdapterOfSearchSuggestionGenres;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionGenres> __deletionAdapterOfSearchSuggestionGenres;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionGenres> __updateAdapterOfSearchSuggestionGenres;

    private final SharedSQLiteStatement __preparedStmtOfTruncate;

    public SearchSuggestionGenresDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchSuggestionGenres = new EntityInsertionAdapter<SearchSuggestionGenres>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL. An unsaved suggestion with id 0
                // therefore inserts NULL, which lets SQLite pick the key when id is the integer
                // primary key. An id of 12 is stored as 12. OR ABORT makes a constraint conflict
                // throw instead of replacing the existing row.
                return "INSERT OR ABORT INTO `SearchSuggestionGenres` (`id`,`value`,`countOfUse`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionGenres value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
            }
        };
        this.__deletionAdapterOfSearchSuggestionGenres = new EntityDeletionOrUpdateAdapter<SearchSuggestionGenres>(__db) {
            @Override
            protected String createQuery() {
                // Rows are matched by id alone, so the value and countOfUse held by the passed
                // object play no part in which row is deleted.
                return "DELETE FROM `SearchSuggestionGenres` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionGenres value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSearchSuggestionGenres = new EntityDeletionOrUpdateAdapter<SearchSuggestionGenres>(__db) {
            @Override
            protected String createQuery() {
                // The id is bound twice, to SET and to WHERE, with the same value, so the row
                // keeps its key and only value and countOfUse change. If no row has that id,
                // nothing is written and no error is raised.
                return "UPDATE OR ABORT `SearchSuggestionGenres` SET `id` = ?,`value` = ?,`countOfUse` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionGenres value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
                stmt.bindLong(4, value.getId());
            }
        };
        this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row is removed. The compiled statement is shared
                // between calls through acquire and release.
                final String _query = "DELETE FROM SearchSuggestionGenres";
                return _query;
            }
        };
    }

    @Override
    public void insert(final SearchSuggestionGenres suggestion) {
        // Fails fast if called while a coroutine-based transaction is active, because this
        // blocking call would not join it.
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped. endTransaction in the finally
        // block then rolls the transaction back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchSuggestionGenres.insert(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final SearchSuggestionGenres suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfSearchSuggestionGenres.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final SearchSuggestionGenres suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfSearchSuggestionGenres.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void truncate() {
        __db.assertNotSuspendingTransaction();
        // The statement is released in the outer finally. It therefore goes back to the shared
        // slot even when beginTransaction or the delete throws.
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
    public List<SearchSuggestionGenres> getSuggestion(final String contains) {
        // The argument is wrapped in % wildcards, so it matches anywhere in value. An empty string
        // becomes '%%' and matches every row. Sorting by countOfUse and then by id, newest first,
        // breaks ties in favour of later entries. For example, rows with ids 2, 7 and 5 and counts
        // 3, 3 and 1 come back in the order 7, 2, 5. At most 5 rows are returned.
        final String _sql = "SELECT * FROM SearchSuggestionGenres WHERE value LIKE '%' || ? || '%'  ORDER BY countOfUse DESC, id DESC LIMIT 5";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contains);
        __db.assertNotSuspendingTransaction();
        // The query runs without a copied cursor and without a cancellation signal. The cursor
        // must be closed by this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once, before the loop. A missing column throws here
            // instead of yielding wrong data later.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            // The list is sized to the row count, so adding the rows never resizes it.
            final List<SearchSuggestionGenres> _result = new ArrayList<SearchSuggestionGenres>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SearchSuggestionGenres _item;
                _item = new SearchSuggestionGenres();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item.setValue(_tmpValue);
                final int _tmpCountOfUse;
                _tmpCountOfUse = _cursor.getInt(_cursorIndexOfCountOfUse);
                _item.setCountOfUse(_tmpCountOfUse);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchSuggestionGenres getSuggestionByValue(final String value) {
        // This is an exact, case-sensitive comparison, unlike the LIKE search in getSuggestion.
        final String _sql = "SELECT * FROM SearchSuggestionGenres WHERE value = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, value);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final SearchSuggestionGenres _result;
            // Only the first row is mapped. Any further rows with the same value are ignored.
            if(_cursor.moveToFirst()) {
                _result = new SearchSuggestionGenres();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _result.setValue(_tmpValue);
                final int _tmpCountOfUse;
                _tmpCountOfUse = _cursor.getInt(_cursorIndexOfCountOfUse);
                _result.setCountOfUse(_tmpCountOfUse);
            } else {
                // No match gives null rather than an empty object, so callers must check for null
                // before use.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SearchSuggestionGenres> getAll() {
        // There is no ORDER BY, so the order of rows in the returned list is whatever SQLite
        // yields.
        final String _sql = "SELECT * FROM SearchSuggestionGenres";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final List<SearchSuggestionGenres> _result = new ArrayList<SearchSuggestionGenres>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SearchSuggestionGenres _item;
                _item = new SearchSuggestionGenres();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpValue;
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
                _item.setValue(_tmpValue);
                final int _tmpCountOfUse;
                _tmpCountOfUse = _cursor.getInt(_cursorIndexOfCountOfUse);
                _item.setCountOfUse(_tmpCountOfUse);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The entity needs no type converters, since its columns are plain ints and a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
