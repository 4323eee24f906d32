package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id lets Room generate the key on insert, and the name is required.
 */
@Entity
data class BookmarkCategory (
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val name: String
)
