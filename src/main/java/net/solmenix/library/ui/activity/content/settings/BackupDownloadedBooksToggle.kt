/*
 * Writes the switch's latest value into its Compose state and does nothing else.
 */
package net.solmenix.library.ui.activity.content.settings

internal class BackupDownloadedBooksToggle(
    private val state: androidx.compose.runtime.MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(newState: Boolean) {
        state.value = newState
    }
}
