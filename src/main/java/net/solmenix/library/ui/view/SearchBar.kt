/*
 * Shows a docked search bar that keeps its own query text and expanded flag and reports every
 * change to the caller through callbacks. Typing updates the local text and calls textEdited.
 * Submitting collapses the bar and calls onSearch. While expanded, the panel shows one radio
 * choice per search variant and then the saved suggestions. The bar collapses when back is
 * pressed, when the Back key is intercepted, or when the lifecycle pauses. OnLifecycleEvent
 * supplies the pause signal by attaching a lifecycle observer that is removed when the composable
 * leaves composition.
 */
package net.solmenix.library.ui.view

import androidx.compose.material3.Icon
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.Icons
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DockedSearchBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.Suggestion
import net.solmenix.library.model.selection.CatalogSearchVariant

@Composable
fun MySearchBar(
    request: String,
    searchVariant: MutableState<CatalogSearchVariant>,
    suggestions: List<Suggestion>?,
    modifier: Modifier = Modifier,
    textEdited: (newValue: String) -> Unit,
    onSearch: () -> Unit,
    onDismiss: () -> Unit,
    searchVariantSelected: (variant: CatalogSearchVariant) -> Unit,
    requestDeleteSuggestion: (suggestion: Suggestion) -> Unit,
) {

    // The text is seeded from request only on first composition, because rememberSaveable has no
    // key here; later changes to request do not replace it. The value survives configuration
    // changes.
    val text = rememberSaveable { mutableStateOf(request) }
    // This flag is what expands the panel with variants and suggestions. It is saved across
    // recreation, so the bar can come back expanded unless the pause handler below clears it
    // first.
    val active: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
    val keyboardController = LocalSoftwareKeyboardController.current
    val context = LocalContext.current

    // Only ON_PAUSE changes state: it collapses the panel, so the bar is shown collapsed after
    // resume. Every other event is just logged.
    OnLifecycleEvent { owner, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> Log.d("search_requests", "MySearchBar: ON_RESUME")
            Lifecycle.Event.ON_PAUSE -> {
                Log.d("search_requests", "MySearchBar: ON_PAUSE")
                active.value = false
            }
            else -> {
                Log.d("search_requests", "MySearchBar: event $event")
            }
        }
    }
    Log.d("search_requests", "MySearchBar: redraw bar")


    val displaySuggestions = active.value
    // The handler is enabled only while expanded, so a back press while collapsed goes on to other
    // handlers. While expanded, back is consumed to collapse the panel and hide the keyboard.
    BackHandler(displaySuggestions) {
        active.value = false
        keyboardController?.hide()
    }
    Box(modifier.semantics { }, contentAlignment = Alignment.TopStart) {
        DockedSearchBar(
            query = text.value,
            onQueryChange = {
                Log.d("search_requests", "MySearchBar 102: update text query on $it")
                // если измененный текст содержит пробел и выбран поиск по автору- сообщу об ошибке
                if(searchVariant.value == CatalogSearchVariant.SearchAuthors && it.contains(" ")){
                    // In author mode a space only triggers a warning toast; the text is still
                    // stored and forwarded to textEdited on the next lines.
                    Toast.makeText(context, context.getString(R.string.title_search_by_author_last_name), Toast.LENGTH_SHORT).show()
                }
                text.value = it
                textEdited(it)
            },
            onSearch = {
                active.value = false
                onSearch()
            },
            active = displaySuggestions,
            onActiveChange = {
                active.value = it
            },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .semantics { }
                .onPreInterceptKeyBeforeSoftKeyboard {
                    // Back is checked before the soft keyboard handles the key, so the panel
                    // collapses even while the keyboard is up.
                    Log.d("search_requests", "MySearchBar 94: intercept key event")
                    if (it.key == Key.Back) {
                        active.value = false
                    }
                    // Returning false leaves the event unconsumed, so the keyboard and the back
                    // handler still receive it.
                    false
                }
            ,
            placeholder = { Text(stringResource(R.string.title_search)) },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = {
                if (active.value) {
                    // While expanded, this button only collapses the panel and keeps the text.
                    IconButton(onClick = {
                        active.value = false
                    }) {
                        Icon(Icons.Default.KeyboardArrowUp, contentDescription = null)
                    }
                } else {
                    // While collapsed, this button clears the text, reports "" through textEdited
                    // and then calls onDismiss, in that order.
                    IconButton(onClick = {
                        text.value = ""
                        textEdited("")
                        onDismiss()
                    }) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each enum value gets one equal-width radio. The selection is read from
                // searchVariant, but a click only calls searchVariantSelected, so the radio moves
                // only if the caller updates searchVariant.
                for (variant in CatalogSearchVariant.values()) {
                    // This local text shadows the query state within the loop body.
                    val text = stringResource(variant.titleResId)
                    RadioText(modifier = Modifier.weight(1F), text = text, isSelected = variant == searchVariant.value) {
                        searchVariantSelected(variant)
                    }
                }
            }
            // A null list draws no rows, the same as an empty one.
            suggestions?.forEach { suggestion: Suggestion ->
                Log.d("suggestion", "MySearchBar: draw suggestion ${suggestion.value}")
                ListItem(
                    modifier = Modifier
                        .clickable {
                            // The suggestion value is stored and reported through textEdited
                            // before onSearch runs, so the caller already has the new query when
                            // the search starts.
                            text.value = suggestion.value
                            textEdited(suggestion.value)
                            onSearch()
                        }
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 4.dp),
                    headlineContent = { Text(suggestion.value) },
                    leadingContent = { Icon(Icons.Default.History, contentDescription = null) },
                    trailingContent = {
                        IconButton(onClick = {
                            requestDeleteSuggestion(suggestion)
                        }) {
                            Icon(Icons.Default.Delete, contentDescription = null)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Forwards every event of the current lifecycle owner to onEvent for as long as this composable
 * stays in composition.
 */
@Composable
fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // Wrapping the callback lets the observer always call the newest lambda without re-subscribing
    // on each recomposition.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // re-subscribe whenever the lifecycle owner changes
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }
        // Registering while the owner is already resumed still delivers the catch-up events up to
        // the current state.
        lifecycle.addObserver(observer)
        // Removing the observer when the effect leaves or the owner changes stops an old owner
        // from delivering events twice.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
