/*
 * Starts an FTP connection test through the view model after putting a connecting message into the
 * given subtitle state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.view_model.SettingDownloadsViewModel

internal class FtpTestConnection(
    private val viewModel: SettingDownloadsViewModel,
    private val checkFtpServerSubtitle: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // This is set before the test starts, so the message shows while the test runs; the same
        // state is then handed to FtpConnectionResult.
        checkFtpServerSubtitle.value =
            "Подключение..."
        viewModel.testConnection(FtpConnectionResult(checkFtpServerSubtitle))
    }
}
