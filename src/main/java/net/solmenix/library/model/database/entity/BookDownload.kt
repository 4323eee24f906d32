/*
 * Room entity for a queued book download: source link, file name, target directory, notification
 * and delivery flags, plus in-memory progress counters.
 */
package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class BookDownload(
    @PrimaryKey(autoGenerate = true)
    val id: Int? = null,
    val bookId: Int,
    val link: String,
    var name: String,
    val dirStructure: String,
    val notify: Boolean,
    var failed: Boolean = false,
    var sendWebDav: Boolean = false,
    var sendFtp: Boolean = false,
    var sendKindle: Boolean = false,
    var sendEmail: Boolean = false,
){
    /**
     * Room ignores these two fields, so they are -1 (unknown) on every loaded row.
     */
    @Ignore
    var bytesDownloaded: Long = -1
    @Ignore
    var contentLength: Long = -1

    /**
     * Plain concatenation, so "books/" plus "a.epub" gives "books/a.epub".
     */
    fun getRelativePath(): String {
        return dirStructure + name
    }
}
