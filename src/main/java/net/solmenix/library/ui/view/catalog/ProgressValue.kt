/*
 * Returns the progress value captured at construction, so every call yields the same number.
 */
package net.solmenix.library.ui.view.catalog

internal class ProgressValue(
    private val progress: Float
) : () -> Float {
    override fun invoke(): Float = progress
}
