/*
 * Keeps the Compose state and the doBackupDownloadsQueue flag of the shared BackupOptions matched
 * each time the switch changes value.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.selection.BackupOptions

internal class RestoreDownloadsQueueCallback(
    private val options: BackupOptions,
    private val state: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(newState: Boolean) {
        state.value = newState
        options.doBackupDownloadsQueue = newState
    }
}
