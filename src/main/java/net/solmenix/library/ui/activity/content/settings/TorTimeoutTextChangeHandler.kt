/*
 * Copies each edit of the timeout field into the state that SaveTorTimeoutAction later parses.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class TorTimeoutTextChangeHandler(
    private val timeout: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        timeout.value = it
    }
}
