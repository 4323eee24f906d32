/*
 * Resets the shared wrong-restore-file flag to false, undoing what RestoreFileResultHandler sets
 * on null options.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class DismissWrongFileErrorAction(
    private val showWrongRestoreFileError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showWrongRestoreFileError.value = false
    }
}
