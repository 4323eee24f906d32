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
    // rememberSaveable keeps the expanded authors list across configuration changes and activity
    // recreation.
    val showAllAuthors = rememberSaveable {
        mutableStateOf(false)
    }

    // Four FocusRequesters are created together and remembered, so focus targets stay the same
    // across recompositions.
    val (focusRequester, titleFocusRequester, authorsFocusRequester, translatorsFocusRequester) =
        remember { FocusRequester.createRefs() }
    // This is null until the download handler has published a book. The progress row below shows
    // only when its id matches this book.
    val currentlyDownloadingBook = DownloadHandler.currentDownloadingBook.observeAsState()
    val customColorsPalette = LocalCustomColorsPalette.current
    val cardBackgroundColor = customColorsPalette.cardBackgroundColor

    val imageLoaded = remember {
        mutableStateOf(false)
    }

    val imageLoadRequested = remember {
        mutableStateOf(false)
    }

    // The card's colour target; the active-card flash swaps it, and animateColorAsState follows
    // it.
    val cardColor = remember {
        mutableStateOf(cardBackgroundColor)
    }
    val cardColorState = animateColorAsState(
        targetValue = cardColor.value,
        animationSpec = tween(200),
        label = "set card active"
    )

    if (isActive) {
        val selectedCardBackgroundColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // Keyed on Unit, so the flash runs once each time isActive turns true and this branch
        // enters composition. It stays in the selected colour for 500 ms, then goes back, and the
        // 200 ms tween below animates both changes.
        LaunchedEffect(Unit) {
            cardColor.value = selectedCardBackgroundColor
            delay(500)
            cardColor.value = cardBackgroundColor
        }
    }

    // переменные для отслеживания изменений статуса
    val readChangeRequested = remember { mutableStateOf(false) }
    val downloadChangeRequested = remember { mutableStateOf(false) }
    // Seeded once from the book when first composed. Later toggles are kept in these local states,
    // which are what the buttons and dialogs read.
    val readState = remember { mutableStateOf(book.bookState.read) }
    val downloadState = remember { mutableStateOf(book.bookState.downloaded) }

    // контент карточки
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .semantics(mergeDescendants = false) {
                // Html.FROM_HTML_MODE_COMPACT exists only from API 24 (N). Older devices use the
                // single-argument form. Either way the HTML in content is stripped to plain text
                // for TalkBack.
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
            // A null title shows as "no title" here, while the information block gets an empty
            // string instead.
            Text(
                text = book.title ?: "no title",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .focusRequester(titleFocusRequester)
                    .semantics(mergeDescendants = false) {
                        // Same TalkBack text as the whole card, so focusing the title alone reads
                        // the same description.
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
                            imageLoadRequested.value = true
                        } else {
                            onCoverClickHandle()
                        }
                    }
                )
            }
            Column {
                Row {
                    if (viewPreferences.showAuthors) {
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
                        TranslatorsBlock(book.translators, focusRequester = translatorsFocusRequester)
                    }
                }
                Row {
                    // жанры
                    if (viewPreferences.showGenres && book.genres.isNotEmpty()) {
                        GenresBlock(book.genres) {
                            onGenreSelected(book, it)
                        }
                    }
                    // серии
                    if (viewPreferences.showSequences && book.sequences.isNotEmpty()) {
                        SequencesBlock(book.sequences, onSequenceClicked = remember(onSequenceSelected, book) { SequenceSelected(onSequenceSelected, book) })
                    }
                }
            }
        }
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
                // Missing lengths count as zero, so progress stays defined.
                val loadedLen = currentlyDownloadingBook.value?.loadedLength ?: 0L
                var progress = 0f
                // Guards against dividing by zero while the total length is still unknown; the bar
                // then stays empty. For example, 512 loaded of 2048 gives 0.25.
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

                    // The progress lambda is rebuilt only when the computed fraction changes.
                    LinearProgressIndicator(progress = remember<() -> Float>(progress) { { progress } },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp)
                    )
                }
                // если загрузка завершилась (состояние 2) - изменю статус загрузки
                if (currentlyDownloadingBook.value?.state == 2) {
                    downloadState.value = true
                    // 2 - признак "скачана"
                    requestChangeBookState(book, 2, true)
                }
            }
        }
    }

    // проверю наличие запроса на изменение состояния прочитанности (1 - признак "прочитана")
    if (readChangeRequested.value) {
        // проверю необходимость спросить подтверждение
        if (Preference.ConfirmStateChange.get()) {
            // The dialog shows for as long as the request flag stays true. Confirm and dismiss
            // both clear it, and that closes the dialog.
            ConfirmBookStateChangeDialog(
                type = 1,
                isCurrentlyActive = readState.value,
                onConfirm = {
                    requestChangeBookState(
                        book,
                        1,
                        !readState.value
                    )
                    readState.value = !readState.value
                    readChangeRequested.value = false
                },
                onDismiss = remember { { readChangeRequested.value = false } }
            )
        } else {
            // Without confirmation the callback gets the toggled value first, then the local flag
            // flips. The request is cleared right away so the next recomposition does not toggle
            // again.
            requestChangeBookState(book, 1, !readState.value)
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
                type = 2,
                isCurrentlyActive = downloadState.value,
                onConfirm = {
                    requestChangeBookState(
                        book,
                        2,
                        !downloadState.value
                    )
                    downloadState.value = !downloadState.value
                    downloadChangeRequested.value = false
                },
                onDismiss = remember { { downloadChangeRequested.value = false } }
            )
        } else {
            // Same order as for the read state: report the toggled value, flip the local flag,
            // then clear the request so it fires only once.
            requestChangeBookState(book, 2, !downloadState.value)
            downloadState.value = !downloadState.value
            downloadChangeRequested.value = false
        }
    }


}
