/*
 * Callback that opens SetFtpDirActivity through an activity-result launcher, so that activity's
 * result comes back as an ActivityResult to the callback registered with the launcher.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import net.solmenix.library.ui.activity.SetFtpDirActivity

internal class LaunchFtpDirPicker(
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : Function0<Unit> {
    override fun invoke() {
        launcher.launch(Intent(context, SetFtpDirActivity::class.java))
    }
}
