/*
 * Composable back button: tapping the arrow icon pops one entry off the back stack of the
 * controller held by the given NavigationState, with the same effect as NavigateBackAction.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import net.solmenix.library.model.navigation.NavigationState

internal class BackButtonContent(
    private val navigationState: NavigationState
) : @Composable () -> Unit {
    /**
     * Because the class implements the composable function type, an instance can be passed
     * wherever a composable lambda slot is expected.
     */
    @Composable
    override operator fun invoke() {
        IconButton(onClick = { navigationState.navHostController.popBackStack() }) {
            Icon(Icons.Filled.ArrowBack, contentDescription = "")
        }
    }
}
