/*
 * Extension helpers for DocumentFile names and URI paths.
 */
@file:JvmName("DownloadBooksWorkerKt")

package net.solmenix.library.model.workers

import androidx.documentfile.provider.DocumentFile

/**
 * Gives the text after the last dot, so book.fb2.zip gives zip; null when there is no name or no
 * dot.
 */
val DocumentFile.extension: String?
    get() {
        val fileName = this.name ?: return null
        val lastIndexOfDot = fileName.lastIndexOf('.')
        if (lastIndexOfDot >= 0) {
            return fileName.substring(lastIndexOfDot + 1)
        }
        return null
    }

/**
 * Rejoins the URI path without empty segments, so //a//b/ becomes /a/b; a missing path gives an
 * empty string.
 */
fun DocumentFile.toReadablePath(): String {
    val uriPath = this.uri.path ?: return ""
    val pathParts = uriPath.split("/")
    val result = StringBuilder()
    for (part in pathParts) {
        if (part.isNotEmpty()) {
            result.append("/$part")
        }
    }
    return result.toString()
}
