/*
 * Renders one catalog book as a Compose card and turns its buttons into state-change and download
 * requests. BookView is the entry point. It lays out the title, CoverView, the author, translator,
 * genre and sequence blocks, BookInformationBlock, LinksBlock and ButtonsBlock, and it adds a
 * progress bar while DownloadHandler reports this book as the one downloading. The read and
 * downloaded buttons only raise request flags. Code placed after the card acts on those flags on
 * the next recomposition: it either shows a confirmation dialog or calls requestChangeBookState at
 * once, then flips the local state. formatSize and fileSize turn byte counts into text using
 * powers of 1000, and getTenPart supplies the one tenths digit that formatSize shows.
 */
package net.solmenix.library.ui.view.catalog

import android.os.Build
import android.text.Html
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import java.util.Locale
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import net.solmenix.library.model.catalog_page.AsyncImageLoader
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.Alignment
import net.solmenix.library.ui.view.SideButton
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.ui.graphics.Color
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.ui.view.BookFormatView
import net.solmenix.library.ui.view.TextWithDrawableStart
import java.text.NumberFormat
import kotlin.math.round

/**
 * Stateless towards the caller: every action leaves through a callback, and the caller passes the
 * book back in to report a change. Only display toggles, the flash colour and the optimistic
 * read/downloaded flags live inside the card.
 */
@Composable
fun BookView(
    book: CatalogItem.Book,
    isActive: Boolean = false,
    viewPreferences: BookViewPreferences,
    onRequestDownload: (format: BookFormat?) -> Unit,
    onRequestBookDetails: (book: CatalogItem.Book) -> Unit,
    onAuthorSelected: (book: CatalogItem.Book, author: CatalogItem.Author) -> Unit,
    onGenreSelected: (book: CatalogItem.Book, genre: BookAttributes.Genre) -> Unit,
    onSequenceSelected: (book: CatalogItem.Book, sequence: CatalogItem.Sequence) -> Unit,
    requestChangeBookState: (book: CatalogItem.Book, type: Int, state: Boolean) -> Unit,
    onCoverClickHandle: () -> Unit,
) {
    // rememberSaveable keeps the expanded or collapsed author list across configuration changes.
    // The AuthorsBlock toggle callback below flips it.
    val showAllAuthors = rememberSaveable {
        mutableStateOf(false)
    }

    // createRefs supplies four requesters, destructured in order. They are attached to the card,
    // the title, the authors block and the translators block.
    val (focusRequester, titleFocusRequester, authorsFocusRequester, translatorsFocusRequester) =
        remember { FocusRequester.createRefs() }
    // observeAsState recomposes this card whenever DownloadHandler posts a new value. It does so
    // for every card on screen, and only the id check below limits the progress bar to the
    // matching book.
    val currentlyDownloadingBook = DownloadHandler.currentDownloadingBook.observeAsState()
    val customColorsPalette = LocalCustomColorsPalette.current
    val cardBackgroundColor = customColorsPalette.cardBackgroundColor

    // Set to true by the cover's onSuccess callback. While it is false, CoverView keeps its
    // loading picture under the image, and a click on the cover still counts as a load request.
    val imageLoaded = remember {
        mutableStateOf(false)
    }

    // Becomes true on the first cover click when covers load only on request. From then on
    // CoverView starts the real image load.
    val imageLoadRequested = remember {
        mutableStateOf(false)
    }

    // The target colour for the animation below. It starts as the normal card background and is
    // changed only by the highlight effect.
    val cardColor = remember {
        mutableStateOf(cardBackgroundColor)
    }
    // Any change of cardColor is animated over 200 ms rather than snapped, so the highlight fades
    // in and out.
    val cardColorState = animateColorAsState(
        targetValue = cardColor.value,
        animationSpec = tween(200),
        label = "set card active"
    )

    // While the card is active, the keyed-on-Unit effect runs once each time this branch enters
    // composition. It switches to the selected colour, waits 500 ms and switches back, which gives
    // a short flash instead of a lasting highlight.
    if (isActive) {
        val selectedCardBackgroundColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        LaunchedEffect(Unit) {
            cardColor.value = selectedCardBackgroundColor
            delay(500)
            cardColor.value = cardBackgroundColor
        }
    }

    // переменные для отслеживания изменений статуса
    val readChangeRequested = remember { mutableStateOf(false) }
    // The side buttons only set these flags. The blocks after the Card check them on
    // recomposition, and each path clears its flag so one click is handled once.
    val downloadChangeRequested = remember { mutableStateOf(false) }
    // Seeded from the book, and seeded again whenever a later book arrives with another state.
    // Toggles in between are kept in these local states, which are what the buttons and dialogs read.
    val readState = remember(book.bookState.read) { mutableStateOf(book.bookState.read) }
    val downloadState = remember(book.bookState.downloaded) { mutableStateOf(book.bookState.downloaded) }

    // контент карточки
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .semantics(mergeDescendants = false) {
                // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists from API 24
                // (N). Older devices take the deprecated single-argument form. Either way the HTML
                // content is reduced to plain text for the spoken label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentDescription = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                        book.title,
                        Html.fromHtml(book.content, Html.FROM_HTML_MODE_COMPACT).toString()
                    )
                } else {
                    @Suppress("DEPRECATION")
                    contentDescription =
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                            book.title,
                            Html.fromHtml(book.content).toString()
                        )
                }
            }
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        ),
        colors = CardDefaults.cardColors(containerColor = cardColorState.value),
    ) {
        // Заголовок виден всегда
        Row(
            modifier = Modifier.padding(10.dp)
        ) {
            // The title carries the same spoken label as the whole card, and it is the only place
            // where a click opens the book details. A null title shows "no title", and it is cut
            // off with an ellipsis after two lines.
            Text(
                text = book.title ?: "no title",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .focusRequester(titleFocusRequester)
                    .semantics(mergeDescendants = false) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentDescription = String.format(
                                Locale.getDefault(),
                                App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                                book.title,
                                Html.fromHtml(book.content, Html.FROM_HTML_MODE_COMPACT).toString()
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            contentDescription =
                                String.format(
                                    Locale.getDefault(),
                                    App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                                    book.title,
                                    Html.fromHtml(book.content).toString()
                                )
                        }
                    }
                    .clickable { onRequestBookDetails(book) },
                color = customColorsPalette.bookColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2

            )
        }
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The click lambda chooses the action. When covers load only on request and none has
            // loaded yet, a click asks for the load. After a successful load, or when covers load
            // automatically, a click goes to onCoverClickHandle.
            if (viewPreferences.showCover) {
                CoverView(
                    book,
                    viewPreferences.showCoverByRequest,
                    imageLoadRequested.value,
                    imageLoaded.value,
                    remember { { imageLoaded.value = true } },
                    {
                        // обложка загружается только по запросу - запрошу загрузку
                        if (viewPreferences.showCoverByRequest && !imageLoaded.value) {
                            // Only sets the flag. CoverView sees requestLoad = true on the next
                            // recomposition and swaps the wait placeholder for the real image.
                            imageLoadRequested.value = true
                        } else {
                            // Also reached when a load was requested but has not succeeded yet,
                            // because the branch tests imageLoaded, not imageLoadRequested.
                            onCoverClickHandle()
                        }
                    }
                )
            }
            Column {
                Row {
                    if (viewPreferences.showAuthors) {
                        // Both callbacks are remembered. The author wrapper is rebuilt only when
                        // onAuthorSelected or book changes, and the toggle lambda only when the
                        // saveable state object changes, so AuthorsBlock gets stable callbacks
                        // across recompositions.
                        AuthorsBlock(
                            book.authors,
                            showAllAuthorsState = showAllAuthors.value,
                            onAuthorClicked = remember(onAuthorSelected, book) { AuthorSelected(onAuthorSelected, book) },
                            onSwitchAuthorsState = remember(showAllAuthors) { { showAllAuthors.value = !showAllAuthors.value } },
                            focusRequester = authorsFocusRequester
                        )
                    }
                    // переводчики
                    if (viewPreferences.showTranslators && book.translators.isNotEmpty()) {
                        // Shown only when the preference allows it and the book has at least one
                        // translator. An empty list draws nothing.
                        TranslatorsBlock(book.translators, focusRequester = translatorsFocusRequester)
                    }
                }
                Row {
                    // жанры
                    if (viewPreferences.showGenres && book.genres.isNotEmpty()) {
                        // The chosen genre is passed back together with this book, so the caller
                        // knows which card it came from.
                        GenresBlock(book.genres) {
                            onGenreSelected(book, it)
                        }
                    }
                    // серии
                    if (viewPreferences.showSequences && book.sequences.isNotEmpty()) {
                        // Like the author wrapper, the sequence wrapper is remembered against the
                        // callback and the book.
                        SequencesBlock(book.sequences, onSequenceClicked = remember(onSequenceSelected, book) { SequenceSelected(onSequenceSelected, book) })
                    }
                }
            }
        }
        // The title is passed only for the spoken labels. A null title becomes an empty string.
        if (viewPreferences.showInformationBlock) {
            BookInformationBlock(
                book.parsedContent.language,
                book.parsedContent.size,
                book.parsedContent.downloadCount,
                book.parsedContent.format,
                book.parsedContent.pubYear,
                book.title ?: ""
            )
        }

        // ссылки для скачивания
        LinksBlock(
            links = book.downloadLinks,
            onLinkSelected = remember(onRequestDownload) { { onRequestDownload(it) } },
        )
        // isRead and isDownloaded come from the local states, not from book.bookState, so a
        // confirmed toggle shows at once, before the caller sends an updated book.
        ButtonsBlock(
            book = book,
            viewPreferences = viewPreferences,
            isRead = readState.value,
            isDownloaded = downloadState.value,
            onRequestDownload = remember(onRequestDownload) { DownloadNoFormat(onRequestDownload) },
            onReadButtonClick = remember { { readChangeRequested.value = true } },
            onDownloadButtonClick = remember { { downloadChangeRequested.value = true } }
        )

        // отображу строку, показывающую процесс загрузки, если книга загружается сейчас
        currentlyDownloadingBook.value?.let {

            // если книга совпадает
            if (currentlyDownloadingBook.value?.id == book.id) {
                // рассчитаю ход загрузки
                val totalLen = currentlyDownloadingBook.value?.totalLength ?: 0L
                // A missing length counts as 0. With totalLen 0 the bar stays at 0 instead of
                // dividing by zero.
                val loadedLen = currentlyDownloadingBook.value?.loadedLength ?: 0L
                var progress = 0f
                // Example: loadedLength 250000 of totalLength 1000000 gives 0.25, a bar one
                // quarter full.
                if(totalLen != 0L) {
                    progress = loadedLen.toFloat() / totalLen.toFloat()
                }

                Column {
                    Text(
                        text = stringResource(id = R.string.title_book_downloading),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        color = customColorsPalette.bookColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )

                    // The progress lambda is remembered against the current value, so a new lambda
                    // is made only when the fraction changes.
                    LinearProgressIndicator(progress = remember<() -> Float>(progress) { { progress } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp)
                    )
                }
                // если загрузка завершилась (состояние 2) - изменю статус загрузки
                if (currentlyDownloadingBook.value?.state == 2) {
                    // Keyed on Unit, the effect runs once while this branch stays in composition.
                    // Recomposing with the same state does not report the change again. It marks
                    // the card as downloaded locally and passes the change to the caller.
                    LaunchedEffect(Unit) {
                        downloadState.value = true
                        // 2 - признак "скачана"
                        requestChangeBookState(book, BookState.STATE_DOWNLOADED, true)
                    }
                }
            }
        }
    }

    // проверю наличие запроса на изменение состояния прочитанности (1 - признак "прочитана")
    if (readChangeRequested.value) {
        // проверю необходимость спросить подтверждение
        if (Preference.ConfirmStateChange.get()) {
            // The dialog gets the current read state so it can word the question. Confirming sends
            // the opposite value to the caller, flips the local state and clears the flag.
            // Dismissing only clears the flag, so nothing changes.
            ConfirmBookStateChangeDialog(
                type = BookState.STATE_READ,
                isCurrentlyActive = readState.value,
                onConfirm = {
                    requestChangeBookState(
                        book,
                        BookState.STATE_READ,
                        !readState.value
                    )
                    readState.value = !readState.value
                    readChangeRequested.value = false
                },
                onDismiss = remember { { readChangeRequested.value = false } }
            )
        } else {
            // With no confirmation required, the change is applied during this composition.
            // Clearing the flag right after makes sure the request is sent once and not again on
            // later recompositions.
            requestChangeBookState(book, BookState.STATE_READ, !readState.value)
            readState.value = !readState.value
            readChangeRequested.value = false
        }
    }
    // запрос на изменение состояния скачанности (2 - признак "скачана")
    if (downloadChangeRequested.value) {
        // проверю необходимость спросить подтверждение
        if (Preference.ConfirmStateChange.get()) {
            // In this dialog isCurrentlyActive carries the downloaded state, because the same dialog
            // serves both kinds of state through the type argument.
            ConfirmBookStateChangeDialog(
                type = BookState.STATE_DOWNLOADED,
                isCurrentlyActive = downloadState.value,
                onConfirm = {
                    requestChangeBookState(
                        book,
                        BookState.STATE_DOWNLOADED,
                        !downloadState.value
                    )
                    downloadState.value = !downloadState.value
                    downloadChangeRequested.value = false
                },
                onDismiss = remember { { downloadChangeRequested.value = false } }
            )
        } else {
            // Same immediate path as for the read state, but for the downloaded flag.
            requestChangeBookState(book, BookState.STATE_DOWNLOADED, !downloadState.value)
            downloadState.value = !downloadState.value
            downloadChangeRequested.value = false
        }
    }


}

// Draws the book cover, a load-on-request placeholder, or a placeholder image when there
// is no cover link.
@Composable
fun CoverView(
    book: CatalogItem.Book,
    loadByRequest: Boolean = false,
    requestLoad: Boolean = false,
    imageLoaded: Boolean = false,
    onImageLoaded: () -> Unit,
    onCoverClickHandle: () -> Unit
) {
    // In request-only mode the wait picture stays until the parent reports a request. The click
    // handler here is the parent's, which is what raises that request.
    if (loadByRequest && !requestLoad) {
        Box() {
            Image(
                painter = painterResource(R.drawable.image_wait_load),
                contentDescription = "placeholder",
                modifier = Modifier
                    .width(100.dp)
                    .height(143.dp)
                    .clickable(
                        onClick = onCoverClickHandle
                    )
            )
        }
    } else {
        // Reached when covers load automatically or a load was requested. A book with no coverLink
        // falls through to the run block and gets the static cover drawable.
        book.coverLink?.let { coverLink ->
            val context = LocalContext.current
            // A new loader is built with the context from the composition each time this branch
            // recomposes, and passed to AsyncImage below.
            val imageLoader = AsyncImageLoader(context, false)
            Box() {
                // The loading picture is drawn first in the Box, so the cover image drawn after it
                // covers it. It stops being drawn once the parent's imageLoaded becomes true.
                if(!imageLoaded){
                    Image(
                        painter = painterResource(R.drawable.image_loading),
                        contentDescription = "placeholder",
                        modifier = Modifier
                            .width(100.dp)
                            .height(143.dp)
                    )
                }
                // onSuccess is the only path that reports a loaded cover to the parent. error is
                // null, so no error painter is given, while placeholder and fallback both use the
                // loading drawable. FillWidth scales the cover to the 100 dp width inside the 100
                // by 143 dp box.
                AsyncImage(
                    model = coverLink.href,
                    contentDescription = stringResource(id = R.string.title_cover),
                    fallback = painterResource(R.drawable.image_loading),
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                        .clickable(
                            onClick = onCoverClickHandle
                        ),
                    imageLoader = imageLoader,
                    placeholder = painterResource(R.drawable.image_loading),
                    error = null,
                    onSuccess = {
                        onImageLoaded()
                    },
                    contentScale = ContentScale.FillWidth,
                )
            }
        } ?: run {
            // Если обложки для этой книги нет - используем серый плейсхолдер
            Box() {
                // Has no click handler, so a book without a cover link gives no cover action.
                Image(
                    painter = painterResource(R.drawable.cover),
                    contentDescription = "placeholder",
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                )
            }
        }
    }

}

/**
 * Row of book buttons: an optional "read" side button, the download button
 * and an optional "downloaded" side button.
 */
@Composable
fun ButtonsBlock(
    book: CatalogItem.Book,
    viewPreferences: BookViewPreferences,
    isRead: Boolean,
    isDownloaded: Boolean,
    onRequestDownload: () -> Unit = {},
    onReadButtonClick: () -> Unit,
    onDownloadButtonClick: () -> Unit,
) {
    // The side buttons appear only together, as a pair around the download button, and only when
    // showSideButtons is on. weight(1f) lets the download button take whatever width they leave.
    Row(
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // если нужно — показать кнопку чтения книги слева
        if (viewPreferences.showSideButtons) {
            SideButton(
                text = stringResource(R.string.title_button_book_read),
                state = isRead,
                listenClick = { onReadButtonClick() }
            )
        }
        // The spoken label puts the book title into the download pattern, so each card's button
        // can be told apart from the others.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(8.dp)
                .semantics {
                    this.contentDescription =
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_download_book_talkback),
                            book.title
                        )
                }, onClick = {
                if (book.downloadLinks.isNotEmpty()) {
                    // Links are checked here, before the callback runs, so onRequestDownload is
                    // called only for a book with at least one download link.
                    onRequestDownload()
                } else {
                    // With no links, only a short toast is shown, and the caller gets no callback.
                    Toast.makeText(
                        App.appInstance.applicationContext,
                        App.appInstance.applicationContext.getString(R.string.title_no_links),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }, shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = LocalCustomColorsPalette.current.bookColor,
                contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
            )
        ) {
            Text(stringResource(R.string.title_download))
        }
        if (viewPreferences.showSideButtons) {
            SideButton(
                text = stringResource(R.string.title_button_book_is_downloaded),
                state = isDownloaded,
                listenClick = { onDownloadButtonClick() }
            )
        }
    }
}

// -------------------------------------------------------------------
// LinksBlock
// -------------------------------------------------------------------
@Composable
fun LinksBlock(links: List<Links.DownloadBookLink>, onLinkSelected: (BookFormat) -> Unit) {
    // Draws one format view per link, in list order. Two links with the same formatType therefore
    // give two views.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // An empty list shows the same "no links" text that the download button's toast uses.
        if (links.isNotEmpty()) {
            for (link in links) {
                // Each view gets the BookFormat mapped from its link's formatType, and that view
                // passes back the format it reports to onLinkSelected.
                BookFormatView(
                    bookFormat = BookFormat.fromType(link.formatType)
                ) { format ->
                    onLinkSelected(format)
                }
            }
        } else {
            Text(
                text = stringResource(R.string.title_no_links),
                color = LocalCustomColorsPalette.current.bookColor,
                fontSize = 14.sp
            )
        }
    }
}

// -------------------------------------------------------------------
// formatSize
// -------------------------------------------------------------------
internal fun formatSize(sizeBytes: Long): String {
    // Integer division drops the remainder, so 999 bytes give "0 кб". The result is narrowed to
    // Int.
    val totalKb = (sizeBytes / 1000).toInt()
    var displayKb = "$totalKb кб"
    // The test is strict, so exactly 1000 kB still shows as "1000 кб".
    if (totalKb > 1000) {
        // Whole megabytes come from integer division, and the one digit after the comma comes from
        // getTenPart. Example: 2380000 bytes gives 2380 kB, mb 2, tenths from 2.38 rounded to 2.4,
        // so the text is "2,4 мб".
        val mb = totalKb / 1000
        val decimal = getTenPart(totalKb)
        displayKb = "$mb,$decimal мб"
        // Above 1000 MB the same pattern is applied again. Example: mb 2500 gives "2,5 Гб".
        if (mb > 1000) {
            displayKb = "${mb / 1000},${getTenPart(mb)} Гб"
        }
    }
    return displayKb
}

// -------------------------------------------------------------------
// fileSize
// -------------------------------------------------------------------
internal fun fileSize(sizeBytes: Long): String {
    // Same thresholds as formatSize, but the remainder is dropped instead of showing a tenths
    // digit. Example: 2380000 bytes gives "2 мб".
    val totalKb = (sizeBytes / 1000).toInt()
    var displayKb = "$totalKb кб"
    // 1000 kB or less stays in kilobytes, and the strict test keeps exactly 1000 kB as "1000 кб".
    if (totalKb > 1000) {
        val mb = totalKb / 1000
        displayKb = "$mb мб"
        if (mb > 1000) {
            displayKb = "${mb / 1000} Гб"
        }
    }
    return displayKb
}

// -------------------------------------------------------------------
// getTenPart
// -------------------------------------------------------------------
private fun getTenPart(totalKb: Int): String {
    // Divides by 1000, rounds to one decimal with kotlin.math.round (ties go to the even
    // neighbour), formats with Locale.ROOT so the decimal separator is '.', and keeps only what
    // follows the last '.'. When the rounded value has no fraction, the formatter prints no '.',
    // and the "0" default is returned.
    val mb = (totalKb / 1000f)
    return NumberFormat
        .getNumberInstance(Locale.ROOT)
        .format(round(mb * 10) / 10)
        .substringAfterLast(".", "0")
}

/* Not built: BookTitleBlock and BookAuthorBlock are private, unused, and name types this project
   doesn't have (rememberTextWithLargeEmojy, Author.fullName, their drawables and strings).
// -------------------------------------------------------------------
// bookTitleBlock
// -------------------------------------------------------------------
@Composable
private fun BookTitleBlock(
    title_: String,
    onClick: (Boolean) -> Unit,
    isSelectionModeEnable: Boolean,
    isDownloaded: Boolean
) {
    val titleStyle = rememberTextWithLargeEmojy()
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(isDownloaded){
            // The downloaded marker is tinted for contrast against the current theme background,
            // black on light and white on dark.
            Icon(
                painterResource(R.drawable.outline_downloaded_24),
                contentDescription = stringResource(R.string.book_already_downloaded_marker_talkback, title_),
                tint = if(LocalCustomColorsPalette.current.isLightTheme){
                    Color.Black
                }
                else{
                    Color.White
                }
            )
        }
        Text(
            text = (if (isSelectionModeEnable) "[ ] " else "") + title_,
            color = LocalCustomColorsPalette.current.bookColor,
            style = titleStyle,
            modifier = Modifier
                .toggleable(isSelectionModeEnable) {
                    onClick(it)
                }
        )
    }
}

// -------------------------------------------------------------------
// BookAuthorBlock
// -------------------------------------------------------------------
@Composable
private fun BookAuthorBlock(onAuthorClick: (String) -> Unit, author_: Author, bookTitle: String) {
    val titleStyle = rememberTextWithLargeEmojy()
    // The spoken label names both the book and the author, so the link stays distinguishable when
    // several books are on screen.
    val authorTitle = stringResource(
        R.string.pattern_search_author_by_name_talkback, bookTitle, author_.fullName
    )
    TextWithDrawableStart(
        text = author_.fullName,
        painter = painterResource(R.drawable.outline_person_search_24),
        contentDescription = authorTitle,
        modifier = Modifier
            .padding(vertical = 2.dp)
            .clickable {
                // Only the author's full name is passed on, not the Author object.
                onAuthorClick(author_.fullName)
            },
        contentColor = LocalCustomColorsPalette.current.bookColor,
        style = titleStyle
    )
}

*/

// -------------------------------------------------------------------
// BookInformationBlock
// -------------------------------------------------------------------
@Composable
fun BookInformationBlock(
    language: String,
    size: String,
    downloadsCount: Int,
    format: String,
    pubYear: String?,
    bookTitle: String = ""
) {
    // Language, size and download count always appear. The publication year is added only when it
    // is known.
    Row(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Each item's spoken label puts the book title and the value into its own pattern, so the
        // values can be told apart between books.
        TextWithDrawableStart(
            text = language,
            painter = painterResource(R.drawable.baseline_language_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_language_talkback),
                bookTitle,
                language
            )
        )
        TextWithDrawableStart(
            text = size,
            painter = painterResource(R.drawable.baseline_sd_card_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_size_talkback),
                bookTitle,
                size
            ),
        )
        TextWithDrawableStart(
            text = downloadsCount.toString(),
            painter = painterResource(R.drawable.baseline_file_download_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_download_count_talkback),
                bookTitle,
                downloadsCount.toString()
            ),
        )
        // A null year leaves out both the icon and its spoken label, and the row's spacing shares
        // the width among the three remaining items.
        if (pubYear != null) {
            TextWithDrawableStart(
                text = pubYear,
                painter = painterResource(R.drawable.baseline_calendar_month_24),
                contentDescription = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_pub_year_talkback),
                    bookTitle,
                    pubYear
                ),
            )
        }
    }
}
