/*
 * Draws one option of a radio-style group as a compact outlined button whose colours and border
 * switch on isSelected. It holds no state of its own: the caller owns which option is selected and
 * must flip isSelected in its onSelected handler for the look to change.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.PaddingValues

import net.solmenix.library.ui.theme.LibraryTheme

/**
 * Outlined button acting as a radio option: filled when selected,
 * and calls [onSelected] only when pressed while not selected.
 */
@Composable
fun RadioText(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    onSelected: () -> Unit,
) {

    // Width is capped at 100dp with zero content padding, so a label longer than that wraps inside
    // the button instead of widening it.
    OutlinedButton(
        modifier = modifier
            .padding(0.dp)
            .widthIn(max = 100.dp),
        onClick = {
            if (isSelected.not()) {
                // Tapping the option that is already chosen does nothing, so the caller hears
                // about each selection once rather than on every tap.
                onSelected()
            }
        },
        contentPadding = PaddingValues(0.dp),
        shape = RoundedCornerShape(5.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
            contentColor = if (isSelected) Color.White else MaterialTheme.colorScheme.primary
        ),

        border = if (isSelected) ButtonDefaults.outlinedButtonBorder else null
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(0.dp),
        )
    }
}

/**
 * Preview of the RadioWithText component under a light theme.
 */
@Preview(showBackground = true)
@Composable
fun RadioWithTextPreviewLight() {
    LibraryTheme() {
    }
}

/**
 * Preview of the RadioWithText component under a dark theme.
 */
@Preview(showBackground = true)
@Composable
fun RadioWithTextPreviewDark() {
    LibraryTheme(true) {
    }
}
