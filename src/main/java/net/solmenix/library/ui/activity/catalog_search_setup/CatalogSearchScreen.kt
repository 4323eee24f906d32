/*
 * Builds the catalog search screen: a search bar with suggestions, a variant picker, shortcut
 * buttons for the chosen variant, and a floating button that starts the search. The passed-in
 * defaultSearchRequest serves as the shared draft: edits to the text and variant are written
 * straight into it, and the search actions read it back. Suggestions come from
 * CatalogSearchViewModel as LiveData. They are refreshed on each composition, text edit, variant
 * change and deletion, and the query is recorded with updateSuggestion just before a search runs.
 * Every search path ends in doSearch; the shortcut buttons pass a copy with a fixed type.
 */
package net.solmenix.library.ui.activity.catalog_search_setup

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.CatalogSearchType
import net.solmenix.library.model.selection.CatalogSearchVariant
import net.solmenix.library.model.selection.SearchRequest
import net.solmenix.library.model.view_model.CatalogSearchViewModel
import net.solmenix.library.ui.view.MySearchBar
import net.solmenix.library.ui.view.SwitchPreference

@Composable
fun CatalogSearchScreen(
    defaultSearchRequest: SearchRequest = SearchRequest(),
    onBackPressed: () -> Unit,
    doSearch: (SearchRequest) -> Unit
) {
    // This runs on every recomposition, not once per screen, so repeated log lines are expected.
    Log.d(
        "catalog_request",
        "CatalogSearchScreen 46: defaultSearchRequest is ${defaultSearchRequest.searchType} ${defaultSearchRequest.request} ${defaultSearchRequest.loadByPage}"
    )
    // viewModel() returns the instance kept by the current ViewModelStoreOwner, so suggestion
    // state outlives recomposition and configuration changes.
    val model = viewModel<CatalogSearchViewModel>()
    // remember keeps the same requester across recompositions, so the modifier on the search bar
    // and the LaunchedEffect below refer to one object.
    val focusRequester = remember { FocusRequester() }
    val searchFocusRequester = remember { FocusRequester() }
    // The Unit key never changes, so this runs once when the screen enters composition, after the
    // focus modifier has been attached.
    LaunchedEffect(Unit) {
        Log.d(
            "search_requests",
            "MySearchBar 72: focus requested"
        )
        // Запрашиваем фокус при первом показе
        focusRequester.requestFocus()
    }

    // The value stays null until the LiveData emits, and each new list recomposes the screen.
    val suggestions = model.suggestions.observeAsState()
    // The saver keeps the chosen variant across configuration changes. The initial value is
    // computed only once, so later writes to defaultSearchRequest.searchType do not reset it.
    val searchTypeState = rememberSaveable(saver = CatalogSearchVariant.Saver()) {
        mutableStateOf(
            defaultSearchRequest.searchType.toSearchVariant()
        )
    }
    val requestText = defaultSearchRequest.request
    // This sits directly in the composable body, so it reruns on every recomposition, using the
    // text last written into the request (an empty string when null) and the current variant.
    model.getSuggestions(requestText ?: "", searchTypeState.value)
    Scaffold(
        floatingActionButton = {
            val context = LocalContext.current
            ExtendedFloatingActionButton(
                text = { Text(stringResource(R.string.title_search)) },
                icon = { Icon(Icons.Default.Search, contentDescription = null) },
                onClick = {
                    if (!defaultSearchRequest.request.isNullOrEmpty()) {
                        // выбираем вариант поиска
                        val searchRequest = defaultSearchRequest.copy(searchType = searchTypeState.value.toSearchType())
                        // The copy still has a nullable request even though the original was
                        // checked, so a local null check is needed before recording the
                        // suggestion.
                        val requestText = searchRequest.request
                        if (requestText != null) {
                            model.updateSuggestion(requestText, searchRequest.searchType)
                        }
                        // The caller gets the copy, and defaultSearchRequest keeps its previous
                        // searchType on this path, unlike onSearch, which writes the type into the
                        // original.
                        doSearch(searchRequest)
                    } else {
                        // A null or empty query starts no search and only shows this hint.
                        Toast.makeText(
                            context,
                            context.getString(R.string.title_enter_request),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                },
                modifier = Modifier.focusRequester(searchFocusRequester)
            )
        }
    ) { paddingValues ->
        val orientation = LocalConfiguration.current.orientation
        // The extra 72dp at the bottom lets the scrolled content move clear of the floating search
        // button.
        Column(
            Modifier
                .padding(paddingValues)
                .padding(bottom = 72.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            // An empty Spacer with 8dp padding on every side takes up 16dp of height.
            Spacer(Modifier.padding(8.dp))
            // добавляем поисковую строку
            MySearchBar(
                "",
                searchVariant = searchTypeState,
                suggestions = suggestions.value,
                modifier = Modifier.fillMaxWidth().focusRequester(
                    focusRequester
                ),
                textEdited = { text ->
                    defaultSearchRequest.request = text
                    model.getSuggestions(text, searchTypeState.value)
                },
                onSearch = {
                    // the request may still hold the "new"/"list" type of an earlier search
                    defaultSearchRequest.searchType = searchTypeState.value.toSearchType()
                    defaultSearchRequest.request?.let {
                        // The suggestion is stored under the type just written, so it is filed
                        // under the selected variant rather than a leftover "new"/"list" type.
                        model.updateSuggestion(it, defaultSearchRequest.searchType)
                    }
                    doSearch(defaultSearchRequest)
                },
                onDismiss = { onBackPressed() },
                searchVariantSelected = {
                    searchTypeState.value = it
                    defaultSearchRequest.searchType = it.toSearchType()
                    model.getSuggestions(defaultSearchRequest.request ?: "", searchTypeState.value)
                },
                requestDeleteSuggestion = {
                    model.deleteSuggestion(it) {
                        // The refresh is passed as the completion callback, so the list is
                        // reloaded only after deletion finishes, with the same text and variant
                        // the bar is showing.
                        model.getSuggestions(defaultSearchRequest.request ?: "", searchTypeState.value)
                    }
                }
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // Each variant gets its own shortcut buttons. Every button sends a copy with a
                // fixed type, so the typed query goes along but the stored request is not changed.
                when (searchTypeState.value) {
                    // Books offer only the "new" listing, with no list button.
                    CatalogSearchVariant.SearchBooks -> {
                        // выбор кнопок для поиска книг
                        OutlinedButton(onClick = {
                            doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_BOOK_NEW))
                        }, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.title_show_new_books))
                        }
                    }

                    // Authors, genres and sequences each offer both a "new" button and a "list"
                    // button.
                    CatalogSearchVariant.SearchAuthors -> {

                        Column {
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_AUTHOR_NEW))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_new_authors))
                            }
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_AUTHORS_LIST))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_authors_list))
                            }
                        }
                    }

                    // The genre buttons use the GENRE_NEW and GENRES_LIST types, in the same way
                    // as the author buttons.
                    CatalogSearchVariant.SearchGenres -> {
                        Column {
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_GENRE_NEW))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_new_genres))
                            }
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_GENRES_LIST))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_genres_list))
                            }
                        }
                    }

                    // The sequence buttons use the SEQUENCE_NEW and SEQUENCES_LIST types, in the
                    // same way as the author buttons.
                    CatalogSearchVariant.SearchSequences -> {
                        Column {
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_SEQUENCE_NEW))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_new_sequences))
                            }
                            OutlinedButton(onClick = {
                                doSearch(defaultSearchRequest.copy(searchType = CatalogSearchType.SEARCH_SEQUENCES_LIST))
                            }, modifier = Modifier.fillMaxWidth()) {
                                Text(stringResource(R.string.title_show_sequences_list))
                            }
                        }
                    }
                }
            }

            // добавляем переключение режима ручной пагинации
            SwitchPreference(
                preference = Preference.PageLoading
            )
        }
    }
}
