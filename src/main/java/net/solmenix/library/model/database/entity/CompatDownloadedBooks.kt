package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CompatDownloadedBooks(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val bookId: Int? = null,
    val tagBookId: String? = null
)
