/*
 * Asks the supplied callback to switch download mode on, always passing true.
 */
package net.solmenix.library.ui.view.catalog

private class EnableDownloadModeAction(private val requestChangeDownloadMode: (Boolean) -> Unit) :
    () -> Unit {
    override fun invoke() {
        requestChangeDownloadMode(true)
    }
}
