/*
 * Shows a titled checkbox that keeps its own checked state, in a centered column when isVertical
 * is true or a full-width row otherwise. Tapping the container or the checkbox updates that state,
 * then passes the new value to onCheckedChange.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ConfirmCheckbox(
    title: String,
    isVertical: Boolean = false,
    isChecked: Boolean = false,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit
) {
    // isChecked only seeds this state; with no key given, later changes to isChecked are ignored,
    // while the value survives recomposition and saved-state restore.
    val currentlyChecked = rememberSaveable { mutableStateOf(isChecked) }
    if(isVertical){
        Column(
            modifier = modifier.clickable {
                // Flip before calling back so the caller gets the new value: false becomes true,
                // then onCheckedChange(true) runs.
                currentlyChecked.value = !currentlyChecked.value
                onCheckedChange(currentlyChecked.value)
            },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title)
            Checkbox(
                checked = currentlyChecked.value,
                onCheckedChange = {
                    currentlyChecked.value = it
                    onCheckedChange(it)
                }
            )
        }

    }
    else{
        // fillMaxWidth with SpaceBetween puts the title at the row's start and the checkbox at its
        // end.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickable {
                    currentlyChecked.value = !currentlyChecked.value
                    onCheckedChange(currentlyChecked.value)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(title)
            Checkbox(
                checked = currentlyChecked.value,
                onCheckedChange = {
                    currentlyChecked.value = it
                    onCheckedChange(it)
                }
            )
        }

    }

}
