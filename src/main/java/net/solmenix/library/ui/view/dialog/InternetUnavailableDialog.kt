/*
 * Shows a modal alert and passes the user's choice back through two callbacks, one for retry and
 * one for skip.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun InternetUnavailableDialog(onRetryClicked: () -> Unit, onSkipClicked: () -> Unit) {
    // The empty dismiss handler ignores back presses and outside taps, so the dialog stays until
    // the caller acts on a button press and stops showing it.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = onRetryClicked
            ) {
                Text(stringResource(android.R.string.ok))
            }
        },
        dismissButton = {
            Button(
                onClick = onSkipClicked
            ) {
                Text(stringResource(android.R.string.cancel))
            }
        },
        title = { Text("Нет подключения к интернету") },
        text = { Text("Попробуйте обновить ленту позже") },
        )
}
