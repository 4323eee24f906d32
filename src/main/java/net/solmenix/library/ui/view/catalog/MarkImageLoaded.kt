/*
 * Sets the shared imageLoaded flag to true; CoverClick reads such a flag when deciding whether to
 * forward taps.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class MarkImageLoaded(
    private val imageLoaded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        imageLoaded.value = true
    }
}
