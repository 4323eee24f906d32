/*
 * Renders one list row for Tor's launch state, with a single trailing button whose action depends
 * on the state subtype. The caller owns the state and the two callbacks, and the row only invokes
 * those callbacks. While launching, the row shows a spinner, progress text and a stop button. When
 * launched, it shows only a stop button. Any other state, including null, shows a play button that
 * calls requestStartTor.
 */
package net.solmenix.library.ui.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import java.util.Locale
import net.solmenix.library.R
import net.solmenix.tor.model.launch_control.TorLaunchState

@Composable
fun TorStatePreference(
    state: TorLaunchState?,
    requestStartTor: () -> Unit,
    requestStopTor: () -> Unit,
) {
    // The overline shows the runtime class's simple name of the state, or an empty string when the
    // state is null.
    ListItem(
        headlineContent = { Text(text = "Tor") },
        overlineContent = { Text(text = state?.javaClass?.simpleName ?: "") },
        supportingContent = {
            if (state is TorLaunchState.Launching) {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale is. A null
                // bootstrap progress leaves the third line empty. For example, try 2 with 30
                // seconds left and no bootstrap progress gives "Launching", then "try 2, 30 sec",
                // then a blank line.
                Text(
                    String.format(
                        Locale.ENGLISH,
                        "Launching\ntry %d, %d sec\n%s",
                        state.progress.currentTry, state.progress.secondsLeft,
                        state.progress.currentBootstrapProgress ?: ""
                    )
                )
            }
        },
        leadingContent = { if (state is TorLaunchState.Launching) CircularProgressIndicator() },
        trailingContent = {
            if (state is TorLaunchState.Launching) {
                // Stopping is offered mid-launch so the caller can cancel; this icon comes from a
                // drawable resource rather than the vector used below.
                IconButton(
                    onClick = { requestStopTor() },
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.baseline_stop_24),
                            contentDescription = null
                        )
                    },
                )
            } else if (state is TorLaunchState.Launched) {
                // Once launched, the only action is stopping, drawn with the Material Stop vector.
                IconButton(
                    onClick = { requestStopTor() },
                    content = {
                        Icon(
                            imageVector = Icons.Default.Stop,
                            contentDescription = null
                        )
                    },
                )
            } else {
                // This fallback covers null and every subtype other than Launching and Launched,
                // so an unknown state always offers start.
                IconButton(
                    onClick = { requestStartTor() },
                    content = {
                        Icon(
                            painter = painterResource(R.drawable.twemoji__play_button),
                            contentDescription = null
                        )
                    },
                )
            }
        },
    )
}
