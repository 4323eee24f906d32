package net.solmenix.library.ui.view.catalog

/**
 * Forwards the cancel request to [onCancelRequest].
 */
internal class CatalogCancelRequestLambda(private val onCancelRequest: () -> Unit) : Function0<Unit> {
    /**
     * Runs the stored callback on every call and keeps no state of its own.
     */
    override fun invoke() {
      onCancelRequest()
    }
}
