/*
 * Flips the shared show-all-authors flag on each call, so two taps bring it back to where it
 * started.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class ToggleShowAllAuthors(
    private val showAllAuthors: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAllAuthors.value = !showAllAuthors.value
    }
}
