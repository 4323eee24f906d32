/*
 * Builds a Compose screen where the user edits a link and a title, picks or creates a bookmark
 * category, and submits the result through AddBookmarkViewModel. The link, title and category
 * selection each live in a rememberSaveable MutableState. The holders themselves, not their
 * current strings, are passed to AddBookmarkAction for the submit button. Categories come from the
 * view model's LiveData and are read through observeAsState. The system back press and the close
 * icon both call handleGoBack. Reusable composable lambdas at the end supply the fixed header,
 * icon and button labels.
 */
package net.solmenix.library.ui.activity.bookmark

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.view_model.AddBookmarkViewModel
import net.solmenix.library.ui.view.dialog.AddCategoryDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddBookmarkScreen(link: String, title: String, modifier: Modifier = Modifier, handleGoBack: () -> Unit) {
    val model: AddBookmarkViewModel = viewModel()
    // Holds null until the LiveData emits, so the menu below must tolerate a missing list.
    val categories by model.bookmarkCategories.observeAsState()
    model.loadCategories()
    var categoriesMenuExpanded by rememberSaveable { mutableStateOf(false) }
    // A null value means no category has been chosen yet, and the label at the dropdown row falls
    // back to a prompt string. The holder is kept as a val so the same object can be handed to
    // AddBookmarkAction, while the delegate below reads and writes it.
    val categoryNameState = rememberSaveable {
        mutableStateOf<String?>(null)
    }
    var categoryName: String? by categoryNameState
    // rememberSaveable uses link only to seed the field on first composition and restores the
    // saved text afterwards, so a later change to the link argument does not overwrite what the
    // user typed. The title field below behaves the same way.
    val linkTextState = rememberSaveable {
        mutableStateOf(link)
    }
    var linkText by linkTextState
    val titleTextState = rememberSaveable {
        mutableStateOf(title)
    }
    var titleText by titleTextState
    // When true, the AddCategoryDialog at the end of this function is composed on top of the
    // scaffold.
    var isAddCategory by rememberSaveable { mutableStateOf(false) }

    Log.d("add_bookmark", "AddBookmarkScreen 56: redraw")
    // Routes the system back gesture to the same callback as the close icon, so both exits behave
    // the same.
    BackHandler(onBack = {
        handleGoBack()
    })
    Scaffold(
        topBar = {
            TopAppBar(title = lambda2, navigationIcon = {
                IconButton(onClick = handleGoBack, content = lambda1)
            })
        },
        content = { paddingValues: PaddingValues ->
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(paddingValues),
                verticalArrangement =
                Arrangement.Top,
                horizontalAlignment =
                Alignment.Start,
            ) {
                Log.d("add_bookmark", "AddBookmarkScreen 80: redraw")
                OutlinedTextField(
                    value = linkText,
                    onValueChange = {
                        linkText = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    label = {
                        Text("Link")
                    }
                )
                OutlinedTextField(
                    value = titleText,
                    onValueChange = {
                        titleText = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    label = {
                        Text("Title")
                    }
                )
                Text(
                    text = stringResource(R.string.title_select_bookmark_category),
                    modifier = Modifier.padding(16.dp)
                )
                // The whole full-width row is the tap target, and the DropdownMenu inside anchors
                // to this Box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            categoriesMenuExpanded = true
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    DropdownMenu(
                        expanded = categoriesMenuExpanded,
                        onDismissRequest = {
                            categoriesMenuExpanded = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp)
                    ) {
                        // When categories is still null, nothing is emitted here and only the
                        // add-new entry appears.
                        categories?.forEach { category ->
                            DropdownMenuItem(text = { Text(category.name) }, onClick = {
                                categoryName = category.name
                                categoriesMenuExpanded = false
                            })
                        }
                        // Selecting this entry leaves the menu expanded. It closes only when the
                        // dialog confirms a non-empty name; after a dismiss the menu is still
                        // open.
                        DropdownMenuItem(text = { Text(stringResource(R.string.title_add_new_category)) }, onClick = {
                            isAddCategory = true
                        }, leadingIcon = {
                            Icon(Icons.Default.Add, stringResource(R.string.talkback_add_new_category_icon))
                        })
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Shows the chosen category name, or the prompt string while categoryName
                        // is null.
                        Text(
                            categoryName
                                ?: stringResource(R.string.title_select_category)
                        )
                        Icon(
                            imageVector = Icons.Default.ArrowDropDown,
                            contentDescription = stringResource(R.string.talkback_expand_bookmark_categories),
                        )
                    }
                }
                // AddBookmarkAction is called on every recomposition to build the click handler,
                // and it receives the state holders declared above.
                OutlinedButton(
                    onClick = AddBookmarkAction(model, handleGoBack, linkTextState, titleTextState, categoryNameState),
                    modifier = Modifier.padding(16.dp),
                    content = lambda7
                )
            }
        })
    if(isAddCategory){
        // An empty name only hides the dialog and keeps the current selection. A non-empty name,
        // such as "Recipes", is added through the model, closes the menu and becomes the
        // selection, so the row then reads "Recipes".
        AddCategoryDialog(onConfirm = {
            isAddCategory = false
            if(it.isNotEmpty()){
                model.addCategory(it)
                categoriesMenuExpanded = false
                categoryName = it
            }
        }, onDismiss = {
            isAddCategory = false
        })
    }
}

/**
 * Content of the top bar's navigation IconButton: a close icon whose description comes from a
 * string resource.
 */
private val lambda1:@Composable () -> Unit = { Icon(
    imageVector = Icons.Default.Close,
    contentDescription = stringResource(R.string.title_close)
)
}

/**
 * Top bar title: the add-bookmark string at 15 sp, bold.
 */
private val lambda2:@Composable  () -> Unit = {   Text(
    text = stringResource(R.string.title_add_bookmark),
    fontSize = 15.sp,
    fontWeight = FontWeight.Companion.Bold,
)
}

/**
 * Plain 15 sp label built from a string resource; the next three lambdas follow the same pattern
 * with other resources.
 */
internal val lambda3:@Composable  () -> Unit =
    {  Text(
    text = stringResource(R.string.title_bookmark_title),
    fontSize = 15.sp,
)}

internal val lambda4:@Composable  () -> Unit = {   Text(
    text = stringResource(R.string.title_select_bookmark_category),
    fontSize = 15.sp,
)
}

internal val lambda5:@Composable  () -> Unit = {  Text(
    text = stringResource(id = R.string.title_enter_text),
    fontSize = 15.sp,
)
}

internal val lambda6:@Composable  () -> Unit = { Text(
    text = stringResource(id = R.string.title_bookmark_link),
    fontSize = 15.sp,
)
}

/**
 * Takes a RowScope receiver because it is passed as OutlinedButton's content, which is a RowScope
 * lambda.
 */
internal val lambda7:@Composable  RowScope.() -> Unit = { Text(
    text = stringResource(id = R.string.title_add_bookmark),
    fontSize = 15.sp,
    fontWeight = FontWeight.Companion.Bold,
)
}
