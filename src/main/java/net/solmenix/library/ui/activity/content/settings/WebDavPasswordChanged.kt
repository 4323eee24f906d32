/*
 * Text-field callback that copies each new password string into the shared password state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavPasswordChanged(private val password: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        password.value = it
    }
}
