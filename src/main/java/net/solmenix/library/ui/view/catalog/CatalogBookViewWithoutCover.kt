/*
 * Draws one catalog book as a card without a cover: a row holding a 48dp expand-or-select control
 * and a download icon, above an animated block that, when expanded, shows authors, translators,
 * the title with a read checkbox, genres and sequences, together with the annotation in a custom
 * layout. Every block is built inside Orbital by an originWhen or originLazily … use … containing
 * chain whose use step moves to the same focus requester, and it appears where its resulting value
 * is called. The saveable expanded flag is shared with ExpandOrSelectAction, and DownloadHandler's
 * current download is observed to switch the icon.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.skydoves.orbital.Orbital

import kotlin.math.max

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CatalogItem.Book
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences

/**
 * Changes to the book are never made here directly; they go out through callbacks such as
 * requestChangeBookState, requestFastDownload and switchSelectForDownload, while the composable
 * itself keeps only remembered UI flags and the observed download.
 */
@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
@Composable
fun CatalogBookViewWithoutCover(
    book: CatalogItem.Book,
    viewPreferences: BookViewPreferences,
    isActive: Boolean,
    isDownloadMode: Boolean,
    selectedForDownload: Boolean,
    selectedDownloadFormat: BookFormat?,
    catalogItemButtonClicked: () -> Unit,
    authorClicked: (BookAttributes.Author) -> Unit,
    sequenceClicked: (sequence: BookAttributes.Sequence) -> Unit,
    genreClicked: (genre: BookAttributes.Genre) -> Unit,
    requestFastDownload: (BookFormat?) -> Unit,
    bookNameClicked: () -> Unit,
    requestChangeBookState: (Book, Int, Boolean) -> Unit,
    switchSelectForDownload: () -> Unit,
    downloadFormatSelected: (BookFormat) -> Unit,
) {
    // Remembered so the same requesters survive recomposition; the first one is the target of the
    // moveTo in every use step below.
    val (
        expandDescriptionOrSelectForDownloadFocusRequester,
        jumpToAuthorFocusRequester,
    ) = remember { FocusRequester.createRefs() }

    // получу текущую скачиваему книгу
    val currentlyDownloadingBook = DownloadHandler.currentDownloadingBook.observeAsState()

    // Seeded from book.bookState, and again whenever the book's state changes.
    var read by remember(book.bookState.read) {
        mutableStateOf(book.bookState.read)
    }
    var downloaded by remember(book.bookState.downloaded) {
        mutableStateOf(book.bookState.downloaded)
    }

    // флаг - показывать или нет всех авторов книги
    var showAllAuthors by remember {
        // Plain remember: this flag and showAllTranslators start at false again whenever the card
        // is composed anew.
        mutableStateOf(false)
    }
    // флаг - показывать или нет всех переводчиков книги
    var showAllTranslators by remember {
        mutableStateOf(false)
    }

    // флаг - раскрыто ли описание книги
    val expanded = rememberSaveable {
        // Uses rememberSaveable, unlike the show-all flags, so the expanded state survives
        // recreation. The MutableState itself is handed to ExpandOrSelectAction, the select
        // control and both name lists, so they all see the one value.
        mutableStateOf(false)
    }


    // добавлю эффект появления
    val state =
        remember {
            // Starts invisible and is remembered, so the fadeIn below plays once when the card
            // first enters composition. Later recompositions set the same target again and change
            // nothing.
            MutableTransitionState(false)
        }
    // Start the animation immediately.
    state.targetState = true
    AnimatedVisibility(
        visibleState = state, enter = fadeIn()
    ) {
        // Each block below yields a value that is placed by calling it inside the final Column.
        // Where it is called, not where it is declared, fixes its position on screen.
        Orbital {
            // определю действие: выбор для скачивания или раскрытие/скрытие описания
            val expandOrSelectAction = ExpandOrSelectAction(isDownloadMode, switchSelectForDownload, expanded)

            // The element is keyed on both isActive and isDownloadMode, so switching download mode
            // also hands new keys to rememberOrbitalElement, and the gating preference flips
            // between focusBook and focusExpand.
            val expandOrSelect by originWhen {
                // если запущен режим скачивания- фокус на книгу, иначе - на кнопку раскрытия
                if (isDownloadMode) {
                    viewPreferences.focusBook
                } else {
                    viewPreferences.focusExpand
                }
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(
                isActive,
                isDownloadMode
            ) {
                // requiredWidth pins this slot to 48dp whatever width the Row offers.
                Box(modifier = Modifier
                    .requiredWidth(48.dp)
                    // помещу в кнопку конец ленты
                    .orbitalElementClick { _, _, _ ->
                        moveTo(endOfList)
                        // кликать не буду - придётся  выбирать действие с помощью Enter
                    }
                ) {
                    // Its selectForDownloadClicked lambda moves to endOfList first and then runs
                    // expandOrSelectAction. In download mode this switches the book's selection;
                    // otherwise it opens or closes the description.
                    CatalogBookSelectForDownload(
                        // видна при отображении списком или если описание раскрыто
                        visible = viewPreferences.viewType == ListView || expanded.value,
                        selectedForDownload = selectedForDownload,
                        selectedDownloadFormat = selectedDownloadFormat,
                        isDownloadMode = isDownloadMode,
                        expanded = expanded,
                        catalogItemButtonClicked = catalogItemButtonClicked,
                        selectForDownloadClicked = {
                            moveTo(endOfList)
                            expandOrSelectAction.invoke()
                        },
                        downloadFormatSelected = downloadFormatSelected
                    )
                }
            }

            // Unlike the other blocks, it uses originLazily with no viewPreferences flag, and its
            // element is keyed on isActive alone.
            val fastDownloadOriginator = originLazily {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(isActive) {
                // mergeDescendants folds the Icon into this Box's accessibility node, whose
                // description is the downloading_book string whichever state the icon shows.
                Box(
                    modifier = Modifier.semantics(mergeDescendants = true, properties = {
                        contentDescription =
                            App.appInstance.applicationContext.getString(R.string.downloading_book)
                    })
                ) {
                    // Обозначу состояние элемента
                    Icon(
                        // зависит от состояния скачивания
                        if (currentlyDownloadingBook.value == book) {
                            // observeAsState gives null while nothing is downloading, and null
                            // never equals this non-null book, so the regular download icon shows
                            // then. The test uses ==, so it follows Book's equals.
                            ImageVector.vectorResource(id = R.drawable.ic_download_book_wait)
                        } else {
                            ImageVector.vectorResource(id = R.drawable.download_book_sm)
                        },
                        currentlyDownloadingBook.value.let {
                            // Same test as the icon choice above, picking a matching literal
                            // description for the icon.
                            if (it == book) {
                                "downloading book"
                            } else {
                                "download book"
                            }
                        }, modifier = adjustWidth(
                            viewPreferences.viewType,
                            mainPadding
                        )
                            .padding(8.dp)

                            .align(Alignment.Center)
                            .clip(CircleShape)
                            .clickable {
                                // если режим скачивания- выделим книгу для скачивания, если нет- скачаем её
                                if (isDownloadMode) {
                                    // In download mode the click collapses the description and
                                    // moves to endOfList before catalogItemButtonClicked runs.
                                    // Outside it, selectedDownloadFormat, possibly null, goes
                                    // straight to requestFastDownload.
                                    expanded.value = false
                                    moveTo(endOfList)
                                    catalogItemButtonClicked()
                                } else {
                                    // запущу быстрое скачивание книги
                                    requestFastDownload(selectedDownloadFormat)
                                }
                            }
                    )
                }
            }

            // bookNameClicked is given both to rememberOrbitalElement as onAltEnterClick and to
            // Title.
            val titleFocusRequester by originWhen {
                viewPreferences.focusTitle
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(
                onAltEnterClick = bookNameClicked,
                isActive = isActive
            ) {
                // A BookCardDescription instance serves directly as the properties block, so this
                // title block is described by the title and the book's HTML content rendered as
                // text.
                Box(
                    // описание карточки книги для TalkBack
                    modifier = Modifier.padding(4.dp).semantics(properties = BookCardDescription(book))
                ) {
                   Column(modifier = textMaxSize(viewPreferences, mainPadding)) {
                       // The local read flag follows the checkbox. Checking also sets downloaded
                       // locally; unchecking leaves downloaded as it is.
                       ReadCheckbox(read, { checked ->
                           requestChangeBookState(book, Book.BOOK_READ_FLAG, checked)
                           // Setting the local flags right after the request makes the checkbox
                           // show the new value at once. Once book.bookState read or downloaded
                           // changes, the remember keys above reseed both flags from the model.
                           read = checked
                           if (checked) {
                               downloaded = true
                           }
                       })
                       Title(
                           book,
                           bookNameClicked,
                           viewPreferences,
                           isReadImportant = false
                       )
                   }
                }
            }
            // Both onAltEnterClick and the list's own show-all action flip showAllAuthors, and
            // isActive receives its negation. The element's active flag therefore changes every
            // time the full list is opened or closed.
            val authorsFocusRequester by originWhen {
                viewPreferences.focusAuthors
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(
                isActive = !showAllAuthors,
                onAltEnterClick = {
                    showAllAuthors = !showAllAuthors
                }
            ) {
                Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    AuthorsList(
                        conditionalPadding(viewPreferences, mainPadding, 4.dp),
                        book.authors,
                        expanded,
                        showAllAuthors,
                        authorClicked,
                        onShowAllAuthorsClickAction = { showAllAuthors = !showAllAuthors }
                    )
                }
            }
            // Same pattern as the authors block, using showAllTranslators. TranslatorsList
            // receives authorClicked, so a translator click reports through the author callback.
            val translatorsFocusRequester by originWhen {
                viewPreferences.focusTranslators
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(
                isActive = !showAllTranslators,
                onAltEnterClick = {
                    showAllTranslators = !showAllTranslators
                }
            ) {
                Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    TranslatorsList(
                        book.translators,
                        expanded,
                        showAllTranslators,
                        authorClicked,
                        onShowAllTranslatorsClickAction = { showAllTranslators = !showAllTranslators }
                    )
                }
            }
            // Genres here and sequences below have no show-all toggle, so their elements are keyed
            // on isActive only.
            val genreFocusRequester by originWhen {
                viewPreferences.focusGenres
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(isActive) {
                Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    GenresList(book.genres, genreClicked)
                }
            }
            val sequenceFocusRequester by originWhen {
                viewPreferences.focusSequence
            } use {
                moveTo(expandDescriptionOrSelectForDownloadFocusRequester)
            } containing rememberOrbitalElement(isActive) {
                Box(
                    modifier = Modifier.padding(4.dp)
                ) {
                    SequenceList(book.sequences, sequenceClicked)
                }
            }

            // The expand/select control and the fast-download icon stand in the row above the
            // expandable block, so the card can be expanded while it is collapsed.
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    expandOrSelect()
                    fastDownloadOriginator()
                }

                // The details exist only while expanded.value is true. On collapse,
                // shrinkVertically and fadeOut run together before the content leaves composition.
                AnimatedVisibility(
                    visible = expanded.value,
                    enter = expandVertically(
                        // Expand from the top.
                        expandFrom = Alignment.Top
                    ) + fadeIn(
                        // Fade in with the initial alpha of 0.3f.
                        initialAlpha = 0.3f
                    ),
                    exit = shrinkVertically() + fadeOut()
                ) {
                    // Custom layout with a 24dp reserve on the left. The details column and the
                    // annotation row are measured, not the empty surface; both get exactly
                    // maxWidth - 24dp. For example, at 360dp they are measured 336dp wide. The
                    // annotation is forced to the column's height, so the row height equals that
                    // height. Constraints must be bounded and at least 24dp wide, otherwise the
                    // computed widths are invalid.
                    Layout(
                        content = {
                            Surface(
                                modifier = Modifier.background(MaterialTheme.colors.background)
                            ) {
                            }
                            // левая колонка с данными книги
                            Column(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(4.dp))
                                    .padding(4.dp)
                                    .wrapContentHeight()
                            ) {
                                // This call order sets the vertical order: authors, translators,
                                // the title with its read checkbox, genres, then sequences.
                                authorsFocusRequester()
                                translatorsFocusRequester()
                                titleFocusRequester()
                                genreFocusRequester()
                                sequenceFocusRequester()
                            }
                            Row(
                                modifier = Modifier.padding(4.dp)
                            ) {
                                CatalogBookAnnotation(book)
                            }
                        }
                    ) { measurables, constraints ->
                        // width reserved on the left side
                        val rowWidth = 24.dp.roundToPx()

                        // the details column and the annotation row (the empty surface is not measured)
                        // Group description
                        val placeable0 = measurables[1].measure(
                            constraints.copy(
                                minWidth = constraints.maxWidth - rowWidth,
                                maxWidth = constraints.maxWidth - rowWidth
                            )
                        )
                        // Annotations
                        val placeable =
                            measurables[2].measure(
                                constraints.copy(
                                    minWidth = constraints.maxWidth - rowWidth,
                                    maxWidth = constraints.maxWidth - rowWidth,
                                    minHeight = placeable0.height,
                                    maxHeight = placeable0.height
                                )
                            )

                        // total height of the parent is the
                        // max of [[description] and [annotation]
                        layout(
                            width = constraints.maxWidth,
                            height = max(
                                placeable.height,
                                placeable0.height
                            )
                        ) {
                            // place description at x == 33dp and y == 0
                            placeable0.place(33.dp.roundToPx(), 0)

                            // place annotation at x == 6.dp and y == 0
                            placeable.place(6.dp.roundToPx(), 0)
                        }
                    }

                }
            }
        }
    }
}
