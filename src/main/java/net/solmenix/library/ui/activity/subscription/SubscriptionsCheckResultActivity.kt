/*
 * Shows the books found by a subscription check as a scrollable list of cards, and lets the user
 * start a download from any card. The activity gets SubscriptionsCheckResultViewModel, observes
 * its results and list LiveData, and calls handleResults again each time results gets a new value.
 * Each entry in list becomes one SubscribeResult card, styled by display preferences that are read
 * while the content composes. Both download callbacks open BookDownloadSetupActivity with the book
 * as a catalog item. The fast path also passes the chosen format, and the launcher only logs a
 * successful return.
 */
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
import android.os.Build
import android.text.Html
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.SubscriptionResultBook
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.BookFormatView
import net.solmenix.library.ui.view.DetailInBookView
import net.solmenix.library.ui.view.SideButton
import net.solmenix.library.ui.view.TextWithDrawableStart
import net.solmenix.library.ui.view.TransparentButton

/**
 * Hosts the Compose UI for subscription results and owns the launcher that opens the download
 * setup screen.
 */
class SubscriptionsCheckResultActivity : ComponentActivity() {
    /**
     * Everything happens inside setContent, so the view model, the observed state and the
     * preferences are all gathered in composition rather than in plain fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Registered through rememberLauncherForActivityResult so the same launcher survives
            // recomposition. Only RESULT_OK is logged; any other result code is ignored.
            val downloadLauncher = rememberLauncherForActivityResult(
                contract =
                    ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    Log.d("surprise", "onCreate 69: download request success")
                }
            }
            // viewModel() scopes the view model to this activity, so its LiveData and the work
            // done by handleResults outlive configuration changes.
            val subscriptionsViewModel: SubscriptionsCheckResultViewModel = viewModel()
            // observeAsState gives null until the LiveData emits for the first time, which is why
            // list is treated as nullable below.
            val listState = subscriptionsViewModel.results.observeAsState()
            val list = subscriptionsViewModel.list.observeAsState()

            // Keyed on the current results value, so the effect runs at first composition,
            // including while the value is still null, and runs again whenever results emits
            // something new.
            LaunchedEffect(listState.value) {
                subscriptionsViewModel.handleResults()
            }

            // These preferences are not remembered, so every recomposition of this content reads
            // them again through get(). A changed setting shows up the next time this block
            // recomposes.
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
                    // While list is still null the count is 0, so nothing is drawn until the first
                    // emission.
                    items(list.value?.size ?: 0){
                        // The list state is read again when each item composes, and the item index
                        // comes from the count given to items above.
                        val book = list.value!![it]
                        // requestSetupDownload sends only the book, so the setup screen picks the
                        // format. In requestFastDownload, `it` is the BookFormat handed over by
                        // the card and not the item index, and it is added under "book_format"
                        // beside the same "book" extra.
                        SubscribeResult(
                            book,
                            viewPreferences = booksDisplayPreferences,
                            requestSetupDownload = {
                                // запрошу скачивание книги
                                val intent: Intent =
                                    Intent(
                                        this@SubscriptionsCheckResultActivity,
                                        BookDownloadSetupActivity::class.java
                                    )
                                intent.putExtra("book", book.toCatalogItem())
                                downloadLauncher.launch(intent)
                            },
                            requestFastDownload = {
                                // запрошу скачивание книги в указанном формате - формат мне передан, приступаю
                                val intent: Intent =
                                    Intent(
                                        this@SubscriptionsCheckResultActivity,
                                        BookDownloadSetupActivity::class.java
                                    )
                                // передам текущую книгу
                                intent.putExtra(
                                    "book",
                                    book.toCatalogItem()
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

/**
 * Draws one subscription result as a card. It holds the title and accessibility summary, authors
 * and translators, genres and sequences, an optional info block, per-format fast download buttons,
 * the main download button with optional side buttons, and the subscription rule description.
 * Which blocks appear depends on viewPreferences.
 */
@Composable
fun SubscribeResult(
    book: SubscriptionResultBook,
    viewPreferences: BookViewPreferences,
    requestSetupDownload: () -> Unit,
    requestFastDownload: (BookFormat) -> Unit
) {
    // Plain remember rather than rememberSaveable, so an expanded author or translator list
    // collapses again once LazyColumn disposes this card after it scrolls away.
    val showAllAuthorsState = remember {
        mutableStateOf(false)
    }
    val showAllTranslatorsState = remember {
        mutableStateOf(false)
    }

    val customColors = LocalCustomColorsPalette.current
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    val cardShape = RoundedCornerShape(5.dp)
    val cardColors = CardDefaults.cardColors(containerColor = customColors.cardBackgroundColor)
    // mergeDescendants = false gives the card its own spoken summary without folding in the
    // descriptions of its children, which each keep their own talkback text.
    val cardModifier = Modifier
        .fillMaxWidth()
        .semantics(mergeDescendants = false) {
            // Inside the semantics block there is no composable scope, so stringResource can't be
            // used. The pattern is loaded from the application context instead.
            val bookPattern = App.appInstance.applicationContext.getString(
                R.string.pattern_book_card_talkback
            )
            // Html.fromHtml(String, Int) exists only from API 24. Older devices fall back to the
            // one-argument form. In both branches the HTML content is reduced to plain text and
            // placed after the title in the pattern.
            contentDescription = if (Build.VERSION.SDK_INT >= 24) {
                String.format(
                    Locale.getDefault(), bookPattern,
                    book.title,
                    Html.fromHtml(book.content, Html.FROM_HTML_MODE_COMPACT).toString()
                )
            } else {
                String.format(
                    Locale.getDefault(), bookPattern,
                    book.title,
                    Html.fromHtml(book.content).toString()
                )
            }
        }
        .padding(8.dp)

    Card(
        modifier = cardModifier,
        shape = cardShape,
        colors = cardColors,
        elevation = cardElevation
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // A null title shows as "no title" on screen, while its spoken description becomes an
            // empty string through orEmpty. Long titles are cut to two lines with an ellipsis.
            Text(
                text = book.title ?: "no title",
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        contentDescription = book.title.orEmpty()
                    }
                    .padding(8.dp)
                    .semantics {
                        contentDescription = book.title.orEmpty()
                    },
                color = customColors.bookColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // Authors and translators share this row. Each column has weight 1f, so when both are
            // shown they split the width equally, and when one is shown it takes the whole row.
            Row {
                // Отрисовываю авторов или группу авторов
                if (viewPreferences.showAuthors) {
                    // This column depends only on the preference, so it is laid out even when the
                    // author list is empty.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // при большом числе авторов показываю только первых двух
                        if (book.authors.size > 2 && !showAllAuthorsState.value) {
                            // The loop still visits every author, but the i <= 1 check limits
                            // drawing to the first two.
                            for ((i, author) in book.authors.withIndex()) {
                                if (i <= 1) {
                                    val authorContentDescription =
                                        String.format(
                                            Locale.getDefault(), App.appInstance.applicationContext.getString(
                                                R.string.pattern_author_talkback
                                            ), book.title, author.name
                                        )
                                    DetailInBookView(
                                        content = author.name,
                                        color = customColors.authorColor,
                                        talkback = authorContentDescription,
                                        itemClicked = {
                                        }
                                    )
                                }
                                if (i == 1) {
                                    Log.d("author", "CatalogBookView: break drow authors")
                                }
                            }
                            // The click lambda is remembered without keys. It only writes to the
                            // remembered state object, which stays the same for the life of this
                            // card.
                            TransparentButton(
                                text = stringResource(R.string.title_show_all),
                                onClick = remember {
                                    { showAllAuthorsState.value = true }
                                }
                            )
                        } else {
                            for (author in book.authors) {
                                val authorContentDescription =
                                    String.format(
                                        Locale.getDefault(), App.appInstance.applicationContext.getString(
                                            R.string.pattern_author_talkback
                                        ), book.title, author.name
                                    )
                                DetailInBookView(
                                    content = author.name,
                                    color = customColors.authorColor,
                                    talkback = authorContentDescription,
                                    itemClicked = {
                                    }
                                )
                            }
                        }
                    }
                }
                // Unlike authors, this column and its header appear only when translators is
                // non-empty.
                if (viewPreferences.showTranslators && book.translators.isNotEmpty()) {
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(stringResource(R.string.title_translators))
                        // Same collapsing rule as authors: with three or more translators only the
                        // first two are shown until show all is tapped.
                        if (book.translators.size > 2 && !showAllTranslatorsState.value) {
                            for ((i, translator) in book.translators.withIndex()) {
                                if (i <= 1) {
                                    // Here the pattern comes from stringResource, because this
                                    // code runs in composable scope, not inside a semantics
                                    // lambda.
                                    val translatorContentDescription =
                                        String.format(
                                            Locale.getDefault(), stringResource(
                                                R.string.pattern_translator_talkback
                                            ), book.title, translator.name
                                        )
                                    DetailInBookView(
                                        content = translator.name,
                                        color = customColors.translatorColor,
                                        talkback = translatorContentDescription,
                                        itemClicked = {
                                        }
                                    )
                                }
                            }
                            TransparentButton(
                                text = stringResource(R.string.title_show_all),
                                onClick = remember {
                                    { showAllTranslatorsState.value = true }
                                }
                            )
                        } else {
                            for (translator in book.translators) {
                                val translatorContentDescription =
                                    String.format(
                                        Locale.getDefault(), stringResource(
                                            R.string.pattern_translator_talkback
                                        ), book.title, translator.name
                                    )
                                DetailInBookView(
                                    content = translator.name,
                                    color = customColors.translatorColor,
                                    talkback = translatorContentDescription,
                                    itemClicked = {
                                    }
                                )
                            }
                        }
                    }
                }
            }

            // genres and sequences
            Row (
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.Start,
            ) {
                // Genres are never collapsed and have no header. When the preference is on, the
                // weighted column takes its share of the row even if the genre list is empty.
                if (viewPreferences.showGenres) {
                    // Жанры
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        for (genre in book.genres) {
                            val genreContentDescription = String.format(
                                Locale.getDefault(), stringResource(
                                    R.string.pattern_genre_talkback
                                ), book.title, genre.name
                            )
                            DetailInBookView(
                                content = genre.name,
                                color = customColors.genreColor,
                                talkback = genreContentDescription,
                                itemClicked = {
                                }
                            )
                        }
                    }
                }
                // Sequences need both the preference and a non-empty list, and they get a header
                // before the names.
                if (viewPreferences.showSequences && book.sequences.isNotEmpty()) {
                    // Серии
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(stringResource(R.string.title_sequences))
                        for (sequence in book.sequences) {
                            val sequenceContentDescription = String.format(
                                Locale.getDefault(), stringResource(
                                    R.string.pattern_sequence_talkback
                                ), book.title, sequence.name
                            )
                            DetailInBookView(
                                content = sequence.name,
                                color = customColors.sequenceColor,
                                talkback = sequenceContentDescription,
                                itemClicked = {

                                }
                            )
                        }
                    }
                }
            }

            // Language, size and download count are always drawn in this block. Each gets an icon
            // and a spoken description built from the book title and the value.
            if (viewPreferences.showInformationBlock) {
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // language
                    TextWithDrawableStart(
                        book.parsedContent.language,
                        painterResource(R.drawable.baseline_language_24),
                        String.format(
                            Locale.getDefault(), stringResource(
                                R.string.pattern_language_talkback
                            ), book.title, book.parsedContent.language
                        )
                    )
                    // size
                    TextWithDrawableStart(
                        book.parsedContent.size,
                        painterResource(R.drawable.baseline_sd_card_24),
                        String.format(
                            Locale.getDefault(), stringResource(
                                R.string.pattern_size_talkback
                            ), book.title, book.parsedContent.size
                        )
                    )
                    // downloadCount
                    TextWithDrawableStart(
                        book.parsedContent.downloadCount.toString(),
                        painterResource(R.drawable.baseline_file_download_24),
                        String.format(
                            Locale.getDefault(), stringResource(
                                R.string.pattern_download_count_talkback
                            ), book.title, book.parsedContent.downloadCount.toString()
                        )
                    )
                    // PubYear
                    if (book.parsedContent.pubYear != null) {
                        // The publication year is optional, so its item is added only after a null
                        // check, and the row spaces out three or four items evenly.
                        TextWithDrawableStart(
                            book.parsedContent.pubYear!!,
                            painterResource(R.drawable.baseline_calendar_month_24),
                            String.format(
                                Locale.getDefault(), stringResource(
                                    R.string.pattern_pub_year_talkback
                                ), book.title, book.parsedContent.pubYear!!
                            )
                        )
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // One format button per download link. The link's formatType is turned into a
                // BookFormat by BookFormat.fromType.
                for (downloadLink in book.downloadLinks) {
                    val bookFormat =
                        BookFormat.fromType(downloadLink.formatType)
                    // The click lambda is remembered with requestFastDownload as its key, so a new
                    // callback from the caller replaces it. The clicked format is passed on
                    // unchanged to requestFastDownload.
                    BookFormatView(
                        bookFormat = bookFormat,
                        bookFormatClicked = remember(requestFastDownload) {
                            { format: BookFormat -> requestFastDownload(format) }
                        }
                    )
                }
            }
            // The optional side buttons sit on both sides of the download button, which takes the
            // remaining width through weight 1f.
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (viewPreferences.showSideButtons) {
                    // Shows the book's isRead flag. Its click handler does nothing here.
                    SideButton(
                        text = stringResource(R.string.title_button_book_read),
                        state = book.isRead,
                        listenClick = {}
                    )
                }
                // The remembered click lambda is keyed on requestSetupDownload and calls it with
                // no format, which leads to the full download setup screen.
                Button(
                    onClick = remember(requestSetupDownload) {
                        { requestSetupDownload() }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(8.dp)
                    ,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = customColors.bookColor,
                        contentColor = customColors.cardBackgroundColor
                    ),
                ) {
                    // The button colors invert the card's palette: book color as the background
                    // and the card background as the text color.
                    Text(stringResource(R.string.title_download))
                }
                if (viewPreferences.showSideButtons) {
                    // Shows the book's isDownloaded flag, placed after the download button. Like
                    // the read button, it has no click action.
                    SideButton(
                        text = stringResource(R.string.title_button_book_is_downloaded),
                        state = book.isDownloaded,
                        listenClick = {}
                    )
                }
            }
            // добавляю описание правила подписки
            val description = book.subscribeRule.generateDescription()
            // The text comes from generateDescription on the subscription rule attached to this
            // result. It is shown centered under the buttons, so the user can see which
            // subscription rule the book belongs to.
            Text(
                text = description,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                color = customColors.bookColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
