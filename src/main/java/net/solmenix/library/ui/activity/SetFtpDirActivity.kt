/*
 * Lets the user browse a remote folder tree and pick one folder, returning its path to the caller.
 * The activity observes FtpDirViewModel's dirs and loader state as Compose state, asks for the
 * root listing with an empty path, and passes both to FtpDirsScreen along with two callbacks. The
 * screen keeps the current path itself; opening or leaving a folder updates that path and calls
 * back for a new listing. The select button calls back with the path, which setDir returns as
 * EXTRA_SELECTED_DIR with RESULT_OK.
 */
package net.solmenix.library.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.selection.FtpDirLoaderState
import net.solmenix.library.model.view_model.FtpDirViewModel
import net.solmenix.library.ui.theme.LibraryTheme

class SetFtpDirActivity : ComponentActivity() {
    companion object {
        const val EXTRA_SELECTED_DIR = "selected dir"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() keeps the same model across recompositions and configuration changes, so
            // a loaded listing survives rotation.
            val model : FtpDirViewModel = viewModel()
            val dirsState = model.dirs.observeAsState()
            // Because the state starts as Initial, the first frame shows the list branch, with
            // dirs null unless the model already holds a value.
            val state = model.state.observeAsState(FtpDirLoaderState.Initial)
            // An empty string names the root, and the screen builds child paths such as "/books"
            // from it.
            model.getDirs("")
            Log.d("draw_screen", "onCreate 32: show ftp dirs screen")
            LibraryTheme {
                FtpDirsScreen(dirsState.value, state.value,
                    {
                        model.getDirs(it)
                    },
                    {
                        setDir(it)
                    }
                )
            }
        }
    }

    private fun setDir(dir: String) {
        // The extra is added to the launching intent and that same intent is returned, so any
        // extras the caller sent come back with it.
        this.intent.putExtra(EXTRA_SELECTED_DIR, dir)
        setResult(RESULT_OK, this.intent)
        finish()
    }

}

/**
 * Shows a spinner while loading and an error line on Error. For Initial or any other state it
 * shows the current path, a go-back row, the folder list and a select button.
 */
@Composable
fun FtpDirsScreen(
    dirs: Array<String>?,
    state: FtpDirLoaderState,
    requestCatalog: (dirName: String) -> Unit = {},
    requestDirSelected: (dirName: String) -> Unit = {},
) {
    // The current path lives here rather than in the model and survives recreation through
    // rememberSaveable. It starts empty, which means root.
    var selectedDir by rememberSaveable {
        mutableStateOf("")
    }
    when (state) {
        is FtpDirLoaderState.Error -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.title_ftp_catalog_get_error),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center
                )
            }
        }

        is FtpDirLoaderState.Loading -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        }

        else -> {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.pattern_selected_dir, selectedDir),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // weight(1f) gives the list the space between the header and the button row, and
                // the list scrolls when it is longer than that.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ListItem(headlineContent = {
                        Text(text = stringResource(R.string.title_go_back))
                    },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Drops the last segment: "/a/b" becomes "/a", "/a" becomes "",
                                // and "" stays "" because substringBeforeLast returns the whole
                                // string when it finds no slash.
                                selectedDir = selectedDir.substringBeforeLast("/")
                                requestCatalog.invoke(selectedDir)
                            })
                    // A null list, before any listing arrives, shows only the go-back row.
                    dirs?.forEach {
                        ListItem(headlineContent = {
                            Text(text = it)
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Each entry is appended as a child: from "", clicking "books"
                                // gives "/books", and then clicking "new" gives "/books/new".
                                selectedDir = "$selectedDir/$it"
                                requestCatalog.invoke(selectedDir)
                            },
                            leadingContent = {
                                Icon(
                                    Icons.Default.Folder,
                                    contentDescription = null
                                )
                            })
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Sends the path as it stands; the root is sent as "/".
                    Button(onClick = {
                        requestDirSelected.invoke(selectedDir.ifEmpty { "/" })
                    }) {
                        Text(text = stringResource(R.string.title_select_dir))
                    }
                }
            }
        }
    }
}
