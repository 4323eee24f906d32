/*
 * Reacts to a failed launch round. Depending on a stored preference flag, it either continues with
 * custom bridges or opens the official bridges dialog.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.view_model.LauncherViewModel
import net.solmenix.tor.model.launch_control.TorLaunchState

class LauncherScreenLaunchCheck(
    private val viewModel: LauncherViewModel,
    private val launchState: State<TorLaunchState>,
    private val officialBridgesDialogShow: MutableState<Boolean>
) {
    /**
     * Reads launchState.value once per call, and any state other than LaunchRoundFailed does
     * nothing. Callers therefore have to run it again when the state changes.
     */
    fun run() {
        if (launchState.value is TorLaunchState.LaunchRoundFailed) {
            // official bridges already loaded: go on with custom ones, otherwise offer the official ones
            if (SharedPreferencesHandler.getBoolean("official tor bridges loaded")) {
                viewModel.launchWithLoadCustomBridges()
            } else {
                officialBridgesDialogShow.value = true
            }
        }
    }

}
