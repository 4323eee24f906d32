/*
 * Sets the shared Compose flag to true; repeated calls leave it true, and nothing here resets it.
 */
package net.solmenix.library.ui.activity.subscription

import androidx.compose.runtime.MutableState

private class ShowAllAuthorsAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
