/*
 * Supplies a new mutable state holding null each time it is invoked.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object CategoryNameInitializer : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf(null)
    }
}
