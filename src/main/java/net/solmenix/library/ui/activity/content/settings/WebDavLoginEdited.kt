/*
 * Does the same as WebDavLoginChanged: writes the edited text straight into the login state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class WebDavLoginEdited(private val login: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) {
        login.value = it
    }
}
