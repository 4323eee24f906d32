package net.solmenix.library.ui.view.catalog

/**
 * Forwards the catalog item button click
 */
internal class CatalogItemButtonCallback(
    private val catalogItemButtonClicked: () -> Unit
) : () -> Unit {
    /**
     * Same forwarding as CatalogItemButtonAction: calls the callback with no arguments.
     */
    override fun invoke() {
        catalogItemButtonClicked()
    }
}
