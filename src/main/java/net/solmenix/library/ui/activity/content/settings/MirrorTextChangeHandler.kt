/*
 * Copies each edit of the mirror field into its state; nothing is persisted until SaveMirrorAction
 * runs.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class MirrorTextChangeHandler(
    private val mirror: MutableState<String>
) : (String) -> Unit {
    override fun invoke(e: String) {
        mirror.value = e
    }
}
