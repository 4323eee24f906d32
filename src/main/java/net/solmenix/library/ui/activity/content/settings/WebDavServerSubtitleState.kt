/*
 * Each call creates a new Compose text state for a subtitle, starting empty.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object WebDavServerSubtitleState : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
