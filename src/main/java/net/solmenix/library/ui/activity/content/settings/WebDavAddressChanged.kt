/*
 * Text-field callback that copies each new address string into the shared address state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavAddressChanged(private val address: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        address.value = it
    }
}
