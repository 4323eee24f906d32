/*
 * Forwards each call, with no arguments, to the wrapped dismiss callback.
 */
package net.solmenix.library.ui.view

class DismissAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() {
        onDismiss.invoke()
    }
}
