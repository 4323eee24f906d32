/*
 * Draws a full-width footer button whose label follows isLoading, while every click goes to
 * onNextPage. The caller therefore decides what a tap means in each state: fetching the next page,
 * or cancelling the one in progress.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.R

/**
 * Подвал списка: кнопка следующей страницы, или, пока страница грузится, кнопка отмены с индикатором.
 */
@Composable
fun ShowNextPageButton(
    color: Color,
    isLoading: Boolean = false,
    onNextPage: () -> Unit
) {
    // White content color keeps the label and spinner readable on the caller's container color.
    Button(
        onClick = { onNextPage() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        shape = RoundedCornerShape(5.dp),
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White)
    ) {
        // While loading, a small spinner and the cancel label share the button's row, with 8 dp
        // between them.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Text(stringResource(R.string.title_cancel), modifier = Modifier.padding(start = 8.dp))
        } else {
            Text(stringResource(R.string.title_load_next))
        }
    }
}
