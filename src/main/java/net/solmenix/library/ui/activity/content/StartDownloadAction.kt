/*
 * Starts the download only when the download directory is available; otherwise it sets the
 * dirUnavailable flag and starts nothing.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.view_model.QueueViewModel

class StartDownloadAction(
    private val queueViewModel: QueueViewModel,
    private val dirUnavailable: MutableState<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        if (queueViewModel.dirAvailable()) queueViewModel.initDownload()
        else {
            setDirUnavailable(dirUnavailable, shouldShow = true)
        }
    }
}
