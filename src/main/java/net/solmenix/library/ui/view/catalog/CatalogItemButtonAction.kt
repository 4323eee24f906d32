/*
 * Wraps a no-argument button callback so invoking it simply calls through.
 */
package net.solmenix.library.ui.view.catalog

internal class CatalogItemButtonAction(
    private val catalogItemButtonClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        catalogItemButtonClicked()
    }
}
