/*
 * Sets the shared read-state request flag to true on each call; this class never sets it back.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class MarkReadStateRequested(
    private val requestedReadStateChange: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        requestedReadStateChange.value = true
    }
}
