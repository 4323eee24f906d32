/*
 * Shows a blocking dialog after a failed catalog load, with the error's class and message, and
 * passes the user's retry or skip choice to the callbacks.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

@Composable
fun CatalogLoadErrorDialog(error: Throwable, onRetryClicked: () -> Unit, onSkipClicked: () -> Unit) {
    // The empty dismiss handler keeps back presses and outside taps from closing the dialog, so
    // only the two buttons end it.
    AlertDialog(onDismissRequest = { }, confirmButton = {
        Button(onClick = {
            onRetryClicked.invoke()
        }) {
            Text(text = "↻ Повторить")
        }
    }, dismissButton = {
        Button(onClick = {
            onSkipClicked.invoke()
        }) {
            Text(text = "Пропустить")
        }
    }, title = { Text(text = "Ошибка!") }, text = {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Text(text = stringResource(id = R.string.text_request_error))
            Text(text = error.javaClass.name)
            // A null message shows as a blank line.
            Text(text = error.localizedMessage ?: "")
        }
    })
}
