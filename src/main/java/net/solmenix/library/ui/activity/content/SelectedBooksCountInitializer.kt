/*
 * Makes the selected-books counter state, which starts at zero until CountSelectedBooksAction
 * recounts.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object SelectedBooksCountInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }
}
