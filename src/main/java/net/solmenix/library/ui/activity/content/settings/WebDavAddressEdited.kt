/*
 * Does the same as WebDavAddressChanged: writes the edited text straight into the address state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavAddressEdited(private val address: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        address.value = it
    }
}
