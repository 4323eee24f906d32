/*
 * Wraps a cancel callback as a no-argument function that just forwards the call.
 */
package net.solmenix.library.ui.view.catalog

class CancelCatalogRequest (
    private val onCancelRequest: () -> Unit
) : () -> Unit{
    override fun invoke() {
       onCancelRequest()
    }
}
