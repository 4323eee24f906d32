/*
 * Closes the official bridges dialog by writing false to the state that
 * ShowOfficialBridgesDialogAction sets to true.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class HideOfficialBridgesDialogAction(private val officialBridgesDialogShow: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        officialBridgesDialogShow.value = false
    }
}
