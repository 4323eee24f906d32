/*
 * Factory for the own-bridges flag: every call returns a new state that starts at false and is
 * later raised by ShowLoadOwnBridgesAction.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LoadOwnBridgesStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
