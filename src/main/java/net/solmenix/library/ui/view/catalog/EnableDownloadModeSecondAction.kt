/*
 * Turns download mode on through the callback and never passes false.
 */
package net.solmenix.library.ui.view.catalog

private class EnableDownloadModeSecondAction(private val requestChangeDownloadMode: (Boolean) -> Unit) :
    () -> Unit {
    override fun invoke() {
        requestChangeDownloadMode(true)
    }
}
