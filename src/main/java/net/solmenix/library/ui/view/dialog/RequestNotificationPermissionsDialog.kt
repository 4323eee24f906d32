/*
 * Shows an alert whose single button hands the confirm action to the caller.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RequestNotificationPermissionsDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // A back press or an outside tap reaches onDismiss, while the only button calls onConfirm; the
    // dialog stays on screen until the caller stops showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            OutlinedButton(
                onClick = onConfirm
            ) {
                Text("Дать разрешения системе")
            }
        },
        title = { Text("Разрешения не получены") },
        text = { Text("Без них вы не сможете использовать уведомления") }
    )
}
