/*
 * Keeps author search suggestions (an id, a text value and a use count) in the SQLite table
 * SearchSuggestionAuthors, backed by Room. The constructor binds three entity adapters and one
 * shared delete-all statement to the single RoomDatabase. Each write method wraps one adapter or
 * statement call in a transaction. Each read binds its argument into a pooled RoomSQLiteQuery,
 * copies every cursor row into a new entity through column indexes looked up by name, and then
 * closes the cursor and releases the query.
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

import net.solmenix.library.model.database.entity.SearchSuggestionAuthors;

@SuppressWarnings("unchecked")
public final class SearchSuggestionAuthorsDao_Impl implements SearchSuggestionAuthorsDao {
    /**
     * Database handle shared by every adapter and query in this class; all reads and writes run on
     * it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchSuggestionAuthors> __insertionAdapterOfSearchSuggestionAuthors;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionAuthors> __deletionAdapterOfSearchSuggestionAuthors;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionAuthors> __updateAdapterOfSearchSuggestionAuthors;

    private final SharedSQLiteStatement __preparedStmtOfTruncate;

    public SearchSuggestionAuthorsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchSuggestionAuthors = new EntityInsertionAdapter<SearchSuggestionAuthors>(__db) {
            @Override
            protected String createQuery() {
                // The nullif turns an id of 0 into NULL, so the table's key definition picks the
                // id instead of storing 0; for example, id 0 binds NULL while id 7 is stored as 7.
                // OR ABORT makes a constraint violation fail the statement and throw.
                return "INSERT OR ABORT INTO `SearchSuggestionAuthors` (`id`,`value`,`countOfUse`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionAuthors value) {
                // Bind positions 1 to 3 follow the column order in the INSERT text, so reordering
                // either side requires changing the other.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
            }
        };
        this.__deletionAdapterOfSearchSuggestionAuthors = new EntityDeletionOrUpdateAdapter<SearchSuggestionAuthors>(__db) {
            @Override
            protected String createQuery() {
                // Only the id selects the row; value and countOfUse of the passed entity play no
                // part.
                return "DELETE FROM `SearchSuggestionAuthors` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionAuthors value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSearchSuggestionAuthors = new EntityDeletionOrUpdateAdapter<SearchSuggestionAuthors>(__db) {
            @Override
            protected String createQuery() {
                // The id is bound twice, once in SET and once in WHERE, so the matched row keeps
                // its key. For example, an entity with id 12 writes SET id = 12 … WHERE id = 12.
                // If no row has that id, nothing changes.
                return "UPDATE OR ABORT `SearchSuggestionAuthors` SET `id` = ?,`value` = ?,`countOfUse` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionAuthors value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
                stmt.bindLong(4, value.getId());
            }
        };
        // The statement is compiled once and reused through acquire and release instead of being
        // prepared on every truncate.
        this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SearchSuggestionAuthors";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchSuggestionAuthors suggestion) {
        // Rejects the call when the database is inside a suspending transaction, before any SQL
        // runs.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchSuggestionAuthors.insert(suggestion);
            // Reached only if the insert did not throw; otherwise endTransaction rolls the insert
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(SearchSuggestionAuthors suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle reports how many rows matched, but that count is dropped, so deleting an
            // absent id returns silently.
            __deletionAdapterOfSearchSuggestionAuthors.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(SearchSuggestionAuthors suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A row is found by the entity's id, so an entity whose id was never stored updates
            // nothing and raises no error.
            __updateAdapterOfSearchSuggestionAuthors.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void truncate() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired outside the transaction, and the outer finally releases it
        // even when execution or commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfTruncate.acquire();
        try {
            __db.beginTransaction();
            try {
                // Removes every row in the table; the count of deleted rows is discarded.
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
    public List<SearchSuggestionAuthors> getSuggestion(String contains) {
        // Substring match: LIKE on SQLite ignores ASCII case, and any % or _ inside contains acts
        // as a wildcard. An empty string matches every non-null value. Rows sort by countOfUse,
        // highest first, with ties broken by the higher id. For example, with (1,"Tolstoy",3),
        // (2,"Tolkien",3) and (3,"Stout",9), contains "to" returns Stout, Tolkien, Tolstoy. LIMIT
        // caps the result at five rows.
        final String _sql = "SELECT * FROM SearchSuggestionAuthors WHERE value LIKE '%' || ? || '%'  ORDER BY countOfUse DESC, id DESC LIMIT 5";
        // Takes a pooled query with one argument slot; the finally block must return it through
        // release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contains);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved once, before the loop, and an exception is thrown if a column
            // is absent from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            // The list is presized to the cursor's row count, so it never grows during the loop.
            final List<SearchSuggestionAuthors> _result = new ArrayList<SearchSuggestionAuthors>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestionAuthors _item;
                _item = new SearchSuggestionAuthors();
                final int _tmpId;
                // The id is read back as an int even though it was bound as a long.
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
            // The cursor is closed before the query is released so that the pooled statement is
            // not handed back while rows are still open.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchSuggestionAuthors getSuggestionByValue(String value) {
        // Exact comparison, without the wildcards or ASCII case folding that LIKE applies in
        // getSuggestion.
        final String _sql = "SELECT * FROM SearchSuggestionAuthors WHERE value = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, value);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final SearchSuggestionAuthors _result;
            // Only the first matching row is mapped; when several rows share the value, the rest
            // are ignored. With no match, the method returns null.
            if (_cursor.moveToFirst()) {
                _result = new SearchSuggestionAuthors();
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SearchSuggestionAuthors> getAll() {
        // There is no ORDER BY, so row order is whatever SQLite returns.
        final String _sql = "SELECT * FROM SearchSuggestionAuthors";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final List<SearchSuggestionAuthors> _result = new ArrayList<SearchSuggestionAuthors>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestionAuthors _item;
                _item = new SearchSuggestionAuthors();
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
     * Returns an empty list because every column maps to an int or a String without a converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
