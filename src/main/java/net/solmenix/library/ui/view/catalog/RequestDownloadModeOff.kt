/*
 * Wraps a download-mode callback as a no-argument function that always passes false.
 */
package net.solmenix.library.ui.view.catalog

class RequestDownloadModeOff(private val requestChangeDownloadMode: (Boolean) -> Unit) :
    Function0<Unit> {
    override fun invoke() {
        requestChangeDownloadMode(false)
    }
}
