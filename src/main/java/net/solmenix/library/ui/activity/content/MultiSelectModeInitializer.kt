/*
 * Makes the multi-select flag state, which starts as false, so selection mode is off.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object MultiSelectModeInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
