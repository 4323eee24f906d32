/*
 * Wraps a no-argument callback so that each invocation is forwarded to it unchanged.
 */
package net.solmenix.library.ui.view.catalog

private class CatalogItemButtonClick(
    private val catalogItemButtonClicked: () -> Unit
) : () -> Unit {
    override fun invoke() {
        catalogItemButtonClicked()
    }
}
