/*
 * Closes the restore dialog, shows the snackbar and starts the view model's restore, passing a
 * callback that hides the snackbar again.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import net.solmenix.library.model.view_model.ReserveViewModel

internal class RestoreConfirmAction(
    private val viewModel: ReserveViewModel,
    private val context: Context,
    private val showRestoreDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val showRestorePreferencesSnackbar: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRestoreDialog.value = false
        // The flag is set before restoreData, so a callback run during that call is not
        // overwritten back to true.
        showRestorePreferencesSnackbar.value = true
        viewModel.restoreData(context, RestoreSnackbarCallback(showRestorePreferencesSnackbar))
    }
}
