/*
 * Shows an icon button whose click runs DeselectAllBooks, which leaves multi-select mode and
 * clears every book's selection flag. Instances fit any @Composable () -> Unit slot.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded

class ClearSelectionButton(
    private val multiSelectMode: MutableState<Boolean>,
    private val booksState: State<List<BookDownloaded>>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Remembered per pair of state objects, so recomposition reuses one handler instead of
        // building a new one each time.
        val deselectAllBooks = remember(multiSelectMode, booksState) { DeselectAllBooks(multiSelectMode, booksState) }
        IconButton(
            onClick = deselectAllBooks,
            content = { Icon(painter = painterResource(id = R.drawable.ic_clear), contentDescription = "") }
        )
    }
}
