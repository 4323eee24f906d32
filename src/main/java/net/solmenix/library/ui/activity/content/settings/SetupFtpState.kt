/*
 * Each call creates a new Boolean Compose state that starts as false.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SetupFtpState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
