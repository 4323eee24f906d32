package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

// Найденные подписанные книги
@Entity
data class SubscriptionFoundBook(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val jsonBook: String,
    )
