/*
 * Draws the same small centered 12sp text with 4dp bottom padding as DetailInBookView, but with no
 * click handler, so the line only displays; screen readers get the separate talkback description.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DownloadableDetailInBookView(
    modifier: Modifier = Modifier,
    content: String,
    color: Color,
    talkback: String
) {
    Text(
        text = content, modifier = modifier
            .padding(bottom = 4.dp)
            .semantics {
                // Setting contentDescription replaces what screen readers announce for this Text
                // with talkback.
                contentDescription = talkback
            }, color = color, fontSize = 12.sp, textAlign = TextAlign.Center
    )
}
