/*
 * Lets the user edit a catalog search request and returns the edited request to the caller. The
 * caller launches it through catalogSearchSetupContract, which puts the input request in the
 * intent under SEARCH_REQUEST. The activity reads that request back and shows it in
 * CatalogSearchScreen. On confirmation it returns the new request under the same key with
 * RESULT_OK and finishes.
 */
package net.solmenix.library.ui.activity.catalog_search_setup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.ui.theme.LibraryTheme

class CatalogSearchSetupActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            LibraryTheme {
                // Without the extra, editing starts from a default SearchRequest().
                val searchRequest = intent.getParcelableExtra<SearchRequest>(SEARCH_REQUEST) ?: SearchRequest()
                CatalogSearchScreen(
                    searchRequest,
                    { },
                ) { request ->
                    setResult(RESULT_OK, Intent().putExtra(SEARCH_REQUEST, request))
                    finish()
                }
            }
        }
    }

    companion object {
        const val SEARCH_REQUEST = "searchRequest"
        val catalogSearchSetupContract: ActivityResultContract<SearchRequest, SearchRequest?> =
            object : ActivityResultContract<SearchRequest, SearchRequest?>() {
                override fun createIntent(context: Context, input: SearchRequest): Intent =
                    Intent(context, CatalogSearchSetupActivity::class.java).putExtra(
                        SEARCH_REQUEST,
                        input
                    )

                // Any code other than RESULT_OK, such as a cancel from going back, yields null. An
                // OK result with a null intent or no extra also yields null through the safe call.
                override fun parseResult(resultCode: Int, intent: Intent?): SearchRequest? =
                    if (resultCode == Activity.RESULT_OK) {
                        // The typed getParcelableExtra overload exists from API 33. Older versions
                        // fall back to the untyped form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent?.getParcelableExtra(SEARCH_REQUEST, SearchRequest::class.java)
                        } else {
                            intent?.getParcelableExtra(SEARCH_REQUEST)
                        }
                    } else {
                        null
                    }
            }
    }
}
