/*
 * Each call creates a new MutableIntState starting at 0; the int-specialized holder avoids boxing
 * the value.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

object SelectedForDownloadState : () -> MutableIntState {
    override fun invoke(): MutableIntState {
        return mutableIntStateOf(0)
    }

}
