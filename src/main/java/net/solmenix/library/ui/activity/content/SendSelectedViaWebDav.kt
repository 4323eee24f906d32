/*
 * Menu action that sends the selected books over WebDAV after closing the menu. The address
 * preference is checked before the catalog, so each run reports only the first missing one: a long
 * toast names it, and the download settings screen opens at that preference. When both are
 * non-blank, the selection goes to the view model with a ResetSelectionAfterWebDav callback.
 */
package net.solmenix.library.ui.activity.content

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.navigation.Screen
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.BooksListViewModel

class SendSelectedViaWebDav(
    private val context: Context,
    private val navigationState: NavigationState,
    private val viewModel: BooksListViewModel,
    private val expanded: MutableState<Boolean>,
    private val booksState: State<List<BookDownloaded>>,
    private val multiSelectMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        val address = Preference.WebDavAddress.get()
        // Null, empty and whitespace-only addresses all count as unset.
        if (address.isNullOrBlank()) {
            Toast.makeText(context, context.getString(R.string.error_web_dav_not_configured), Toast.LENGTH_LONG).show()
            navigationState.navigateToPreferences(Screen.SettingsDownload, Preference.WebDavAddress, true)
        } else {
            val catalog = Preference.WebDavCatalog.get()
            if (catalog.isNullOrBlank()) {
                Toast.makeText(context, context.getString(R.string.error_web_dav_catalog_not_configured), Toast.LENGTH_LONG).show()
                navigationState.navigateToPreferences(Screen.SettingsDownload, Preference.WebDavCatalog, true)
            } else {
                // Filtered at call time, so the list reflects the flags as they stand when the
                // action runs. The reset callback shares the same states.
                val selectedBooks = booksState.value.filter { it.isBookSelected }
                viewModel.sendSelectedViaWebDav(context, selectedBooks, ResetSelectionAfterWebDav(multiSelectMode, booksState))
            }
        }
    }
}
