/*
 * Callback that pops the top destination off the NavHostController held by NavigationState,
 * returning to the previous screen.
 */
package net.solmenix.library.ui.activity.content.settings

import net.solmenix.library.model.navigation.NavigationState

internal class NavigateBack(private val navigationState: NavigationState) : Function0<Unit> {
    override fun invoke() {
        navigationState.navHostController.popBackStack()
    }
}
