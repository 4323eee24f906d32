/*
 * Does the same as WebDavPasswordChanged: writes the edited text straight into the password state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavPasswordEdited(private val password: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        password.value = it
    }
}
