/*
 * Creates a new Compose text state holding the saved WebDAV address preference, or an empty string
 * when none is stored.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import net.solmenix.library.model.preferences.Preference

internal object WebDavAddressState : () -> MutableState<String> {
    override fun invoke() = mutableStateOf(Preference.WebDavAddress.get().orEmpty())
}
