package net.solmenix.library.ui.activity.content.catalog

/**
 * One shared no-op object for any callback slot expecting Boolean.
 */
internal object BrowserScreenBoolCallback : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The value is ignored
    }
}
