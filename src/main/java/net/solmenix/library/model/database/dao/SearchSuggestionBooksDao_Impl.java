/*
 * Stores and reads book search suggestions, each made of an id, a text value and a use count, in
 * the SQLite table SearchSuggestionBooks through Room. Insert, update and delete each run one
 * prebuilt entity adapter inside a transaction, and dropBooksAutofill runs a reusable delete-all
 * statement in the same way. Lookups bind their argument into a pooled query and rebuild entities
 * column by column from the cursor, and both are freed in a finally block.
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

import net.solmenix.library.model.database.entity.SearchSuggestionBooks;

@SuppressWarnings("unchecked")
public final class SearchSuggestionBooksDao_Impl implements SearchSuggestionBooksDao {
    /**
     * Single database handle that the adapters, the shared statement and every query run against.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchSuggestionBooks> __insertionAdapterOfSearchSuggestionBooks;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionBooks> __deletionAdapterOfSearchSuggestionBooks;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionBooks> __updateAdapterOfSearchSuggestionBooks;

    private final SharedSQLiteStatement __preparedStmtOfDropBooksAutofill;

    public SearchSuggestionBooksDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchSuggestionBooks = new EntityInsertionAdapter<SearchSuggestionBooks>(__db) {
            @Override
            protected String createQuery() {
                // A bound id of 0 becomes NULL through nullif, leaving the key choice to the table
                // definition; a non-zero id such as 5 is written unchanged. Under OR ABORT, any
                // constraint violation throws and stops the statement.
                return "INSERT OR ABORT INTO `SearchSuggestionBooks` (`id`,`value`,`countOfUse`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionBooks value) {
                // Positions 1 to 3 must match the column list in the INSERT above.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
            }
        };
        this.__deletionAdapterOfSearchSuggestionBooks = new EntityDeletionOrUpdateAdapter<SearchSuggestionBooks>(__db) {
            @Override
            protected String createQuery() {
                // Matching uses the id alone; other fields of the entity are ignored.
                return "DELETE FROM `SearchSuggestionBooks` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionBooks value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSearchSuggestionBooks = new EntityDeletionOrUpdateAdapter<SearchSuggestionBooks>(__db) {
            @Override
            protected String createQuery() {
                // The same id fills both SET and WHERE, so an update rewrites value and countOfUse
                // but leaves the key unchanged. For example, id 4 becomes SET id = 4 … WHERE id =
                // 4.
                return "UPDATE OR ABORT `SearchSuggestionBooks` SET `id` = ?,`value` = ?,`countOfUse` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionBooks value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
                stmt.bindLong(4, value.getId());
            }
        };
        // Prepared once and shared, so repeated calls reuse one compiled statement.
        this.__preparedStmtOfDropBooksAutofill = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SearchSuggestionBooks";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchSuggestionBooks suggestion) {
        __db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction discards
        // the change.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchSuggestionBooks.insert(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(SearchSuggestionBooks suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handle is ignored, so a missing id is not reported.
            __deletionAdapterOfSearchSuggestionBooks.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(SearchSuggestionBooks suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Updates nothing when no stored row carries this entity's id.
            __updateAdapterOfSearchSuggestionBooks.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void dropBooksAutofill() {
        __db.assertNotSuspendingTransaction();
        // Acquiring happens before beginTransaction, and the outer finally gives the statement
        // back even on failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDropBooksAutofill.acquire();
        try {
            __db.beginTransaction();
            try {
                // Deletes all rows of SearchSuggestionBooks and ignores the returned count.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDropBooksAutofill.release(_stmt);
        }
    }

    @Override
    public List<SearchSuggestionBooks> getSuggestion(String contains) {
        // Finds values that contain the argument anywhere, ignoring ASCII case, with % and _ in
        // the argument acting as wildcards. Results are ordered by use count, highest first, and
        // then by newer id. For example, (1,"Dune",2), (2,"Dunes",2) and (3,"Dune Messiah",6) with
        // "dune" give ids 3, 2, 1. At most five rows come back, and an empty argument matches
        // every non-null value.
        final String _sql = "SELECT * FROM SearchSuggestionBooks WHERE value LIKE '%' || ? || '%' ORDER BY countOfUse DESC, id DESC LIMIT 5";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contains);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            // Capacity is taken from the cursor's row count.
            final List<SearchSuggestionBooks> _result = new ArrayList<SearchSuggestionBooks>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestionBooks _item;
                _item = new SearchSuggestionBooks();
                final int _tmpId;
                // Each row yields a fresh entity, and the id is read as an int.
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
            // Both finally steps run on success and on exception, so neither the cursor nor the
            // pooled query is leaked.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchSuggestionBooks getSuggestionByValue(String value) {
        // Equality test, so unlike getSuggestion there is no substring or wildcard matching.
        final String _sql = "SELECT * FROM SearchSuggestionBooks WHERE value = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, value);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final SearchSuggestionBooks _result;
            // When no row matches, the method returns null; when several match, only the cursor's
            // first row is used.
            if (_cursor.moveToFirst()) {
                _result = new SearchSuggestionBooks();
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
    public List<SearchSuggestionBooks> getAll() {
        // This query has no ordering and no limit, so it returns every row in the order SQLite
        // yields them.
        final String _sql = "SELECT * FROM SearchSuggestionBooks";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final List<SearchSuggestionBooks> _result = new ArrayList<SearchSuggestionBooks>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchSuggestionBooks _item;
                _item = new SearchSuggestionBooks();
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
     * No type converters are needed, since every field is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
