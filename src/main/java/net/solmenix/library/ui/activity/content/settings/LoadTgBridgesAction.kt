/*
 * Forwards a tap to viewModel.loadTgBridges; the loading and any handling of its result are left
 * to the view model.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.view_model.SettingsConnectionViewModel

internal class LoadTgBridgesAction(
    private val viewModel: SettingsConnectionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadTgBridges()
    }
}
