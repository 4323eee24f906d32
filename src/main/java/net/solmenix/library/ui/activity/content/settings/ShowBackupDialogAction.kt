/*
 * Sets the shared backup-dialog flag to true; nothing in this class sets it back to false.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class ShowBackupDialogAction(
    private val showBackupDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showBackupDialog.value = true
    }
}
