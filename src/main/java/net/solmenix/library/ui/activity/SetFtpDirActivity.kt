package net.solmenix.library.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.model.selection.FtpDirLoaderState
import net.solmenix.library.model.view_model.FtpDirViewModel
import net.solmenix.library.ui.theme.LibraryTheme

/**
 * Lets the user browse directories through FtpDirViewModel and returns the chosen one to the
 * caller under EXTRA_SELECTED_DIR.
 */
class SetFtpDirActivity : ComponentActivity() {
    companion object {
        const val EXTRA_SELECTED_DIR = "selected dir"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val model : FtpDirViewModel = viewModel()
            val dirsState = model.dirs.observeAsState()
            val state = model.state.observeAsState(FtpDirLoaderState.Initial)
            // Listing starts from the empty path. Navigation requests a new path through the first
            // callback.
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
        // The launching intent is reused as the result, so the caller gets its own extras back
        // plus the selected directory.
        this.intent.putExtra(EXTRA_SELECTED_DIR, dir)
        setResult(RESULT_OK, this.intent)
        finish()
    }

}
