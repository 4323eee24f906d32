package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import java.util.Locale
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.ConfirmCheckbox

// Asks the user to confirm switching a book's read (type 1) or downloaded state on or off.
@Composable
fun ConfirmBookStateChangeDialog(
    type: Int,
    isCurrentlyActive: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The box starts unchecked, and the flag is reset each time the dialog leaves composition.
    var doNotRemember by remember {
        mutableStateOf(false)
    }
    AlertDialog(onDismissRequest = { onDismiss() }, confirmButton =
    {
        Button(
            onClick = { onConfirmClick(onConfirm, doNotRemember) },
            colors = ButtonDefaults.buttonColors(
                contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
            )
        ) {
            Text(stringResource(R.string.title_confirm))
        }
    },
        dismissButton = {
            Button(
                onClick = { onDismiss() }, colors = ButtonDefaults.buttonColors(
                    contentColor = LocalCustomColorsPalette.current.cardBackgroundColor
                )
            ) {
                Text(stringResource(R.string.title_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.title_book_state_change_confirmation))
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Any type other than 1 is shown as the downloaded state.
                val currentState = if (type == 1) R.string.title_is_read else R.string.title_is_downloaded
                // The target is the opposite of the current state, so an active state is offered
                // as "off".
                val futureState = if (isCurrentlyActive) R.string.title_off else R.string.title_on
                // The pattern takes the state name first, then on or off.
                Text(
                    String.format(
                        Locale.getDefault(),
                        stringResource(R.string.pattern_switch_book_state),
                        stringResource(currentState),
                        stringResource(futureState)
                    )
                )
                // Ticking the box only sets the local flag. Nothing is saved until confirm is
                // pressed.
                ConfirmCheckbox(
                    stringResource(R.string.title_do_not_show),
                    onCheckedChange = { doNotRemember = it }
                )
            }
        }
    )
}

/**
 * The user's action runs first. The preference is written only when the box is ticked, so
 * dismissing the dialog never stops future confirmations.
 */
private fun onConfirmClick(onConfirm: () -> Unit, doNotRemember: Boolean) {
    onConfirm.invoke()
    if (doNotRemember) {
        Preference.ConfirmStateChange.set(false)
    }
}
