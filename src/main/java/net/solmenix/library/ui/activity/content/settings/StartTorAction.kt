/*
 * Forwards a tap to viewModel.startTor; starting Tor and reporting its progress are left to the
 * view model.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.view_model.SettingsConnectionViewModel

internal class StartTorAction(
    private val viewModel: SettingsConnectionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.startTor()
    }
}
