/*
 * Four singleton states with no data, so observers compare them by identity; Error carries no
 * details of the failure.
 */
package net.solmenix.library.model.selection

/**
 * State of a remote (FTP / WebDAV) folder listing or connection test.
 */
sealed class FtpDirLoaderState {
    data object Initial : FtpDirLoaderState()
    data object Loading : FtpDirLoaderState()
    data object Loaded : FtpDirLoaderState()
    data object Error : FtpDirLoaderState()
}
