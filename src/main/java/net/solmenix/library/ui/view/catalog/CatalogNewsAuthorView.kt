/*
 * Renders one catalog card for a news-author item, showing a centered title, a description and a
 * full-width button. Tapping the card and tapping the button call separate callbacks. When
 * isActive is true, the card briefly flashes the selected color and then fades back to normal,
 * using a remembered color state that animateColorAsState eases between values. The preview builds
 * a sample item and leaves every optional argument at its default.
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun CatalogNewsAuthorView(
    newAuthor: CatalogItem.NewsAuthor,
    modifier: Modifier = Modifier,
    catalogItemClicked: () -> Unit,
    isActive: Boolean = false,
    catalogItemButtonClicked: () -> Unit
) {
    val palette = LocalCustomColorsPalette.current
    val cardNormalColor = palette.cardBackgroundColor
    val selectedCardColor = palette.selectedCardBackgroundColor
    // remember keeps this state across recompositions, so the starting normal color is read only
    // on first composition.
    val cardColor = remember {
        mutableStateOf(cardNormalColor)
    }

    // Each write to cardColor starts a 200 ms tween from the color on screen toward the new
    // target, which is what makes the flash visible.
    val animatedCardColor = animateColorAsState(
        targetValue = cardColor.value, animationSpec = tween(200), label = "set card active"
    )
    // Keyed on Unit, the effect runs once per entry into composition with isActive true. Trace: at
    // 0 ms the target becomes selected, at 200 ms the card is fully selected, at 500 ms it turns
    // back, and at 700 ms it is normal again.
    if (isActive) {
        LaunchedEffect(Unit) {
            // принудительно установим цвет карты в активное состояние
            cardColor.value = selectedCardColor
            // через пол секунды установим карте цвет неактивной, для отображения анимации
            delay(500)
            cardColor.value = cardNormalColor
        }
    }

    // The whole card is clickable, while the inner Button handles its own taps and calls only
    // catalogItemButtonClicked.
    Card(
        onClick = { catalogItemClicked() },
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = animatedCardColor.value),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
        ) {
            // The title shares palette.authorColor with the button container, so the two match.
            Text(
                text = newAuthor.title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = palette.authorColor,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = newAuthor.description,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                color = MaterialTheme.colorScheme.secondary,
            )
            Button(
                onClick = { catalogItemButtonClicked() },
                colors = ButtonDefaults
                    .buttonColors(containerColor = palette.authorColor),
                shape = RoundedCornerShape(5.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
            ) {
                Text(stringResource(R.string.title_show_new_books))
            }
        }
    }
}



@Composable
@Preview
fun PreviewCatalogNewsAuthorView() {
    // Because isActive defaults to false here, the preview shows the card without the flash.
    CatalogNewsAuthorView(
        newAuthor = CatalogItem.NewsAuthor(1, "test", "test", Links.NavigationLink("test")),
        catalogItemClicked = {}
        ,
        catalogItemButtonClicked = {}
    )
}
