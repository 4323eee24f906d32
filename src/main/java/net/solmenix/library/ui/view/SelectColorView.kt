/*
 * Renders a compact outlined button that serves as one selectable color option, while the caller
 * owns the selected state and learns of taps through a callback.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun SelectColorView(
    text: String,
    color: Color,
    selected: Boolean,
    modifier: Modifier = Modifier,
    listenSelected: () -> Unit
) {
    // Selected means filled with the option color, white text and a standard outline; unselected
    // means transparent with text in the option color and no border.
    OutlinedButton(
        onClick = {
            if (!selected) {
                // Skipped when already selected, so tapping the current option does not notify the
                // caller again.
                listenSelected()
            }
        },
        modifier = modifier
            .padding(0.dp)
            .widthIn(max = 100.dp),
        shape = RoundedCornerShape(5.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) color else Color.Transparent,
            contentColor = if (selected) Color.White else color
        ),
        border = if (selected) ButtonDefaults.outlinedButtonBorder else null,
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}
