/*
 * Raises exactly one of two shared flags for each restore result; neither flag is reset here.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.selection.BackupOptions

internal class RestoreFileResultHandler(
    private val showRestoreDialog: MutableState<Boolean>,
    private val showWrongRestoreFileError: MutableState<Boolean>,
) : (BackupOptions?) -> Unit {
    override fun invoke(options: BackupOptions?) {
        // Non-null options raise the restore-dialog flag; null raises the wrong-file flag, which
        // DismissWrongFileErrorAction clears.
        if (options != null) {
            showRestoreDialog.value = true
        } else {
            showWrongRestoreFileError.value = true
        }
    }
}
