package net.solmenix.library.ui.activity.bookmark

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.R

/**
 * Private to this file, like its namesake in AddBookmarkScreen.kt.
 */
private val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = stringResource(R.string.title_back_button)
    )
}
/**
 * The LazyItemScope receiver is what makes fillParentMaxWidth available, so this only works as a
 * lazy list item. It stretches to the list's width so the centered text sits mid-list.
 */
private val lambda2:@Composable LazyItemScope.() -> Unit = {
    // Сообщение о том, что закладок нет
    Text(
        text = stringResource(R.string.title_no_bookmarks),
        modifier = Modifier
            .padding(16.dp)
            .fillParentMaxWidth(),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
