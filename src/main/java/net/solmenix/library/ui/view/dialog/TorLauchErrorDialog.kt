package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable

/**
 * Keeps no visibility state; the caller closes it by no longer composing it.
 */
@Composable
fun TorLauchErrorDialog(
    onRetryClicked: () -> Unit,
    onSkipClicked: () -> Unit
) {
    // Back presses and outside taps are ignored, so only the two buttons leave.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = { onRetryClicked() }
            ){

            }
        },
        dismissButton = {
            Button(
                onClick = { onSkipClicked() }
            ){

            }
        },
        title = {

        },
        text = {

        }
    )
}
