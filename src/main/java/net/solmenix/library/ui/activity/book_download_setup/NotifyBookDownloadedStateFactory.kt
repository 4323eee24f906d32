/*
 * A singleton factory; each call creates a new, separate Compose state that starts at false.
 */
package net.solmenix.library.ui.activity.book_download_setup

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object NotifyBookDownloadedStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
