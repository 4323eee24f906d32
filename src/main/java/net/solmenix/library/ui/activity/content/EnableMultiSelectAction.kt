/*
 * Callable that turns the shared multi-select flag on; nothing here turns it off.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState

class EnableMultiSelectAction(private val multiSelectMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        setMultiSelectMode(multiSelectMode, true)
    }
}
