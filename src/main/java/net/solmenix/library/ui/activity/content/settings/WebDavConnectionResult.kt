/*
 * Maps a connection-test outcome to the WebDAV check subtitle; only FtpDirLoaderState.Loaded reads
 * as success, and any other state as a connection error.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.selection.FtpDirLoaderState

internal class WebDavConnectionResult(private val checkWebDavServerSubtitle: MutableState<String>) : Function1<FtpDirLoaderState, Unit> {
    override fun invoke(state: FtpDirLoaderState) {
        checkWebDavServerSubtitle.value =
            if (state is FtpDirLoaderState.Loaded) "Подключение успешно" else "Ошибка подключения"
    }
}
