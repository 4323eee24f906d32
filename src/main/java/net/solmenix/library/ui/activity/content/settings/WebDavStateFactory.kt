/*
 * Supplies a fresh Compose boolean state, starting as false, each time it is invoked.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object WebDavStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }

}
