/*
 * Draws a full-width card for a catalog root sequence with its title, description and a button,
 * where a tap on the card and a tap on the button go to two separate callbacks. When isActive is
 * true, a remembered color state is set to the selected background and back again, and
 * animateColorAsState fades each change, so the card briefly flashes. Colors come from
 * LocalCustomColorsPalette and the Material theme.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun CatalogRootSequenceView(
    rootSequence: CatalogItem.RootSequence,
    catalogItemClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit
) {
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor
    // The remembered value keeps the palette color read on first composition; later recompositions
    // do not reset it.
    var cardColor by remember { mutableStateOf(cardBackgroundColor) }
    // The card draws this animated value, not cardColor, so each change fades over 200 ms instead
    // of jumping.
    val animatedColor by animateColorAsState(
        cardColor,
        tween(200),
        label = "set card active"
    )
    if (isActive) {
        val selectedCardBackgroundColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // Briefly highlight the card, then return to the normal background
        LaunchedEffect(Unit) {
            // Keyed on Unit, the effect is not restarted by recomposition; it runs again only when
            // isActive turns false and then true. With a 200 ms fade and a 500 ms delay, the
            // highlight fades in, holds for about 300 ms, and then fades out for 200 ms.
            cardColor = selectedCardBackgroundColor
            delay(500L)
            cardColor = cardBackgroundColor
        }
    }
    Card(
        onClick = catalogItemClicked,
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedColor
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            Modifier.fillMaxWidth(),
        ) {
            Text(
                rootSequence.title,
                modifier = Modifier.fillMaxWidth(),
                color = LocalCustomColorsPalette.current.sequenceColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                rootSequence.description,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center
            )
            // The button's own click handler takes the tap, so a tap on it calls
            // catalogItemButtonClicked and not the card's catalogItemClicked.
            Button(
                onClick = catalogItemButtonClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LocalCustomColorsPalette.current.sequenceColor
                )
            ) {
                Text(stringResource(R.string.title_show))
            }
        }
    }
}
