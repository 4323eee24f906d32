/*
 * Returns a fresh Compose MutableState<Boolean> holding false on each call, and each caller
 * mutates only its own instance.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowTorTimeoutsDialogInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
