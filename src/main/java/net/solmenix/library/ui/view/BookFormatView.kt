/*
 * Draws a small fixed-size button labelled with a book format's name and tinted with that format's
 * color resource. The button is dimmed when the format is inactive. A click hands the same
 * BookFormat back to the caller, so the caller decides what a selection does. The accessibility
 * description fills a pattern string with the format's talkback string.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.BookFormat

@Composable
fun BookFormatView(
    modifier: Modifier = Modifier,
    bookFormat: BookFormat,
    isActive: Boolean = true,
    bookFormatClicked: (BookFormat) -> Unit,
) {
    // An inactive format keeps its own hue at 20% opacity, so it stays recognisable but muted; the
    // button remains clickable in both states because enabled is left at its default.
    val backgroundColor = if (isActive) colorResource(bookFormat.colorResId) else {
        colorResource(bookFormat.colorResId).copy(alpha = .2f)
    }
    val formatModifier = modifier
        .padding(
            vertical = 8.dp,
            horizontal = 2.dp
        )
        .height(20.dp)
        .semantics {
            // Both strings are read through App.appInstance's application context rather than the
            // composition, so App.appInstance must already be set when this composes.
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_quick_book_download_format),
                App.appInstance.applicationContext.getString(bookFormat.talkbackResourceResId)
            )
        }
        .width(40.dp)
    val colors = ButtonDefaults.buttonColors(
        containerColor = backgroundColor,
        contentColor = Color.White,
        disabledContainerColor = Color.LightGray,
        disabledContentColor = Color.Gray,
    )

    val shape = RoundedCornerShape(5.dp)

    // Content padding is zero so the 10sp label fits inside the 40 by 20 dp button, which has only
    // 2 dp of horizontal outer padding.
    Button(
        modifier = formatModifier,
        shape = shape,
        colors = colors,
        contentPadding = PaddingValues(0.dp),
        onClick = {
            bookFormatClicked(bookFormat)
        },
    ) {
        Text(
            text = bookFormat.format.name,
            color = Color.White,
            fontSize = 10.sp
        )
    }
}
