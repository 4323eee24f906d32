/*
 * Fills the pattern_selected_books string with the selected-book count. Reading intValue during
 * composition makes the title recompose whenever the count state changes.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

class SelectedBooksTitle(private val selectedBooksCount: MutableIntState): @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Text(String.format(stringResource(R.string.pattern_selected_books), selectedBooksCount.intValue))
    }
}
