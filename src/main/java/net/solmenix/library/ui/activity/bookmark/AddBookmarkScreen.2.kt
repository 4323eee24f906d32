package net.solmenix.library.ui.activity.bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.solmenix.library.R

/**
 * Private, so the lambda1 and lambda2 names in the list screen do not clash. Each string is read
 * during composition, so it follows the current locale.
 */
private val lambda1:@Composable () -> Unit = { Icon(
    imageVector = Icons.Default.Close,
    contentDescription = stringResource(R.string.bottom_sheet_close_button)
)
}

private val lambda2:@Composable  () -> Unit = {   Text(
    text = stringResource(R.string.dialog_add_bookmark_hint),
    fontSize = 15.sp,
    fontWeight = FontWeight.Companion.Bold,
)
}

/**
 * Internal, unlike the first two, so other files in the module can pass these labels as slot
 * content.
 */
internal val lambda3:@Composable  () -> Unit =
    {  Text(
    text = stringResource(R.string.title_description),
    fontSize = 15.sp,
)}

internal val lambda4:@Composable  () -> Unit = {   Text(
    text = stringResource(R.string.title_category),
    fontSize = 15.sp,
)
}

internal val lambda5:@Composable  () -> Unit = {  Text(
    text = stringResource(id = R.string.add_bookmark_manual_author_hint),
    fontSize = 15.sp,
)
}

internal val lambda6:@Composable  () -> Unit = { Text(
    text = stringResource(id = R.string.title_url_source),
    fontSize = 15.sp,
)
}

/**
 * The RowScope receiver lets this lambda fill a Row-content slot, such as a button's content,
 * directly.
 */
internal val lambda7:@Composable  RowScope.() -> Unit = { Text(
    text = stringResource(id = R.string.dialog_add_bookmark_add_bookmark_btn),
    fontSize = 15.sp,
    fontWeight = FontWeight.Companion.Bold,
)
}
