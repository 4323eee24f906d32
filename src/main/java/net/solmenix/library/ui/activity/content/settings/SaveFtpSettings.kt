/*
 * Saves the edited FTP address, login and password to preferences, then sets the setup flag to
 * false and logs the address before and after.
 */
package net.solmenix.library.ui.activity.content.settings

import android.util.Log

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.preferences.Preference

internal class SaveFtpSettings(
    private val address: MutableState<String>,
    private val login: MutableState<String>,
    private val password: MutableState<String>,
    private val setupFtp: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Values are stored exactly as typed, empty strings included, with no checks made here.
        Preference.FTPAddress.set(address.value)
        Preference.FtpLogin.set(login.value)
        Preference.FtpPassword.set(password.value)
        Log.d("ftp_event", "SettingsDownloadsScreen 182: set ftp address to ${address.value}")
        setupFtp.value = false
        // The preference is read back here, so the log shows what was actually stored.
        Log.d("ftp_event", "SettingsDownloadsScreen 184: ftp address is ${Preference.FTPAddress.get()}")
    }
}
