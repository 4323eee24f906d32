/*
 * Behaves the same as OpenWebDavSetup: when called, it sets the given flag to true.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class OpenWebDavSetupCopy(
    private val setupWebDav: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setupWebDav.value = true
    }
}
