/*
 * Plain-callback form of back navigation: pops one entry from the back stack of the
 * NavigationState's controller.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.navigation.NavigationState

internal class NavigateBackAction(
    private val navigationState: NavigationState
) : () -> Unit {
    override fun invoke() {
        navigationState.navHostController.popBackStack()
    }
}
