/*
 * Builds the overflow menu in the Books tab top bar, whose items open, share, select, send, delete
 * or deselect downloaded books. The class holds the shared multi-select flag and the book list
 * state, and its menu items read them only when clicked, so each action sees the list as it is at
 * that moment. Actions that work on several books gather those whose isBookSelected is set and
 * pass them to the view model. In the completion callback they switch multi-select off and clear
 * every selection flag. selectionActions is the entry point: it builds the class and calls invoke
 * with its RowScope.
 */
package net.solmenix.library.ui.activity.content

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.view_model.BooksListViewModel

/**
 * Holds no state of its own: multi-select mode lives in the MutableState passed in, and per-book
 * selection lives in each element's isBookSelected field, and several menu items write both of
 * these.
 */
private class BooksScreenTopBarActions(
    private val multiSelectMode: MutableState<Boolean>,
    private val booksState: State<List<BookDownloaded>>,
    private val context: Context,
    private val navigationState: NavigationState,
    private val viewModel: BooksListViewModel
) :
    @Composable
    (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // expanded is remembered so the menu's open state survives recomposition; each inline item
        // sets it back to false first, so the menu closes even when the action then does nothing.
        val expanded = remember {
            mutableStateOf(false)
        }

        // Placing the DropdownMenu in the same Box as the icon button anchors the menu to the
        // button's top-start corner.
        Box(contentAlignment = Alignment.TopStart) {
            IconButton(onClick = {
                expanded.value = true
            }) {
                Icon(
                    Icons.Default.MoreVert, contentDescription = "",
                )
            }
            // Dismissing by tapping outside only closes the menu and runs no action.
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = {
                    expanded.value = false
                },
            ) {
                DropdownMenuItem(text = {
                    Text(
                        stringResource(R.string.title_open),
                    )
                }, onClick = {
                    expanded.value = false
                    if (booksState.value.isNotEmpty()) {
                        // открываю выбранную книгу
                        if (multiSelectMode.value) {
                            // Collects the books whose selection flag is set; if none are set, an
                            // empty list still goes to the view model.
                            val selectedBooks = ArrayList<BookDownloaded>()
                            for (element in booksState.value) {
                                if (element.isBookSelected) {
                                    selectedBooks.add(element)
                                }
                            }
                            // The trailing lambda runs when the view model reports completion, and
                            // it clears the flags on the whole current list, not only on the books
                            // that were opened.
                            viewModel.openSelectedBook(
                                selectedBooks, context
                            ) {
                                // по завершении- снимаю выделение
                                multiSelectMode.value = false
                                // снимаю выделение
                                for (element in booksState.value) {
                                    element.isBookSelected = false
                                }
                            }
                        } else {
                            // Outside multi-select mode only the first book is used: with three
                            // books listed, the one at index 0 is opened.
                            val book = booksState.value[0]
                            // Navigation happens only when controlsEnabled returns true; otherwise
                            // the click just closes the menu.
                            if (book.controlsEnabled()) {
                                // переход по ссылке
                                navigationState.goToBook(book)
                            }
                        }
                    } else {
                        // Only Open shows this warning: Share and Select multiple do nothing at
                        // all on an empty list.
                        Toast.makeText(
                            context,
                            context.getString(R.string.title_no_downloaded_books),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                // Share follows Open step by step, with shareSelectedBook and goToShare in place
                // of openSelectedBook and goToBook.
                DropdownMenuItem(text = {
                    Text(
                        stringResource(R.string.title_share_book),
                    )
                }, onClick = {
                    expanded.value = false
                    if (booksState.value.isNotEmpty()) {
                        if (multiSelectMode.value) {
                            val selectedBooks = ArrayList<BookDownloaded>()
                            for (element in booksState.value) {
                                if (element.isBookSelected) {
                                    selectedBooks.add(element)
                                }
                            }
                            viewModel.shareSelectedBook(
                                selectedBooks, context
                            ) {
                                // по завершении- снимаю выделение
                                multiSelectMode.value = false
                                // снимаю выделение
                                for (element in booksState.value) {
                                    element.isBookSelected = false
                                }
                            }
                        } else {
                            val book = booksState.value[0]
                            if (book.controlsEnabled()) {
                                // переход по ссылке
                                navigationState.goToShare(book)
                            }
                        }
                    }
                })
                // escape receives the whole list and the current mode value, and its callback
                // decides whether multi-select turns on.
                DropdownMenuItem(text = {
                    Text(
                        stringResource(R.string.title_select_multiple),
                    )
                }, onClick = {
                    expanded.value = false
                    if (booksState.value.isNotEmpty()) {
                        // включаю режим выделения в списке
                        viewModel.escape(
                            booksState.value,
                            context,
                            multiSelectMode.value
                        ) { isActivated ->
                            if (isActivated) {
                                // This callback can only switch the mode on; a false result leaves
                                // the current mode as it was.
                                multiSelectMode.value = true
                            }
                        }
                    }
                })
                // The selection goes on by FTP, WebDAV or e-mail.
                DropdownMenuItem(text = {
                    Text(stringResource(R.string.title_send_via_ftp))
                }, onClick = SendSelectedViaFtp(context, navigationState, viewModel, expanded, booksState, multiSelectMode))
                DropdownMenuItem(text = {
                    Text(stringResource(R.string.title_send_via_web_dav))
                }, onClick = SendSelectedViaWebDav(context, navigationState, viewModel, expanded, booksState, multiSelectMode))
                DropdownMenuItem(text = {
                    Text(stringResource(R.string.title_send_via_email))
                }, onClick = SendSelectedViaEmail(viewModel, context, expanded, booksState, multiSelectMode))
                // Delete selected filters at click time and has no empty-list check, so with
                // nothing selected deleteSelected receives an empty list.
                DropdownMenuItem(text = {
                    Text(
                        stringResource(R.string.title_delete_selected),
                    )
                }, onClick = {
                    expanded.value = false
                    // удаляю выделенные книги
                    viewModel.deleteSelected(
                        booksState.value.filter { it.isBookSelected }) {
                        // Cleanup runs inside the callback, so the mode and the flags stay
                        // unchanged until deleteSelected reports completion.
                        multiSelectMode.value = false
                        // прохожу по списку загруженных книг и снимаю выделение
                        for (book in booksState.value) {
                            book.isBookSelected = false
                        }
                    }
                })
                // The click lambda is remembered with the two state holders as keys, so the same
                // instance is reused across recompositions while those holders are the same. It
                // reads their values only when clicked.
                DropdownMenuItem(text = {
                    Text(
                        stringResource(R.string.talkback_cancel_multiple_selection),
                    )
                }, onClick = remember(multiSelectMode, booksState) {
                    {
                        // Unlike the other actions, cancelling calls no view model method and
                        // clears the mode and the flags directly.
                        expanded.value = false
                        // снимаю режим множественного выделения
                        multiSelectMode.value = false
                        // прохожу по списку загруженных книг и снимаю выделение
                        for (book in booksState.value) {
                            book.isBookSelected = false
                        }
                    }
                })
            }
        }
    }
}

/**
 * The top bar actions of the Books tab in multi-select mode.
 */
@Composable
internal fun RowScope.selectionActions(
    multiSelectMode: MutableState<Boolean>,
    booksState: State<List<BookDownloaded>>,
    context: Context,
    navigationState: NavigationState,
    viewModel: BooksListViewModel
) {
    // A new wrapper object is built on each composition, but the remembered state inside invoke is
    // tied to this call site, so the menu's open state persists across recompositions.
    BooksScreenTopBarActions(multiSelectMode, booksState, context, navigationState, viewModel).invoke(this)
}
