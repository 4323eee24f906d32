/*
 * Raises the own-bridges flag created by LoadOwnBridgesStateInit, which starts at false and is
 * otherwise never changed here.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class ShowLoadOwnBridgesAction(
    private val loadOwnBridgesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        loadOwnBridgesState.value = true
    }
}
