/*
 * Draws one catalog sequence as a tappable Material 3 card with a centered title, a description
 * and a full-width select button. The card and its button report taps through two separate
 * callbacks, so the caller can treat opening the entry and selecting it differently. Colors are
 * read from LocalCustomColorsPalette while composing, and isActive changes only the card border.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun CatalogSequenceView(
    sequence: CatalogItem.Sequence,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    catalogItemClicked: () -> Unit,
    catalogItemButtonClicked: () -> Unit
) {
    // An active card gets a thicker 3 dp border in the same sequence color used by the title and
    // button. Otherwise it keeps the default outlined-card border.
    val border = if (isActive) {
        BorderStroke(3.dp, LocalCustomColorsPalette.current.sequenceColor)
    } else {
        CardDefaults.outlinedCardBorder()
    }
    val colors = CardDefaults.cardColors(
        containerColor = LocalCustomColorsPalette.current.cardBackgroundColor
    )
    val elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)

    // The caller's modifier comes first, and fillMaxWidth plus 8 dp padding are appended after it,
    // so the padding surrounds the card's outer edge.
    Card(
        onClick = {
            catalogItemClicked.invoke()
        },
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = colors,
        elevation = elevation,
        border = border,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = sequence.title,
                fontSize = 23.sp,
                textAlign = TextAlign.Center,
                color = LocalCustomColorsPalette.current.sequenceColor,
                fontWeight = FontWeight.Bold,
            )
            Text(
                modifier = Modifier.fillMaxWidth(), text = sequence.description,
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.secondary,
            )
            // The button handles its own presses, so tapping it calls catalogItemButtonClicked and
            // not the card's catalogItemClicked.
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LocalCustomColorsPalette.current.sequenceColor
                ),
                onClick = {
                    catalogItemButtonClicked.invoke()
                }
            ) {
                // The label is fixed to white whatever the theme, so it stays readable on the
                // sequence-colored button.
                Text(stringResource(R.string.title_select), color = Color.White)
            }
        }
    }
}
