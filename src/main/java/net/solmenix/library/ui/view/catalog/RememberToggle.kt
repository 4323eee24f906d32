/*
 * Copies each checkbox value into the shared doNotRemember state, which ConfirmAndRemember reads
 * when the user confirms.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class RememberToggle(
    private val doNotRemember: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        doNotRemember.value = value
    }
}
