/*
 * Opens the Tor timeouts dialog; SaveTorTimeoutAction closes it again whenever it runs, whether or
 * not the input is valid.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class ShowTorTimeoutsDialogAction(
    private val showTorTimeoutsDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showTorTimeoutsDialog.value = true
    }
}
