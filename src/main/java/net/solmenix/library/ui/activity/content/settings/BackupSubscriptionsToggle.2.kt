package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.selection.BackupOptions

internal class BackupSubscriptionsToggle(
    private val options: BackupOptions,
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Keeps the switch state and the subscriptions backup flag in step on every toggle.
     */
    override fun invoke(checked: Boolean) {
        state.value = checked
        options.doBackupSubscriptions = checked
    }
}
