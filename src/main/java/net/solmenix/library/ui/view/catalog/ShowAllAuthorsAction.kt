/*
 * Reveals the full author list by setting a shared flag, which nothing here clears.
 */
package net.solmenix.library.ui.view.catalog

internal class ShowAllAuthorsAction(
    private val showAllAuthorsStateDelegate: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAllAuthorsStateDelegate.value = true
    }
}
