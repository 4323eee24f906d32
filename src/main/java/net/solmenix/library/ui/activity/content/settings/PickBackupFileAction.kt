/*
 * Launches the file request accepting only the ZIP MIME type; the picked Uri, or null, reaches the
 * launcher's registered callback.
 */
package net.solmenix.library.ui.activity.content.settings

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickBackupFileAction(
    private val requestFileLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        requestFileLauncher.launch(arrayOf("application/zip"))
    }
}
