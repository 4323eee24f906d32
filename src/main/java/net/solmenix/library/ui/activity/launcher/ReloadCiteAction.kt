/*
 * A callback that calls reloadCite on the view model each time it is invoked.
 */
package net.solmenix.library.ui.activity.launcher

import net.solmenix.library.model.view_model.LauncherViewModel

class ReloadCiteAction(private val viewModel: LauncherViewModel) : (() -> Unit) {
    override fun invoke() {
        viewModel.reloadCite()
    }

}
