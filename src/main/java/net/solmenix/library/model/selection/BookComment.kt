/*
 * Holds one comment as four non-null strings: text, author, author link, date.
 */
package net.solmenix.library.model.selection

data class BookComment(
    val text: String,
    val author: String,
    val authorLink: String,
    val date: String
)
