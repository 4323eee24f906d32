/*
 * Shows a modal accept-or-decline prompt about an unsecure connection and passes each choice to
 * the caller's onAccept or onDecline.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

@Composable
fun UseUnsecureConnectionDialog(
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    // The dismiss request does nothing, so only the caller can close the dialog.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = { onAccept() }
            ){

            }
        },
        dismissButton = {
            Button(
                onClick = { onDecline() }
            ){

            }
        },
        title = {

        },
        text = {

        }
    )
}
