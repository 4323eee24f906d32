/*
 * Chooses what the card's expand-or-select control does. In download mode invoke calls
 * switchSelectForDownload; otherwise it toggles the shared expanded state. isDownloadMode is fixed
 * at construction.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class ExpandOrSelectAction(
    private val isDownloadMode: Boolean,
    private val switchSelectForDownload: () -> Unit,
    private val expanded: MutableState<Boolean>
) :
    Function0<Unit> {
    override fun invoke() {
        // переключу на режим скачивания
        if (isDownloadMode) {
            switchSelectForDownload()
        } else {
            // раскрою/скрою описание
            expanded.value = !expanded.value
        }
    }
}
