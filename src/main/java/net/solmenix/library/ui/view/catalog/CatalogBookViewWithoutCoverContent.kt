/*
 * Draws the body of a catalog book card that has no cover, as an object that implements the
 * composable ColumnScope lambda type, so a caller can pass it to its own column. The layout is
 * chosen first by isDownloadMode and then by expandedState. Download mode shows a checkbox and
 * format chips. The expanded view shows the plain-text description. The collapsed view shows a
 * summary with people, genres, sequences, file details, quick-download formats, side toggles and a
 * progress bar for the book being downloaded. Most taps go to constructor callbacks, but the class
 * flips the two "show all" flags itself. Every MutableState and State is read during composition,
 * so a change to any of them from either side recomposes the card.
 */
package net.solmenix.library.ui.view.catalog

import android.os.Build
import android.text.Html
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.model.selection.CurrentlyDownloadedBook
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.BookFormatView
import net.solmenix.library.ui.view.DetailInBookView
import net.solmenix.library.ui.view.SelectDownloadableBookFormatView
import net.solmenix.library.ui.view.SideButton
import net.solmenix.library.ui.view.TextWithDrawableStart
import net.solmenix.library.ui.view.TransparentButton

/**
 * Receives everything one card needs through its constructor: flags and data fixed for this
 * instance, MutableState holders shared with the caller so that writes from either side trigger
 * recomposition, and callbacks through which taps leave the view. Because it implements the
 * composable ColumnScope lambda type, an instance can be passed wherever a Column content lambda
 * is expected.
 */
class CatalogBookViewWithoutCoverContent(
    private val isDownloadMode: Boolean,
    private val book: CatalogItem.Book,
    private val catalogItemButtonClicked: () -> Unit,
    private val requester: FocusRequester,
    private val bookNameClicked: () -> Unit,
    private val selectedForDownload: Boolean,
    private val switchSelectForDownload: () -> Unit,
    private val selectedDownloadFormat: BookFormat?,
    private val downloadFormatSelected: (BookFormat) -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val viewPreferences: BookViewPreferences,
    private val requestChangeBookState: (CatalogItem.Book, Int, Boolean) -> Unit,
    private val showAllAuthorsState: MutableState<Boolean>,
    private val authorClicked: (BookAttributes.Author) -> Unit,
    private val showAllTranslatorsState: MutableState<Boolean>,
    private val genreClicked: (BookAttributes.Genre) -> Unit,
    private val sequenceClicked: (BookAttributes.Sequence) -> Unit,
    private val requestFastDownload: (BookFormat) -> Unit,
    private val isReadState: MutableState<Boolean>,
    private val isDownloadedState: MutableState<Boolean>,
    private val currentlyDownloadingBookState: State<CurrentlyDownloadedBook?>
) : @Composable
ColumnScope.() -> Unit {
    // Runs as the column content. with(p1) makes the caller's ColumnScope the receiver, so the
    // children emitted here sit directly in that column. Each recomposition re-reads the State
    // values below, so the branch that is drawn can change between frames.
    @Composable
    override fun invoke(p1: ColumnScope) = with(p1) {
        // The palette is read from the composition local once per composition and supplies every
        // text, tint and button color below, so a theme change recolors the whole card.
        val palette = LocalCustomColorsPalette.current
        // если отображается список для скачки - всё остальное скрываем
        if (isDownloadMode) {
            // In download mode, expandedState and every viewPreferences flag are ignored. The card
            // shows only the title, a selection checkbox and one chip per download link.
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title falls back to "no title" when book.title is null. focusRequester
                // attaches the caller's requester to this text. The two semantics blocks sit on
                // either side of the padding, and clickable comes last, so the tap area for
                // bookNameClicked is the text inside its 8dp padding. Long titles are cut after
                // two lines with an ellipsis.
                Text(
                    text = book.title ?: "no title",
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(requester)
                        .semantics(mergeDescendants = false) {
                            // Title semantics are filled from the book by the titleSemantics
                            // extension; mergeDescendants = false means child semantics are not
                            // merged into this node.
                            this.titleSemantics(book)
                        }
                        .padding(8.dp)
                        .semantics(mergeDescendants = false) {
                            // This second semantics node, inside the padding, gets its properties
                            // from contentSemantics for the same book.
                            this.contentSemantics(book)
                        }
                        .clickable(
                            onClick = bookNameClicked
                        ),
                    color = palette.bookColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // выбор книги для скачивания
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Absolute.Left,
                    verticalAlignment = Alignment.Top
                ) {
                    // This inner row uses weight(1f) to take all the width left in the outer row,
                    // which keeps the checkbox at the left edge.
                    Row(
                        modifier = Modifier
                            .weight(1f),
                        horizontalArrangement = Arrangement.Absolute.Left,
                        verticalAlignment = Alignment.Top
                    ) {
                        // checked mirrors the selectedForDownload value given at construction, and
                        // the new value from onCheckedChange is ignored. switchSelectForDownload
                        // is called instead, so the box changes only when the caller supplies a
                        // new selectedForDownload. scale(2f) enlarges the drawing only and does
                        // not change the measured size.
                        Checkbox(
                            checked = selectedForDownload,
                            onCheckedChange = {
                                switchSelectForDownload()
                            },
                            modifier = Modifier
                                .padding(8.dp)
                                .scale(2f)
                                .semantics(mergeDescendants = false) {
                                    // The checkbox's semantics come from downloadCheckboxSemantics
                                    // applied to this book.
                                    this.downloadCheckboxSemantics(book)
                                }
                        )
                    }
                }
                // выбор формата
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 2.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Builds one chip per download link, in list order, spaced evenly across the
                    // row; an empty downloadLinks list leaves the row blank.
                    for (link in book.downloadLinks) {
                        // BookFormat.fromType turns the link's formatType into the BookFormat that
                        // is given to the chip and sent back through the selection callback.
                        val bookFormat = BookFormat.fromType(link.formatType)
                        // A chip is marked when its formatType equals the format of
                        // selectedDownloadFormat. With no format chosen, the left side is null, so
                        // no link with a non-null type is marked. Two links with the same
                        // formatType would both show as selected.
                        val selected =
                            selectedDownloadFormat?.format == link.formatType
                        // Picking a chip only reports the format through downloadFormatSelected;
                        // the highlight moves when the caller passes a new selectedDownloadFormat.
                        SelectDownloadableBookFormatView(
                            format = bookFormat,
                            selected = selected,
                            onFormatSelected = { format ->
                                downloadFormatSelected(format)
                            }
                        )
                    }
                }
            }
        } else {
            // развёрнутый вид: описание книги
            if (expandedState.value) {
                // Converts book.content from HTML to plain text. On API 24 and above, the
                // separator flags make div, heading, list, list item, paragraph and blockquote
                // boundaries produce a single line break. Each flag is a separate bit, so adding
                // them equals or-ing them.
                val content: String =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            book.content,
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                                    + Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                                    + Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                                    + Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                                    + Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                                    + Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
                        ).toString()
                    } else {
                        // Older API levels use the one-argument fromHtml, which takes no flags.
                        // Calling toString on either result drops the styling spans, so Text
                        // receives only the characters.
                        Html.fromHtml(book.content).toString()
                    }
                // The full description has no line limit. The button below calls
                // catalogItemButtonClicked, the same callback as the collapsed view's button. This
                // class never writes expandedState, so switching back depends on whoever owns that
                // state.
                Text(
                    text = content,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    color = palette.bookColor,
                    fontSize = 14.sp
                )
                // кнопка возврата к полному виду
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    onClick = {
                        catalogItemButtonClicked()
                    },
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = palette.bookColor,
                        contentColor = palette.cardBackgroundColor
                    )
                ) {
                    // кнопка "свернуть"
                }
            } else {
                // The collapsed summary shows the title, then rows that each depend on a
                // viewPreferences flag, then the quick-download row and the button row, and
                // finally a progress block while this book downloads.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Same title as in download mode, with the same semantics, focus requester and
                    // click handling.
                    Text(
                        text = book.title ?: "no title",
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(requester)
                            .semantics(mergeDescendants = false) {
                                this.titleSemantics(book)
                            }
                            .padding(8.dp)
                            .semantics(mergeDescendants = false) {
                                this.contentSemantics(book)
                            }
                            .clickable(
                                onClick = bookNameClicked
                            ),
                        color = palette.bookColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // строка с авторами и переводчиками
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The authors column appears whenever showAuthors is set, even if the list
                        // is empty. weight(1f) splits the row equally with the translators column
                        // when both are shown.
                        if (viewPreferences.showAuthors) {
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Truncation applies only when there are more than two authors and
                                // the "show all" flag is off. For example, five authors show
                                // indexes 0 and 1 plus a "show all" button. With two or fewer
                                // authors, or once the flag is true, the else branch lists every
                                // author and no button appears.
                                if (
                                    book.authors.size > 2 &&
                                    !showAllAuthorsState.value
                                ) {
                                    // показываем только первых двух авторов
                                    book.authors.forEachIndexed { index, author ->
                                        if (index <= 1) {
                                            // The talkback text formats the author pattern with
                                            // the book title and author name in the default
                                            // locale; here the pattern is read through the
                                            // application context rather than stringResource. A
                                            // tap passes this author to authorClicked.
                                            DetailInBookView(
                                                text = author.name,
                                                tint = palette.authorColor,
                                                contentDescription = String.format(
                                                    Locale.getDefault(),
                                                    App.appInstance.applicationContext.getString(
                                                        R.string.pattern_author_talkback
                                                    ),
                                                    book.title,
                                                    author.name
                                                ),
                                                onClick = {
                                                    authorClicked(author)
                                                }
                                            )
                                        }
                                        if (index == 1) {
                                            Log.d("author", "CatalogBookView: break drow authors")
                                        }
                                    }
                                    // кнопка дополнительных авторов
                                    TransparentButton(
                                        text = stringResource(R.string.title_show_all)
                                    ) {
                                        // Setting the shared flag recomposes the card with the
                                        // full list. Nothing in this class sets it back to false,
                                        // so the expansion lasts as long as the caller keeps the
                                        // same state holder.
                                        showAllAuthorsState.value = true
                                    }

                                } else {
                                    for (author in book.authors) {
                                        DetailInBookView(
                                            text = author.name,
                                            tint = palette.authorColor,
                                            contentDescription = String.format(
                                                Locale.getDefault(),
                                                App.appInstance.applicationContext.getString(
                                                    R.string.pattern_author_talkback
                                                ),
                                                book.title,
                                                author.name
                                            ),
                                            onClick = {
                                                authorClicked(
                                                    author
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        }
                        // Unlike the authors column, the translators column also requires a
                        // non-empty list, and it has a header above the names.
                        if (viewPreferences.showTranslators && book.translators.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    stringResource(R.string.title_translators)
                                )
                                // если переводчиков больше двух, по умолчанию оставляем только два
                                // и добавляем кнопку отображения дополнительных переводчиков
                                if (
                                    book.translators.size > 2 &&
                                    !showAllTranslatorsState.value
                                ) {
                                    // Uses the same two-entry truncation as authors, driven by
                                    // showAllTranslatorsState, with translatorColor tints and the
                                    // translator talkback pattern.
                                    book.translators.forEachIndexed { index, translator ->
                                        if (index <= 1) {
                                            DetailInBookView(
                                                text = translator.name,
                                                tint = palette.translatorColor,
                                                contentDescription = String.format(
                                                    Locale.getDefault(),
                                                    stringResource(R.string.pattern_translator_talkback),
                                                    book.title,
                                                    translator.name
                                                )
                                            ) {
                                                // заглушка
                                            }
                                        }
                                    }
                                    // кнопка дополнительных переводчиков
                                    TransparentButton(
                                        text = stringResource(R.string.title_show_all)
                                    ) {
                                        // Expands translators independently of authors, since each
                                        // list has its own state holder.
                                        showAllTranslatorsState.value = true
                                    }

                                } else {
                                    for (translator in book.translators) {
                                        DetailInBookView(
                                            text = translator.name,
                                            tint = palette.translatorColor,
                                            contentDescription = String.format(
                                                Locale.getDefault(),
                                                stringResource(R.string.pattern_translator_talkback),
                                                book.title,
                                                translator.name
                                            )
                                        ) {
                                            // заглушка
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // жанры и серии
                    Row(
                        modifier = Modifier
                            .padding(top = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The genres column appears when showGenres is set, even for an empty
                        // list. Unlike translators and sequences, it has no header. A tap passes
                        // the genre to genreClicked.
                        if (viewPreferences.showGenres) {
                            // отображаем жанры
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                for (genre in book.genres) {
                                    DetailInBookView(
                                        text = genre.name,
                                        tint = palette.genreColor,
                                        contentDescription = String.format(
                                            Locale.getDefault(),
                                            stringResource(R.string.pattern_genre_talkback),
                                            book.title,
                                            genre.name
                                        )
                                    ) {
                                        genreClicked(genre)
                                    }
                                }
                            }
                        }
                        // The sequences column needs both the preference and a non-empty list.
                        // Each entry forwards its sequence to sequenceClicked.
                        if (viewPreferences.showSequences && book.sequences.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    stringResource(R.string.title_sequences)
                                )
                                for (sequence in book.sequences) {
                                    DetailInBookView(
                                        text = sequence.name,
                                        tint = palette.sequenceColor,
                                        contentDescription = String.format(
                                            Locale.getDefault(),
                                            stringResource(R.string.pattern_sequence_talkback),
                                            book.title,
                                            sequence.name
                                        )
                                    ) {
                                        sequenceClicked(sequence)
                                    }
                                }
                            }
                        }
                    }

                    // блок информации
                    if (viewPreferences.showInformationBlock) {
                        // The information row spaces language, size, download count and, when
                        // present, publication year evenly across the full width.
                        Row(
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // parsedContent is read once into a local, and all entries in the row
                            // use that one value.
                            val content = book.parsedContent
                            TextWithDrawableStart(
                                content = content.language,
                                image = painterResource(id = R.drawable.baseline_language_24),
                                contentDescription = String.format(
                                    Locale.getDefault(),
                                    stringResource(R.string.pattern_language_talkback),
                                    book.title,
                                    content.language
                                )
                            )
                            TextWithDrawableStart(
                                content = content.size,
                                image = painterResource(id = R.drawable.baseline_sd_card_24),
                                contentDescription = String.format(
                                    Locale.getDefault(),
                                    stringResource(R.string.pattern_size_talkback),
                                    book.title,
                                    content.size
                                )
                            )
                            // downloadCount is converted to a string for both the visible text and
                            // the talkback pattern.
                            TextWithDrawableStart(
                                content = content.downloadCount.toString(),
                                image = painterResource(id = R.drawable.baseline_file_download_24),
                                contentDescription = String.format(
                                    Locale.getDefault(),
                                    stringResource(R.string.pattern_download_count_talkback),
                                    book.title,
                                    content.downloadCount.toString()
                                )
                            )
                            // pubYear is optional: when it is null, the year entry is left out and
                            // the other three share the row.
                            content.pubYear?.let {
                                TextWithDrawableStart(
                                    content = it,
                                    image = painterResource(id = R.drawable.baseline_calendar_month_24),
                                    contentDescription = String.format(
                                        Locale.getDefault(),
                                        stringResource(R.string.pattern_pub_year_talkback),
                                        book.title,
                                        content.pubYear
                                    )
                                )
                            }
                        }
                    }

                    // ссылки на скачивание
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The quick-download chips come from the same downloadLinks as in download
                        // mode, but a tap sends the format straight to requestFastDownload without
                        // touching selectedDownloadFormat.
                        for (link in book.downloadLinks) {
                            val bookFormat = BookFormat.fromType(link.formatType)
                            BookFormatView(
                                format = bookFormat,
                                onFormatClick = {
                                    requestFastDownload(it)
                                },
                            )
                        }
                    }
                    // The button row holds the optional read toggle, the expand button (which
                    // calls catalogItemButtonClicked and stretches over the remaining width
                    // through weight(1f)) and the optional downloaded toggle. Both toggles depend
                    // on the single showSideButtons flag.
                    Row(
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (viewPreferences.showSideButtons) {
                            // checked reads isReadState.value, so this button redraws whenever
                            // that shared state changes. Its click handler is built by
                            // sideButtonReadClick from the change callback, the book and that
                            // state.
                            SideButton(
                                text = stringResource(id = R.string.title_button_book_read),
                                checked = isReadState.value,
                                onClick = sideButtonReadClick(
                                    requestChangeBookState,
                                    book,
                                    isReadState
                                )
                            )
                        }
                        // кнопка "по подробнее"
                        Button(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(8.dp),
                            onClick = {
                                catalogItemButtonClicked()
                            },
                            shape = RoundedCornerShape(5.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = palette.bookColor,
                                contentColor = palette.cardBackgroundColor
                            )
                        ) {
                            // кнопка "расширить"
                        }
                        if (viewPreferences.showSideButtons) {
                            // Mirrors the read toggle for the downloaded flag: it reads
                            // isDownloadedState and its handler is built by
                            // sideButtonDownloadedClick.
                            SideButton(
                                text = stringResource(id = R.string.title_button_book_is_downloaded),
                                checked = isDownloadedState.value,
                                onClick = sideButtonDownloadedClick(
                                    requestChangeBookState,
                                    book,
                                    isDownloadedState
                                )
                            )
                        }
                    }
                    // The download state is read once here. The progress block appears only when a
                    // download exists and its id matches this book's id, so other cards in the
                    // list stay unchanged.
                    val currentlyDownloadedBook = currentlyDownloadingBookState.value
                    // если идёт скачивание книги - показываем прогрессбар под ней
                    if (currentlyDownloadedBook != null && currentlyDownloadedBook.id == book.id) {
                        // показываем индикатор загрузки
                        val progress = if (currentlyDownloadedBook.totalLength == 0L) {
                            // A zero totalLength gives 0 instead of computing 0 divided by 0,
                            // which would be NaN. Otherwise the value is loadedLength over
                            // totalLength as a float; for example, 512 of 2048 gives 0.25.
                            0f
                        } else {
                            (currentlyDownloadedBook.loadedLength.toFloat() / currentlyDownloadedBook.totalLength).toFloat()
                        }

                        // The label and progress bar stack under the button row while this book
                        // downloads.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = stringResource(id = R.string.title_book_downloading),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                color = palette.bookColor,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                            // Uses the overload that takes a plain Float, recomputed on each
                            // composition from the fraction above.
                            LinearProgressIndicator(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                progress = progress,
                            )
                        }
                        // если загрузка завершена (состояние 2) - отмечаем книгу как скачанную
                        if (currentlyDownloadingBookState.value != null &&
                            currentlyDownloadingBookState.value!!.state == 2
                        ) {
                            isDownloadedState.value = true
                            requestChangeBookState(book, 2, true)
                        }
                    }
                }
            }
        }
    }
}
