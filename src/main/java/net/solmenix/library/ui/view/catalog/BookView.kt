/*
 * Compose pieces for a catalog book card: four blocks lay out a book's genres, sequences, authors
 * and translators as clickable DetailInBookView items, and a dialog confirms a change of a book's
 * state. Each block is a RowScope extension taking weight(1f), so blocks placed side by side in
 * one Row share its width equally. Each item gets a talkback string built from a resource pattern
 * filled with the book title and the entry name, and a click hands the whole entry object to the
 * caller's callback. The author and translator blocks hold no expansion state of their own: the
 * caller passes the show-all flag and flips it through the switch callback.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.DetailInBookView
import android.util.Log
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import net.solmenix.library.ui.view.TransparentButton
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.ui.view.ConfirmCheckbox

/**
 * With the default empty bookTitle, the talkback pattern is still formatted, just with an empty
 * title in the first slot.
 */
@Composable
fun RowScope.GenresBlock(
    genres: List<BookAttributes.Genre>,
    bookTitle: String = "",
    onGenreClicked: (BookAttributes.Genre) -> Unit,
) {
    // weight(1f) is available only inside a Row, which is why these blocks are RowScope
    // extensions.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An empty list leaves an empty column that still takes its share of the row width.
        genres.forEach {
            // The talkback pattern is read through the application context from App.appInstance,
            // not through stringResource, and is filled with the title first and the genre name
            // second.
            DetailInBookView(
                content = it.name,
                color = LocalCustomColorsPalette.current.genreColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_genre_talkback),
                    bookTitle, it.name
                )
            ) {
                // The whole Genre object is passed on, not just its name.
                onGenreClicked(it)
            }
        }
    }
}

/**
 * Same layout as GenresBlock, but with the sequence colour and the sequence talkback pattern.
 */
@Composable
fun RowScope.SequencesBlock(
    sequences: List<BookAttributes.Sequence>,
    bookTitle: String = "",
    onSequenceClicked: (BookAttributes.Sequence) -> Unit,
) {
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        sequences.forEach {
            DetailInBookView(
                content = it.name,
                color = LocalCustomColorsPalette.current.sequenceColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_sequence_talkback),
                    bookTitle, it.name
                )
            ) {
                onSequenceClicked(it)
            }
        }
    }
}

/**
 * The focusRequester is attached to the whole column, so the caller can move focus to this block,
 * for example after switching the collapsed state.
 */
@Composable
fun RowScope.AuthorsBlock(
    authors: List<BookAttributes.Author>,
    bookTitle: String = "",
    showAllAuthorsState: Boolean,
    onAuthorClicked: (author: BookAttributes.Author) -> Unit,
    onSwitchAuthorsState: () -> Unit,
    focusRequester: FocusRequester
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .focusRequester(focusRequester),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // проверю, не нужно ли сворачивать авторов
        if (authors.size > 2 && !showAllAuthorsState) {
            // Example: with five authors and the flag false, the loop still visits all five
            // indices, but only indices 0 and 1 are drawn, and the button follows. With exactly
            // two authors, the else branch draws both and shows no button.
            authors.forEachIndexed { index, i ->
                if (index <= 1) {
                    DetailInBookView(
                        Modifier,
                        i.name,
                        LocalCustomColorsPalette.current.authorColor,
                        String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_author_talkback),
                            bookTitle,
                            i.name
                        )
                    ) {
                        onAuthorClicked.invoke(i)
                    }
                }
                // This only logs once index 1 is reached. The loop does not stop here.
                if (index == 1) {
                    Log.d("author", "CatalogBookView: break drow authors")
                }
            }
            // The button only calls the switch callback. All authors appear only when the caller
            // recomposes this block with showAllAuthorsState set to true.
            TransparentButton(
                Modifier,
                stringResource(R.string.title_show_all),
                onClick = { onSwitchAuthorsState.invoke() })
        } else {
            // отображу всех авторов
            authors.forEach { i ->
                DetailInBookView(
                    Modifier,
                    i.name,
                    LocalCustomColorsPalette.current.authorColor,
                    String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_author_talkback),
                        bookTitle,
                        i.name
                    )
                ) {
                    onAuthorClicked.invoke(i)
                }
            }
        }
    }
}

/**
 * The defaults make this block start collapsed, with no-op click and switch handlers. Only the
 * translator list and the focusRequester must be given.
 */
@Composable
fun RowScope.TranslatorsBlock(
    translators: List<BookAttributes.Translator>,
    bookTitle: String = "",
    showAllTranslatorsState: Boolean = false,
    onTranslatorClicked: (BookAttributes.Translator) -> Unit = {},
    onSwitchTranslatorsState: () -> Unit = {},
    focusRequester: FocusRequester
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .focusRequester(focusRequester),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (translators.size > 2 && !showAllTranslatorsState) {
            // Collapsed state: only the first two translators plus a "show all" button
            translators.forEachIndexed { index, translator ->
                if (index <= 1) {
                    DetailInBookView(
                        content = translator.name,
                        color = LocalCustomColorsPalette.current.translatorColor,
                        talkback = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                            bookTitle,
                            translator.name
                        ),
                        itemClicked = {
                            onTranslatorClicked(translator)
                        }
                    )
                }
            }
            // The button label is read here from the composition's resources, unlike the talkback
            // patterns, which come from the application context.
            val showAll = stringResource(R.string.title_show_all)
            TransparentButton(
                text = showAll
            ) {
                onSwitchTranslatorsState.invoke()
            }
        } else {
            // Reached either when the list has two or fewer translators or when the caller has
            // asked to show all.
            translators.forEach { translator ->
                DetailInBookView(
                    content = translator.name,
                    color = LocalCustomColorsPalette.current.translatorColor,
                    talkback = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                        bookTitle,
                        translator.name
                    ),
                    itemClicked = {
                        onTranslatorClicked(translator)
                    }
                )
            }
        }
    }
}

// Asks the user to confirm switching a book's read (type 1) or downloaded state on or off.
@Composable
fun ConfirmBookStateChangeDialog(
    type: Int,
    isCurrentlyActive: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The checkbox choice survives recompositions of the dialog but starts again as false each
    // time the dialog enters composition.
    var doNotRemember by remember {
        mutableStateOf(false)
    }
    // Dismissing the dialog from outside or pressing Cancel both call only onDismiss, so the
    // preference is left unchanged.
    AlertDialog(onDismissRequest = { onDismiss() }, confirmButton =
    {
        Button(
            onClick = { onConfirmClick(onConfirm, doNotRemember) },
            colors = ButtonDefaults.buttonColors(
                contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
            )
        ) {
            Text(stringResource(R.string.title_confirm))
        }
    },
        dismissButton = {
            Button(
                onClick = { onDismiss() }, colors = ButtonDefaults.buttonColors(
                    contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
                )
            ) {
                Text(stringResource(R.string.title_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.title_book_state_change_confirmation))
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Any type other than BookState.STATE_READ is labelled as the downloaded state.
                val currentState = if (type == BookState.STATE_READ) R.string.title_is_read else R.string.title_is_downloaded
                // The label names the state the book will move to: an active state shows the off
                // label. Example: for a read book that is already marked, the message is filled
                // with the read label and the off label.
                val futureState = if (isCurrentlyActive) R.string.title_off else R.string.title_on
                Text(
                    String.format(
                        Locale.getDefault(),
                        stringResource(R.string.pattern_switch_book_state),
                        stringResource(currentState),
                        stringResource(futureState)
                    )
                )
                // The checkbox only sets the local flag. Its value is read when Confirm is
                // pressed.
                ConfirmCheckbox(
                    stringResource(R.string.title_do_not_show),
                    onCheckedChange = { doNotRemember = it }
                )
            }
        }
    )
}

/**
 * onConfirm runs first and the preference is written after it. When the box is checked,
 * Preference.ConfirmStateChange is set to false. When it is unchecked, the stored value is left as
 * it is.
 */
private fun onConfirmClick(onConfirm: () -> Unit, doNotRemember: Boolean) {
    onConfirm.invoke()
    if (doNotRemember) {
        Preference.ConfirmStateChange.set(false)
    }
}
