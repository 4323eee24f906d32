/*
 * Behaves the same as LaunchConnectionAction: each invocation calls viewModel.launchConnection,
 * and the class holds nothing else.
 */
package net.solmenix.library.ui.activity.launcher

import net.solmenix.library.model.view_model.LauncherViewModel

class LaunchConnectionAction6(private val viewModel: LauncherViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.launchConnection()
    }

}
