/*
 * When called, sets the given email-entry flag to true.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class OpenEmailDialog(
    private val enterEmail: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        enterEmail.value = true
    }
}
