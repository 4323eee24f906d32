/*
 * Shows a full-screen wait state: a centered spinner, the caller's message and a cancel button,
 * inside a Scaffold that keeps the main navigation bar. The screen holds no state. The message is
 * shown as given, and cancelling is left entirely to onCancel.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.ui.activity.content.MainNavigationBar

/**
 * Экран первой загрузки страницы каталога: индикатор, сообщение и отмена.
 */
@Composable
fun LoadingCatalogScreen(
    navigationState: NavigationState,
    message: String,
    onCancel: () -> Unit
) {
    Scaffold(bottomBar = { MainNavigationBar(navigationState) }) {
        // The Scaffold's content padding (it) is applied so the centered content is not drawn
        // under the bottom navigation bar.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it),
            contentAlignment = Alignment.Center
        ) {
            // Arrangement.Top stacks the children from the column's top. The Box's center
            // alignment then centers the column as a whole.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Spacer(Modifier.height(16.dp))
                // Centered text keeps long, wrapped messages lined up under the spinner.
                Text(message, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
                // The button only reports the tap. This screen stays until the caller stops
                // composing it.
                Button(onClick = { onCancel() }) { Text(stringResource(R.string.title_cancel)) }
            }
        }
    }
}
