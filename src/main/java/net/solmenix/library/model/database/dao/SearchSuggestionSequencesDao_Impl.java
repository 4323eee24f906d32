/*
 * Stores sequence search suggestions in the SearchSuggestionSequences table. Each row carries an
 * id, a text value and a countOfUse. The constructor binds insert, delete and update adapters and
 * a shared table-wide DELETE to one RoomDatabase. insert, delete, update and truncate each wrap
 * their single statement in a transaction that commits only if the statement finishes without
 * throwing. The three queries fill a pooled RoomSQLiteQuery, copy each cursor row into a
 * SearchSuggestionSequences and then close the cursor and free the query in a finally block.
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

import net.solmenix.library.model.database.entity.SearchSuggestionSequences;

public final class SearchSuggestionSequencesDao_Impl implements SearchSuggestionSequencesDao {
    /**
     * This database is shared by all adapters and queries in the class. Every read and write goes
     * through it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchSuggestionSequences> __insertionAdapterOfSearchSuggestionSequences;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionSequences> __deletionAdapterOfSearchSuggestionSequences;

    private final EntityDeletionOrUpdateAdapter<SearchSuggestionSequences> __updateAdapterOfSearchSuggestionSequences;

    private final SharedSQLiteStatement __preparedStmtOfTruncate;

    public SearchSuggestionSequencesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchSuggestionSequences = new EntityInsertionAdapter<SearchSuggestionSequences>(__db) {
            @Override
            protected String createQuery() {
                // A zero id is rewritten to NULL by nullif, so a new sequence suggestion with id 0
                // receives a key chosen by SQLite when id is the integer primary key. A nonzero id
                // is inserted as given. OR ABORT turns a duplicate key or other constraint failure
                // into an exception.
                return "INSERT OR ABORT INTO `SearchSuggestionSequences` (`id`,`value`,`countOfUse`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionSequences value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
            }
        };
        this.__deletionAdapterOfSearchSuggestionSequences = new EntityDeletionOrUpdateAdapter<SearchSuggestionSequences>(__db) {
            @Override
            protected String createQuery() {
                // Only the id identifies the row to remove, whatever the other fields of the
                // passed object contain.
                return "DELETE FROM `SearchSuggestionSequences` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionSequences value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfSearchSuggestionSequences = new EntityDeletionOrUpdateAdapter<SearchSuggestionSequences>(__db) {
            @Override
            protected String createQuery() {
                // The same id fills both the SET and WHERE slots, so the key never changes and the
                // row is found by its current id. An id with no matching row makes the call a
                // silent no-op.
                return "UPDATE OR ABORT `SearchSuggestionSequences` SET `id` = ?,`value` = ?,`countOfUse` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SearchSuggestionSequences value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getValue());
                stmt.bindLong(3, value.getCountOfUse());
                stmt.bindLong(4, value.getId());
            }
        };
        this.__preparedStmtOfTruncate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes all rows at once. Because the statement is a SharedSQLiteStatement,
                // repeated calls reuse one compiled statement.
                final String _query = "DELETE FROM SearchSuggestionSequences";
                return _query;
            }
        };
    }

    @Override
    public void insert(final SearchSuggestionSequences suggestion) {
        // Rejects use from inside a suspending Room transaction, since this call blocks and would
        // run outside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // When insert throws, the success flag is never set, and endTransaction discards the
            // change.
            __insertionAdapterOfSearchSuggestionSequences.insert(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final SearchSuggestionSequences suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The deletion is committed only after handle returns normally.
            __deletionAdapterOfSearchSuggestionSequences.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final SearchSuggestionSequences suggestion) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfSearchSuggestionSequences.handle(suggestion);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void truncate() {
        __db.assertNotSuspendingTransaction();
        // The acquired statement must be handed back. The outer finally ensures this even when the
        // transaction fails.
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
    public List<SearchSuggestionSequences> getSuggestion(final String contains) {
        // The text is matched as a substring anywhere in value, so an empty argument matches all
        // rows. Results are ranked by countOfUse, highest first, and ties go to the higher id. For
        // example, with ids 4, 9 and 1 and counts 2, 5 and 5, the order is 9, 1, 4. LIMIT 5 caps
        // the list at five entries.
        final String _sql = "SELECT * FROM SearchSuggestionSequences WHERE value LIKE '%' || ? || '%'  ORDER BY countOfUse DESC, id DESC LIMIT 5";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contains);
        __db.assertNotSuspendingTransaction();
        // The cursor returned here is not copied, so it stays open until the finally block closes
        // it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column position is resolved once, and the query throws at once if a column is
            // absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            // The initial capacity equals the number of rows, so the list does not have to grow
            // while filling.
            final List<SearchSuggestionSequences> _result = new ArrayList<SearchSuggestionSequences>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SearchSuggestionSequences _item;
                _item = new SearchSuggestionSequences();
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
            // The cursor is closed and the statement returned to the pool on both the normal and
            // the exceptional path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SearchSuggestionSequences getSuggestionByValue(final String value) {
        // Equality match on the whole value. This is stricter than the wildcard search above.
        final String _sql = "SELECT * FROM SearchSuggestionSequences WHERE value = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, value);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final SearchSuggestionSequences _result;
            // Only the first matching row is read. Duplicates of the same value beyond it are not
            // returned.
            if(_cursor.moveToFirst()) {
                _result = new SearchSuggestionSequences();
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
                // Returns null when no row has this value. Callers use that to tell whether the
                // value is new.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SearchSuggestionSequences> getAll() {
        // Unordered full scan, so callers must not rely on any ordering in the result.
        final String _sql = "SELECT * FROM SearchSuggestionSequences";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final int _cursorIndexOfCountOfUse = CursorUtil.getColumnIndexOrThrow(_cursor, "countOfUse");
            final List<SearchSuggestionSequences> _result = new ArrayList<SearchSuggestionSequences>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SearchSuggestionSequences _item;
                _item = new SearchSuggestionSequences();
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
     * Returns an empty list because no column in this entity needs a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
