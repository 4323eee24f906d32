/*
 * Draws a small centered 12sp text line with 4dp bottom padding that runs the given callback when
 * tapped and gives screen readers a separate spoken description.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.ui.theme.LibraryTheme

@Composable
fun DetailInBookView(
    modifier: Modifier = Modifier,
    content: String,
    color: Color,
    talkback: String,
    itemClicked: () -> Unit
) {
    // Because padding comes before clickable in the chain, the 4dp bottom gap lies outside the tap
    // area and is not highlighted on press.
    Text(
        text = content, modifier = modifier
            .padding(bottom = 4.dp)
            .semantics {
                // TalkBack reads this string in place of the visible content, so the two may
                // differ.
                contentDescription = talkback
            }
            .clickable( onClick = itemClicked ), color = color, fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}

@Preview(showBackground = true)
@Composable
fun DetailInBookViewPreview() {
    LibraryTheme {
    }
}
