/*
 * Copies each edited text value into the shared searchQuery state, so readers see the latest
 * query.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.runtime.MutableState

internal class SearchQueryChange(
    private val searchQuery: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        searchQuery.value = it
    }
}
