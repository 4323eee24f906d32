/*
 * Shows one catalog entry for a new-books genre as a card with a bold centered title, a
 * description and a full-width button. Tapping the card calls catalogItemClicked, and tapping the
 * button calls catalogItemButtonClicked. When isActive is true, the card background briefly
 * flashes to the selected color and fades back.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun CatalogNewsGenreView(
    newGenre: CatalogItem.NewsGenre,
    modifier: Modifier = Modifier,
    catalogItemClicked: () -> Unit,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit,
) {
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor
    // Holds the target color that the animation moves toward; with no key on remember, it keeps
    // the first palette value across recompositions.
    val cardColor = remember { mutableStateOf(cardBackgroundColor) }
    // Whenever cardColor changes, the displayed color moves to the new value over 200 ms instead
    // of switching at once.
    val animatedCardColor = animateColorAsState(cardColor.value, label = "set card active", animationSpec = tween(
        200
    )
    )

    // The LaunchedEffect below is keyed on Unit, so it runs once each time this branch enters
    // composition, and staying active does not repeat the flash.
    if (isActive) {
        val selectedCardBackgroundColor =
            LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // Briefly highlight the card, then return to the normal background
        LaunchedEffect(Unit) {
            cardColor.value = selectedCardBackgroundColor
            // With the 200 ms tween, the highlight is fully shown at about 200 ms and held until
            // 500 ms, and the card is back to normal at about 700 ms.
            delay(500)
            cardColor.value = cardBackgroundColor
        }
    }
    // Reads the animated value, so the card recomposes on each animation frame.
    Card(
        onClick = { catalogItemClicked() },
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedCardColor.value
        ),
        elevation = CardDefaults.cardElevation(
            4.dp
        )
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                newGenre.title, modifier = Modifier.fillMaxWidth(), color = LocalCustomColorsPalette.current.genreColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                newGenre.description, modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center
            )
            // The button's click goes to its own callback and does not reach the card's onClick.
            Button(
                onClick = { catalogItemButtonClicked() },
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                shape = RoundedCornerShape(5.dp), colors = ButtonDefaults.buttonColors(
                    containerColor = LocalCustomColorsPalette.current.genreColor
                )
            ) {
                Text(stringResource(R.string.title_show_new_books))
            }
        }
    }
}
