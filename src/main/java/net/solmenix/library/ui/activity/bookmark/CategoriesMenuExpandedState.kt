/*
 * Each invocation creates a new Boolean state holder set to false; calls never share one.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CategoriesMenuExpandedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
