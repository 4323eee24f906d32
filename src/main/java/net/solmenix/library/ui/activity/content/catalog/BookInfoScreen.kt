/*
 * Shows one catalog book. It asks BookInfoViewModel to load the book by id and observes two
 * LiveData values: the loaded BookInfo and a request error. Until the BookInfo arrives it shows a
 * spinner; after that it shows a scrolling column with the cover, annotation, page count, authors,
 * download links and comments. An error opens CatalogLoadErrorDialog, which can retry or go back.
 * Tapping an author or a download format builds a CatalogItem.Book with
 * getFullBookObjectForDownload and starts BookDownloadSetupActivity for a result. The browser
 * button stores the book page URL in the view model before navigating.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_COMPACT
import android.util.Log
import android.widget.Toast

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage

import androidx.compose.runtime.LaunchedEffect
import net.solmenix.library.model.selection.BookFormat

import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AsyncImageLoader
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.Screen
import net.solmenix.library.model.selection.BookInfo
import net.solmenix.library.model.view_model.BookInfoViewModel
import net.solmenix.library.ui.activity.book_download_setup.BookDownloadSetupActivity
import net.solmenix.library.ui.view.BookCommentView
import net.solmenix.library.ui.view.ButtonLongWeightedSubtitled
import net.solmenix.library.ui.view.catalog.LinksBlock
import net.solmenix.library.ui.view.dialog.CatalogLoadErrorDialog

@Composable
fun BookInfoScreen(
    bookId: Int,
    bookName: String,
    bookInfo: String,
    navigationState: NavigationState
) {

    // viewModel() scopes the model to the current ViewModelStoreOwner, so the same instance and
    // its loaded data survive recomposition while this destination stays on the back stack.
    val model: BookInfoViewModel = viewModel()
    val context = LocalContext.current
    // The launcher is registered during composition and remembered, so one registration serves
    // every tap. Only RESULT_OK produces the toast; a cancelled or failed setup screen returns
    // with no feedback.
    val downloadBookLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Toast.makeText(
                    context,
                    context.getString(R.string.title_book_added_to_download_queue),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    // Both values are null until their LiveData emits. A null exception means no dialog, and a
    // null bookInfoState selects the spinner branch further down.
    val exception by model.requestException.observeAsState()
    val bookInfoState by model.bookInfoLiveData.observeAsState()
    // Loads once per bookId, not on every recomposition.
    LaunchedEffect(bookId) {
        model.loadBookInfo(bookId)
    }
    // Records whether the remote cover has finished loading, so the fixed-size placeholder stops
    // being drawn beneath it. It is remembered without keys, so a change of bookId does not reset
    // it.
    var imageLoaded by remember {
        mutableStateOf(false)
    }


    // The dialog is composed on every recomposition while exception is non-null. Both callbacks
    // call dropException first so the dialog closes, then either reload the same bookId or pop
    // back to the previous screen.
    exception?.let { e ->
        CatalogLoadErrorDialog(e,
            {
                model.dropException()
                model.loadBookInfo(bookId)
            },
            {
                model.dropException()
                navigationState.navHostController.popBackStack()
            })
    }

    Scaffold(
        topBar = {
            TopAppBar(title = {
                Text(bookName)
            },
                navigationIcon = {
                    IconButton(onClick = {
                        navigationState.navHostController.popBackStack()

                    }) {

                    }
                })
        }
    ) { paddingValues ->
        if (bookInfoState != null) {
            // padding(paddingValues) keeps the content below the top app bar, and verticalScroll
            // lets long annotations and comment lists scroll as one column.
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The whole cover block is skipped when coverLink is null. The !! relies on the
                // enclosing null check of bookInfoState; Kotlin cannot smart-cast it because it is
                // a delegated property.
                bookInfoState!!.coverLink?.let {
                    val imageLoader = AsyncImageLoader(LocalContext.current, true)
                    Box(contentAlignment = Alignment.TopStart) {
                        // Box stacks its children, so the 100 by 143 dp placeholder sits under the
                        // AsyncImage at the top-start corner until onSuccess sets imageLoaded to
                        // true.
                        if (!imageLoaded) {
                            Image(
                                painter = painterResource(id = R.drawable.cover),
                                contentDescription = "placeholder",
                                modifier = Modifier
                                    .width(100.dp)
                                    .height(143.dp)
                            )
                        }
                        AsyncImage(
                            model = it,
                            contentDescription = stringResource(R.string.title_cover),
                            fallback = painterResource(id = R.drawable.cover),
                            modifier = Modifier.fillMaxWidth(),
                            imageLoader = imageLoader,
                            placeholder = painterResource(id = R.drawable.cover),
                            contentScale = ContentScale.FillWidth,
                            onSuccess = { imageLoaded = true }
                        )
                    }
                }
                // Navigation has already decoded the route argument.
                val preparedAnnotation = bookInfo
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24
                // (N), so older devices use the deprecated one-argument overload. In both cases
                // toString() drops the span styling, so only the plain text of the annotation is
                // shown.
                val processedText: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        preparedAnnotation,
                        FROM_HTML_MODE_COMPACT
                    ).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(preparedAnnotation).toString()
                }
                Text(
                    text = processedText,
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center
                )
                // pagesSize is substituted into the pattern_pages format string. A null value
                // hides the line.
                bookInfoState!!.pagesSize?.let {
                    Text(
                        text = stringResource(R.string.pattern_pages, it),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }
                // The heading and the names appear only for a non-null, non-empty authors list.
                bookInfoState!!.authors?.let { authors ->
                    if (authors.isNotEmpty()) {
                        Text(
                            text = stringResource(R.string.title_authors),
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        authors.forEach { author ->
                            Text(
                                text = author.name, modifier = Modifier
                                    .padding(8.dp)
                                    .clickable {
                                        val intent = Intent(
                                            context,
                                            BookDownloadSetupActivity::class.java
                                        )
                                        // The book is rebuilt from the current bookInfoState on
                                        // each tap. It is sent under the "book" extra, and no
                                        // book_format extra is added on this path.
                                        val book = getFullBookObjectForDownload(bookId, bookInfoState)
                                        // putExtra accepts the object only because
                                        // CatalogItem.Book is Parcelable or Serializable, since
                                        // those are the only object overloads Intent offers.
                                        intent.putExtra("book", book)
                                        downloadBookLauncher.launch(intent)
                                    }
                                    .fillMaxWidth(),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                bookInfoState!!.downloadLinks?.let { downloadLinks ->
                    if (downloadLinks.isNotEmpty()) {
                        Text(
                            text = stringResource(R.string.title_download),
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth(),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        // LinksBlock calls back with the chosen format. This intent carries both
                        // the "book" and "book_format" extras, unlike the author tap, which sends
                        // only the book.
                        LinksBlock(
                            downloadLinks,
                            { book_format ->
                                val intent = Intent(
                                    context,
                                    BookDownloadSetupActivity::class.java
                                )
                                val book = getFullBookObjectForDownload(bookId, bookInfoState)

                                intent.putExtra("book", book)
                                intent.putExtra("book_format", book_format)
                                downloadBookLauncher.launch(intent)
                            })
                    }
                }

                // Copying comments into a local lets isNullOrEmpty smart-cast it to non-null. The
                // result is either a heading with one BookCommentView per comment, or a single
                // no-comments label.
                val comments = bookInfoState!!.comments
                if (!comments.isNullOrEmpty()) {
                    // сформирую список комментариев
                    Text(
                        text = stringResource(R.string.title_comments),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    comments.forEach { comment ->
                        BookCommentView(comment)
                    }
                } else {
                    Text(
                        text = stringResource(R.string.title_no_comments),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The subtitle is a literal English string, while the title comes from string
                    // resources.
                    ButtonLongWeightedSubtitled(
                        stringResource(R.string.title_show_in_browser),
                        "Show this book in browser mode",
                        {
                            // setLastUrl runs before navigateTo, so the book page URL is already
                            // stored in the model when the browser route opens. The URL comes from
                            // the same helper that getFullBookObjectForDownload uses.
                            val url = LibraryUrlHelper.generateBookPageLink(bookId)
                            model.setLastUrl(url)
                            Log.d("random_book", "requestRandomBook: navigate to browser")
                            navigationState.navigateTo(Screen.Browser.route, false)
                        })
                }
            }
        } else {
            // Shown until the view model emits a BookInfo; the error dialog, if any, is composed
            // over it.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        }
    }

}

// Builds the book object passed to the download setup screen
private fun getFullBookObjectForDownload(bookId: Int, bookInfoState: BookInfo?): CatalogItem.Book {
    // Both callers run only inside the branch where bookInfoState is non-null, so the !! holds
    // there. A call with null would throw a NullPointerException.
    val authors = bookInfoState!!.authors
    val downloadLinks = bookInfoState!!.downloadLinks
    // The book link is regenerated from bookId rather than read from the loaded state, so it
    // matches the link the browser button produces for the same id.
    val link = Links.BookLink(LibraryUrlHelper.generateBookPageLink(bookId))
    val name = bookInfoState!!.title
    // A new state for a book that is neither read nor downloaded, keyed by bookId.
    val bookState = BookState(
        bookId = bookId,
        downloaded = false,
        read = false
    )
    val genres = bookInfoState!!.genres
    // The object takes the annotation from bookInfoState, while the screen above displays the
    // bookInfo route argument instead.
    val annotation = bookInfoState!!.annotation
    // Statistics are not loaded on this screen, so the object gets empty strings, zero counts and
    // empty mutable lists in their place.
    val bookStats = ParsedBookStatistics(
        "", "", "", "", 0, "", 0,
        mutableListOf(), mutableListOf()
    )
    // The arguments are positional, so their order must match the CatalogItem.Book constructor.
    // The nulls, defaults and empty lists are fields this screen does not have.
    return CatalogItem.Book(
        bookId,
        name,
        null,
        authors,
        genres,
        emptyList(),
        emptyList(),
        null,
        downloadLinks,
        link,
        annotation,
        bookStats,
        "RU",
        bookState,
        false,
        BookFormat.Initial
    )
}
