/*
 * Draws an 18 dp icon followed by text with a 4 dp gap, both in contentColor and vertically
 * centred in a Row. The colour and style parameters default to LocalContentColor and
 * LocalTextStyle at the call site, so the pair inherits its surroundings unless the caller
 * overrides them.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * Текст с иконкой перед ним; TalkBack reads contentDescription for the pair.
 */
@Composable
fun TextWithDrawableStart(
    text: String,
    painter: Painter,
    contentDescription: String,
    modifier: Modifier = Modifier,
    contentColor: Color = LocalContentColor.current,
    style: TextStyle = LocalTextStyle.current
) {
    // mergeDescendants turns the row into a single accessibility node, so the icon and text are
    // focused together and announced with the given description.
    Row(
        modifier = modifier.semantics(mergeDescendants = true) { this.contentDescription = contentDescription },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon's own description is null, so it adds nothing of its own to the merged node.
        Icon(painter, contentDescription = null, tint = contentColor, modifier = Modifier.size(18.dp))
        Text(text = text, color = contentColor, style = style, modifier = Modifier.padding(start = 4.dp))
    }
}
