/*
 * Parses the text from the Tor timeouts dialog and stores it in preferences when it is a positive
 * integer; any other input shows an invalid-timeout toast.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference

internal class SaveTorTimeoutAction(
    private val context: Context,
    private val showTorTimeoutsDialog: MutableState<Boolean>,
    private val timeout: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The dialog closes before validation, so rejected input is discarded instead of being
        // left for correction.
        showTorTimeoutsDialog.value = false
        try {
            // For example, 30 is saved, 0 or -5 goes to the else branch, and abc or a number
            // beyond Int range throws NumberFormatException.
            val timeoutValue = timeout.value.toInt()
            if(timeoutValue > 0){
                Preference.TorTimeouts.set(timeoutValue)
            }
            else{
                Toast.makeText(context, R.string.message_invalid_timeout, Toast.LENGTH_SHORT).show()
            }
        } catch (e: NumberFormatException) {
            Toast.makeText(context, R.string.message_invalid_timeout, Toast.LENGTH_SHORT).show()
        }
    }
}
