/*
 * Hides the restore snackbar once restore reports back, whether restoreSuccess is true or false.
 */
package net.solmenix.library.ui.activity.content.settings

internal class RestoreSnackbarCallback(
    private val showRestorePreferencesSnackbar: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(restoreSuccess: Boolean) {
        showRestorePreferencesSnackbar.value = false
    }
}
