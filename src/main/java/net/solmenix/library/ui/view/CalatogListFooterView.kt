/*
 * Draws a paging footer for a catalog list from two flags and three callbacks supplied by the
 * caller. The back arrow appears only when canGoBack is true; otherwise a fixed gap takes its
 * place. The load button and the forward arrow appear together, and only when canGoForward is
 * true. The composable keeps no state, so the caller must pass new flags to change what is shown.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Solid
import compose.icons.fontawesomeicons.solid.ArrowLeft
import compose.icons.fontawesomeicons.solid.ArrowRight

@Composable
fun CatalogListFooterView(
    modifier: Modifier = Modifier,
    canGoForward: Boolean = false,
    canGoBack: Boolean = false,
    goBack: () -> Unit,
    loadNext: () -> Unit,
    goForward: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        if(canGoBack){
            IconButton(
                onClick = {
                    goBack()
                }
            ) {
                Icon(
                    imageVector = FontAwesomeIcons.Solid.ArrowLeft,
                    contentDescription = "Назад",
                    modifier = Modifier.size(24.dp)
                )
            }
            Spacer(Modifier.width(8.dp))
        }
        else{
            // Reserves width where the back arrow and its 8.dp spacer would sit, so the forward
            // controls start at roughly the same place on every page.
            Spacer(Modifier.width(58.dp))
        }
        // The text button calls loadNext and the arrow calls goForward, so these are separate
        // actions even though one flag shows both.
        if(canGoForward) {
            Button(
                onClick = {
                    loadNext()
                },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(text = "Следующие")
            }
            Spacer(Modifier.width(8.dp))
            IconButton(
                onClick = {
                    goForward()
                }
            ) {
                Icon(
                    imageVector = FontAwesomeIcons.Solid.ArrowRight,
                    contentDescription = "Вперёд",
                    modifier = Modifier.size(24.dp)
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CatalogListFooterViewPreview() {
    // Shows the first-page state: no back arrow, so the 58.dp gap comes before the load button and
    // the forward arrow.
    CatalogListFooterView(
        canGoForward = true,
        canGoBack = false,
        goBack = {},
        loadNext = {},
        goForward = {}
    )
}
