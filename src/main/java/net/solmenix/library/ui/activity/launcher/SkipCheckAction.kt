/*
 * A callback that calls LauncherViewModel.skipCheck on each invocation and holds no other state.
 */
package net.solmenix.library.ui.activity.launcher

import net.solmenix.library.model.view_model.LauncherViewModel

class SkipCheckAction(private val viewModel: LauncherViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.skipCheck()
    }

}
