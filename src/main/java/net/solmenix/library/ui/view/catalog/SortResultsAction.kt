/*
 * Forwards the tap unchanged; the actual sorting happens in onRequestSortResults.
 */
package net.solmenix.library.ui.view.catalog

private class SortResultsAction(private val onRequestSortResults: () -> Unit) : () -> Unit {
    override fun invoke() {
        onRequestSortResults()
    }
}
