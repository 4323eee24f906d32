/*
 * Boolean callback that ignores its argument, for slots that require a listener.
 */
package net.solmenix.library.ui.activity.subscription

private object IgnoreBoolean1 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
    }
}
