/*
 * Flags an image as loaded once the async painter reports a successful load.
 */
package net.solmenix.library.ui.view.catalog

import coil.compose.AsyncImagePainter

internal class ImageLoadedSuccessHandler(
    private val imageLoadedDelegate: androidx.compose.runtime.MutableState<Boolean>
) : (AsyncImagePainter.State.Success) -> Unit {
    /**
     * Nothing from the success state is used, and the flag is never reset here.
     */
    override fun invoke(success: AsyncImagePainter.State.Success) {
        imageLoadedDelegate.value = true
    }
}
