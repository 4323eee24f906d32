/*
 * Renders one catalog author as a card with the title, the description and a button below them;
 * the card and the button both call the same click callback. When isActive is true, a one-shot
 * effect briefly switches the card background to the selected color, and an animated color state
 * fades each change.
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
fun CatalogAuthorView(
    author: CatalogItem.Author,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    catalogItemClicked:() -> Unit,
) {
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor
    // The remember has no keys, so it captures the palette color from the first composition only
    // and keeps that value across recompositions.
    var cardColor by remember { mutableStateOf(cardBackgroundColor) }
    // The card always draws this animated value, not cardColor, so each change to cardColor fades
    // over 200 ms.
    val animatedCardColor by animateColorAsState(
        targetValue = cardColor,
        animationSpec = tween(200),
        label = "set card active"
    )
    if (isActive) {
        val selectedCardBackgroundColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // Briefly highlight the active card, then return to the normal color
        LaunchedEffect(Unit) {
            cardColor = selectedCardBackgroundColor
            // The fade to the selected color finishes after 200 ms and holds for about 300 ms
            // more. Then the 200 ms fade back starts, so one flash lasts about 700 ms.
            delay(500)
            cardColor = cardBackgroundColor
        }
    }

    // A tap on the card and a tap on the button both call catalogItemClicked, so either one works.
    Card(
        onClick = { catalogItemClicked() },
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedCardColor
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = author.title,
                color = LocalCustomColorsPalette.current.authorColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = author.description,
                color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center
            )
            // The button uses authorColor, the same color as the title text, so the two match.
            Button(
                onClick = { catalogItemClicked() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = LocalCustomColorsPalette.current.authorColor
                )
            ) {
                Text(stringResource(R.string.title_show))
            }
        }
    }
}
