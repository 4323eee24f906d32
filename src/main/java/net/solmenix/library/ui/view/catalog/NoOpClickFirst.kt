package net.solmenix.library.ui.view.catalog

/**
 * Single shared instance whose invoke does nothing on every click.
 */
private object NoOpClickFirst : () -> Unit {
    override fun invoke() {
        // intentionally left blank
    }
}
