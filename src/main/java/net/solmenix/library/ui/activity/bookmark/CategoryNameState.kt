/*
 * Each invocation creates a new nullable String state holder whose first value is null.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CategoryNameState : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
