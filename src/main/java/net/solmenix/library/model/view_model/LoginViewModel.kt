/*
 * Drives the sign-in screen. login runs the request on the IO dispatcher and posts Loading, then
 * Success, Failed or Error through the state LiveData; on an XML reply it also saves the session
 * cookie to Preference.AuthCookie. cancelLogin and clearLoginError reset the state to Initial.
 * Every post after the request checks isActive, so a cancelled attempt cannot overwrite that
 * reset. logout clears the stored cookie, and sendLog shares a logcat file through a chooser.
 */
package net.solmenix.library.model.view_model

import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.state.LoginLoadState
import net.solmenix.tor.model.helper.StringHelper

class LoginViewModel : ViewModel() {
    /**
     * Backing state, written only with postValue because login updates it from a background
     * thread; it starts at Initial.
     */
    private val _state: MutableLiveData<LoginLoadState> = MutableLiveData(LoginLoadState.Initial)
    val state: LiveData<LoginLoadState> = _state
    /**
     * Holds the most recent login coroutine so cancelLogin can cancel it; each login call replaces
     * the reference.
     */
    private var job: Job? = null


    fun login(login: String, password: String) {
        Log.d("login_progress", "login 20: initial login")
        job = viewModelScope.launch(Dispatchers.IO) {
            _state.postValue(LoginLoadState.Loading)
            try {
                val loginResult = LibraryConnector().login(login, password)
                Log.d(
                    "login_progress",
                    "login 25: login result state is ${loginResult.statusCode}"
                )
                // A 401 reply means the credentials were rejected. If the job was cancelled
                // meanwhile, nothing is posted, because cancelLogin has already posted Initial.
                if (loginResult.statusCode == 401 || !isActive) {
                    if (isActive) {
                        _state.postValue(LoginLoadState.Failed)
                    }
                } else {
                    // получу и преобразую в строку результат
                    val result = StringHelper.streamToString(loginResult.inputStream)
                    Log.d("login_progress", "OpdsViewModel: 275 $result")
                    // проверяю корректность ответа
                    if (result != null && result.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>")) {
                        // нужно попытаться найти куки и сохранить их!
                        loginResult.headers.forEach {
                            // Only the name=value part of the cookie is stored: for a header value
                            // "sid=abc; Path=/; HttpOnly" the saved value is "sid=abc".
                            if (it.key == "Set-Cookie") {
                                val cookie = it.value.substringBefore(";")
                                Log.d(
                                    "login_progress",
                                    "OpdsViewModel: 281 saving cookie"
                                )
                                if (isActive) {
                                    Preference.AuthCookie.set(cookie)
                                }
                            }
                        }
                        // заполню куки и переведу для дальнейшей обработки
                        if (isActive) {
                            // Success is posted even when no Set-Cookie header was found, and in
                            // that case any cookie stored earlier stays in place.
                            _state.postValue(LoginLoadState.Success)
                        }
                    } else if (isActive) {
                        // A body that is null or lacks the XML declaration prefix is treated as
                        // failed credentials, the same as a 401.
                        _state.postValue(LoginLoadState.Failed)
                    }
                }
            } catch (e: Throwable) {
                // This also catches cancellation; after cancel isActive is false, so a cancelled
                // attempt posts nothing.
                if (isActive) {
                    val errorState = LoginLoadState.Error
                    // The throwable is attached to the Error state so observers can read what went
                    // wrong.
                    errorState.error = e
                    _state.postValue(errorState)
                }
            }
        }
    }

    fun logout(){
        // Setting null only drops the locally stored session cookie; no request is made here.
        Preference.AuthCookie.set(null)
    }

    fun cancelLogin() {
        // Cancellation is cooperative: the blocking connector call may still finish, but the
        // isActive checks in login keep its result from replacing this Initial state.
        job?.cancel()
        _state.postValue(LoginLoadState.Initial)
    }

    fun clearLoginError() {
        _state.postValue(LoginLoadState.Initial)
    }

    fun sendLog() {
        val context = App.appInstance.applicationContext
        val logsPath = App.appInstance.getExternalFilesDir("logs")
        // getExternalFilesDir returns null when shared storage is unavailable; the file is then
        // looked for under the external storage root instead.
        val path = if (logsPath == null) {
            File(Environment.getExternalStorageDirectory(), "logs/logcat_output.txt")
        } else {
            File(logsPath, "logcat_output.txt")
        }
        // send file
        if (path.exists()) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // in one of its configured paths, or getUriForFile throws IllegalArgumentException.
            val uri =
                FileProvider.getUriForFile(App.appInstance, "net.solmenix.library.fileprovider", path)
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = context.contentResolver.getType(uri)

            // Lets the receiving app read the content URI without holding any storage permission
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is required because the activity is started from the application context
            // rather than an Activity; the chooser intent needs the same flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val shareIntent = Intent.createChooser(intent, "Share file via")
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(shareIntent)
        }
    }
}
