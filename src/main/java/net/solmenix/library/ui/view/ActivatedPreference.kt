/*
 * Renders a clickable Material 3 list row for a settings-style entry. The row has a title from a
 * string resource, optional supporting text and an optional leading icon. The caller supplies the
 * click action, and the row keeps no state of its own.
 */
package net.solmenix.library.ui.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun ActivatedPreference(
    @StringRes titleResId: Int,
    @StringRes summaryResId: Int? = null,
    @DrawableRes iconResId: Int? = null,
    subtitle: String? = null,
    onClick: () -> Unit
) {
    ListItem(
        headlineContent = { Text(stringResource(titleResId)) },
        modifier = Modifier.clickable { onClick() },
        supportingContent = {
            if (summaryResId != null) {
                // A summary resource takes precedence, so subtitle is ignored when summaryResId is
                // set. When both are null, the supporting slot stays empty.
                Text(stringResource(summaryResId))
            } else if (subtitle != null) {
                Text(subtitle)
            }
        },
        leadingContent = {
            if (iconResId != null) Icon(painterResource(iconResId), null)
        },
        tonalElevation = 3.dp,
        shadowElevation = 3.dp
    )
}

@Preview
@Composable
fun ActivatedPreferencePreview() {
    // Because summaryResId is passed here, the subtitle argument is never shown in this preview.
    ActivatedPreference(
        titleResId = 0,
        summaryResId = 0,
        iconResId = 0,
        subtitle = "subtitle"
    ) {

    }
}
