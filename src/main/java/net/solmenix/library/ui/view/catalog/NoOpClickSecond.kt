package net.solmenix.library.ui.view.catalog

/**
 * Behaves identically to NoOpClickFirst; clicks are accepted and ignored.
 */
private object NoOpClickSecond : () -> Unit {
    override fun invoke() {
        // intentionally left blank
    }
}
