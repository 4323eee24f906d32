/*
 * Shows a Material 3 dialog asking the user to allow notifications. The confirm button calls
 * notificationsAccepted, while the decline button and an outside dismissal both call
 * notificationsDismissed. It keeps no visibility state, so the caller must stop composing it from
 * either callback.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import net.solmenix.library.ui.view.TransparentButton

@Composable
fun DialogAcceptNotifications(notificationsDismissed: () -> Unit, notificationsAccepted: () -> Unit) {
    // A back press or outside tap counts the same as declining.
    AlertDialog(
        onDismissRequest = notificationsDismissed,
        confirmButton = {
            TransparentButton(text = stringResource(id = R.string.title_accept_notifications),
                onClick = notificationsAccepted)
        },
        dismissButton = {
            TransparentButton(text = stringResource(id = R.string.title_decline_notifications),
                onClick = notificationsDismissed)
        },
        title = {
            Text(text = stringResource(id = R.string.title_confirm_notifications_show))
        },
        text = {
            Text(text = stringResource(id = R.string.text_accept_notifications))
        })
}
