/*
 * Wraps plain text in a selection container so the user can select and copy it.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SelectableText(text: String, modifier: Modifier = Modifier) {
    SelectionContainer {
        Text(text = text)
    }
}
