/*
 * Does the same as NavigateUpAction: each call pops one destination from the navigation state's
 * back stack.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.navigation.NavigationState

internal class NavigateUpFromScreenAction(
    private val navigationState: NavigationState,
) : () -> Unit {
    override fun invoke() {
        navigationState.navHostController.popBackStack()
    }
}
