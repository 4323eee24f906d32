/*
 * Settings action that asks the view model to clear bridges and then shows a short confirmation
 * toast; the toast does not depend on the call's outcome.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.widget.Toast
import net.solmenix.library.R
import net.solmenix.library.model.view_model.SettingsConnectionViewModel

internal class ClearBridgesAction(
    private val viewModel: SettingsConnectionViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.clearBridges()
        Toast.makeText(context, R.string.message_bridges_cleared, Toast.LENGTH_SHORT).show()
    }
}
