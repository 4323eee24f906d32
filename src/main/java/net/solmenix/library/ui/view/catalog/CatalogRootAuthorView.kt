/*
 * Shows one author-group entry as a card with a centred bold title in the author colour, a
 * description in the secondary colour, and a full-width button. When the item is active, the card
 * briefly flashes the selected colour and fades back. The flash works by a remembered target
 * colour that an animated colour follows, and a one-shot effect switches that target.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

/**
 * Элемент списка групп авторов (как CatalogRootGenreView): тап по карточке и по кнопке идут в
 * разные обработчики.
 */
@Composable
fun CatalogRootAuthorView(
    item: CatalogItem.RootAuthor,
    catalogItemClicked: () -> Unit,
    modifier: Modifier? = null,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit
) {
    // Both palette colours are read at composition, so a theme change supplies new values on the
    // next recomposition.
    val cardBackgroundColor = LocalCustomColorsPalette.current.cardBackgroundColor
    // The target colour is remembered, so it takes the palette's card colour at first composition
    // and is not reset by later recompositions.
    var cardColor by remember { mutableStateOf(cardBackgroundColor) }
    // Every change of cardColor is animated over 200 ms instead of snapping.
    val animatedCardColor by animateColorAsState(
        targetValue = cardColor,
        animationSpec = tween(durationMillis = 200),
        label = "set card active"
    )
    if (isActive) {
        val selectedCardBackgroundColor = LocalCustomColorsPalette.current.selectedCardBackgroundColor
        // Keyed on Unit, the effect runs once while isActive stays true. The target switches to
        // the selected colour, holds 500 ms, then switches back, so the card fades in for 200 ms,
        // stays, and fades out for 200 ms. If isActive goes false and then true again, the effect
        // restarts and the card flashes again.
        LaunchedEffect(Unit) {
            cardColor = selectedCardBackgroundColor
            delay(500)
            cardColor = cardBackgroundColor
        }
    }
    // A null modifier falls back to an empty Modifier before full width and 8 dp padding are
    // added.
    Card(
        modifier = (modifier ?: Modifier)
            .fillMaxWidth()
            .padding(8.dp),
        onClick = { catalogItemClicked() },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = animatedCardColor),
        elevation = CardDefaults.cardElevation(4.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = item.title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                fontSize = 23.sp,
                color = LocalCustomColorsPalette.current.authorColor,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = item.description,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.secondary
            )
            // The button uses the same author colour as the title, and its tap goes to
            // catalogItemButtonClicked rather than the card's handler.
            Button(
                onClick = { catalogItemButtonClicked() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(containerColor = LocalCustomColorsPalette.current.authorColor)
            ) { Text(stringResource(R.string.title_show)) }
        }
    }
}
