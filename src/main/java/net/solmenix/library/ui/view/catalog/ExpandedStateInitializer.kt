/*
 * Supplies a fresh, collapsed expanded-state holder, starting at false, on each call.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ExpandedStateInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
