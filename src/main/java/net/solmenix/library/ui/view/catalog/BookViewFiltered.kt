/*
 * Renders one catalog book as an elevated card that also explains why the book was filtered.
 * BookViewFiltered stacks a bold title row, an optional cover beside author, translator, genre and
 * sequence blocks, an optional information block, download links and buttons. It ends with
 * BlockReasonCard. The viewPreferences flags decide which optional blocks appear. A chosen
 * download format, or null from the buttons block, goes out through onRequestDownload.
 * BlockReasonCard prefers the matched filter rule and falls back to the free-text reason only when
 * the rule is null.
 */
package net.solmenix.library.ui.view.catalog

import android.os.Build
import android.text.Html
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

/**
 * The caller supplies the book, the rule or reason that filtered it, and display preferences. Only
 * download requests leave this composable; the other click callbacks passed to child blocks have
 * empty bodies.
 */
@Composable
fun BookViewFiltered(
    book: CatalogItem.Book,
    filterRule: FilterItem?,
    filterReason: String?,
    viewPreferences: BookViewPreferences,
    onRequestDownload: (downloadLink: BookFormat?) -> Unit,
) {

    // register focusable refernces
    val (_, _, authorsReference, translatorsReference) = remember {
        // createRefs yields requesters through destructuring, so the first two components are
        // discarded and only the third and fourth are kept, for the authors and translators
        // blocks.
        FocusRequester.createRefs()
    }

    // detect standard card background color
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor

    // Kept across recompositions so CoverView is told the image already loaded once its
    // onImageLoaded callback has fired.
    var imageLoaded by remember { mutableStateOf(false) }

    // мне нужен тут объект состояния, для него обновляю цвета
    var cardBackgroundState by remember { mutableStateOf(cardBackgroundColor) }

    // анимирую фон карточки
    val animatedCardColor by animateColorAsState(
        targetValue = cardBackgroundState,
        animationSpec = tween(200),
        label = "set card active"
    )

    // Both flags are seeded from book.bookState on first composition only; because remember has no
    // key, a later change to bookState for the same card position is not picked up here.
    var read by remember { mutableStateOf(book.bookState.read) }
    var download by remember { mutableStateOf(book.bookState.downloaded) }

    // The card-level semantics replace the screen-reader description with one summary built from
    // the title and the book's HTML content reduced to plain text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(
                properties = {
                    // set own content description
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 (N) and newer, the two-argument Html.fromHtml is used with
                        // compact mode, so block elements are separated by single line breaks.
                        contentDescription =
                            String.format(
                                Locale.getDefault(),
                                App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                                book.title,
                                Html.fromHtml(
                                    book.content,
                                    Html.FROM_HTML_MODE_COMPACT
                                ).toString()
                            )
                    } else {
                        // Below API 24 only the one-argument Html.fromHtml overload exists, so the
                        // same description is built without a mode flag.
                        contentDescription =
                            String.format(
                                Locale.getDefault(),
                                App.appInstance.applicationContext.getString(R.string.pattern_book_card_talkback),
                                book.title,
                                Html.fromHtml(book.content).toString()
                            )
                    }
                }
            )
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedCardColor,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        ),
    ) {
        // The title row spans the full width with centred text cut to two lines with an ellipsis;
        // a null title shows the literal "no title".
        Row(
            modifier = Modifier
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = book.title ?: "no title",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .semantics {
                        // The title gets its own talkback string and is flagged as a heading, so
                        // screen-reader users can jump between cards by heading.
                        this.contentDescription = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext
                                .getString(R.string.pattern_book_title_talkback),
                            book.title
                        )
                        heading()
                    },
                color = LocalCustomColorsPalette.current.bookColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
        // SpaceEvenly spreads the optional cover and the metadata column across the card width.
        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // When showCover is false the cover is not composed at all, so imageLoaded stays
            // false.
            if (viewPreferences.showCover) {
                CoverView(
                    book = book,
                    imageLoaded = imageLoaded,
                    onImageLoaded = { imageLoaded = true },
                    onCoverClickHandle = {

                    }
                )
            }
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Authors are shown whenever the preference is on, even with an empty list,
                    // and always in the expanded state; translators, genres and sequences also
                    // require a non-empty list.
                    if (viewPreferences.showAuthors) {
                        AuthorsBlock(
                            book.authors,
                            showAllAuthorsState = true,
                            onAuthorClicked = {
                            },
                            onSwitchAuthorsState = {
                            },
                            focusRequester = authorsReference
                        )
                    }
                    if (viewPreferences.showTranslators) {
                        if (book.translators.isNotEmpty()) {
                            TranslatorsBlock(
                                book.translators,
                                focusRequester = translatorsReference
                            )
                        }
                    }
                }
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Genres and sequences share a second row under the authors and translators
                    // row, each gated by its preference flag and by the list being non-empty.
                    if (viewPreferences.showGenres) {
                        if (book.genres.isNotEmpty()) {
                            GenresBlock(book.genres) {
                            }
                        }
                    }
                    if (viewPreferences.showSequences) {
                        if (book.sequences.isNotEmpty()) {
                            SequencesBlock(
                                book.sequences
                            ) {
                                // The sequence handed to this lambda is turned into a catalog item
                                // with toCatalogItem, and that is the lambda's value.
                                it.toCatalogItem()
                            }
                        }
                    }
                }
            }
        }
        // если показываю информационный блок - то и показываю его
        if (viewPreferences.showInformationBlock) {
            // A null title is passed on as an empty string; the remaining values come from
            // parsedContent.
            BookInformationBlock(
                book.parsedContent.language,
                book.parsedContent.size,
                book.parsedContent.downloadCount,
                book.parsedContent.format,
                book.parsedContent.pubYear,
                book.title ?: ""
            )
        }

        // A format picked in the links block is forwarded as is, so onRequestDownload gets a
        // concrete BookFormat from here.
        LinksBlock(book.downloadLinks) { format: BookFormat ->
            onRequestDownload(
                format
            )
        }

        // ButtonsBlock requests a download with null instead of a format, so the receiver of
        // onRequestDownload must handle the no-format case; read and download start from the
        // remembered bookState flags.
        ButtonsBlock(
            book = book,
            viewPreferences = viewPreferences,
            isRead = read,
            isDownloaded = download,
            onRequestDownload = { onRequestDownload(null) },
            onReadButtonClick = {},
            onDownloadButtonClick = {}
        )
        // Placed last inside the card so the filter explanation sits below all book content.
        BlockReasonCard(filterRule, filterReason)
    }
}

/**
 * The rule takes priority: filterReason is read only when filterRule is null, and the text colour
 * follows the rule type so it matches the colour of the matching kind of block.
 */
@Composable
fun BlockReasonCard(
    filterRule: FilterItem?,
    filterReason: String?,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Fills the width with 8 dp outer padding; the caller's modifier is applied first, before
    // these.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp)
    ) {
        // The Info icon has a null content description, so screen readers skip it and read only
        // the headline text.
        ListItem(
            headlineContent = {
                if (filterRule != null) {
                    // The rule's own generated description fills the pattern; this headline is
                    // limited to one line with an ellipsis.
                    Text(
                        text = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.pattern_book_filtered_by_rule),
                            filterRule.generateDescription()
                        ),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        color = when (filterRule.type) {
                            "sequence" -> LocalCustomColorsPalette.current.sequenceColor
                            "genre" -> LocalCustomColorsPalette.current.genreColor
                            "author" -> LocalCustomColorsPalette.current.authorColor
                            else -> {
                                // Any rule type other than sequence, genre or author, for example
                                // "test" in the preview, falls back to the book title colour.
                                LocalCustomColorsPalette.current.bookColor
                            }
                        },
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                } else {
                    // The reason branch has no maxLines, so a long reason wraps over several lines
                    // instead of being cut.
                    Text(
                        text = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.pattern_book_filtered_by),
                            filterReason
                        ),
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        color = LocalCustomColorsPalette.current.bookColor,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            },
            leadingContent = {
                Icon(
                    imageVector = Icons.Filled.Info,
                    contentDescription = null
                )
            },
        )
    }
}

@Preview
@Composable
fun BlockReasonCardPreview() {
    // A non-null rule is passed, so the preview shows the rule branch and the "test" reason is
    // never displayed.
    BlockReasonCard(FilterItem(1, "test", "test"), "test")
}
