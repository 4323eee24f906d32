/*
 * Warns that the download folder was deleted or moved, and offers to choose a new folder or use
 * the default one. Only its two buttons close it, so the caller must stop composing it inside
 * onSelectDirClicked or onDismiss.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun DownloadDirNotAvailableDialog(
    onSelectDirClicked: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = { /* Закрытие вне кнопок игнорируется */ },
        confirmButton = {
            Button(onClick = onSelectDirClicked) {
                Text("Выбрать папку")
            }
        },
        dismissButton = {
            Button(onClick = onDismiss) {
                Text("Использовать стандартную папку")
            }
        },
        title = { Text("Папка для загрузок недоступна") },
        text = {
            Text("Папка для скачивания была удалена или перемещена. Хотите выбрать новую папку или использовать стандартную?")
        }
    )
}
