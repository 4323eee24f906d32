/*
 * Checks a file's extension against BookFormat.kindleAcceptableFormats and shares accepted files
 * through a chooser started from the application context.
 */
package net.solmenix.library.model.handler

import android.content.Intent
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.App
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.workers.extension

/**
 * Hands a downloaded book to Kindle: a share of the file (the Kindle app, or a mail app writing to
 * the address of the settings) for the formats Kindle takes.
 */
class SendToKindleHandler {
    fun isFileAcceptable(file: DocumentFile): Boolean {
        // The extension is lowercased first, so "Book.EPUB" and "book.epub" are treated alike.
        return file.extension?.lowercase() in BookFormat.kindleAcceptableFormats
    }

    fun send(file: DocumentFile) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = BookFormat.getMimeByFormat(BookFormat.fromFileName(file.name ?: ""))
        intent.putExtra(Intent.EXTRA_STREAM, file.uri)
        // The recipient is added only when an address is set in preferences; mail apps use it as
        // the To field.
        Preference.EmailAddress.get()?.let { intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
        intent.putExtra(Intent.EXTRA_SUBJECT, file.name)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, null)
        // NEW_TASK is needed because startActivity runs on the application context rather than an
        // Activity. The read grant lets the chosen app open the content uri.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        App.appInstance.startActivity(chooser)
    }
}
