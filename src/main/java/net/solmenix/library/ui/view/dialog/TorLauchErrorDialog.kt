/*
 * Shows a modal alert that a launch failed, with a retry button and a skip-check button; both
 * buttons only forward to the caller's callbacks, so the caller decides what happens next.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

@Composable
fun TorLauchErrorDialog(
    onRetryClicked: () -> Unit,
    onSkipClicked: () -> Unit
) {
    // The dismiss request does nothing, so a back press or outside tap leaves the dialog open; the
    // caller hides it only by no longer composing it.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            Button(
                onClick = { onRetryClicked() }
            ){
                Text(stringResource(R.string.title_retry))
            }
        },
        dismissButton = {
            Button(
                onClick = { onSkipClicked() }
            ){
                Text(stringResource(R.string.title_skip_check))
            }
        },
        title = {
            Text(stringResource(R.string.title_launcher_tor_launch_failed))
        },
        text = {
            Text(stringResource(R.string.text_tor_launch_failed))
        }
    )
}
