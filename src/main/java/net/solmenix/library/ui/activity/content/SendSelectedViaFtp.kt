/*
 * Menu action that sends the selected books over FTP only when both the FTP address and catalog
 * preferences are non-blank. Otherwise it shows a long toast and opens the download settings
 * screen at a missing preference. The menu closes first in every case. On success, a
 * ResetSelectionAfterFtp callback goes to the view model with the selection.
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

class SendSelectedViaFtp(
    private val context: Context,
    private val navigationState: NavigationState,
    private val viewModel: BooksListViewModel,
    private val expanded: MutableState<Boolean>,
    private val booksState: State<List<BookDownloaded>>,
    private val multiSelectMode: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        val ftpAddress = Preference.FTPAddress.get()
        // Both checks must pass to reach the send and its early return. Any failure falls through
        // to the error path below.
        if (!ftpAddress.isNullOrBlank()) {
            val ftpDirectory = Preference.FtpCatalog.get()
            if (!ftpDirectory.isNullOrBlank()) {
                val selectedBooks = booksState.value.filter { it.isBookSelected }
                viewModel.sendSelectedViaFtp(selectedBooks, ResetSelectionAfterFtp(multiSelectMode, booksState))
                return
            }
        }
        // Reached when either preference is null or blank. For example, with address null and
        // catalog null, it shows the toast and then opens the catalog setting rather than the
        // address one.
        Toast.makeText(context, context.getString(R.string.error_ftp_not_configured), Toast.LENGTH_LONG).show()
        // An empty catalog opens the catalog setting, otherwise the address setting
        if (Preference.FtpCatalog.get().isNullOrEmpty()) navigationState.navigateToPreferences(
            Screen.SettingsDownload,
            Preference.FtpCatalog,
            true
        ) else navigationState.navigateToPreferences(Screen.SettingsDownload, Preference.FTPAddress, true)
    }
}
