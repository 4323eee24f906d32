/*
 * Cancels own bridges entry by setting its state back to false, with no call to the view model.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

class OwnBridgesCancelAction(private val loadOwnBridgesState: MutableState<Boolean>) :
    (() -> Unit) {
    override fun invoke() {
        loadOwnBridgesState.value = false
    }
}
