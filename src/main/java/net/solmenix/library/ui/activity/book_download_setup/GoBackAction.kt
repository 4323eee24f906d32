/*
 * A callable that simply forwards to the supplied back handler.
 */
package net.solmenix.library.ui.activity.book_download_setup

class GoBackAction(
    private val handleGoBack: () -> Unit,
) : () -> Unit {
    override fun invoke() = handleGoBack()
}
