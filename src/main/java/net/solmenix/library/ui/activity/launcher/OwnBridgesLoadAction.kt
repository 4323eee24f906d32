/*
 * Takes a bridges string, closes the own bridges state, and then passes the string unchanged to
 * LauncherViewModel.loadOwnBridges.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.view_model.LauncherViewModel

class OwnBridgesLoadAction(
    private val viewModel: LauncherViewModel,
    private val loadOwnBridgesState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(bridges: String) {
        // Cleared before loading, so the state is already false even if loadOwnBridges throws.
        loadOwnBridgesState.value = false
        viewModel.loadOwnBridges(bridges)
    }
}
