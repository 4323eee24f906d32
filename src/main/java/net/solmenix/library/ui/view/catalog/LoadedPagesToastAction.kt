/*
 * Shows a toast with catalogState.chainSize, formatted through the pattern_loaded_pages string
 * resource.
 */
package net.solmenix.library.ui.view.catalog

import android.content.Context
import android.widget.Toast
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CurrentCatalogState

private class LoadedPagesToastAction(
    private val context: Context,
    private val catalogState: CurrentCatalogState
) :
    () -> Unit {
    override fun invoke() {
        // chainSize is read at tap time, so the toast reports whatever the held state says at that
        // moment.
        Toast.makeText(
            context,
            context.getString(R.string.pattern_loaded_pages, catalogState.chainSize),
            0
        ).show()
    }
}
