/*
 * Reads a book and an optional format from the launching intent. It then either records a download
 * request at once, or shows a Compose setup screen that records the request when the user
 * confirms. Both paths return the launching intent with RESULT_OK, carrying the book and format,
 * and then finish. If the intent has no book, the activity finishes without setting a result.
 */
package net.solmenix.library.ui.activity.book_download_setup

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.view_model.BookDownloadSetupViewModel
import net.solmenix.library.ui.theme.LibraryTheme

class BookDownloadSetupActivity : ComponentActivity() {

    /**
     * These keys are shared by callers that build the launching intent and read the result intent.
     */
    companion object {
        const val BOOK_FORMAT_KEY = "book_format"
        const val BOOK_KEY = "book"
        const val DIR_KEY = "dir"
        const val REQUIRE_SETUP_KEY = "require_setup"
    }

    lateinit var viewModel: BookDownloadSetupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider keeps the same instance across configuration changes of this activity.
        viewModel = ViewModelProvider(this)[BookDownloadSetupViewModel::class.java]
        val book: CatalogItem.Book?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            book = intent.getParcelableExtra(BOOK_KEY, CatalogItem.Book::class.java)
        }
        else {
            book = intent.getParcelableExtra<CatalogItem.Book>(BOOK_KEY)
        }
        // Without a book there is nothing to set up. The activity finishes with no setResult, so
        // the caller sees the default RESULT_CANCELED.
        if(book == null){
            finish()
            return
        }
        val bookFormat: BookFormat?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bookFormat = intent.getParcelableExtra(BOOK_FORMAT_KEY, BookFormat::class.java)
        }
        else {
            bookFormat = intent.getParcelableExtra<BookFormat>(BOOK_FORMAT_KEY)
        }
        // This is false when the extra is absent.
        val requireSetup = intent.getBooleanExtra(REQUIRE_SETUP_KEY, false)
        // The dialog is skipped only when a format is given and setup is not forced. A format with
        // require_setup=true still shows the screen.
        if(bookFormat != null && !requireSetup){
            // сразу настраиваем скачивание без диалога
            viewModel.createDownloadBookRequest(book = book, format = bookFormat, name = generateBookName(book=book, selectedFormat=bookFormat), dir = if(intent.hasExtra(DIR_KEY)) intent.getStringExtra(DIR_KEY) else null)
            // The launching intent itself is reused as the result, so any other extras it carried
            // also go back to the caller.
            val resultIntent = getIntent()
            resultIntent.putExtra(BOOK_KEY, book)
            resultIntent.putExtra(BOOK_FORMAT_KEY, bookFormat)

            setResult(Activity.RESULT_OK, resultIntent)
            finish()
            return
        }
        // On this path bookFormat may be null, and the screen receives it as is.
        setContent {
            LibraryTheme {
                BookDownloadSetupActivityView(
                    book,
                    bookFormat,
                    { finish() },
                ) { book, bookFormat, setName ->
                    viewModel.createDownloadBookRequest(book = book, format = bookFormat, name = setName)
                    val resultIntent = getIntent()
                    resultIntent.putExtra(BOOK_KEY, book)
                    resultIntent.putExtra(BOOK_FORMAT_KEY, bookFormat)

                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        }
    }
}
