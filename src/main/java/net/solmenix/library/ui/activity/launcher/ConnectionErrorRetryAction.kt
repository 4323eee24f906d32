/*
 * Forwards each retry click unchanged to the callback passed in at construction.
 */
package net.solmenix.library.ui.activity.launcher

class ConnectionErrorRetryAction(private val onRetryClicked: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        onRetryClicked.invoke()
    }

}
