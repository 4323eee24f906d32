/*
 * Draws a text-only Material3 button with a transparent container and primary-coloured content,
 * forwarding the modifier, the enabled flag and the click handler unchanged. A preview shows the
 * enabled and disabled forms together.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import net.solmenix.library.ui.theme.LibraryTheme

@Composable
fun TransparentButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Only the container and content colours are overridden here, so the disabled colours stay at
    // the ButtonDefaults values.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.primary,
        ),
        content = { Text(text = text) },
    )
}

@Preview
@Composable
fun TransparentButtonPreview() {
    // The theme wrapper lets MaterialTheme.colorScheme.primary resolve to the app's palette in the
    // preview.
    LibraryTheme {
        // Stacking both buttons in a column makes the enabled and disabled looks comparable side
        // by side.
        Column {
            TransparentButton(text = "enabled button", onClick = { })
            TransparentButton(text = "disabled button", enabled = false, onClick = { })
        }
    }
}
