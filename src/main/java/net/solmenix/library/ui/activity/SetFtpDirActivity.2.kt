package net.solmenix.library.ui.activity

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
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.selection.FtpDirLoaderState

@Composable
fun FtpDirsScreen(
    dirs: Array<String>?,
    state: FtpDirLoaderState,
    requestCatalog: (dirName: String) -> Unit = {},
    requestDirSelected: (dirName: String) -> Unit = {},
) {
    // Saved across configuration changes. It starts empty, meaning the root, and each step down
    // adds "/name", so "" becomes "/books" and then "/books/new".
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
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ListItem(headlineContent = {
                        Text(text = stringResource(R.string.option_to_parent))
                    },
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Drops the last "/segment": "/books/new" becomes "/books",
                                // "/books" becomes "". At "" it stays "", because
                                // substringBeforeLast returns the whole string when there is no
                                // "/".
                                selectedDir = selectedDir.substringBeforeLast("/")
                                // Runs after the assignment, so the callback gets the new path,
                                // not the old one.
                                requestCatalog.invoke(selectedDir)
                            })
                    // A null array shows only the parent entry.
                    dirs?.forEach {
                        ListItem(headlineContent = {
                            Text(text = it)
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Appends the clicked name to the current path. The list is not
                                // cleared here, so a second tap before new dirs arrive adds
                                // another segment.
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
                    // Sends the path as it stands, which is "" if the user never left the root.
                    Button(onClick = {
                        requestDirSelected.invoke(selectedDir)
                    }) {
                        Text(text = stringResource(R.string.confirm_selected_ftp_dir))
                    }
                }
            }
        }
    }
}
