/*
 * Sets the shared bridges-visibility state to true; HideBridgesAction sets it back to false.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class ShowBridgesAction(
    private val showBridgesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBridgesState.value = true
    }
}
