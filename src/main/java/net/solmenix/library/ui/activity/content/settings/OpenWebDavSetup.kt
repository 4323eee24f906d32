/*
 * When called, sets the given WebDAV setup flag to true.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class OpenWebDavSetup(
    private val setupWebDav: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setupWebDav.value = true
    }
}
