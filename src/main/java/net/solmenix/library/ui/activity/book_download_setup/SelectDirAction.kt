/*
 * A callable that opens the directory picker through the given launcher.
 */
package net.solmenix.library.ui.activity.book_download_setup

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class SelectDirAction(
    private val selectDirLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // Launched with null input; the picked Uri arrives in the launcher's own callback.
        selectDirLauncher.launch(null)
    }
}
