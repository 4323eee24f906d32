/*
 * Wraps a no-argument callback in a function object that forwards each call unchanged.
 */
package net.solmenix.library.ui.view.catalog

private class BookNameClick(
    private val bookNameClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        bookNameClicked()
    }
}
