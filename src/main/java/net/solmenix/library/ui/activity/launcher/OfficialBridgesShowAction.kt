/*
 * A callback that opens the official bridges dialog by setting its shared state to true.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

class OfficialBridgesShowAction(private val officialBridgesDialogShow: MutableState<Boolean>) :
    (() -> Unit) {
    override fun invoke() {
        officialBridgesDialogShow.value = true
    }

}
