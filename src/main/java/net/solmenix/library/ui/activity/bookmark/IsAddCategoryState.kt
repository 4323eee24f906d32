/*
 * Each invocation creates a separate Boolean state holder set to false, never a shared one.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object IsAddCategoryState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
