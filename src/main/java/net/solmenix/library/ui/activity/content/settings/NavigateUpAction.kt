/*
 * Pops the current destination off the NavHostController's back stack; the Boolean result of
 * popBackStack is ignored.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.navigation.NavigationState

internal class NavigateUpAction(
    private val navigationState: NavigationState,
) : () -> Unit {
    override fun invoke() {
        navigationState.navHostController.popBackStack()
    }
}
