/*
 * Draws a back-arrow icon button whose click is a NavigateUpAction, which pops the top destination
 * off the navigation back stack.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import net.solmenix.library.model.navigation.NavigationState

@Composable
internal fun BackIconContent(navigationState: NavigationState) {
    IconButton(onClick = NavigateUpAction(navigationState)) {
        // The null contentDescription gives accessibility services no label for this button.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }
}
