package net.solmenix.library.ui.view.catalog

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.DetailInBookView
import net.solmenix.library.ui.view.TransparentButton

/**
 * With three or more authors and the collapsed state, only the first two are shown plus a show-all
 * button. Two or fewer are always listed in full, and an empty list draws nothing.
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
            // forEachIndexed cannot break, so every author is visited but only indices 0 and 1 are
            // drawn; with five authors, two rows appear and three are skipped.
            authors.forEachIndexed { index, i ->
                if (index <= 1) {
                    // The spoken description fills the pattern with the book title first, then the
                    // author name.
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
                if (index == 1) {
                    Log.d("author", "CatalogBookView: break drow authors")
                }
            }
            // This only reports the tap. The caller owns showAllAuthorsState and must flip it for
            // the full list to appear.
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
