/*
 * Runs the confirm callback first, then may turn off the confirmation preference depending on the
 * shared checkbox state.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import net.solmenix.library.model.preferences.Preference

internal class ConfirmAndRemember(
    private val onConfirm: () -> Unit,
    private val doNotRemember: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onConfirm()
        // A checked box turns off further confirmation requests
        if (doNotRemember.value) {
            // Only false is ever written here, so an unchecked box leaves the preference
            // unchanged.
            Preference.ConfirmStateChange.set(false)
        }
    }
}
