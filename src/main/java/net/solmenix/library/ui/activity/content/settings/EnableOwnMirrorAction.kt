/*
 * Sets the shared own-mirror flag to true; SaveMirrorAction sets it back to false after a valid
 * save.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class EnableOwnMirrorAction(
    private val setOwnLibraryMirror: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setOwnLibraryMirror.value = true
    }
}
