/*
 * Hosts the add-subscription Compose screen, seeding it with an optional value and rule type from
 * the launching intent, and finishes with RESULT_OK when the screen's third callback runs.
 */
package net.solmenix.library.ui.activity.subscription

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.ui.theme.LibraryTheme

class AddSubscriptionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val initialValue = intent.getStringExtra(EXTRA_VALUE)
        val typeId = intent.getIntExtra(EXTRA_TYPE, -1)
        // -1 marks an absent type extra, so the screen starts with no preselected type instead of
        // looking up that id.
        val initialType = if (typeId == -1) null else FilterRuleType.byNameId(typeId)

        setContent {
            LibraryTheme {
                AddSubscriptionScreen(
                    initialValue,
                    initialType,
                    {
                        // Leaving any other way keeps the default RESULT_CANCELED.
                        setResult(RESULT_OK)
                        finish()
                    },
                )
            }
        }
    }

    companion object {
        const val EXTRA_VALUE = "value"
        const val EXTRA_TYPE = "type"
    }
}
