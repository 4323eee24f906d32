/*
 * A weighted outlined button for a Row, with a bold one-line title over a secondary subtitle of up
 * to two lines. Its first click sets a remembered flag and then calls the caller's callback. From
 * then on the button has a translucent primary fill and shows a half-size spinner beside the text.
 * Nothing here resets the flag, so this busy look stays while the button remains in composition.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ButtonLongWeightedSubtitled(title: String, subtitle: String, onClick: () -> Unit) {
    // Remembered per call site, so each button in a Row keeps its own flag, and the flag only
    // moves from false to true.
    var clicked by remember {
        mutableStateOf(false)
    }
    // weight(1f) needs the RowScope receiver, so two of these buttons in one Row each take half of
    // the leftover width.
    val buttonModifier = Modifier.padding(4.dp).weight(1f)
    val buttonColors = if(clicked){
        // A 20% alpha primary fill over the default outlined colors marks the clicked, working
        // state.
        ButtonDefaults.outlinedButtonColors().copy(containerColor = MaterialTheme.colorScheme.primary.copy(alpha = .2f ))
    } else{
        ButtonDefaults.outlinedButtonColors()
    }
    val shape = RoundedCornerShape(10.dp)
    // The button stays enabled, so each later click runs onClick again.
    OutlinedButton(
        onClick = {
            clicked = true
            onClick()
        },
        modifier = buttonModifier, shape = shape, colors = buttonColors
    ) {
        Row(
            verticalAlignment = Alignment.Top
        ) {
            if(clicked){
                Spacer(Modifier.padding(4.dp))
                // The spinner is scaled to half size so it sits beside the title.
                CircularProgressIndicator(Modifier.scale(.5f), color = MaterialTheme.colorScheme.primary)
            }
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = title,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.padding(4.dp))
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.secondary,
                    fontSize = 12.sp, overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

@Preview
@Composable
fun ButtonLongWeightedSubtitledPreview() {
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // Each instance keeps its own clicked state, so clicking one does not tint the other.
        ButtonLongWeightedSubtitled(title = "Title", subtitle = "Subtitle", onClick = {})
        ButtonLongWeightedSubtitled(title = "Title", subtitle = "Subtitle", onClick = {})
    }
}
