/*
 * A callback that sets the given Compose state to true, which recomposes anything that reads it.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class ImageLoadedSetter(
    private val imageLoaded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        imageLoaded.value = true
    }
}
