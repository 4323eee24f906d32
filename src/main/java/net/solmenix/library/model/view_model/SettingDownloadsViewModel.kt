/*
 * Checks whether the FTP and WebDAV servers from the settings can be reached, and reports the
 * result through callbacks. The FTP path first opens a plain TCP socket to the saved address. If
 * that succeeds, checkFtpServer also asks FtpUploader to list the root folder before reporting
 * success. The WebDAV path skips the socket probe and only tries the WebDAV listing. Every
 * callback runs inside a viewModelScope coroutine on the IO dispatcher, not on the main thread.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.solmenix.library.App
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.FtpDirLoaderState
import net.solmenix.library.model.utils.FtpUploader
import net.solmenix.library.model.utils.WebDavUploader
import java.net.InetSocketAddress
import java.net.Socket

class SettingDownloadsViewModel : ViewModel() {
    fun testConnection(callback: (state: FtpDirLoaderState) -> Unit) {
        // Tied to viewModelScope, so if the ViewModel is cleared before the probe finishes, the
        // callback is never called.
        viewModelScope.launch(Dispatchers.IO) {
            // Expects "host:port"; an unset address gives an empty host, and a missing or
            // non-numeric port gives port 0, which fails the check.
            val address = Preference.FTPAddress.get()?.split(":")
            // split always returns at least one element, so get(0) cannot fail once the preference
            // is non-null.
            val ip = address?.get(0) ?: ""
            val port = address?.getOrNull(1)?.toIntOrNull() ?: 0

            val hasFtp = checkFtpAvailability(ip, port)

            if (hasFtp) {
                callback(FtpDirLoaderState.Loaded)
            } else {
                callback(FtpDirLoaderState.Error)
            }
        }
    }

    private suspend fun checkFtpAvailability(host: String, port: Int): Boolean = withContext(Dispatchers.IO) {
        // Any exception, such as an unresolved host, a refused connection or the 2000 ms timeout,
        // turns into false.
        return@withContext try {
            val socket = Socket()
            socket.connect(InetSocketAddress(host, port), 2000) // таймаут 2с
            socket.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The settings' test row: the port answers and the login lists the root.
     */
    fun checkFtpServer(callback: (String?) -> Unit) {
        testConnection { state ->
            val connected = state is FtpDirLoaderState.Loaded &&
                    runCatching { FtpUploader(App.appInstance.applicationContext).getDirs("") }.isSuccess
            callback(if (connected) "Подключение успешно" else "Ошибка подключения")
        }
    }

    fun checkWebDavServer(callback: (String?) -> Unit) {
        testWebDavConnection { state ->
            callback(if (state is FtpDirLoaderState.Loaded) "Подключение успешно" else "Ошибка подключения")
        }
    }

    fun testWebDavConnection(callback: (state: FtpDirLoaderState) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try{
                val davUploader = WebDavUploader(App.appInstance.applicationContext)
                // The returned folders are discarded; only whether the call throws matters.
                davUploader.getDirs("")
                callback(FtpDirLoaderState.Loaded)
            }
            catch (e: Throwable){
                callback(FtpDirLoaderState.Error)
            }
        }
    }

}
