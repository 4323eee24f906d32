/*
 * Gathers the nine Compose switch states into one BackupOptions object and hands it to the
 * caller's onConfirm when invoked. The states are read only at the moment invoke runs, so the
 * result carries whatever the toggles last wrote, not the values present when this action was
 * built.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.selection.BackupOptions

internal class BackupDialogConfirmAction(
    private val onConfirm: (BackupOptions) -> Unit,
    private val doBasePreferencesBackup: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupBookStatesInfo: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupSearchAutofillInfo: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupDownloadedBooksInfo: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupDownloadsQueue: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupBookmarks: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupFilters: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupSubscriptions: androidx.compose.runtime.MutableState<Boolean>,
    private val doBackupTorBridges: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // A new BackupOptions is made on each call, so each confirm passes its own object rather
        // than changing an earlier one.
        val backupOptions = BackupOptions()
        backupOptions.doBasePreferencesBackup = doBasePreferencesBackup.value
        backupOptions.doBackupBookStatesInfo = doBackupBookStatesInfo.value
        backupOptions.doBackupSearchAutofillInfo = doBackupSearchAutofillInfo.value
        backupOptions.doBackupDownloadedBooksInfo = doBackupDownloadedBooksInfo.value
        backupOptions.doBackupDownloadsQueue = doBackupDownloadsQueue.value
        backupOptions.doBackupBookmarks = doBackupBookmarks.value
        backupOptions.doBackupFilters = doBackupFilters.value
        backupOptions.doBackupSubscriptions = doBackupSubscriptions.value
        backupOptions.doBackupTorBridges = doBackupTorBridges.value
        // Called only after every flag is copied, so the receiver gets a complete set.
        onConfirm(backupOptions)
    }
}
