/*
 * Dismissing the official bridges dialog switches the flow to own bridges: it hides that dialog
 * and sets the own bridges state to true.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

class OfficialBridgesDismissAction(
    private val officialBridgesDialogShow: MutableState<Boolean>,
    private val loadOwnBridgesState: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        officialBridgesDialogShow.value = false
        loadOwnBridgesState.value = true
    }

}
