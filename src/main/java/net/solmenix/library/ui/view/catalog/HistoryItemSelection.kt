/*
 * Binds a fixed history index to the selection callback so the click handler needs no arguments.
 */
package net.solmenix.library.ui.view.catalog

class HistoryItemSelection(
    private val onHistoryItemSelected: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onHistoryItemSelected(index)
    }
}
