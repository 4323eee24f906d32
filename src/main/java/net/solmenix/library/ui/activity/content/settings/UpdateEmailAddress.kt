/*
 * A text-change callback that copies each new string into the held address state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class UpdateEmailAddress(
    private val address: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        address.value = it
    }
}
