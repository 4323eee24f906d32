/*
 * A composable that fills the available space and centres a fixed message. When hasNextPage is
 * true, it adds a bold 18sp text button that calls onNextPageRequested. The screen keeps no state
 * of its own. The caller decides when it is shown and what loading the next page does.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.solmenix.library.R

@Composable
fun AllItemsFilteredScreen(
    hasNextPage: Boolean,
    onNextPageRequested: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.title_all_items_filtered))
        // With no next page, only the message is shown and nothing can be tapped.
        if (hasNextPage) {
            TextButton(
                onClick = { onNextPageRequested() },
                content = {
                    Text(
                        text = stringResource(R.string.title_load_next),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }
    }
}
