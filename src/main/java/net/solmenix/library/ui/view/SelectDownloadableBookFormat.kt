/*
 * Renders one book format as a compact outlined button whose look follows the selected flag:
 * filled with the format's color, with white text and a border, when selected, and transparent
 * with colored text and no border otherwise. The button keeps no state of its own, so the caller
 * must pass a new selected value after a click.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.ui.theme.LibraryTheme

@Composable
fun SelectDownloadableBookFormatView(modifier: Modifier = Modifier, bookFormat: BookFormat, selected: Boolean, bookFormatClicked: (BookFormat)->Unit) {
    // Zero padding and a 100 dp maximum width keep the button compact, and the label is the
    // format's name.
    OutlinedButton(
        onClick = {
            // an already selected format does not report a click
            if (!selected){
                // Passes the format itself, so one handler can serve a button for each format.
                bookFormatClicked(bookFormat)
            }
        },
        modifier = modifier
            .padding(0.dp)
            .widthIn(max = 100.dp),
        shape = RoundedCornerShape(5.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) colorResource(bookFormat.colorResId) else Color.Transparent,
            contentColor = if (selected) Color.White else colorResource(bookFormat.colorResId)
        ),
        border = if (selected)  ButtonDefaults.outlinedButtonBorder else null,
        contentPadding = PaddingValues(0.dp)
    ) {
        Text(text = bookFormat.format.name, modifier = Modifier.padding(0.dp))
    }
}


@Preview
@Composable
fun SelectDownloadableBookFormatViewPreview() {
    LibraryTheme {
    }
}
