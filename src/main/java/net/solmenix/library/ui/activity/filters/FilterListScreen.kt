/*
 * Shows the saved filters in four tabs, one per filter kind, and lets the user delete entries. The
 * selected tab index lives in saveable state. Each change to it relaunches an effect that asks the
 * view model to load that kind. The view model's LiveData list is observed and drawn as rows.
 * Deleting a row passes the same tab index along with the item.
 */
package net.solmenix.library.ui.activity.filters

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.view_model.FilterListViewModel

@Composable
fun FilterListScreen() {
    val model: FilterListViewModel = viewModel()
    // The observed state starts as null, so the list shows no rows until the LiveData emits its
    // first value.
    val filtersList = model.filterList.observeAsState()

    // The tab index starts at 0 and survives recreation, such as a rotation, because
    // rememberSaveable stores it.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // The effect is keyed on the tab index. It runs on first composition, after recreation with
    // the restored index, and on every tab switch. A switch cancels the previous run.
    LaunchedEffect(selectedTab.intValue) {
        model.loadFilters(selectedTab.intValue)
    }
    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each tab's position (0 to 3) is the number passed to loadFilters and deleteFilter. A new
        // or reordered tab must keep these numbers in step.
        TabRow (selectedTabIndex = selectedTab.intValue) {
            Tab(selected = selectedTab.intValue == 0,
                onClick = {
                    selectedTab.intValue = 0
                }) {
                // Only the selected tab's label is bold; the other labels use normal weight.
                Text(text = stringResource(R.string.title_filter_book_name),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = if (selectedTab.intValue == 0) FontWeight.Bold else FontWeight.Normal
                )
            }
            Tab(selected = selectedTab.intValue == 1,
                onClick = {
                    selectedTab.intValue = 1
                }) {
                Text(text = stringResource(R.string.title_filter_author),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = if (selectedTab.intValue == 1) FontWeight.Bold else FontWeight.Normal
                )
            }
            Tab(selected = selectedTab.intValue == 2,
                onClick = {
                    selectedTab.intValue = 2
                }) {
                Text(text = stringResource(R.string.title_filter_genre),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = if (selectedTab.intValue == 2) FontWeight.Bold else FontWeight.Normal
                )
            }
            Tab(selected = selectedTab.intValue == 3,
                onClick = {
                    selectedTab.intValue = 3
                }) {
                Text(text = stringResource(R.string.title_filter_series),
                    modifier = Modifier.padding(vertical = 8.dp),
                    fontWeight = if (selectedTab.intValue == 3) FontWeight.Bold else FontWeight.Normal
                )
            }
        }
        // The row count is 0 when the list is null. Rows are keyed by filter id, so ids must be
        // unique within one list.
        LazyColumn (
            content = {
                items(filtersList.value?.size ?: 0, key = {
                    filtersList.value!![it].id
                }) { index ->
                    val item = filtersList.value!![index]
                    // Значение с префиксом "*" — нестрогий фильтр
                    ListItem(headlineContent = {
                        Text(item.value.removePrefix("*"))
                    }, supportingContent = {
                        if (item.value.startsWith("*")) {
                            // Only one leading star is removed, so "*Tolkien" shows "Tolkien" with
                            // the suggestion label, while "**x" shows "*x".
                            Text(stringResource(R.string.title_filter_suggestion))
                        } else {
                            Text(stringResource(R.string.title_filter_strict))
                        }
                    }, trailingContent = {
                        IconButton(onClick = {
                            model.deleteFilter(item, selectedTab.intValue)
                        }) {
                            // The current tab index is sent with the item, so the view model
                            // learns which filter kind the deleted entry belongs to.
                            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.title_delete_filter))
                        }
                    })
                }
            })
    }
}
