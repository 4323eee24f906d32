/*
 * Same flow as the FTP picker, but it targets SetWebDavDirActivity and hands the result back
 * through the registered launcher.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import net.solmenix.library.ui.activity.SetWebDavDirActivity

internal class LaunchWebDavDirPicker(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : Function0<Unit> {
    override fun invoke() {
        // The explicit Intent is built from the held Context on each invocation, so a fresh Intent
        // is launched every time.
        val intent: Intent = Intent(context, SetWebDavDirActivity::class.java)
        launcher.launch(intent)
    }
}
