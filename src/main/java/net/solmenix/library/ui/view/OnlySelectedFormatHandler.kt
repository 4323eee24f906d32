/*
 * Copies each checkbox change into the only-selected-format flag, so the state follows the toggle.
 */
package net.solmenix.library.ui.view

import androidx.compose.runtime.MutableState

class OnlySelectedFormatHandler(
    private val onlySelectedFormatState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        onlySelectedFormatState.value = isChecked
    }
}
