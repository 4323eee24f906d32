/*
 * Callable that asks the queue view model to stop the current download.
 */
package net.solmenix.library.ui.activity.content

import net.solmenix.library.model.view_model.QueueViewModel

class StopDownloadAction(private val queueViewModel: QueueViewModel) : () -> Unit {
    override fun invoke() {
        queueViewModel.stopDownload()
    }
}
