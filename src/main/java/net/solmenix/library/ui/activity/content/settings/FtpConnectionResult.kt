/*
 * Turns an FtpDirLoaderState outcome into the subtitle shown for the FTP server check, writing it
 * into shared Compose state.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.selection.FtpDirLoaderState

internal class FtpConnectionResult(private val checkFtpServerSubtitle: MutableState<String>) : Function1<FtpDirLoaderState, Unit> {
    override fun invoke(state: FtpDirLoaderState) {
        // Only Loaded counts as success and shows the "connection successful" text; every other
        // state shows the connection error text.
        checkFtpServerSubtitle.value =
            if (state is FtpDirLoaderState.Loaded) "Подключение успешно" else "Ошибка подключения"
    }
}
