/*
 * A stateless singleton callback that does nothing, for dialog events that need no handling.
 */
package net.solmenix.library.ui.activity.launcher

object ConnectionErrorDialogEmptyAction : (() -> Unit) {
    override fun invoke() { }

}
