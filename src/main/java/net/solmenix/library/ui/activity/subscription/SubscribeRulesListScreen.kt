/*
 * Shows a four-tab screen for listing and deleting subscription rules, one tab per filter
 * category: book name, author, genre and series. The selected tab index is the single piece of UI
 * state, and it drives both the load and the delete calls on the shared
 * SubscriptionRulesViewModel. Changing tabs triggers a reload through a LaunchedEffect. The rows
 * come from the view model's filterList LiveData, observed as Compose state.
 */
package net.solmenix.library.ui.activity.subscription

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.view_model.SubscriptionRulesViewModel

@Composable
fun SubscribeRulesListScreen(
    modifier: Modifier = Modifier
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // model survives recomposition and configuration changes and serves both loading and deleting.
    val model: SubscriptionRulesViewModel = viewModel()
    // Until filterList first emits, this state is null and the list below renders zero rows.
    val subscriptionsList by model.filterList.observeAsState()
    // rememberSaveable keeps the chosen tab across configuration changes; index 0 is the book name
    // tab, so that category loads first.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // Keyed on selectedTab, this effect runs on first composition and again on every tab change,
    // cancelling any run still in progress.
    LaunchedEffect(selectedTab) {
        model.loadSubscriptions(
            selectedTab
        )
    }
    Column {
        TabRow(selectedTabIndex = selectedTab) {
            // Each tab writes its own index into selectedTab and bolds its label only while
            // selected. Indices 0 to 3 follow the order book name, author, genre, series, and only
            // the index (never the title) reaches the model.
            Tab(
                selected = selectedTab == 0,
                onClick = {
                    selectedTab = 0
                }, content = {
                    Text(
                        text = stringResource(R.string.title_filter_book_name),
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontWeight = if (selectedTab == 0) FontWeight.Bold else FontWeight.Normal
                    )
                })
            Tab(
                selected = selectedTab == 1,
                onClick = {
                    selectedTab = 1
                }, content = {
                    Text(
                        text = stringResource(R.string.title_filter_author),
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontWeight = if (selectedTab == 1) FontWeight.Bold else FontWeight.Normal
                    )
                })
            Tab(
                selected = selectedTab == 2,
                onClick = { selectedTab = 2 }, content = {
                    Text(
                        text = stringResource(R.string.title_filter_genre),
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontWeight = if (selectedTab == 2) FontWeight.Bold else FontWeight.Normal
                    )
                })
            Tab(
                selected = selectedTab == 3,
                onClick = { selectedTab = 3 }, content = {
                    Text(
                        text = stringResource(R.string.title_filter_series),
                        modifier = Modifier.padding(vertical = 8.dp),
                        fontWeight = if (selectedTab == 3) FontWeight.Bold else FontWeight.Normal
                    )
                })
        }
        // Rows are keyed by the rule id, so Compose ties each row's state to its rule rather than
        // its position when rules are removed.
        LazyColumn {
            items(
                subscriptionsList?.size ?: 0,
                key = { index -> subscriptionsList!![index].id!! }
            ) { item ->
                val currentItem = subscriptionsList!![item]
                // removePrefix strips just one leading asterisk, so "*Tolkien" shows as "Tolkien"
                // labelled as a suggestion, while "Tolkien" shows unchanged as strict. The close
                // button passes the current tab index with the rule, since one screen serves all
                // four categories.
                ListItem(headlineContent = {
                    Text(text = currentItem.value.removePrefix("*"))
                }, supportingContent = {
                    // a leading "*" marks a suggestion rule, otherwise the rule is strict
                    if (currentItem.value.startsWith("*")) {
                        Text(text = stringResource(R.string.title_filter_suggestion))
                    } else {
                        Text(text = stringResource(R.string.title_filter_strict))
                    }
                }, trailingContent = {
                    IconButton(onClick = {
                        model.deleteSubscription(
                            currentItem,
                            selectedTab
                        )
                    }, content = {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = ""
                        )
                    })
                })
            }
        }
    }
}
