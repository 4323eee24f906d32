/*
 * A zero-argument callback that calls viewModel.launchConnection each time it is invoked and keeps
 * no state of its own.
 */
package net.solmenix.library.ui.activity.launcher

import net.solmenix.library.model.view_model.LauncherViewModel

class LaunchConnectionAction(private val viewModel: LauncherViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.launchConnection()
    }

}
