/*
 * Draws a catalog card for a news sequence: a centered bold title, a description and a button,
 * each tinted from the custom palette in LocalCustomColorsPalette. Tapping the card and tapping
 * the button go to two separate callbacks. The card background lives in remembered state and is
 * animated, and when isActive is true a one-shot effect flashes it to the selected color and back.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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

@Composable
fun CatalogNewsSequenceView(
    newSequence: CatalogItem.NewsSequence,
    catalogItemClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit
) {
    val palette = LocalCustomColorsPalette.current
    // получу цвет поверхности
    var cardColor by remember {
        // The remember call has no keys, so this initial color is read once and kept across
        // recompositions; only the effect below writes to it afterwards.
        mutableStateOf(palette.cardBackgroundColor)
    }
    // Each change of cardColor is eased over 200 ms. The 500 ms highlight therefore shows roughly
    // 200 ms of fade-in, about 300 ms held at the selected color, and then a 200 ms fade back.
    val cardColorAnim by animateColorAsState(
        targetValue = cardColor,
        animationSpec = tween(200),
        label = "set card active"
    )
    if (isActive) {
        // briefly highlight the card, then return to the normal background
        LaunchedEffect(Unit) {
            cardColor = palette.selectedCardBackgroundColor
            delay(500)
            cardColor = palette.cardBackgroundColor
        }
    }
    // Used only by the button, so it spans the card width with 8 dp of space around it.
    val innerModifier = Modifier
        .fillMaxWidth()
        .padding(8.dp)
    // The Button handles its own clicks, so pressing it fires catalogItemButtonClicked rather than
    // catalogItemClicked.
    Card(onClick = catalogItemClicked, modifier = modifier
        .fillMaxWidth()
        .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = cardColorAnim),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        content = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = newSequence.title,
                    modifier = Modifier.fillMaxWidth(),
                    color = palette.sequenceColor,
                    fontSize = 23.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = newSequence.description,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.secondary,
                    textAlign = TextAlign.Center
                )
                // The button's fill uses the same sequenceColor as the title, tying the two
                // together visually.
                Button(
                    onClick = catalogItemButtonClicked, modifier = innerModifier,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = palette.sequenceColor)
                ) {
                    Text(stringResource(R.string.title_show_new_books))
                }
            }
        })
}
