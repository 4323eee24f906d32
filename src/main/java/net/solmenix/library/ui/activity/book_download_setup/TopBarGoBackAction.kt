/*
 * A callable for the top bar that forwards to the supplied back handler.
 */
package net.solmenix.library.ui.activity.book_download_setup

class TopBarGoBackAction(
    private val handleGoBack: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        handleGoBack.invoke()
    }
}
