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

@Composable
fun RowScope.GenresBlock(
    genres: List<BookAttributes.Genre>,
    bookTitle: String = "",
    onGenreClicked: (BookAttributes.Genre) -> Unit,
) {
    // The weighted column shares the row's width with sibling blocks and still takes its share
    // when the list is empty.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        genres.forEach {
            // The talkback pattern receives the book title first and the genre name second, so the
            // string resource's placeholders must keep that order.
            DetailInBookView(
                content = it.name,
                color = LocalCustomColorsPalette.current.genreColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_genre_talkback),
                    bookTitle, it.name
                )
            ) {
                onGenreClicked(it)
            }
        }
    }
}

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
            // Same argument order as in GenresBlock: book title, then sequence name.
            DetailInBookView(
                content = it.name,
                color = LocalCustomColorsPalette.current.sequenceColor,
                talkback = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_sequence_talkback),
                    bookTitle, it.name
                )
            ) {
                // Passes the whole sequence object, not just its name, to the caller.
                onSequenceClicked(it)
            }
        }
    }
}
