/*
 * Reveals the full translator list by setting a shared flag, which nothing here clears.
 */
package net.solmenix.library.ui.view.catalog

internal class ShowAllTranslatorsAction(
    private val showAllTranslatorsStateDelegate: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAllTranslatorsStateDelegate.value = true
    }
}
