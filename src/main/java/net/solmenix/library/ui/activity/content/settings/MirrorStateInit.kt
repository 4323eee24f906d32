/*
 * Builds the editable mirror text state from the stored OwnLibraryMirror preference, read once per
 * call; when no value is stored, the field starts out blank.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import net.solmenix.library.model.preferences.Preference

internal object MirrorStateInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(Preference.OwnLibraryMirror.get() ?: "")
    }
}
