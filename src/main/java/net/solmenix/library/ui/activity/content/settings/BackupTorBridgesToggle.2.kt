package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.selection.BackupOptions

internal class BackupTorBridgesToggle(
    private val options: BackupOptions,
    private val state: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Keeps the switch state and the Tor bridges backup flag in step on every toggle.
     */
    override fun invoke(checked: Boolean) {
        state.value = checked
        options.doBackupTorBridges = checked
    }
}
