/*
 * Activity that shows the filter list by installing the themed composable as its window content.
 */
package net.solmenix.library.ui.activity.filters

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class FilterListActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate.
        setContent(content = FilterListActivityComposables.themedFilterList)
    }
}
