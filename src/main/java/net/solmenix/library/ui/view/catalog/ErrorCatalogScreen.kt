/*
 * Shows a full-screen error state for the catalog, with a retry button in the top bar and the main
 * navigation bar at the bottom. The caller supplies the failure, and the caller's retry callback
 * runs when the button is pressed.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.exception.EmptyResponseException
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.ui.activity.content.MainNavigationBar

/**
 * Recomposes whenever the caller passes a new error, so the text shown always matches the latest
 * failure.
 */
@Composable
fun ErrorCatalogScreen(
    navigationState: NavigationState,
    error: Throwable,
    onRetry: () -> Unit
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    Button(
                        onClick = onRetry,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.primary,
                        )
                    ) { Text(stringResource(R.string.title_retry)) }
                }
            )
        },
        bottomBar = { MainNavigationBar(navigationState) }
    ) {
        // Applying the Scaffold's inner padding keeps the centered message clear of the top and
        // bottom bars.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // An empty response gets one fixed localized message; any other throwable shows
                // its fully qualified class name above its message.
                if (error is EmptyResponseException) {
                    Text(stringResource(R.string.error_empty_response))
                } else {
                    Text(error::class.java.name)
                    // Throwables without a localized message fall back to the generic
                    // unknown-error string, so this line is never blank.
                    Text(error.localizedMessage ?: stringResource(R.string.error_unknown))
                }
            }
        }
    }
}
