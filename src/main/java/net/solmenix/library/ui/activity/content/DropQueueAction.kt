/*
 * Callable that asks the queue view model to drop the downloads queue.
 */
package net.solmenix.library.ui.activity.content

import net.solmenix.library.model.view_model.QueueViewModel

class DropQueueAction(private val queueViewModel: QueueViewModel) : () -> Unit {
    override fun invoke() {
        queueViewModel.dropDownloadsQueue()
    }
}
