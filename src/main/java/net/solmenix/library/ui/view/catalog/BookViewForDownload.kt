/*
 * Draws one selectable book card for the download screen and the helper composables that fill it.
 * BookViewForDownload holds the card's local UI state: whether the cover has loaded, whether the
 * author and translator lists are expanded, and the animated background color. It passes this
 * state down to helpers that keep no state of their own and report taps through callbacks. A tap
 * on the card or its checkbox goes to onBookSelected, and a tap on a format option goes to
 * onFormatSelected. The caller then recomposes the card with new selectedForDownload and
 * selectedDownloadFormat values, and BookViewPreferences decides which sections appear.
 */
package net.solmenix.library.ui.view.catalog

import android.os.Build
import android.text.Html
import android.util.Log

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import java.util.Locale

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AsyncImageLoader
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.DownloadableDetailInBookView
import net.solmenix.library.ui.view.SelectDownloadableBookFormatView
import net.solmenix.library.ui.view.TransparentButton

/**
 * Builds the card from top to bottom: selection checkbox, title, an optional cover beside the
 * author, translator, genre and sequence columns, an optional information block, and the row of
 * download formats.
 */
@Composable
fun BookViewForDownload(
    book: CatalogItem.Book,
    selectedForDownload: Boolean,
    selectedDownloadFormat: BookFormat?,
    viewPreferences: BookViewPreferences,
    onBookSelected: (book: CatalogItem.Book) -> Unit,
    onFormatSelected: (book: CatalogItem.Book, format: BookFormat) -> Unit
) {
    // настрой карточки книги
    val setColor = if (selectedForDownload) {
        LocalCustomColorsPalette.current.selectedCardBackgroundColor
    } else {
        LocalCustomColorsPalette.current.cardBackgroundColor
    }

    // Set to true once the cover request succeeds, so DownloadableCoverView can remove its static
    // placeholder. It is remembered per card, so it survives recomposition but resets when the
    // card leaves composition.
    var imageLoaded by remember {
        mutableStateOf(false)
    }

    // Starts from the current selection, so a card that first appears already selected shows the
    // selected color at once instead of animating to it from the default color.
    var desiredCardColor by remember {
        mutableStateOf(setColor)
    }

    // произведу анимацию изменения цвета карточки
    val animatedCardColor = animateColorAsState(
        targetValue = desiredCardColor,
        label = "set card active",
        animationSpec = tween(
            durationMillis = 400,
        ),
    )

    // Each branch holds its own LaunchedEffect(Unit) at a different place in the composition. When
    // selectedForDownload flips, one effect leaves and the other enters, runs once and sets
    // desiredCardColor, and animateColorAsState fades to that color over 400 ms. The palette
    // colors are read before the effect because CompositionLocal.current can only be read in
    // composable scope, not inside the effect's coroutine.
    if (selectedForDownload) {
        val selectedColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        LaunchedEffect(Unit) {
            desiredCardColor = selectedColor
        }
    } else {
        val activeColor = LocalCustomColorsPalette.current.cardBackgroundColor
        LaunchedEffect(Unit) {
            desiredCardColor = activeColor
        }
    }

    // статус скачанности книги
    var read by remember(book.bookState.read) {
        // Keyed on the book's own flag, so a changed value in bookState replaces the remembered
        // copy instead of keeping the old one.
        mutableStateOf(book.bookState.read)
    }
    var downloaded by remember(book.bookState.downloaded) {
        mutableStateOf(book.bookState.downloaded)
    }
    // Expansion flags for the author and translator lists. They start collapsed and are flipped by
    // the show-all buttons in the blocks below.
    var showAllAuthors by remember { mutableStateOf(false) }
    var showAllTranslators by remember { mutableStateOf(false) }

    // A tap anywhere on the card reports the book through onBookSelected, the same callback the
    // checkbox uses, so both paths change the selection in the same way.
    Card(
        onClick = {
            onBookSelected(book)
        },
        shape = RoundedCornerShape(5.dp),
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {
                // The spoken description fills a string pattern with the title and the book's HTML
                // content turned into plain text. The SDK check is needed because the
                // Html.fromHtml overload that takes a mode flag exists only from Android N; older
                // versions use the one-argument form.
                contentDescription =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                            book.title,
                            Html.fromHtml(book.content, Html.FROM_HTML_MODE_COMPACT).toString(),
                        )
                    } else {
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                            book.title,
                            Html.fromHtml(book.content).toString(),
                        )
                    }
            }
            .padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedCardColor.value,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        ),
    ) {
        // тут расположу флаги
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            // The checkbox shows selectedForDownload and keeps no state of its own. scale(2f) only
            // enlarges its drawing, not the space it takes in the layout.
            Checkbox(
                checked = selectedForDownload,
                onCheckedChange = {
                    onBookSelected(book)
                },
                modifier = Modifier
                    .padding(8.dp)
                    .scale(2f)
                    .semantics(mergeDescendants = false) {
                        contentDescription = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_select_book_talkback),
                            book.title,
                        )
                    }
            )
        }
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier.padding(10.dp)
        ) {
            // A null title shows a fixed "no title" label, but its accessibility description is
            // then an empty string. The stateDescription from a pattern resource is read out along
            // with the title. Long titles are cut to two lines with an ellipsis.
            Text(
                text = (book.title ?: "no title"),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = LocalCustomColorsPalette.current.bookColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .semantics(mergeDescendants = false) {
                        contentDescription = book.title ?: ""
                        stateDescription = App.appInstance.applicationContext.getString(
                            R.string.pattern_book_title_state
                        )
                    },
                fontWeight = FontWeight.Bold,
            )
        }
        // Cover on the left and attribute columns on the right, spread evenly. With showCover off,
        // the Column is the only child of this Row.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceEvenly,
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
        ) {
            // обложка книги
            if (viewPreferences.showCover) {
                // The card, not the cover view, owns imageLoaded, so the loaded flag is not lost
                // when DownloadableCoverView recomposes.
                DownloadableCoverView(
                    book = book,
                    imageLoaded = imageLoaded,
                    onImageLoaded = {
                        imageLoaded = true
                    }
                )
            }
            // Two rows of weighted columns: authors with translators, then genres with sequences.
            // Each block takes weight 1f, so the blocks shown in a row share its width equally.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // тут нужно выставить нужное количество авторов, переводов и жанров
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Authors are checked only against the preference, unlike the other three
                    // blocks. An empty author list still takes a weighted, empty column in the
                    // row.
                    if (viewPreferences.showAuthors) {
                        DownloadableAuthorsBlock(
                            authors = book.authors,
                            showAllAuthorsState = showAllAuthors,
                            onSwitchAuthorsState = { showAllAuthors = !showAllAuthors }
                        )
                    }
                    // Translators appear only when enabled and the list is not empty. The toggle
                    // lambda flips the card-level flag, which recomposes the block in its other
                    // state.
                    if (viewPreferences.showTranslators && book.translators.isNotEmpty()) {
                        DownloadableTranslatorsBlock(
                            translators = book.translators,
                            showAllTranslatorsState = showAllTranslators,
                            onSwitchTranslatorsState = { showAllTranslators = !showAllTranslators }
                        )
                    }
                }
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Genres and sequences follow the same rule: the preference must be on and the
                    // list must not be empty.
                    if (viewPreferences.showGenres && book.genres.isNotEmpty()) {
                        DownloadableGenresBlock(genres = book.genres)
                    }
                    if (viewPreferences.showSequences && book.sequences.isNotEmpty()) {
                        DownloadableSequencesBlock(sequences = book.sequences)
                    }
                }
            }
        }
        // показ информации о книге
        if (viewPreferences.showInformationBlock) {
            // The values come from book.parsedContent rather than from the raw book fields. A null
            // title becomes an empty string here.
            BookInformationBlock(
                language = book.parsedContent.language,
                size = book.parsedContent.size,
                downloadsCount = book.parsedContent.downloadCount,
                format = book.parsedContent.format,
                pubYear = book.parsedContent.pubYear,
                bookTitle = book.title ?: ""
            )
        }
        // показ ссылок для скачивания книги
        DownloadableLinksBlock(
            format = selectedDownloadFormat,
            downloadLinks = book.downloadLinks
        ) { format ->
            onFormatSelected(book, format)
        }
    }
}

/**
 * Shows nothing when the book has no cover link. Otherwise it stacks a static placeholder and the
 * Coil AsyncImage in a Box, both 100 by 143 dp. The placeholder stays until onSuccess reports a
 * loaded image and the parent sets imageLoaded.
 */
@Composable
fun DownloadableCoverView(
    book: CatalogItem.Book,
    imageLoaded: Boolean = false,
    onImageLoaded: () -> Unit
) {
    val coverLink = book.coverLink
    // coverLink is read into a local val so the null check smart-casts it for the href access
    // below.
    if (coverLink != null) {
        // подгружу обложку книги
        val imageLoader = AsyncImageLoader(
            LocalContext.current,
            false,
        )
        Box {
            // пока обложка не загружена, показываю заглушку
            if (!imageLoaded) {
                Image(
                    painter = painterResource(R.drawable.cover),
                    contentDescription = "placeholder",
                    modifier = Modifier
                        .width(100.dp)
                        .height(143.dp)
                )
            }
            // placeholder covers the loading phase and fallback covers a null model. If the
            // request fails, onSuccess never fires, imageLoaded stays false and the static image
            // underneath stays on screen. FillWidth scales the cover to the 100 dp width inside
            // the fixed height.
            AsyncImage(
                model = coverLink.href,
                contentDescription = stringResource(R.string.title_cover),
                imageLoader = imageLoader,
                modifier = Modifier
                    .width(100.dp)
                    .height(143.dp),
                placeholder = painterResource(R.drawable.cover),
                fallback = painterResource(R.drawable.cover),
                onSuccess = {
                    onImageLoaded()
                },
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

/**
 * Stacks one detail entry per genre in a column with weight 1f, which is why it extends RowScope:
 * weight is only available there. Each entry's spoken text fills a pattern with bookTitle and the
 * genre name, and bookTitle defaults to an empty string.
 */
@Composable
fun RowScope.DownloadableGenresBlock(
    genres: List<BookAttributes.Genre>,
    bookTitle: String = ""
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.weight(1f)
    ) {
        for (genre in genres) {
            DownloadableDetailInBookView(
                content = genre.name,
                color = LocalCustomColorsPalette.current.genreColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_genre_talkback),
                    bookTitle,
                    genre.name
                )
            )
        }
    }
}

/**
 * Works like the genres block but lists sequences in the sequence color with their own spoken
 * pattern. An empty list gives an empty weighted column.
 */
@Composable
fun RowScope.DownloadableSequencesBlock(
    sequences: List<BookAttributes.Sequence>,
    bookTitle: String = ""
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.weight(1f)
    ) {
        for (sequence in sequences) {
            DownloadableDetailInBookView(
                content = sequence.name,
                color = LocalCustomColorsPalette.current.sequenceColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_sequence_talkback),
                    bookTitle,
                    sequence.name
                )
            )
        }
    }
}

/**
 * Collapses lists longer than two. For example, with five authors and showAllAuthorsState false,
 * only indexes 0 and 1 are drawn, followed by a show-all button. The button calls
 * onSwitchAuthorsState, the parent flips its flag, and recomposition takes the else branch and
 * lists all five. Lists of zero, one or two authors always take the else branch. Once the list is
 * expanded, no button brings it back to two.
 */
@Composable
fun RowScope.DownloadableAuthorsBlock(
    authors: List<BookAttributes.Author>,
    bookTitle: String = "",
    showAllAuthorsState: Boolean = false,
    onSwitchAuthorsState: () -> Unit = { }
) {
    // показ авторов.
    // Тут нужно продумать механизм выставления значений в скраске. Слишком большие поля смещают остальной контент
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.weight(1f)
    ) {
        if (authors.size > 2 && !showAllAuthorsState) {
            // покажу только первых двух авторов
            for ((counter, author) in authors.withIndex()) {
                if (counter <= 1) {
                    DownloadableDetailInBookView(
                        content = author.name,
                        color = LocalCustomColorsPalette.current.authorColor,
                        talkback = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_author_talkback),
                            bookTitle,
                            author.name
                        )
                    )
                }
                // Only writes a debug log entry when index 1 is reached. The loop still runs over
                // the remaining authors, and the check above keeps them from being drawn.
                if (counter == 1) {
                    Log.d("author", "CatalogBookView: break drow authors")
                }
            }
            // добавлю кнопку для отображения всех авторов
            TransparentButton(
                text = stringResource(R.string.title_show_all)
            ) {
                onSwitchAuthorsState()
            }
        } else {
            // покажу всех
            for (author in authors) {
                DownloadableDetailInBookView(
                    content = author.name,
                    color = LocalCustomColorsPalette.current.authorColor,
                    talkback = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_author_talkback),
                        bookTitle,
                        author.name
                    )
                )
            }
        }
    }
}

/**
 * Uses the same rule as the authors block, with translator colors and the translator spoken
 * pattern. Three or more translators show the first two and a show-all button until
 * showAllTranslatorsState is true. Two or fewer are always shown in full.
 */
@Composable
fun RowScope.DownloadableTranslatorsBlock(
    translators: List<BookAttributes.Translator>,
    bookTitle: String = "",
    showAllTranslatorsState: Boolean = false,
    onSwitchTranslatorsState: () -> Unit = { },
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.weight(1f)
    ) {
        // With more than two translators and the list collapsed, the loop draws only indexes 0 and
        // 1 and then adds the button that asks the parent to expand.
        if (translators.size > 2 && !showAllTranslatorsState) {
            for ((counter, translator) in translators.withIndex()) {
                if (counter <= 1) {
                    DownloadableDetailInBookView(
                        content = translator.name,
                        color = LocalCustomColorsPalette.current.translatorColor,
                        talkback = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                            bookTitle,
                            translator.name
                        )
                    )
                }
            }
            TransparentButton(
                text = stringResource(R.string.title_show_all)
            ) {
                onSwitchTranslatorsState()
            }
        } else {
            // покажу всех
            for (translator in translators) {
                DownloadableDetailInBookView(
                    content = translator.name,
                    color = LocalCustomColorsPalette.current.translatorColor,
                    talkback = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                        bookTitle,
                        translator.name
                    )
                )
            }
        }
    }
}

/**
 * Draws one format option per download link, in the order the links arrive, across a full-width
 * row. An option counts as selected when the chosen format's format string equals the link's
 * formatType, so a null format leaves every option unselected. The BookFormat that the option
 * reports is passed on to onDownloadFormatSelected.
 */
@Composable
fun DownloadableLinksBlock(
    format: BookFormat?,
    downloadLinks: List<Links.DownloadBookLink>,
    onDownloadFormatSelected: (format: BookFormat) -> Unit
) {
    // покажу кнопки для скачивания
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceEvenly,
        modifier = Modifier
            .padding(
                horizontal = 16.dp,
                vertical = 2.dp
            )
            .fillMaxWidth()
    ) {
        for (link in downloadLinks) {
            // BookFormat.fromType maps the link's type string to the value shown and later
            // reported. Two links with the same formatType would both show as selected.
            SelectDownloadableBookFormatView(
                bookFormat = BookFormat.fromType(link.formatType),
                selected = format?.format == link.formatType,
                bookFormatClicked = { bookFormat ->
                    onDownloadFormatSelected(bookFormat)
                }
            )
        }
    }
}
