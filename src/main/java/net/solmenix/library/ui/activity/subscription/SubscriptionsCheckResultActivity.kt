package net.solmenix.library.ui.activity.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.view_model.SubscriptionsCheckResultViewModel
import net.solmenix.library.ui.activity.book_download_setup.BookDownloadSetupActivity
import net.solmenix.library.ui.theme.LibraryTheme

class SubscriptionsCheckResultActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Registered during composition so one launcher is kept across recompositions; on
            // RESULT_OK it only logs, and other result codes are ignored.
            val downloadLauncher = rememberLauncherForActivityResult(
                contract =
                    ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    Log.d("surprise", "onCreate 69: download request success")
                }
            }
            // Scoped to this activity, so results survive configuration changes.
            val subscriptionsViewModel: SubscriptionsCheckResultViewModel = viewModel()
            val listState = subscriptionsViewModel.results.observeAsState()
            val list = subscriptionsViewModel.list.observeAsState()

            // Keyed on the observed results, so handleResults runs again each time results emits a
            // new value; list is what the rows below read.
            LaunchedEffect(listState.value) {
                subscriptionsViewModel.handleResults()
            }

            // Read directly, without remember, so the preferences are read again whenever this
            // block recomposes.
            val booksDisplayPreferences = BookViewPreferences(

                showCover = Preference.BookViewShowCover.get(),
                showAuthors = Preference.BookViewShowAuthors.get(),
                showSequences = Preference.BookViewShowSequences.get(),
                showGenres = Preference.BookViewShowGenres.get(),
                showTranslators = Preference.BookViewShowTranslators.get(),
                showInformationBlock = Preference.BookViewShowInformationBlock.get(),
                showSideButtons = Preference.BookViewShowSideButtons.get(),
            )
            LibraryTheme {
                LazyColumn(
                ) {
                    // Until list first emits, the column shows no rows.
                    items(list.value?.size ?: 0){
                        // The !! relies on items getting a count of 0 whenever list.value is null,
                        // so this block runs only when a list was present.
                        val book = list.value!![it]
                        // Both callbacks open BookDownloadSetupActivity. onDownload sends
                        // book.toCatalogItem(), while onFormat sends book itself plus the chosen
                        // format.
                        SubscribeResult(
                            book,
                            prefs = booksDisplayPreferences,
                            onDownload = {
                                // запрошу скачивание книги
                                val intent: Intent =
                                    Intent(
                                        this@SubscriptionsCheckResultActivity,
                                        BookDownloadSetupActivity::class.java
                                    )
                                intent.putExtra("book", book.toCatalogItem())
                                downloadLauncher.launch(intent)
                            },
                            onFormat = {
                                // запрошу скачивание книги в указанном формате - формат мне передан, приступаю
                                val intent: Intent =
                                    Intent(
                                        this@SubscriptionsCheckResultActivity,
                                        BookDownloadSetupActivity::class.java
                                    )
                                // передам текущую книгу
                                intent.putExtra(
                                    "book",
                                    book
                                )
                                // передам формат
                                intent.putExtra("book_format", it)
                                downloadLauncher.launch(intent)
                            })
                    }
                }
            }

        }
    }
}
