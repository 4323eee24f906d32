/*
 * Callback that sets setupWebDav to true; SaveWebDavSettings later sets the same state back to
 * false.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class EnableWebDavSetup(private val setupWebDav: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setupWebDav.value = true
    }
}
