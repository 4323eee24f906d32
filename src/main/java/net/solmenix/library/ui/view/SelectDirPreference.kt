/*
 * Renders a settings row for turning on a custom download directory and choosing it. It observes
 * two preference LiveData values as Compose state, so the row recomposes when either value
 * changes. Turning the switch on stores the flag and then calls onRequestChangeDir. Choosing the
 * directory is left to that caller. The supporting text shows the tail of the directory path, plus
 * a warning when the directory cannot be written.
 */
package net.solmenix.library.ui.view

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference

// Part of the document URI path after the last ':', or "" when the URI has no path.
private fun DocumentFile.getReadablePath(): String {
    Log.d("surprise", "$this 25: ")
    return uri.path?.let {
        it.substringAfterLast(':')
    } ?: ""
}

@Composable
fun SelectDirPreference(
    modifier: Modifier = Modifier,
    onRequestChangeDir: () -> Unit
) {
    // observeAsState has no initial value here, so both states are null until the LiveData emits.
    // That is why the code compares with true or falls back to false.
    val isActiveState = Preference.UseCustomDownloadDir.liveValue.observeAsState()
    val dirState = Preference.CustomDownloadDir.liveValue.observeAsState()
    ListItem(
        headlineContent = {
            Text(stringResource(R.string.title_use_custom_dir))
        },
        supportingContent = {
            if (isActiveState.value == true) {
                Column {
                    // For a decoded URI path "/tree/primary:Download/Books", this shows
                    // "Download/Books". A null directory shows "not set".
                    Text(
                        dirState.value?.getReadablePath() ?: "not set"
                    )
                    dirState.value?.let {
                        // canWrite is asked again on every recomposition, so the warning follows
                        // the current permission state.
                        if (!it.canWrite()) {
                            Text(
                                stringResource(R.string.title_cant_write_dir),
                                color = MaterialTheme.colorScheme.error
                            )
                        }
                    }
                }
            } else {
                Text(stringResource(R.string.title_select_download_dir))
            }
        },
        trailingContent = {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.End
            ) {
                Switch(
                    checked = isActiveState.value ?: false,
                    onCheckedChange = {
                        Preference.UseCustomDownloadDir.set(it)
                        if (it) {
                            onRequestChangeDir()
                        }
                    },
                )
                // The change button appears only once a directory exists. Before that, switching
                // on is the only way to request the picker.
                if (isActiveState.value == true && dirState.value != null) {
                    TransparentButton(
                        text = stringResource(R.string.title_change_book_title),
                        onClick = {
                            onRequestChangeDir()
                        }
                    )
                }
            }
        },
        tonalElevation = 1.dp,
        shadowElevation = 3.dp,
        modifier = modifier.fillMaxWidth()
    )

}
