/*
 * Draws one root-genre entry of the catalog list as a card with the genre's title, its description
 * and a button. The card's background color lives in remembered state and is animated toward
 * whatever value that state holds. When the card is shown as active, a one-shot effect sets the
 * state to the selected color and sets it back after a delay. Tapping the card and tapping the
 * button call separate callbacks.
 */
package net.solmenix.library.ui.view.catalog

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

/**
 * Элемент списка каталога жанров
 */
@Composable
fun CatalogRootGenreView(
    rootGenre: CatalogItem.RootGenre,
    catalogItemClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit
) {
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor
    // Kept in remembered state so recompositions don't reset it, and the effect's writes stay in
    // place until the next write.
    var cardColor by remember { mutableStateOf(cardBackgroundColor) }
    // Each change of cardColor starts a 200 ms tween, so the highlight fades in and fades out
    // smoothly.
    val animatedCardColor by animateColorAsState(
        targetValue = cardColor,
        animationSpec = tween(durationMillis = 200),
        label = "set card active"
    )
    // The effect sits inside this branch, so it runs when isActive turns true. It does not run
    // again while isActive stays true. It runs again only after isActive has been false and then
    // becomes true again.
    if (isActive) {
        val selectedCardBackgroundColor =
            LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // briefly highlight the active card, then return to the normal color
        LaunchedEffect(Unit) {
            cardColor = selectedCardBackgroundColor
            // The 200 ms fade-in uses up part of this 500 ms wait, so the full selected color
            // holds for about 300 ms before the 200 ms fade back starts.
            delay(500)
            cardColor = cardBackgroundColor
        }
    }
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        onClick = { catalogItemClicked() },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = animatedCardColor),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // The title uses the palette's genreColor, the same color as the button's container
            // below.
            Text(
                text = rootGenre.title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = 23.sp,
                color = LocalCustomColorsPalette.current.genreColor,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = rootGenre.description,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.secondary
            )
            // Goes to catalogItemButtonClicked, a separate action from the card's own
            // catalogItemClicked.
            Button(
                onClick = { catalogItemButtonClicked() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(containerColor = LocalCustomColorsPalette.current.genreColor)
            ) { Text("Искать книги") }

        }
    }
}
