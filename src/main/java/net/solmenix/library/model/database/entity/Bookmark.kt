/*
 * Room entity for a named bookmark URL with an optional category id, stored in column category_id,
 * and a favorite flag.
 */
package net.solmenix.library.model.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Bookmark(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null, val name: String, val url: String, @ColumnInfo(name = "category_id") val categoryId: Int? = null, var favorite: Boolean = false
)
