/*
 * Shows a modal dialog with one text field for a category name, handing the typed text to
 * onConfirm when the button is pressed and calling onDismiss on outside taps or back. The dialog
 * never hides itself, so the caller decides when to stop showing it.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

@Composable
fun AddCategoryDialog(onConfirm: (category: String) -> Unit, onDismiss: () -> Unit) {
    // rememberSaveable keeps the typed text across configuration changes such as rotation; it
    // starts empty.
    var categoryName by rememberSaveable {
        mutableStateOf("")
    }
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            OutlinedButton(onClick = { onConfirm(categoryName) }) {
                // onConfirm gets the text exactly as typed, which may be empty or padded with
                // spaces.
                Text(text = stringResource(R.string.title_add_bookmark_category))
            }

        },
        title = {
            Text(text = "Add category")
        },
        text = {
            OutlinedTextField(value = categoryName, onValueChange = { text ->
                categoryName = text
            })
        })
}
