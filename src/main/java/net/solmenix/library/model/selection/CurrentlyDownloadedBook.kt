/*
 * Holds one book's download progress as loaded and total byte lengths.
 */
package net.solmenix.library.model.selection

data class CurrentlyDownloadedBook(
    val id: Int,
    val totalLength: Long,
    val loadedLength: Long,
    val state: Int
) {
}
