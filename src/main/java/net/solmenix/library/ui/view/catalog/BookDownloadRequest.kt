/*
 * Launches the download setup activity for a chosen book and optional format, passing both as
 * intent extras, then runs the filter callback.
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

class BookDownloadRequest(
    private val downloadBookLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val onApplyFilters: () -> Unit
) : Function2<CatalogItem.Book, BookFormat?, Unit> {
    override fun invoke(
        book: CatalogItem.Book,
        format: BookFormat?
    ) {
        downloadBookLauncher.launch(Intent(context, BookDownloadSetupActivity::class.java).apply {
            // The casts select the Parcelable overload of putExtra, and a null format is put as a
            // null extra rather than being skipped.
            putExtra("book", book as Parcelable)
            putExtra("book_format", format as Parcelable?)
        })
        // Runs right after the launch, not after the setup activity returns its result.
        onApplyFilters()
    }
}
