/*
 * Starts a WebDAV connection test. It shows a connecting subtitle at once, then hands the view
 * model a WebDavConnectionResult that replaces the subtitle with success or error text.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.view_model.SettingDownloadsViewModel

internal class TestWebDavConnection(
    private val viewModel: SettingDownloadsViewModel,
    private val checkWebDavServerSubtitle: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        checkWebDavServerSubtitle.value = "Подключение..."
        viewModel.testWebDavConnection(WebDavConnectionResult(checkWebDavServerSubtitle))
    }
}
