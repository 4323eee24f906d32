/*
 * Launches BookDownloadSetupActivity for a catalog book and an optional format through a Compose
 * activity-result launcher, so the setup screen's result goes back to whoever registered that
 * launcher.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.ui.activity.book_download_setup.BookDownloadSetupActivity

private class DownloadBookAction(
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context
) :
    (CatalogItem.Book, BookFormat?) -> Unit {
    override fun invoke(book: CatalogItem.Book, format: BookFormat?) {
        val intent = Intent(context, BookDownloadSetupActivity::class.java)
        // The casts pick the Parcelable overload of putExtra, and a null format is stored as null.
        intent.putExtra("book", book as Parcelable)
        intent.putExtra("book_format", format as Parcelable?)
        launcher.launch(intent)
    }
}
