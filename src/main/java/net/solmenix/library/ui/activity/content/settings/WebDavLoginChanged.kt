/*
 * Text-field callback that copies each new login string into the shared login state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavLoginChanged(private val login: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        login.value = it
    }
}
