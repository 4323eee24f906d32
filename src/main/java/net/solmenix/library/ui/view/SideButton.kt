/*
 * Draws a Material3 button that acts as a toggle. When state is true it has a filled container in
 * the palette's book colour and shows a check icon. When state is false the container is
 * transparent. The button keeps no state of its own: the caller owns the flag, gets the negated
 * value through listenClick, and must pass it back as state before the look changes.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import net.solmenix.library.R
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun SideButton(
    modifier: Modifier = Modifier,
    text: String,
    state: Boolean,
    enabled: Boolean = true,
    listenClick: (actualState: Boolean) -> Unit
) {
    // Content colour changes with the container so the text stays readable: onPrimary sits on the
    // book colour and onSurface sits on the transparent background.
    val buttonColor = if (state) {
        ButtonDefaults.buttonColors(
            containerColor = LocalCustomColorsPalette.current.bookColor,
            contentColor = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    }
    val shape = MaterialTheme.shapes.small

    // Clicking toggles the state and reports the new value
    val onClick = remember(listenClick, state) {
        {
            // For example, state true reports false. Keying remember on state matters: without it
            // the lambda would keep the first state and report the same value on every click.
            listenClick(!state)
        }
    }

    Button(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = buttonColor
    ) {

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = text,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )

            // The check icon appears only in the active state, and its contentDescription gives
            // screen readers a way to announce that state.
            if (state) {
                Icon(
                    Icons.Default.Check,
                    contentDescription = stringResource(id = R.string.title_active)
                )
            }
        }
    }
}

@Preview
@Composable
fun SideButtonPreview() {
    // The preview shows the active and inactive looks side by side. Both use no-op callbacks, so
    // clicking changes nothing.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        SideButton(
            text = "Button",
            state = true,
            listenClick = {

            })

        SideButton(
            text = "Button",
            state = false,
            listenClick = {

            })
    }
}
