/*
 * Persists the current WebDAV address, login and password from the edit states into Preference
 * entries, then sets setupWebDav to false to end setup.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.preferences.Preference

internal class SaveWebDavSettings(
    private val address: MutableState<String>,
    private val login: MutableState<String>,
    private val password: MutableState<String>,
    private val setupWebDav: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        Preference.WebDavAddress.set(
            address.value
        )
        Preference.WebDavLogin.set(
            login.value
        )
        Preference.WebDavPassword.set(
            password.value
        )
        // The flag is cleared only after all three values are written, so anything reacting to it
        // sees the stored preferences already updated.
        setupWebDav.value = false
    }
}
