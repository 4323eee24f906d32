/*
 * Shows a bookmarks screen driven by the LiveData of a BookmarksListViewModel, with a saved
 * category name that decides whether the top level or one category is shown. One goBack lambda
 * serves both the system back gesture and the toolbar arrow. The list content comes from
 * BookmarksLazyListContent, which gets the observed state, the model, the category holder, the
 * entry callback and an empty-list message item.
 */
package net.solmenix.library.ui.activity.bookmark

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.view_model.BookmarksListViewModel

/**
 * Categories and the bookmarks without a category; a tapped category shows its bookmarks, and back
 * from there returns to the top level.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookmarksListScreen(onBack: () -> Unit, onEntry: (Bookmark) -> Unit) {
    val model: BookmarksListViewModel = viewModel()
    // Starting from an empty ArrayList means the first composition, before the LiveData emits,
    // renders an empty list instead of handling null.
    val categories = model.categories.observeAsState(ArrayList())
    val bookmarks = model.bookmarks.observeAsState(ArrayList())
    // Null means the top level; rememberSaveable keeps the chosen category across activity
    // recreation.
    val categoryName = rememberSaveable { mutableStateOf<String?>(null) }
    val goBack = {
        if (categoryName.value != null) {
            categoryName.value = null
            // Reloads with null so the list drops the category's bookmarks; clearing the title
            // alone would leave them shown.
            model.loadBookmarks(null)
        } else {
            onBack()
        }
    }
    // Intercepting system back makes it leave a category first, so onBack runs only from the top
    // level.
    BackHandler(onBack = goBack)
    Scaffold(topBar = {
        TopAppBar(title = {
            Text(categoryName.value ?: stringResource(R.string.title_bookmarks))
        }, navigationIcon = {
            IconButton(onClick = goBack, content = lambda1)
        })
    }) { paddingValues ->
        LazyColumn(
            modifier = Modifier.padding(paddingValues),
            content = BookmarksLazyListContent(categories, model, categoryName, bookmarks, onEntry, lambda2)
        )
    }
}

/**
 * Kept as a top-level value so the same lambda instance is passed on every recomposition.
 */
private val lambda1: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = stringResource(R.string.title_back_button)
    )
}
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
