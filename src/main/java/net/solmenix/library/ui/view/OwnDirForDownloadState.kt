/*
 * Singleton callable that hands out Compose string state.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object OwnDirForDownloadState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        // Each call returns a new, unshared state.
        return mutableStateOf("")
    }

}
