/*
 * Holds the app's one Room database, built the first time this object is used, with every
 * migration from version 1 to 12. Main-thread queries are allowed, so DAO calls may run on the UI
 * thread.
 */
package net.solmenix.library.model.database

import androidx.room.Room
import net.solmenix.library.App

object AppDatabase {

    /**
     * Reads App.appInstance at the moment the object is first used, so that instance has to exist
     * before any caller reaches the database.
     */
    val database: Database = Room.databaseBuilder(
        App.appInstance.applicationContext,
        Database::class.java, "database"
    )
        .addMigrations(Database.MIGRATION_1_2)
        .addMigrations(Database.MIGRATION_2_3)
        .addMigrations(Database.MIGRATION_3_4)
        .addMigrations(Database.MIGRATION_4_5)
        .addMigrations(Database.MIGRATION_5_6)
        .addMigrations(Database.MIGRATION_6_7)
        .addMigrations(Database.MIGRATION_7_8)
        .addMigrations(Database.MIGRATION_8_9)
        .addMigrations(Database.MIGRATION_9_10)
        .addMigrations(Database.MIGRATION_10_11)
        .addMigrations(Database.MIGRATION_11_12)
        .allowMainThreadQueries().build()

    /**
     * The property's getter already compiles to getDatabase, so this function is given a different
     * bytecode name to avoid a clash.
     */
    @JvmName("database")
    fun getDatabase(): Database = database
}
