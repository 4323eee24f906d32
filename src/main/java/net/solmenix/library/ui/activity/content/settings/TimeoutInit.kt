/*
 * Creates a Compose string state holding the current TorTimeouts preference value, converted with
 * toString.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import net.solmenix.library.model.preferences.Preference

internal object TimeoutInit : () -> MutableState<String> {
    /**
     * The preference is read at each call, so a state created earlier keeps its old text after the
     * preference changes.
     */
    override fun invoke(): MutableState<String> = mutableStateOf(Preference.TorTimeouts.get().toString())
}
