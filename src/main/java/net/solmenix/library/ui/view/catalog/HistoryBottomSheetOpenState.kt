/*
 * Produces a new Compose boolean state set to false on every call, so no state is shared between
 * calls.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object HistoryBottomSheetOpenState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
