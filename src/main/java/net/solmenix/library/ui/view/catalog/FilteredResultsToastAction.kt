/*
 * Pops a toast that reports how many items are in filteredItems, formatted through the
 * pattern_filtered_results string resource.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Context
import android.widget.Toast
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState

private class FilteredResultsToastAction(
    private val context: Context,
    private val catalogState: CurrentCatalogState
) :
    () -> Unit {
    override fun invoke() {
        // The count is read when the action is invoked, not when it is built.
        Toast.makeText(
            context,
            context.getString(R.string.pattern_filtered_results, catalogState.filteredItems.size),
            0
        ).show()
    }
}
