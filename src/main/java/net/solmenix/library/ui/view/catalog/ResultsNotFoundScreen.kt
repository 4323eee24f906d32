/*
 * Composable screen shown when a search returns nothing, built as a Scaffold. A transparent
 * top-bar button hands control back to the caller through requestSearch, and the bottom bar shows
 * the shared navigation held in navigationState. Centred in the body are an info icon and a
 * message that contains the request text.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.ui.activity.content.MainNavigationBar

/**
 * The caller's modifier is applied only to the inner Column, not to the Scaffold, so sizing or
 * padding passed in affects just the message area.
 */
@Composable
fun ResultsNotFoundScreen(
    request: String,
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
    requestSearch: () -> Unit,
) {
    // The Scaffold passes paddingValues to its content, and applying them below keeps the message
    // clear of the top and bottom bars.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "") },
                actions = {
                    Button(
                        { requestSearch() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        // The first positional argument of the Button above is its onClick, so
                        // this icon is the button's only content.
                        Icon(Icons.Default.PersonSearch, contentDescription = "search persons")
                    }

                }
            )
        },
        bottomBar = {
            MainNavigationBar(navigationState = navigationState)
        }
    ) { paddingValues ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(Icons.Default.Info, "nothing found")
            // The request string fills the resource pattern's placeholder, so an empty request
            // still shows the pattern's fixed text.
            Text(
                text = stringResource(R.string.pattern_nothing_found, request),
                modifier = Modifier.padding(16.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
