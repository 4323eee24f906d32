package net.solmenix.library.ui.view

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import net.solmenix.library.model.preferences.Preference

/**
 * Shows a boolean preference as a list row whose switch and whole-row click both write back
 * through preference.set, so the UI follows the preference's LiveData rather than local state.
 */
@Composable
fun SwitchPreference(modifier: Modifier = Modifier, preference: Preference.BoolPreference, subtitle: String? = null) {
    // Null until the LiveData emits; meanwhile the switch draws unchecked and row clicks are
    // ignored.
    val isActiveState by preference.liveValue.observeAsState()
    // A row click flips the last observed value, e.g. true becomes set(false).
    ListItem(headlineContent = { Text(stringResource(preference.titleResId)) }, modifier = modifier.clickable { isActiveState?.let { preference.set(!it) } }, supportingContent = {
        if(subtitle != null){
            // An explicit subtitle takes precedence over the on and off descriptions; with none of
            // them, the row shows no supporting text.
            Text(subtitle)
        }else if (isActiveState == true && preference.onDescriptionResId != null) {
            Text(stringResource(preference.onDescriptionResId!!))
        } else if (isActiveState == false && preference.offDescriptionResId != null) {
            Text(stringResource(preference.offDescriptionResId!!))
        }
    }, trailingContent = {
        Switch(checked = isActiveState ?: false, onCheckedChange = { preference.set(it) })
    }, tonalElevation = 1.dp, shadowElevation = 3.dp
    )
}
