/*
 * Callback that starts the given directory-picking launcher with a null input; the picked Uri
 * arrives through the launcher's own result callback.
 */
package net.solmenix.library.ui.activity.content.settings

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchDirectoryPicker(private val selectDirLauncher: ManagedActivityResultLauncher<Uri?, Uri?>) : Function0<Unit> {
    override fun invoke() {
        selectDirLauncher.launch(null)
    }
}
