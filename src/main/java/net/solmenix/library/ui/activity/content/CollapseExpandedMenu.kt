/*
 * Closes the menu tied to the shared expanded flag by setting it false.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState

class CollapseExpandedMenu(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = false
    }
}
