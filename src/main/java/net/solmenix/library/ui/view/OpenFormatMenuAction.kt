/*
 * Expands the format dropdown by setting its shared expanded flag to true on invocation.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class OpenFormatMenuAction(private val formatMenuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        formatMenuExpanded.value = true
    }
}
