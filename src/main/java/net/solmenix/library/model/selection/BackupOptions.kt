package net.solmenix.library.model.selection

/**
 * What a backup holds or a restore brings back: one flag per data group of the backup dialog.
 */
data class BackupOptions(
    var doBasePreferencesBackup: Boolean = true,
    var doBackupBookStatesInfo: Boolean = true,
    var doBackupSearchAutofillInfo: Boolean = true,
    var doBackupDownloadedBooksInfo: Boolean = true,
    var doBackupDownloadsQueue: Boolean = true,
    var doBackupBookmarks: Boolean = true,
    var doBackupFilters: Boolean = true,
    var doBackupSubscriptions: Boolean = true,
    var doBackupTorBridges: Boolean = true
)
