/*
 * Activity whose onCreate replaces the window content with a Compose tree:
 * SubscribeRulesListScreen drawn inside LibraryTheme, so the screen picks up the app's theme.
 */
package net.solmenix.library.ui.activity.subscription

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.solmenix.library.ui.theme.LibraryTheme

class SubscriptionsListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LibraryTheme {
                SubscribeRulesListScreen()
            }
        }
    }
}
