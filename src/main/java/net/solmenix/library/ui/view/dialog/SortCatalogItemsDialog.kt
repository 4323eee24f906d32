/*
 * Shows a dialog for choosing how catalog items of one type are sorted, with a switch for the
 * per-type "sort by default" preference. While the switch is on, the dialog shows the stored
 * default and records each newly chosen option and direction as the new default before passing it
 * to the caller. The switch state comes from observed preference data, so the label and the
 * save-on-pick behaviour update as soon as the preference changes.
 */
package net.solmenix.library.ui.view.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.ContentItemSortOption
import net.solmenix.library.ui.theme.LibraryTheme
import net.solmenix.library.ui.view.catalog.SortOption

/**
 * Picking an option only calls sort and does not close the dialog; it closes only through
 * onDismissRequest, since there are no confirm or title contents.
 */
@Composable
fun SortCatalogItemsDialog(
    itemsType: ContentItemSortOption.Companion.SortTypes,
    modifier: Modifier = Modifier,
    sort: (ContentItemSortOption, ContentItemSortOption.Companion.SortDirection) -> Unit,
    onDismiss: () -> Unit
) {
    val ssbd = Preference.SetSortByDefault(itemsType)
    // Shows false until the preference data delivers its first value, so the default label is
    // hidden at first.
    val sortByDefaultState = ssbd.liveValue.observeAsState(false)
    AlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        confirmButton = {},
        title = {},
        text = {
            val list = ContentItemSortOption.values(itemsType)
            Column() {
                // Toggling the switch writes the preference, and the UI then recomposes from the
                // observed value rather than from local state.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.sort_by_default))
                    Switch(
                        checked = sortByDefaultState.value,
                        onCheckedChange = {
                            ssbd.set(it)
                        }
                    )
                }
                if(sortByDefaultState.value){
                    // getByValue parses the stored text into a nullable option and direction pair.
                    // If it is null, both parts of the label fall back to empty strings.
                    val byValue = ContentItemSortOption.getByValue(Preference.SortByDevault(itemsType).get())
                    Text("Сортировка по умолчанию: ${byValue?.first?.titleResId?.let { stringResource(it) } ?: ""} ${byValue?.second?.let { 
                        if(byValue.second == ContentItemSortOption.Companion.SortDirection.ASC){
                            stringResource(R.string.sort_asc)
                        }else{
                            stringResource(R.string.sort_desc)
                        }
                    } ?: ""}")
                }
                // Only the option list scrolls, and it takes the caller's modifier; the switch row
                // and default label stay fixed above it.
                Column(modifier = modifier.verticalScroll(rememberScrollState())) {
                    for (c in list) {
                        SortOption(option = c,
                            sortDesc = {
                                if(sortByDefaultState.value){
                                    // The stored default is the option's titleResId and the
                                    // direction name, separated by a space; for example,
                                    // titleResId 42 with DESC gives "42 DESC".
                                    Preference.SortByDevault(itemsType).set("${c.titleResId} ${ContentItemSortOption.Companion.SortDirection.DESC.name}")
                                }
                                sort(c, ContentItemSortOption.Companion.SortDirection.DESC)
                            },
                            sortAsc = {
                                if(sortByDefaultState.value){
                                    Preference.SortByDevault(itemsType).set("${c.titleResId} ${ContentItemSortOption.Companion.SortDirection.ASC.name}")
                                }
                                sort(c, ContentItemSortOption.Companion.SortDirection.ASC)
                            }
                        )
                    }
                }
            }

        },
    )
}

/**
 * The preview renders only an empty theme wrapper.
 */
@Preview(showBackground = true)
@Composable
fun PreviewSortDialog() {
    LibraryTheme {
    }
}
