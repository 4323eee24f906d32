/*
 * Pairs a link with a title, both required strings.
 */
package net.solmenix.library.model.selection

data class BookmarkAvailable(
    val link: String,
    val title: String,
)
