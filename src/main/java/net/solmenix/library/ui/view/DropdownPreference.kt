/*
 * Shows a settings-style row with a title, the current selection and a dropdown arrow, and opens a
 * menu of the given strings when tapped. One remembered boolean drives the whole flow. The row and
 * the anchoring box set it true. The back handler, the key listeners, the popup's dismiss callback
 * and the item clicks set it false. Picking an item reports the string to the caller, and the
 * row's text changes only when the caller passes a new selectedItemText.
 */
package net.solmenix.library.ui.view

import android.util.Log
import android.view.KeyEvent.KEYCODE_BACK
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

@Composable
fun DropdownPreference(list: List<String>, selectedItemText: String, title: String, elementSelected: (String) -> Unit) {
    // remember keeps the flag across recompositions, and reading .value in composition makes the
    // menu and the back handler recompose when it flips.
    val isDropMenuActivated = remember {
        mutableStateOf(false)
    }
    // Back is intercepted only while the menu is open, so when it is closed the press reaches the
    // enclosing screen as usual.
    BackHandler(
        enabled = isDropMenuActivated.value,
        onBack = {
            if (isDropMenuActivated.value) {
                isDropMenuActivated.value = false
            }
        }
    )
    ListItem(
        modifier = Modifier.clickable {
            isDropMenuActivated.value = true
        },
        headlineContent = {
            Text(title)
        },
        supportingContent = {
            Text(selectedItemText)
        },
        trailingContent = {
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        },
        tonalElevation = 3.dp,
        shadowElevation = 3.dp,
    )

    // This box anchors the menu's position. Its key handler returns true only when it consumed a
    // back press that closed the menu, so other keys propagate.
    Box(modifier = Modifier
        .clickable {
            isDropMenuActivated.value = true
        }
        .onKeyEvent {
            // onKeyEvent sees both key down and key up. The first back event closes the menu and
            // returns true, and the second finds the flag false and returns false.
            Log.d("key_event", "DropdownPreference 69: key event ${it.key.nativeKeyCode}")
            when (it.key.nativeKeyCode) {
                KEYCODE_BACK -> {
                    if (isDropMenuActivated.value) {
                        isDropMenuActivated.value = false
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }) {
        // The popup is focusable. Its back-press and outside-click dismissals go through
        // onDismissRequest, and it is drawn 20dp right and 10dp below the anchor.
        DropdownMenu(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .onKeyEvent {
                    Log.d("key_event", "DropdownPreference 69: key event ${it.key.nativeKeyCode}")
                    when (it.key.nativeKeyCode) {
                        KEYCODE_BACK -> {
                            if (isDropMenuActivated.value) {
                                isDropMenuActivated.value = false
                                true
                            } else {
                                false
                            }
                        }

                        else -> false
                    }
                },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                clippingEnabled = true
            ),
            expanded = isDropMenuActivated.value,
            onDismissRequest = { isDropMenuActivated.value = false },
            offset = DpOffset(
                x = 20.dp,
                y = 10.dp
            )
        ) {
            // Each string becomes one item, so duplicates show twice and report the same value,
            // and an empty list opens an empty menu.
            for (item in list) {
                // The callback runs before the flag clears, so the selection is reported even
                // though the menu closes afterwards.
                DropdownMenuItem(
                    text = { Text(item) },
                    onClick = {
                        elementSelected(item)
                        isDropMenuActivated.value = false
                    }
                )
            }
        }
    }
}
