/*
 * Forwards each skip click unchanged to the callback passed in at construction.
 */
package net.solmenix.library.ui.activity.launcher

class ConnectionErrorSkipAction(private val onSkipClicked: () -> Unit) : (() -> Unit) {
    override fun invoke() {
        onSkipClicked.invoke()
    }

}
