/*
 * Declares the Room schema at version 12: fourteen entity tables, one abstract accessor per DAO
 * for Room to implement, and a chain of migrations that brings an older on-device file up to
 * version 12 one step at a time. AppDatabase registers each migration declared here. When a file
 * at version 9 is opened, Room runs 9→10, then 10→11, then 11→12 in turn. After migrating, Room
 * checks the resulting tables against the entity classes, so each CREATE or ALTER here must
 * produce the columns those classes declare.
 */
package net.solmenix.library.model.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import net.solmenix.library.model.database.dao.BookDownloadDao
import net.solmenix.library.model.database.dao.BookDownloadedDao
import net.solmenix.library.model.database.dao.BookStateDao
import net.solmenix.library.model.database.dao.BookmarkDao
import net.solmenix.library.model.database.dao.CompatDownloadedBooksDao
import net.solmenix.library.model.database.dao.CompatReadBooksDao
import net.solmenix.library.model.database.dao.FilterDao
import net.solmenix.library.model.database.dao.SearchSuggestionAuthorsDao
import net.solmenix.library.model.database.dao.SearchSuggestionBooksDao
import net.solmenix.library.model.database.dao.SearchSuggestionGenresDao
import net.solmenix.library.model.database.dao.SearchSuggestionSequencesDao
import net.solmenix.library.model.database.dao.SubscriptionDao
import net.solmenix.library.model.database.dao.SubscriptionFoundBookDao
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory
import net.solmenix.library.model.database.entity.CompatDownloadedBooks
import net.solmenix.library.model.database.entity.CompatReadBooks
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.database.entity.SearchSuggestionAuthors
import net.solmenix.library.model.database.entity.SearchSuggestionBooks
import net.solmenix.library.model.database.entity.SearchSuggestionGenres
import net.solmenix.library.model.database.entity.SearchSuggestionSequences
import net.solmenix.library.model.database.entity.SubscriptionFoundBook
import net.solmenix.library.model.database.entity.SubscriptionItem

/**
 * The version here has to equal the highest target in the migration chain. If it is raised without
 * adding a matching Migration in AppDatabase, Room has no upgrade path, and because the builder
 * sets no destructive fallback, opening an older file then throws.
 */
@androidx.room.Database(
    entities = [
        FilterItem::class,
        BookState::class,
        BookmarkCategory::class,
        Bookmark::class,
        SubscriptionItem::class,
        SubscriptionFoundBook::class,
        BookDownloaded::class,
        BookDownload::class,
        SearchSuggestionBooks::class,
        CompatDownloadedBooks::class,
        CompatReadBooks::class,
        SearchSuggestionAuthors::class,
        SearchSuggestionGenres::class,
        SearchSuggestionSequences::class
    ], version = 12
)


/**
 * Room generates the concrete subclass at build time and each abstract method returns its
 * generated DAO; Bookmark and BookmarkCategory are both served by bookmarkDao.
 */
abstract class Database : RoomDatabase() {
    abstract fun filterDao(): FilterDao
    abstract fun bookStateDao(): BookStateDao
    abstract fun bookmarkDao(): BookmarkDao
    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun subscriptionFoundBookDao(): SubscriptionFoundBookDao
    abstract fun bookDownloadedDao(): BookDownloadedDao
    abstract fun bookDownloadDao(): BookDownloadDao
    abstract fun searchSuggestionBookDao(): SearchSuggestionBooksDao
    abstract fun compatDownloadedBooksDao(): CompatDownloadedBooksDao
    abstract fun compatReadBooksDao(): CompatReadBooksDao
    abstract fun searchSuggestionAuthorDao(): SearchSuggestionAuthorsDao
    abstract fun searchSuggestionGenreDao(): SearchSuggestionGenresDao
    abstract fun searchSuggestionSequenceDao(): SearchSuggestionSequencesDao

    companion object {
        @JvmField
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS means a version-1 file that already holds this table keeps it
                // unchanged, and the step still succeeds.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FilterItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `type` TEXT NOT NULL)")
            }
        }
        @JvmField
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The id column here is not declared NOT NULL, unlike FilterItem's id, and Room's
                // schema check compares that nullability with the entity class.
                db.execSQL("CREATE TABLE IF NOT EXISTS BookState (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER NOT NULL, downloaded INTEGER NOT NULL, read INTEGER NOT NULL)")
            }
        }
        @JvmField
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Both bookmark tables are created in the same step, so a file at version 4 always
                // has both of them.
                db.execSQL("CREATE TABLE IF NOT EXISTS BookmarkCategory (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)")
                // category_id is the one nullable column; BookmarkDao treats NULL as a bookmark
                // without a category.
                db.execSQL("CREATE TABLE IF NOT EXISTS Bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, url TEXT NOT NULL, category_id INTEGER)")
            }
        }

        @JvmField
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite rejects ADD COLUMN with NOT NULL unless a default is given. DEFAULT 0
                // also fills every existing bookmark with 0, which BookmarkDao.getFavorites leaves
                // out.
                db.execSQL("ALTER TABLE Bookmark ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0")
            }
        }
        @JvmField
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Creates the subscription table with the same value/type shape as FilterItem.
                db.execSQL("CREATE TABLE IF NOT EXISTS SubscriptionItem (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL, type TEXT NOT NULL)")
            }
        }

        @JvmField
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Same statement as MIGRATION_5_6. Because of IF NOT EXISTS, it leaves an existing
                // SubscriptionItem table as it is, so on a file that already ran 5→6 this step
                // only moves the version number to 7.
                db.execSQL("CREATE TABLE IF NOT EXISTS SubscriptionItem (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT NOT NULL, type TEXT NOT NULL)")
            }
        }
        @JvmField
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Each found book is kept as one JSON text column rather than split into separate
                // fields.
                db.execSQL("CREATE TABLE IF NOT EXISTS SubscriptionFoundBook (id INTEGER PRIMARY KEY AUTOINCREMENT, jsonBook TEXT NOT NULL)")
            }
        }

        @JvmField
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Existing rows get downloadTime 0, so they sort after any row with a positive
                // time in BookDownloadedDao.getLastDownloaded.
                db.execSQL("ALTER TABLE BookDownloaded ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite's ALTER TABLE adds one column per statement, which is why there are four
                // statements. Rows already queued get 0 in all four new columns.
                db.execSQL("ALTER TABLE BookDownload ADD COLUMN sendWebDav INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE BookDownload ADD COLUMN sendFtp INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE BookDownload ADD COLUMN sendKindle INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE BookDownload ADD COLUMN sendEmail INTEGER NOT NULL DEFAULT 0")
            }
        }

        @JvmField
        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // There is no IF NOT EXISTS here, so the statement fails if CompatDownloadedBooks
                // already exists in a version-10 file.
                db.execSQL("CREATE TABLE CompatDownloadedBooks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER, tagBookId TEXT)")
            }
        }

        @JvmField
        val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Same shape as CompatDownloadedBooks and likewise without IF NOT EXISTS, so it
                // fails if the table is already present.
                db.execSQL("CREATE TABLE CompatReadBooks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, bookId INTEGER, tagBookId TEXT)")
            }
        }

    }
}
