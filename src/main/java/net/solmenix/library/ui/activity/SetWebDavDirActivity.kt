/*
 * Works as the same folder picker as SetFtpDirActivity but lists folders through WebDavViewModel.
 * It requests the root with an empty path, feeds the model's dirs and state into the shared
 * FtpDirsScreen, and returns the chosen path as EXTRA_SELECTED_DIR with RESULT_OK in the launching
 * intent.
 */
package net.solmenix.library.ui.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.model.selection.FtpDirLoaderState
import net.solmenix.library.model.view_model.WebDavViewModel
import net.solmenix.library.ui.theme.LibraryTheme

class SetWebDavDirActivity : ComponentActivity() {
    companion object{
        const val EXTRA_SELECTED_DIR = "selected dir"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val model : WebDavViewModel = viewModel()
            val dirsState = model.dirs.observeAsState()
            // The WebDAV model reports progress with the same FtpDirLoaderState type, which lets
            // this activity reuse FtpDirsScreen.
            val state = model.state.observeAsState(FtpDirLoaderState.Initial)
            model.getDirs("")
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
        this.intent.putExtra(EXTRA_SELECTED_DIR, dir)
        setResult(RESULT_OK, this.intent)
        finish()
    }
}
