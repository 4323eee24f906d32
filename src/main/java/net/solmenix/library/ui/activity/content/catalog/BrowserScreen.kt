/*
 * Shows a catalog web page inside a Compose scaffold with a bottom navigation bar, a floating menu
 * button and an optional search bar, all driven by state remembered in this composable. The start
 * address comes from a stored preference passed through LibraryUrlHelper.appendLibraryName, and
 * one navigator object carries search text, reloads and history to the web view. A double tap on
 * the page hides the bar and button and reports full screen through onFullScreen, and the back
 * handler undoes these states one at a time before navigating back. Links handed to the client's
 * delegate are opened through an activity launcher, and a dialog writes the chosen browser view
 * mode to preferences.
 */
package net.solmenix.library.ui.activity.content.catalog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SearchBar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreInterceptKeyBeforeSoftKeyboard
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.kevinnzou.web.LoadingState
import com.kevinnzou.web.WebView
import com.kevinnzou.web.rememberWebViewNavigator
import com.kevinnzou.web.rememberWebViewState
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.connection.UpdatedWebViewClient
import net.solmenix.library.model.delegate.DownloadLinksDelegate
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.BrowserViewModel
import net.solmenix.library.ui.activity.content.MainNavigationBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BrowserScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState,
    onFullScreen: (Boolean) -> Unit = {}
) {
    // Bound to the search bar's modifier and used by the LaunchedEffect below to focus the field
    // when it appears.
    val searchFocusRequester = FocusRequester()
    var isShowFab by remember { mutableStateOf(true) }
    var isShowBottomBar by remember { mutableStateOf(true) }
    // Seeded with the composition time, so the first touch is compared against this value rather
    // than against an earlier touch.
    var lastToggleAction by remember { mutableStateOf(System.currentTimeMillis()) }
    val context = LocalContext.current
    val webViewNavigator = rememberWebViewNavigator()

    val savedPage = Preference.StoredWebViewLink.get()
    // A missing stored link becomes an empty string before the library name is appended.
    val finalPageUrl = LibraryUrlHelper.appendLibraryName(savedPage ?: "")
    var isSelectView by remember {
        mutableStateOf(false)
    }

    // Holds lastLoadedUrl and loadingState, which the menu's open action and the progress bar
    // read.
    val state = rememberWebViewState(finalPageUrl)
    var showSearchBar by remember { mutableStateOf(false) }

    var searchTextString by remember { mutableStateOf("") }

    val model: BrowserViewModel = viewModel()

    val bookLinks by model.linksList.observeAsState()

    // Saved across recreation, unlike the plain remembered flags above, which reset to their
    // defaults.
    var showBrowserMenu by rememberSaveable { mutableStateOf(false) }
    var pageLoadProgress by rememberSaveable { mutableFloatStateOf(0f) }

    // The result callback is empty; the launcher only starts the viewer activity for links passed
    // to the client delegate below.
    val downloadBookLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
    }

    // Undoes states from the innermost outward: an open search bar first, then full screen, and
    // only then screen navigation. If navigationState cannot go back, the press is consumed and
    // nothing changes.
    BackHandler {
        Log.d("random_book", "requestRandomBook: back from browser")
        if (showSearchBar) {
            showSearchBar = false
            isShowFab = true
        } else if(!isShowBottomBar){
            isShowBottomBar = true
            isShowFab = true
            // Tells the host that full screen has ended, mirroring the onFullScreen(true) call in
            // the touch listener.
            onFullScreen(false)
        } else {
            if (navigationState.canGoBack()) navigationState.goBack()
        }
    }

    Scaffold(
        bottomBar = {
            if (isShowBottomBar) {
                // Omitted while in full screen, so the scaffold content takes that space.
                MainNavigationBar(navigationState)
            }
        },
        floatingActionButton = {
            if (isShowFab) {
                // Wraps the menu and the button together so the dropdown is anchored at the
                // button's position.
                Box(contentAlignment = Alignment.TopStart) {
                    DropdownMenu(expanded = showBrowserMenu, onDismissRequest = { showBrowserMenu = false }, modifier = Modifier
                        .padding(4.dp)) {
                            ListItem(headlineContent = { Text(text = "Search") }, modifier = Modifier.clickable {
                                showBrowserMenu = false
                                showSearchBar = true
                            })
                            ListItem(headlineContent = { Text(text = "Browser view mode") }, modifier = Modifier.clickable {
                                showBrowserMenu = false
                                isSelectView = true
                            })
                            ListItem(headlineContent = { Text(text = "Open in browser") }, modifier = Modifier.clickable {
                                showBrowserMenu = false
                                // Nothing happens before any page has loaded, because
                                // lastLoadedUrl is still null.
                                state.lastLoadedUrl?.let {
                                    try {
                                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                                    } catch (e: ActivityNotFoundException) {
                                        // Without a handler for the link, the failure is logged
                                        // and the menu simply closes.
                                        Log.d("random_book", "no activity to open link")
                                    }
                                }
                            })

                    }
                    FloatingActionButton(
                        onClick = {
                            showBrowserMenu = true
                        },
                    ) {
                        // The description is read from the app's resources rather than from the
                        // composition context.
                        Icon(Icons.Filled.ViewList, contentDescription = App.appInstance.getString(
                            R.string.change_browser_mode))
                    }
                }
            }

        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if(showSearchBar) {
                // Keyed on Unit, so the effect runs once each time the search bar enters
                // composition, which focuses the field on every opening.
                LaunchedEffect(Unit) {
                    searchFocusRequester.requestFocus()
                }
                // onSearch passes the raw query to loadUrl without changing it. With active fixed
                // to false, the expanded content slot stays closed and is left empty.
                SearchBar(
                    query = searchTextString,
                    onQueryChange = {
                        searchTextString = it
                    },
                    onSearch = {
                        webViewNavigator.loadUrl(searchTextString)
                        showSearchBar = false
                        isShowFab = true
                    },
                    active = false,
                    onActiveChange = {
                        showSearchBar = it
                    },
                    modifier = Modifier
                        .padding(8.dp)
                        .focusRequester(searchFocusRequester)
                        .onPreInterceptKeyBeforeSoftKeyboard {
                            // Only Back is intercepted before the soft keyboard sees it; every
                            // other key returns false and passes through.
                            if (it.key != Key.Back) return@onPreInterceptKeyBeforeSoftKeyboard false
                            // hide search-bar
                            if (it.type == KeyEventType.KeyUp) {
                                // Acting only on key up means one Back press closes the bar once,
                                // while returning true for both down and up consumes the whole
                                // press here.
                                showSearchBar = false
                                isShowFab = true
                            }
                            true
                        },
                    trailingIcon = {
                        IconButton(onClick = {
                            showSearchBar = false
                            isShowFab = true
                        }) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    },
                    shape = RoundedCornerShape(4.dp),
                ) {

                }
            }
            val loadingState = state.loadingState
            // Shown only while a page is loading; the lambda reads the current progress each time
            // the indicator draws.
            if (loadingState is LoadingState.Loading) {
                LinearProgressIndicator(
                    progress = { loadingState.progress },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Remembered so that one client and one delegate survive recompositions instead of
            // being rebuilt each time.
            val client = androidx.compose.runtime.remember {
                UpdatedWebViewClient(context, object: DownloadLinksDelegate {

                    override fun showDownloadDialogue(data: String?) {
                        // Null or empty data returns early, so no intent is built from it.
                        if (data.isNullOrEmpty()) return
                        try {
                            // A missing handler raises ActivityNotFoundException, which is caught
                            // and logged instead of crashing.
                            downloadBookLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(data)))
                        } catch (e: ActivityNotFoundException) {
                            Log.d("random_book", "no activity to open link")
                        }
                    }

                })
            }
            WebView(
                state = state,
                navigator = webViewNavigator,
                client = client,
                factory = { webContext ->
                    android.webkit.WebView(webContext).apply {
                        // Watches only ACTION_DOWN events and returns false, so the web view still
                        // receives every touch for scrolling and links.
                        setOnTouchListener { _, event ->
                            if (event.action == MotionEvent.ACTION_DOWN) {
                                val now = System.currentTimeMillis()
                                // a double tap switches to full screen mode
                                if (now - lastToggleAction < ViewConfiguration.getDoubleTapTimeout()) {
                                    isShowBottomBar = false
                                    isShowFab = false
                                    onFullScreen(true)
                                }
                                // Updated on every press, so a third quick press also matches;
                                // that only repeats the same hide and callback.
                                lastToggleAction = now
                            }
                            false
                        }
                    }
                },
            )
        }

    }
    if (isSelectView) {
        // Opened from the menu's view mode item; dismissing it without a choice only clears the
        // flag.
        AlertDialog(
            text = {
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                ) {
                    // Lists every Mode entry by its toString text.
                    for (i in Preference.BrowserViewMode.Mode.entries) {
                        ListItem(
                            headlineContent = { Text(text = i.toString()) },
                            modifier = Modifier.clickable {
                                // Stores the chosen mode's value and then reloads the current page
                                // at once before closing the dialog.
                                Preference.BrowserViewMode.set(i.value)
                                webViewNavigator.reload()
                                isSelectView = false
                            }
                        )
                    }
                }
            },
            confirmButton = {},
            onDismissRequest = { isSelectView = false },
            title = {},
        )
    }
}
