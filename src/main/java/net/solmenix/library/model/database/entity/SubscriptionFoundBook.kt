package net.solmenix.library.model.database.entity

// Найденные подписанные книги
data class SubscriptionFoundBook(
    val id: Int? = null,
    val jsonBook: String,
    )
