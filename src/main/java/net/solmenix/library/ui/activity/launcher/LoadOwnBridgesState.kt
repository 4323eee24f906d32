/*
 * A factory for a Compose Boolean state that starts as false; each call creates a new, independent
 * instance.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object LoadOwnBridgesState : (() -> MutableState<Boolean>) {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
