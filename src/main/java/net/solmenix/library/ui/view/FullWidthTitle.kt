/*
 * Shows one bold title centered across the full available width.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
fun FullWidthTitle(text: String) {
    Row(
        Modifier
            .fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top
    ) {
        // Size and color are not set here, so they come from the ambient text style and content
        // color.
        Text(text = text, fontWeight = FontWeight.Bold)
    }
}
