/*
 * Function object that passes each invocation on to the supplied requestSetupDownload callback.
 */
package net.solmenix.library.ui.activity.subscription

private class RequestSetupDownloadAction(
    private val requestSetupDownload: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        requestSetupDownload()
    }
}
