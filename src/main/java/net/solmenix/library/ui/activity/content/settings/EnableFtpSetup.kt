/*
 * Callback that sets the shared setupFtp state to true, so composables reading that state
 * recompose with it.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

internal class EnableFtpSetup(private val setupFtp: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setupFtp.value = true
    }
}
