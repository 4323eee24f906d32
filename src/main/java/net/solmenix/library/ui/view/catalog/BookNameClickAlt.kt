/*
 * Holds a no-argument callback and forwards every invocation to it unchanged.
 */
package net.solmenix.library.ui.view.catalog

private class BookNameClickAlt(
    private val bookNameClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        bookNameClicked()
    }
}
