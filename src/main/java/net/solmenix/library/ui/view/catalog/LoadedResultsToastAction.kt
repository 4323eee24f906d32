/*
 * Shows a toast with the size of catalogState.items through pattern_loaded_results; the filtered
 * variant counts filteredItems instead.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Context
import android.widget.Toast
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState

private class LoadedResultsToastAction(
    private val context: Context,
    private val catalogState: CurrentCatalogState
) :
    () -> Unit {
    override fun invoke() {
        // items is read at tap time, so the number shown matches the state held when the toast
        // appears.
        Toast.makeText(
            context,
            context.getString(R.string.pattern_loaded_results, catalogState.items.size),
            0
        ).show()
    }
}
