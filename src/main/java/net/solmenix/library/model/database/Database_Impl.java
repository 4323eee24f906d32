/*
 * Backs the app's Room database at schema version 12, with fourteen entity tables.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates those tables
 * and forwards each lifecycle step to the registered callbacks. The helper is then built by the
 * configured factory, and nothing opens until the superclass asks for a connection. On open, the
 * live connection goes into mDatabase before the invalidation tracker starts;
 * createInvalidationTracker names the same fourteen tables, so Room can report changes to them.
 * The DAO getters share the instance lock and a set of volatile fields, so each DAO is built at
 * most once per database object. clearAllTables empties every table in one transaction, then
 * checkpoints the log and compacts the file.
 */
package net.solmenix.library.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.solmenix.library.model.database.dao.BookDownloadDao;
import net.solmenix.library.model.database.dao.BookDownloadDao_Impl;
import net.solmenix.library.model.database.dao.BookDownloadedDao;
import net.solmenix.library.model.database.dao.BookDownloadedDao_Impl;
import net.solmenix.library.model.database.dao.BookStateDao;
import net.solmenix.library.model.database.dao.BookStateDao_Impl;
import net.solmenix.library.model.database.dao.BookmarkDao;
import net.solmenix.library.model.database.dao.BookmarkDao_Impl;
import net.solmenix.library.model.database.dao.CompatDownloadedBooksDao;
import net.solmenix.library.model.database.dao.CompatDownloadedBooksDao_Impl;
import net.solmenix.library.model.database.dao.CompatReadBooksDao;
import net.solmenix.library.model.database.dao.CompatReadBooksDao_Impl;
import net.solmenix.library.model.database.dao.FilterDao;
import net.solmenix.library.model.database.dao.FilterDao_Impl;
import net.solmenix.library.model.database.dao.SearchSuggestionAuthorsDao;
import net.solmenix.library.model.database.dao.SearchSuggestionAuthorsDao_Impl;
import net.solmenix.library.model.database.dao.SearchSuggestionBooksDao;
import net.solmenix.library.model.database.dao.SearchSuggestionBooksDao_Impl;
import net.solmenix.library.model.database.dao.SearchSuggestionGenresDao;
import net.solmenix.library.model.database.dao.SearchSuggestionGenresDao_Impl;
import net.solmenix.library.model.database.dao.SearchSuggestionSequencesDao;
import net.solmenix.library.model.database.dao.SearchSuggestionSequencesDao_Impl;
import net.solmenix.library.model.database.dao.SubscriptionDao;
import net.solmenix.library.model.database.dao.SubscriptionDao_Impl;
import net.solmenix.library.model.database.dao.SubscriptionFoundBookDao;
import net.solmenix.library.model.database.dao.SubscriptionFoundBookDao_Impl;

/**
 * Concrete database whose superclass declares the DAO accessors. Each accessor here returns one
 * cached instance, and the helper from createOpenHelper owns schema creation and checking.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Cache fields, one per DAO interface, each null until its getter first runs and never reset
  // afterwards. They are volatile so that a thread taking the unlocked fast path of a getter also
  // sees the fully constructed object that another thread stored inside the lock.
  private volatile SearchSuggestionBooksDao _searchSuggestionBooksDao;

  private volatile SearchSuggestionAuthorsDao _searchSuggestionAuthorsDao;

  private volatile SearchSuggestionGenresDao _searchSuggestionGenresDao;

  private volatile SearchSuggestionSequencesDao _searchSuggestionSequencesDao;

  private volatile BookDownloadDao _bookDownloadDao;

  private volatile BookDownloadedDao _bookDownloadedDao;

  private volatile FilterDao _filterDao;

  private volatile BookStateDao _bookStateDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile SubscriptionDao _subscriptionDao;

  private volatile SubscriptionFoundBookDao _subscriptionFoundBookDao;

  // The two compat DAOs use the same lazy pattern. Their tables are the only ones where bookId is
  // nullable.
  private volatile CompatDownloadedBooksDao _compatDownloadedBooksDao;

  private volatile CompatReadBooksDao _compatReadBooksDao;

  // Called by Room once when the database is set up. It only assembles objects: no SQL runs here,
  // and the schema work in the delegate happens when the first connection is opened through the
  // returned helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 12; when a file's stored version differs, RoomOpenHelper
    // runs migrations or, on the destructive path, dropAllTables then createAllTables. Of the two
    // strings passed after the delegate, the first is the identity hash that must equal the value
    // written into room_master_table below, and the second is a legacy hash that Room also accepts
    // when checking an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
      // Runs when the file is new and again after dropAllTables. Every statement uses IF NOT
      // EXISTS, so a table that is already present is left as it is rather than making the whole
      // step fail. Types and NOT NULL flags here must agree with the TableInfo built for each
      // table in onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The four search-suggestion tables share one shape: a non-null auto-increment id, the
        // text in value, and an integer countOfUse. Because value and countOfUse are NOT NULL, an
        // insert that leaves either out fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestionBooks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `countOfUse` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestionAuthors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `countOfUse` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestionGenres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `countOfUse` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestionSequences` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `countOfUse` INTEGER NOT NULL)");
        // Unlike the suggestion tables, id here lacks NOT NULL, which is why onValidateSchema
        // expects notNull false for it. The flag columns notify, failed and the four send columns
        // are NOT NULL integers, so every insert must supply all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookDownload` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` INTEGER NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `dirStructure` TEXT NOT NULL, `notify` INTEGER NOT NULL, `failed` INTEGER NOT NULL, `sendWebDav` INTEGER NOT NULL, `sendFtp` INTEGER NOT NULL, `sendKindle` INTEGER NOT NULL, `sendEmail` INTEGER NOT NULL)");
        // Holds the same bookId, link, name and dirStructure as BookDownload, without the flags,
        // plus path and a non-null integer downloadTime.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookDownloaded` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` INTEGER NOT NULL, `link` TEXT NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `dirStructure` TEXT NOT NULL, `downloadTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `type` TEXT NOT NULL)");
        // bookId has no UNIQUE constraint or index, so the schema itself allows several BookState
        // rows for the same bookId. downloaded and read are both required on every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookState` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `read` INTEGER NOT NULL)");
        // category_id is the one nullable column here. No foreign key links it to
        // BookmarkCategory, so the database neither checks nor cascades it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `category_id` INTEGER, `favorite` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookmarkCategory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL, `type` TEXT NOT NULL)");
        // Each found book is stored as a single text value in jsonBook; the schema neither indexes
        // nor inspects its contents.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionFoundBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `jsonBook` TEXT NOT NULL)");
        // In both compat tables, bookId and tagBookId are nullable, so as far as the schema goes a
        // row may hold either identifier, both or neither.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CompatDownloadedBooks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER, `tagBookId` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CompatReadBooks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER, `tagBookId` TEXT)");
        // Room's own bookkeeping table is created alongside the entities but is absent from
        // dropAllTables, clearAllTables and the tracker's table list, so it survives all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running createAllTables again
        // overwrites the stored hash instead of adding a second row. This value must match the
        // first string passed to RoomOpenHelper, or later opens reject the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2243ad31edd288dd4b803b9f4cf629c')");
      }

      // Used on the destructive path. It drops every entity table but leaves room_master_table,
      // and only then calls onDestructiveMigration on each callback. Those callbacks therefore see
      // the emptied schema before createAllTables rebuilds it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets each drop succeed when the table is already absent, so a file holding
        // only part of the schema does not abort the step.
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestionBooks`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestionAuthors`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestionGenres`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestionSequences`");
        _db.execSQL("DROP TABLE IF EXISTS `BookDownload`");
        _db.execSQL("DROP TABLE IF EXISTS `BookDownloaded`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterItem`");
        _db.execSQL("DROP TABLE IF EXISTS `BookState`");
        _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `BookmarkCategory`");
        _db.execSQL("DROP TABLE IF EXISTS `SubscriptionItem`");
        _db.execSQL("DROP TABLE IF EXISTS `SubscriptionFoundBook`");
        _db.execSQL("DROP TABLE IF EXISTS `CompatDownloadedBooks`");
        _db.execSQL("DROP TABLE IF EXISTS `CompatReadBooks`");
        // The inherited callback list is checked for null because no list may have been
        // registered. The indexed loop calls the callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a new file. It runs no SQL itself and only forwards to
      // each callback in list order.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration. mDatabase is set first, so inherited
      // methods that need the open connection work from here on. The tracker then sets itself up
      // on _db, and the callbacks run last so they find both in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. DBUtil.dropFtsSyncTriggers removes Room's full-text-search sync
      // triggers so that migration statements do not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty: no step follows migrations here. The empty shadow-table map in
      // createInvalidationTracker shows there are no full-text tables whose triggers would need
      // rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in turn, builds the expected TableInfo and compares it with TableInfo.read
      // of the live table. It returns a failing result on the first mismatch, so later tables go
      // unchecked and the message names only that one. The comparison covers column names, types,
      // nullability and primary-key position, plus foreign keys and indices, which are empty sets
      // for every table here. Only after all fourteen checks pass does it report success.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestionBooks = new HashMap<String, TableInfo.Column>(3);
        // The Column arguments are name, declared type, not-null flag, position in the primary key
        // (1 for the sole key column, 0 for all others), default value (none here) and where the
        // definition came from. For example, id gets notNull true and position 1 because its
        // CREATE statement says PRIMARY KEY ... NOT NULL.
        _columnsSearchSuggestionBooks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionBooks.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionBooks.put("countOfUse", new TableInfo.Column("countOfUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestionBooks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggestionBooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchSuggestionBooks = new TableInfo("SearchSuggestionBooks", _columnsSearchSuggestionBooks, _foreignKeysSearchSuggestionBooks, _indicesSearchSuggestionBooks);
        // A table that does not exist reads back with no columns, so a missing table also fails
        // the comparison that follows.
        final TableInfo _existingSearchSuggestionBooks = TableInfo.read(_db, "SearchSuggestionBooks");
        if (! _infoSearchSuggestionBooks.equals(_existingSearchSuggestionBooks)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions. Room puts this text into the exception that stops the open.
          return new RoomOpenHelper.ValidationResult(false, "SearchSuggestionBooks(net.solmenix.library.model.database.entity.SearchSuggestionBooks).\n"
                  + " Expected:\n" + _infoSearchSuggestionBooks + "\n"
                  + " Found:\n" + _existingSearchSuggestionBooks);
        }
        // Same three columns as SearchSuggestionBooks. A live table missing countOfUse, or with
        // value allowed to be null, compares unequal and stops the check here.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestionAuthors = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchSuggestionAuthors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionAuthors.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionAuthors.put("countOfUse", new TableInfo.Column("countOfUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestionAuthors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggestionAuthors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchSuggestionAuthors = new TableInfo("SearchSuggestionAuthors", _columnsSearchSuggestionAuthors, _foreignKeysSearchSuggestionAuthors, _indicesSearchSuggestionAuthors);
        final TableInfo _existingSearchSuggestionAuthors = TableInfo.read(_db, "SearchSuggestionAuthors");
        if (! _infoSearchSuggestionAuthors.equals(_existingSearchSuggestionAuthors)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchSuggestionAuthors(net.solmenix.library.model.database.entity.SearchSuggestionAuthors).\n"
                  + " Expected:\n" + _infoSearchSuggestionAuthors + "\n"
                  + " Found:\n" + _existingSearchSuggestionAuthors);
        }
        // Genres repeats the suggestion shape exactly; any change to one suggestion table's
        // columns has to be made both in its CREATE statement and in its block here.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestionGenres = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchSuggestionGenres.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionGenres.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionGenres.put("countOfUse", new TableInfo.Column("countOfUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestionGenres = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggestionGenres = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchSuggestionGenres = new TableInfo("SearchSuggestionGenres", _columnsSearchSuggestionGenres, _foreignKeysSearchSuggestionGenres, _indicesSearchSuggestionGenres);
        final TableInfo _existingSearchSuggestionGenres = TableInfo.read(_db, "SearchSuggestionGenres");
        if (! _infoSearchSuggestionGenres.equals(_existingSearchSuggestionGenres)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchSuggestionGenres(net.solmenix.library.model.database.entity.SearchSuggestionGenres).\n"
                  + " Expected:\n" + _infoSearchSuggestionGenres + "\n"
                  + " Found:\n" + _existingSearchSuggestionGenres);
        }
        // Last of the four suggestion tables, checked in the same order as they are created.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestionSequences = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchSuggestionSequences.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionSequences.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchSuggestionSequences.put("countOfUse", new TableInfo.Column("countOfUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestionSequences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchSuggestionSequences = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchSuggestionSequences = new TableInfo("SearchSuggestionSequences", _columnsSearchSuggestionSequences, _foreignKeysSearchSuggestionSequences, _indicesSearchSuggestionSequences);
        final TableInfo _existingSearchSuggestionSequences = TableInfo.read(_db, "SearchSuggestionSequences");
        if (! _infoSearchSuggestionSequences.equals(_existingSearchSuggestionSequences)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchSuggestionSequences(net.solmenix.library.model.database.entity.SearchSuggestionSequences).\n"
                  + " Expected:\n" + _infoSearchSuggestionSequences + "\n"
                  + " Found:\n" + _existingSearchSuggestionSequences);
        }
        // Eleven columns matching the BookDownload CREATE statement. Take id: notNull false with
        // key position 1. A file where id had been declared NOT NULL would give notNull true on
        // read and fail here, even though every other column matches.
        final HashMap<String, TableInfo.Column> _columnsBookDownload = new HashMap<String, TableInfo.Column>(11);
        _columnsBookDownload.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("dirStructure", new TableInfo.Column("dirStructure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("notify", new TableInfo.Column("notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("failed", new TableInfo.Column("failed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("sendWebDav", new TableInfo.Column("sendWebDav", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("sendFtp", new TableInfo.Column("sendFtp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("sendKindle", new TableInfo.Column("sendKindle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownload.put("sendEmail", new TableInfo.Column("sendEmail", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookDownload = new TableInfo("BookDownload", _columnsBookDownload, _foreignKeysBookDownload, _indicesBookDownload);
        final TableInfo _existingBookDownload = TableInfo.read(_db, "BookDownload");
        if (! _infoBookDownload.equals(_existingBookDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "BookDownload(net.solmenix.library.model.database.entity.BookDownload).\n"
                  + " Expected:\n" + _infoBookDownload + "\n"
                  + " Found:\n" + _existingBookDownload);
        }
        // Seven columns. As in BookDownload, id is expected to be nullable, while path and
        // downloadTime must be non-null.
        final HashMap<String, TableInfo.Column> _columnsBookDownloaded = new HashMap<String, TableInfo.Column>(7);
        _columnsBookDownloaded.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("dirStructure", new TableInfo.Column("dirStructure", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookDownloaded.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookDownloaded = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookDownloaded = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookDownloaded = new TableInfo("BookDownloaded", _columnsBookDownloaded, _foreignKeysBookDownloaded, _indicesBookDownloaded);
        final TableInfo _existingBookDownloaded = TableInfo.read(_db, "BookDownloaded");
        if (! _infoBookDownloaded.equals(_existingBookDownloaded)) {
          return new RoomOpenHelper.ValidationResult(false, "BookDownloaded(net.solmenix.library.model.database.entity.BookDownloaded).\n"
                  + " Expected:\n" + _infoBookDownloaded + "\n"
                  + " Found:\n" + _existingBookDownloaded);
        }
        // FilterItem has the same column names as SubscriptionItem, but here id is expected NOT
        // NULL. The two blocks therefore differ only in that one flag.
        final HashMap<String, TableInfo.Column> _columnsFilterItem = new HashMap<String, TableInfo.Column>(3);
        _columnsFilterItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterItem.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterItem = new TableInfo("FilterItem", _columnsFilterItem, _foreignKeysFilterItem, _indicesFilterItem);
        final TableInfo _existingFilterItem = TableInfo.read(_db, "FilterItem");
        if (! _infoFilterItem.equals(_existingFilterItem)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterItem(net.solmenix.library.model.database.entity.FilterItem).\n"
                  + " Expected:\n" + _infoFilterItem + "\n"
                  + " Found:\n" + _existingFilterItem);
        }
        // Four columns. downloaded and read are both expected NOT NULL, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsBookState = new HashMap<String, TableInfo.Column>(4);
        _columnsBookState.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookState.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookState.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookState.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookState = new TableInfo("BookState", _columnsBookState, _foreignKeysBookState, _indicesBookState);
        final TableInfo _existingBookState = TableInfo.read(_db, "BookState");
        if (! _infoBookState.equals(_existingBookState)) {
          return new RoomOpenHelper.ValidationResult(false, "BookState(net.solmenix.library.model.database.entity.BookState).\n"
                  + " Expected:\n" + _infoBookState + "\n"
                  + " Found:\n" + _existingBookState);
        }
        // Apart from the nullable ids, category_id is the only column in this block expected with
        // notNull false. The empty foreign-key set means a live table that declared a foreign key
        // on category_id would fail this check.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(5);
        _columnsBookmark.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmark.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
        if (! _infoBookmark.equals(_existingBookmark)) {
          return new RoomOpenHelper.ValidationResult(false, "Bookmark(net.solmenix.library.model.database.entity.Bookmark).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // Two columns: a nullable-key id and a required name.
        final HashMap<String, TableInfo.Column> _columnsBookmarkCategory = new HashMap<String, TableInfo.Column>(2);
        _columnsBookmarkCategory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarkCategory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarkCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarkCategory = new TableInfo("BookmarkCategory", _columnsBookmarkCategory, _foreignKeysBookmarkCategory, _indicesBookmarkCategory);
        final TableInfo _existingBookmarkCategory = TableInfo.read(_db, "BookmarkCategory");
        if (! _infoBookmarkCategory.equals(_existingBookmarkCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "BookmarkCategory(net.solmenix.library.model.database.entity.BookmarkCategory).\n"
                  + " Expected:\n" + _infoBookmarkCategory + "\n"
                  + " Found:\n" + _existingBookmarkCategory);
        }
        // Three columns. id carries notNull false here, unlike the otherwise identical FilterItem.
        final HashMap<String, TableInfo.Column> _columnsSubscriptionItem = new HashMap<String, TableInfo.Column>(3);
        _columnsSubscriptionItem.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionItem.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionItem.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptionItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionItem = new TableInfo("SubscriptionItem", _columnsSubscriptionItem, _foreignKeysSubscriptionItem, _indicesSubscriptionItem);
        final TableInfo _existingSubscriptionItem = TableInfo.read(_db, "SubscriptionItem");
        if (! _infoSubscriptionItem.equals(_existingSubscriptionItem)) {
          return new RoomOpenHelper.ValidationResult(false, "SubscriptionItem(net.solmenix.library.model.database.entity.SubscriptionItem).\n"
                  + " Expected:\n" + _infoSubscriptionItem + "\n"
                  + " Found:\n" + _existingSubscriptionItem);
        }
        // Two columns. jsonBook must be non-null text.
        final HashMap<String, TableInfo.Column> _columnsSubscriptionFoundBook = new HashMap<String, TableInfo.Column>(2);
        _columnsSubscriptionFoundBook.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptionFoundBook.put("jsonBook", new TableInfo.Column("jsonBook", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionFoundBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptionFoundBook = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionFoundBook = new TableInfo("SubscriptionFoundBook", _columnsSubscriptionFoundBook, _foreignKeysSubscriptionFoundBook, _indicesSubscriptionFoundBook);
        final TableInfo _existingSubscriptionFoundBook = TableInfo.read(_db, "SubscriptionFoundBook");
        if (! _infoSubscriptionFoundBook.equals(_existingSubscriptionFoundBook)) {
          return new RoomOpenHelper.ValidationResult(false, "SubscriptionFoundBook(net.solmenix.library.model.database.entity.SubscriptionFoundBook).\n"
                  + " Expected:\n" + _infoSubscriptionFoundBook + "\n"
                  + " Found:\n" + _existingSubscriptionFoundBook);
        }
        // The only table besides Bookmark with a nullable non-key column; both bookId and
        // tagBookId are expected with notNull false.
        final HashMap<String, TableInfo.Column> _columnsCompatDownloadedBooks = new HashMap<String, TableInfo.Column>(3);
        _columnsCompatDownloadedBooks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompatDownloadedBooks.put("bookId", new TableInfo.Column("bookId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompatDownloadedBooks.put("tagBookId", new TableInfo.Column("tagBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompatDownloadedBooks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompatDownloadedBooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompatDownloadedBooks = new TableInfo("CompatDownloadedBooks", _columnsCompatDownloadedBooks, _foreignKeysCompatDownloadedBooks, _indicesCompatDownloadedBooks);
        final TableInfo _existingCompatDownloadedBooks = TableInfo.read(_db, "CompatDownloadedBooks");
        if (! _infoCompatDownloadedBooks.equals(_existingCompatDownloadedBooks)) {
          return new RoomOpenHelper.ValidationResult(false, "CompatDownloadedBooks(net.solmenix.library.model.database.entity.CompatDownloadedBooks).\n"
                  + " Expected:\n" + _infoCompatDownloadedBooks + "\n"
                  + " Found:\n" + _existingCompatDownloadedBooks);
        }
        // Same expected shape as CompatDownloadedBooks; a difference in either table fails on its
        // own block.
        final HashMap<String, TableInfo.Column> _columnsCompatReadBooks = new HashMap<String, TableInfo.Column>(3);
        _columnsCompatReadBooks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompatReadBooks.put("bookId", new TableInfo.Column("bookId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCompatReadBooks.put("tagBookId", new TableInfo.Column("tagBookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCompatReadBooks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCompatReadBooks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCompatReadBooks = new TableInfo("CompatReadBooks", _columnsCompatReadBooks, _foreignKeysCompatReadBooks, _indicesCompatReadBooks);
        final TableInfo _existingCompatReadBooks = TableInfo.read(_db, "CompatReadBooks");
        if (! _infoCompatReadBooks.equals(_existingCompatReadBooks)) {
          return new RoomOpenHelper.ValidationResult(false, "CompatReadBooks(net.solmenix.library.model.database.entity.CompatReadBooks).\n"
                  + " Expected:\n" + _infoCompatReadBooks + "\n"
                  + " Found:\n" + _existingCompatReadBooks);
        }
        // Reached only when all fourteen comparisons have matched. A null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e2243ad31edd288dd4b803b9f4cf629c", "3f8bff762bf9499e7d5ebf71f170eecc");
    // The configuration carries the app context, the file name from Room's configuration, and the
    // callback above, through which creation, upgrade, checking and open handling all pass.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the Room configuration decides which SQLite implementation backs the
    // helper. The superclass later opens connections through this helper via getOpenHelper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Names the fourteen entity tables for the tracker to watch; room_master_table is not among
  // them. The shadow-table map is empty because no table has a full-text shadow, and the view map
  // is empty because the schema defines no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SearchSuggestionBooks","SearchSuggestionAuthors","SearchSuggestionGenres","SearchSuggestionSequences","BookDownload","BookDownloaded","FilterItem","BookState","Bookmark","BookmarkCategory","SubscriptionItem","SubscriptionFoundBook","CompatDownloadedBooks","CompatReadBooks");
  }

  // Empties every entity table while keeping the table definitions and room_master_table. The
  // first call throws unless main-thread queries were allowed when the database was built. All
  // deletes share one transaction, so a failure part-way rolls every one back, yet the finally
  // block still ends the transaction, checkpoints and may vacuum.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through the superclass rather than on _db directly, so Room's
      // own transaction handling, including the invalidation tracker's, wraps the deletes.
      super.beginTransaction();
      // Delete order does not matter here: no table declares a foreign key, so no delete can be
      // blocked by, or cascade into, another table.
      _db.execSQL("DELETE FROM `SearchSuggestionBooks`");
      _db.execSQL("DELETE FROM `SearchSuggestionAuthors`");
      _db.execSQL("DELETE FROM `SearchSuggestionGenres`");
      _db.execSQL("DELETE FROM `SearchSuggestionSequences`");
      _db.execSQL("DELETE FROM `BookDownload`");
      _db.execSQL("DELETE FROM `BookDownloaded`");
      _db.execSQL("DELETE FROM `FilterItem`");
      _db.execSQL("DELETE FROM `BookState`");
      _db.execSQL("DELETE FROM `Bookmark`");
      _db.execSQL("DELETE FROM `BookmarkCategory`");
      _db.execSQL("DELETE FROM `SubscriptionItem`");
      _db.execSQL("DELETE FROM `SubscriptionFoundBook`");
      _db.execSQL("DELETE FROM `CompatDownloadedBooks`");
      _db.execSQL("DELETE FROM `CompatReadBooks`");
      // Without this mark, endTransaction rolls the deletes back. That is exactly the outcome when
      // any DELETE above throws and this line is skipped.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL write-ahead-log checkpoint moves logged pages into the main database file. The
      // returned cursor is closed straight away because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When the caller still holds an outer
      // transaction on this connection, the rows are gone but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing, and the
  // superclass reads this map during initialisation. There are thirteen entries, one per DAO;
  // BookmarkCategory has a table but no DAO, so it has no entry.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SearchSuggestionBooksDao.class, SearchSuggestionBooksDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchSuggestionAuthorsDao.class, SearchSuggestionAuthorsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchSuggestionGenresDao.class, SearchSuggestionGenresDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SearchSuggestionSequencesDao.class, SearchSuggestionSequencesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookDownloadDao.class, BookDownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookDownloadedDao.class, BookDownloadedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookStateDao.class, BookStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionDao.class, SubscriptionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SubscriptionFoundBookDao.class, SubscriptionFoundBookDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompatDownloadedBooksDao.class, CompatDownloadedBooksDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CompatReadBooksDao.class, CompatReadBooksDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are needed, so an empty set is returned. A new set is built on each
  // call.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list whatever map is passed in, so this class supplies no automatic
  // migrations between schema versions.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked lazy creation. The unlocked read returns the DAO once it exists; otherwise the
  // lock on this object is taken and the field checked again. Two threads racing on the first call
  // therefore still build only one SearchSuggestionBooksDao_Impl. Every getter locks the same
  // monitor, so first calls for different DAOs also wait on each other.
  @Override
  public SearchSuggestionBooksDao searchSuggestionBookDao() {
    if (_searchSuggestionBooksDao != null) {
      return _searchSuggestionBooksDao;
    } else {
      synchronized(this) {
        // This second check is what stops a thread that waited on the lock from replacing the
        // instance another thread has just stored.
        if(_searchSuggestionBooksDao == null) {
          _searchSuggestionBooksDao = new SearchSuggestionBooksDao_Impl(this);
        }
        // Returning from inside the lock yields the field as set either by this thread or by the
        // one that held the lock earlier.
        return _searchSuggestionBooksDao;
      }
    }
  }

  // Gives back the same instance on every call for the life of this database object. The DAO
  // receives this database as its only constructor argument.
  @Override
  public SearchSuggestionAuthorsDao searchSuggestionAuthorDao() {
    if (_searchSuggestionAuthorsDao != null) {
      return _searchSuggestionAuthorsDao;
    } else {
      synchronized(this) {
        if(_searchSuggestionAuthorsDao == null) {
          _searchSuggestionAuthorsDao = new SearchSuggestionAuthorsDao_Impl(this);
        }
        return _searchSuggestionAuthorsDao;
      }
    }
  }

  // Same pattern. A caller can keep the returned DAO for the life of this database object, since
  // the field is never cleared.
  @Override
  public SearchSuggestionGenresDao searchSuggestionGenreDao() {
    if (_searchSuggestionGenresDao != null) {
      return _searchSuggestionGenresDao;
    } else {
      synchronized(this) {
        if(_searchSuggestionGenresDao == null) {
          _searchSuggestionGenresDao = new SearchSuggestionGenresDao_Impl(this);
        }
        return _searchSuggestionGenresDao;
      }
    }
  }

  // Neither clearAllTables nor the destructive path touches these fields, so the cached DAO stays
  // in use after the tables are emptied or rebuilt.
  @Override
  public SearchSuggestionSequencesDao searchSuggestionSequenceDao() {
    if (_searchSuggestionSequencesDao != null) {
      return _searchSuggestionSequencesDao;
    } else {
      synchronized(this) {
        if(_searchSuggestionSequencesDao == null) {
          _searchSuggestionSequencesDao = new SearchSuggestionSequencesDao_Impl(this);
        }
        return _searchSuggestionSequencesDao;
      }
    }
  }

  // After the first call, the volatile read at the top keeps this getter free of locking.
  @Override
  public BookDownloadDao bookDownloadDao() {
    if (_bookDownloadDao != null) {
      return _bookDownloadDao;
    } else {
      synchronized(this) {
        if(_bookDownloadDao == null) {
          _bookDownloadDao = new BookDownloadDao_Impl(this);
        }
        return _bookDownloadDao;
      }
    }
  }

  // Same double-checked creation, keyed on its own field, so building this DAO does not create any
  // other.
  @Override
  public BookDownloadedDao bookDownloadedDao() {
    if (_bookDownloadedDao != null) {
      return _bookDownloadedDao;
    } else {
      synchronized(this) {
        if(_bookDownloadedDao == null) {
          _bookDownloadedDao = new BookDownloadedDao_Impl(this);
        }
        return _bookDownloadedDao;
      }
    }
  }

  // Same pattern. FilterDao is the DAO this class pairs with the FilterItem table's position among
  // the others in getRequiredTypeConverters.
  @Override
  public FilterDao filterDao() {
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  // Same pattern. Only the first caller ever constructs BookStateDao_Impl; later callers return at
  // the volatile read.
  @Override
  public BookStateDao bookStateDao() {
    if (_bookStateDao != null) {
      return _bookStateDao;
    } else {
      synchronized(this) {
        if(_bookStateDao == null) {
          _bookStateDao = new BookStateDao_Impl(this);
        }
        return _bookStateDao;
      }
    }
  }

  // Same pattern. BookmarkDao is the only DAO among the two bookmark tables, since
  // BookmarkCategory has none of its own.
  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  // Same pattern. The instance is created with this database, so it shares the open helper and
  // invalidation tracker set up above.
  @Override
  public SubscriptionDao subscriptionDao() {
    if (_subscriptionDao != null) {
      return _subscriptionDao;
    } else {
      synchronized(this) {
        if(_subscriptionDao == null) {
          _subscriptionDao = new SubscriptionDao_Impl(this);
        }
        return _subscriptionDao;
      }
    }
  }

  // Same pattern. Concurrent first calls to this getter and any other getter serialise on the
  // shared lock.
  @Override
  public SubscriptionFoundBookDao subscriptionFoundBookDao() {
    if (_subscriptionFoundBookDao != null) {
      return _subscriptionFoundBookDao;
    } else {
      synchronized(this) {
        if(_subscriptionFoundBookDao == null) {
          _subscriptionFoundBookDao = new SubscriptionFoundBookDao_Impl(this);
        }
        return _subscriptionFoundBookDao;
      }
    }
  }

  // Same pattern for the first compat DAO.
  @Override
  public CompatDownloadedBooksDao compatDownloadedBooksDao() {
    if (_compatDownloadedBooksDao != null) {
      return _compatDownloadedBooksDao;
    } else {
      synchronized(this) {
        if(_compatDownloadedBooksDao == null) {
          _compatDownloadedBooksDao = new CompatDownloadedBooksDao_Impl(this);
        }
        return _compatDownloadedBooksDao;
      }
    }
  }

  // Last getter, same pattern. Like the others, it is never reset, so it returns one instance for
  // the whole life of this object.
  @Override
  public CompatReadBooksDao compatReadBooksDao() {
    if (_compatReadBooksDao != null) {
      return _compatReadBooksDao;
    } else {
      synchronized(this) {
        if(_compatReadBooksDao == null) {
          _compatReadBooksDao = new CompatReadBooksDao_Impl(this);
        }
        return _compatReadBooksDao;
      }
    }
  }
}
