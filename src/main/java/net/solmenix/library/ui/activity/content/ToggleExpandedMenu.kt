/*
 * Flips the shared expanded flag, so one action both opens and closes the menu.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState

class ToggleExpandedMenu(private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        expanded.value = !expanded.value
    }
}
