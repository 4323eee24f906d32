/*
 * Opens the official bridges dialog by writing true to the state that
 * HideOfficialBridgesDialogAction resets to false.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class ShowOfficialBridgesDialogAction(private val officialBridgesDialogShow: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        officialBridgesDialogShow.value = true
    }
}
