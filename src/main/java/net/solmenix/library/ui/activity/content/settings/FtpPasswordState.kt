/*
 * Creates a new Compose text state holding the saved FTP password preference, or an empty string
 * when none is stored.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import net.solmenix.library.model.preferences.Preference

internal object FtpPasswordState : () -> MutableState<String> {
    override fun invoke() = mutableStateOf(Preference.FtpPassword.get().orEmpty())
}
