package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.selection.BackupOptions

internal class BackupSubscriptionsToggle(
    private val options: BackupOptions?,
    private val state: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {
    constructor(state: androidx.compose.runtime.MutableState<Boolean>) : this(null, state)

    /**
     * Writes straight to the shared state, so the confirm action sees it.
     */
    override fun invoke(newState: Boolean) {
        state.value = newState
        // The restore dialog's toggle also sets the flag on the options object.
        options?.doBackupSubscriptions = newState
    }
}
