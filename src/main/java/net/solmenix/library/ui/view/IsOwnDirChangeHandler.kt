/*
 * Stores the checkbox value for using an own download directory, and clears the stored directory
 * path whenever the box is unchecked.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class IsOwnDirChangeHandler(
    private val isOwnDirForDownload: MutableState<Boolean>,
    private val ownDirForDownload: MutableState<String>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        isOwnDirForDownload.value = isChecked
        // Reads back the value just written, so an uncheck always leaves the path empty.
        if (!isOwnDirForDownload.value) {
            // reset download dir
            ownDirForDownload.value = ""
        }
    }
}
