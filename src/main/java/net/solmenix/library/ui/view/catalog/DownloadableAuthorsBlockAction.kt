/*
 * An action object for the authors block; calling it has no effect.
 */
package net.solmenix.library.ui.view.catalog

internal object DownloadableAuthorsBlockAction : () -> Unit {
    override fun invoke() {
    }
}
