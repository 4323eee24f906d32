/*
 * Adapts a no-argument callback to a Boolean listener and ignores the value it receives.
 */
package net.solmenix.library.ui.view.catalog

private class SwitchSelectForDownloadChange(
    private val switchSelectForDownload: () -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        switchSelectForDownload()
    }
}
