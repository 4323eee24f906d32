/*
 * Collapses the select dropdown by setting the shared expanded flag to false when called.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class CloseSelectMenuAction(private val selectMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        selectMenuExpanded.value = false
    }
}
