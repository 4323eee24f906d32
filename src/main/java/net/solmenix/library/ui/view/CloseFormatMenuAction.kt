/*
 * Collapses the format dropdown by writing false into the shared expanded state when invoked.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class CloseFormatMenuAction(private val formatMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        formatMenuExpanded.value = false
    }
}
