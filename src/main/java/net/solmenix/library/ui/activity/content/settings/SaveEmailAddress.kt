/*
 * Writes the current address text to the email preference, then sets the entry flag to false, in
 * that order.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.preferences.Preference

internal class SaveEmailAddress(
    private val address: MutableState<String>,
    private val enterEmail: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        Preference.EmailAddress.set(address.value)
        enterEmail.value = false
    }
}
