/*
 * Records that an image loaded by setting a shared flag when the async painter reports success.
 */
package net.solmenix.library.ui.view.catalog

import coil.compose.AsyncImagePainter

internal class ImageLoadedHandler(
    private val imageLoadedDelegate: androidx.compose.runtime.MutableState<Boolean>
) : (AsyncImagePainter.State.Success) -> Unit {
    /**
     * The success state is ignored, and the flag is only ever set to true here.
     */
    override fun invoke(success: AsyncImagePainter.State.Success) {
        imageLoadedDelegate.value = true
    }
}
