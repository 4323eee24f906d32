/*
 * Opens the filter sheet by setting the shared flag to true; it never resets the flag.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

private class OpenFilterBottomSheetAction(private val openFilterBottomSheet: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        openFilterBottomSheet.value = true
    }
}
