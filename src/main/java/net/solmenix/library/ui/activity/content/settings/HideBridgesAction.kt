/*
 * Sets the shared bridges-visibility state to false; ShowBridgesAction writes true to the same
 * kind of state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class HideBridgesAction(
    private val showBridgesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showBridgesState.value = false
    }
}
