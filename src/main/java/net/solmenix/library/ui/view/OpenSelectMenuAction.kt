/*
 * Expands the select dropdown by writing true into the shared expanded state when called.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class OpenSelectMenuAction(private val selectMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        selectMenuExpanded.value = true
    }
}
