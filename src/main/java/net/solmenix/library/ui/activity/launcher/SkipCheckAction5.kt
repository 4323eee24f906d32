/*
 * Same as SkipCheckAction: each invocation calls viewModel.skipCheck, and no other state is kept.
 */
package net.solmenix.library.ui.activity.launcher

import net.solmenix.library.model.view_model.LauncherViewModel

class SkipCheckAction5(private val viewModel: LauncherViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.skipCheck()
    }

}
