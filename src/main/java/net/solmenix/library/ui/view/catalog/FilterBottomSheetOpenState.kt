/*
 * Each call returns a new observable Compose boolean state starting at false, independent of any
 * earlier call.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FilterBottomSheetOpenState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
