/*
 * Creates a new MutableState starting at false on each call, so every caller gets its own separate
 * flag.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowAllAuthorsState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(value = false)
}
