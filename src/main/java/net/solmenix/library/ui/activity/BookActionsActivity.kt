/*
 * Performs one action on a book, a log file or an error text, chosen by EXTRA_TYPE, and shows no
 * screen of its own. onCreate reads the launching intent, builds an ACTION_VIEW or ACTION_SEND
 * intent and starts it through a system chooser. Afterwards it cancels the notification named in
 * EXTRA_NOTIFICATION_ID and finishes.
 */
package net.solmenix.library.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import java.io.File
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.selection.BookFormat

class BookActionsActivity : Activity() {
    /**
     * These are the keys and type values the launcher must put on the intent. An EXTRA_TYPE that
     * matches none of the types goes straight to the notification cancel and finish.
     */
    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_NOTIFICATION_ID = "notification id"
        const val EXTRA_TYPE = "type"
        const val EXTRA_ERROR_TEXT = "error text"
        const val TYPE_OPEN = "open"
        const val TYPE_SHARE = "share"
        const val TYPE_SHARE_ERROR = "share error"
        const val TYPE_SHARE_LOG = "share log"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val type = this.intent.getStringExtra(EXTRA_TYPE)
        Log.d("surprise", "onCreate 16: type is $type")
        when (type) {
            TYPE_OPEN -> {
                val bookFile = this.intent.data
                if (bookFile != null) {
                    val documentFile = DocumentFile.fromSingleUri(this, bookFile)
                    // Only an existing, non-empty document is opened; otherwise a toast is shown.
                    // A null data URI does nothing and shows no toast.
                    if (documentFile != null && documentFile.exists() && documentFile.length() > 0) {
                        Log.d("surprise", "onCreate 22: open book " + documentFile.name)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(documentFile.uri, documentFile.type)
                        // The read grant lets the chosen viewer read the content URI without
                        // holding its own access to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(
                            Intent.createChooser(intent, this.getString(R.string.title_open_book_with_app))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    } else {
                        Toast.makeText(this, this.getString(R.string.book_not_found), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            TYPE_SHARE -> {
                val bookFile = this.intent.data
                if (bookFile != null) {
                    val documentFile = DocumentFile.fromSingleUri(this, bookFile)
                    if (documentFile != null) {
                        try {
                            val intent = Intent(Intent.ACTION_SEND)
                            // The URI goes into ClipData as well as EXTRA_STREAM, since the read
                            // grant flag covers URIs carried in the intent's ClipData.
                            intent.clipData = ClipData.newRawUri("", bookFile)
                            intent.putExtra(Intent.EXTRA_STREAM, bookFile)
                            // A document without a name throws here. That, or any failure while
                            // resolving the type or starting the chooser, is caught below and only
                            // logged, so nothing is shared.
                            val name = documentFile.name ?: throw Exception("no file name")
                            // The MIME type comes from the file name's format through BookFormat,
                            // not from the type the document reports.
                            intent.type = BookFormat.getMimeByFormat(BookFormat.fromFileName(name))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(
                                Intent.createChooser(intent, this.getString(R.string.title_send_book_to_app))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } catch (e: Exception) {
                            Log.d("surprise", "BookActionsActivity onCreate 64: exception while sharing book ${e.message}")
                        }
                    }
                }
            }
            TYPE_SHARE_ERROR -> {
                val errorText = this.intent.getStringExtra(EXTRA_ERROR_TEXT)
                val intent = Intent(Intent.ACTION_SEND)
                // A missing error text puts a null EXTRA_TEXT. No URI is sent, so no grant flag is
                // set.
                intent.putExtra(Intent.EXTRA_TEXT, errorText)
                intent.type = "text/plain"
                startActivity(
                    Intent.createChooser(intent, this.getString(R.string.title_send_error_to_app))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            TYPE_SHARE_LOG -> {
                // A missing path returns from onCreate here, so the notification cancel and finish
                // at the end are not reached.
                val logPath = this.intent.getStringExtra(EXTRA_PATH) ?: return
                val logFile = File(logPath)
                if (logFile.exists()) {
                    Log.d("surprise", "onCreate 88: share log ${logFile.name}")
                    // The plain file path becomes a content URI. FileProvider throws if the file
                    // lies outside the paths configured for this authority.
                    val contentUri = FileProvider.getUriForFile(
                        App.appInstance,
                        "net.solmenix.library.fileprovider",
                        logFile
                    )
                    val documentFile = DocumentFile.fromSingleUri(this, contentUri)
                    if (documentFile != null) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.putExtra(Intent.EXTRA_STREAM, documentFile.uri)
                        intent.type = "text/plain"
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(
                            Intent.createChooser(
                                intent,
                                this.getString(R.string.title_send_log_to_app)
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        )
                    } else {
                        Log.d("surprise", "onCreate 91: file not found")
                    }
                } else {
                    Log.d("surprise", "onCreate 91: file not found")
                }
            }
        }
        // When no id was passed, -1 is handed to NotificationCenter. Every other branch ends here,
        // whether or not its action was started.
        val notificationID = this.intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
        NotificationCenter.cancelNotification(notificationID)
        finish()
    }
}
