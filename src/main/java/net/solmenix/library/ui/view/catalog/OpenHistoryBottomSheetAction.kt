/*
 * Sets the flag to true; HistoryItemSelectedAction sets a flag of the same name back to false.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

private class OpenHistoryBottomSheetAction(private val showHistoryBottomSheet: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showHistoryBottomSheet.value = true
    }
}
