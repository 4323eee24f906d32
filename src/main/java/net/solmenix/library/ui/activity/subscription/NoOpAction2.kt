/*
 * Parameterless callback that does nothing, for slots that require a handler.
 */
package net.solmenix.library.ui.activity.subscription

private object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
