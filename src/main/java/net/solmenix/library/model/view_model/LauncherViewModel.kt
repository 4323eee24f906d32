/*
 * Runs the app's startup connection check and publishes each stage as a LauncherState through
 * LiveData. launchConnection runs one IO coroutine at a time: it checks internet access, then the
 * OPDS catalog, and falls back to Tor by polling the Tor manager's launch state until it reports
 * Launched or Failed. A separate loadCite coroutine fetches a Cite, and every path that posts
 * Connected cancels it. The bridge methods store official or custom bridges and restart the Tor
 * launch.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.connection.CheckInternetConnection
import net.solmenix.library.model.connection.CiteLoader
import net.solmenix.library.model.connection.LauncherState
import net.solmenix.library.model.connection.TorLauncher
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.Cite
import net.solmenix.tor.model.launch_control.TorLaunchState
import net.solmenix.tor.model.managers.BridgesManager

class LauncherViewModel : ViewModel() {

    private val _connection_state: MutableLiveData<LauncherState> =
        MutableLiveData(LauncherState.Initial)
    val connection_state = _connection_state

    // raised when Tor fails before the launch error was ever explained
    val showTorLaunchOptionsNeededDialog = mutableStateOf(false)

    private val _cite: MutableLiveData<Cite?> = MutableLiveData(null)
    val cite = _cite as LiveData<Cite?>

    /**
     * Holds the current connection attempt, so launchConnection can tell whether one is still
     * running.
     */
    private var job: Job? = null
    private var loadCiteJob: Job? = null
    fun launchConnection() {
        Log.d("surprise", "launchConnection 27: launching connection")
        // A call made while the previous attempt is still active returns at once, so repeated
        // calls never run two checks or Tor launches in parallel.
        if (job?.isActive == true) {
            Log.d("surprise", "launchConnection: job is running")
            return
        }
        job = viewModelScope.launch(Dispatchers.IO) {
            try {
                _connection_state.postValue(LauncherState.Connecting)
                val connection = CheckInternetConnection()
                if (connection.check()) {
                    _connection_state.postValue(LauncherState.InternetAvailable)
                    // Both values are posted back to back, and postValue hands only the latest
                    // pending value to the main thread, so observers may see only
                    // CheckingOpdsCatalog.
                    _connection_state.postValue(LauncherState.CheckingOpdsCatalog)
                    // With ForceUseTor set, Tor is started before the catalog check, whatever that
                    // check returns.
                    if (Preference.ForceUseTor.get()) {
                        _connection_state.postValue(LauncherState.ConnectingToTor)
                        TorLauncher.launch()
                    }
                    // If the catalog is unreachable directly, Tor is launched and the loop below
                    // waits for it. When ForceUseTor already started Tor, launch is called a
                    // second time.
                    if (!connection.checkOpdsCatalog()) {
                        _connection_state.postValue(LauncherState.ConnectingToTor)
                        TorLauncher.launch()
                        // Exits only on Launched or Failed; any other state sleeps one second on
                        // the IO thread and reads the state again.
                        while (true) {
                            when (App.appInstance.torManager.torLaunchState.value) {
                                is TorLaunchState.Launched -> {
                                    _connection_state.postValue(LauncherState.TorLaunched)
                                    // set flag for TOR loading
                                    App.appInstance.useTor = true
                                    _connection_state.postValue(LauncherState.CheckingOpdsCatalog)
                                    // The catalog is checked again now that useTor is set. A
                                    // failure here is reported as InternetUnavailable, not as a
                                    // Tor error.
                                    if (connection.checkOpdsCatalog()) {
                                        _connection_state.postValue(LauncherState.Connected)
                                        loadCiteJob?.cancel()
                                    } else {
                                        _connection_state.postValue(LauncherState.InternetUnavailable)
                                    }
                                    break
                                }
                                is TorLaunchState.Failed -> {
                                    _connection_state.postValue(LauncherState.TorLaunchFailed)
                                    break
                                }
                                else -> {
                                    Thread.sleep(1000)
                                }
                            }
                        }
                    } else {
                        _connection_state.postValue(LauncherState.Connected)
                        loadCiteJob?.cancel()
                    }
                } else {
                    _connection_state.postValue(LauncherState.InternetUnavailable)
                }
            } catch (e: Throwable) {
                Log.d("surprise", "launchConnection 84: " + e.message)
                e.printStackTrace()
                Log.d("surprise", "launchConnection 75: error launching connection")
                _connection_state.postValue(LauncherState.ConnectionError(R.string.error_connection, e))
            }
        }
    }

    /**
     * Each call starts a new coroutine and stores it in loadCiteJob. A failure posts
     * InternetUnavailable to the same connection_state the launcher uses.
     */
    fun loadCite() {
        loadCiteJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val loaded = CiteLoader().loadCite()
                // проверю, не отменена ли задача
                if(!isActive){
                    return@launch
                }
                _cite.postValue(loaded)
            } catch (e: Throwable) {
                _connection_state.postValue(LauncherState.InternetUnavailable)
            }
        }
    }

    /**
     * Posts Connected without touching job, so a running launchConnection keeps going and may post
     * later states.
     */
    fun skipCheck() {
        _connection_state.postValue(LauncherState.Connected)
        loadCiteJob?.cancel()
    }

    fun reloadCite() {
        // Clears the current cite first, so observers see null until the new one arrives.
        _cite.postValue(null)
        loadCite()
    }

    /**
     * Requests official bridges with the captcha answer and token. On success it saves the flag
     * and restarts Tor only when Tor is not already Launched. onError runs on the IO coroutine,
     * not the main thread.
     */
    fun checkCaptcha(captchaText: String, captchaCallbackToken: String, onError: () ->Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val manager = BridgesManager(App.appInstance.applicationContext)
            if(manager.getOfficialBridges(captchaText, captchaCallbackToken, App.appInstance.applicationContext)){
                Log.d("tor_launch_log", "checkCaptcha 127: official bridges loaded")
                SharedPreferencesHandler.saveBool("official tor bridges loaded", true)
                // пробую запустить тор со встроенными мостами
                // запущен ли он?
                if(App.appInstance.torManager.torLaunchState.value !is TorLaunchState.Launched){
                    TorLauncher.cancelLaunch()
                    TorLauncher.launch()
                }
            } else {
                onError()
            }
        }
    }

    fun launchWithLoadCustomBridges() {
        viewModelScope.launch (Dispatchers.IO) {
            TorLauncher.cancelLaunch()
            // Clears the official-bridges flag before relaunching, undoing the value checkCaptcha
            // saved.
            SharedPreferencesHandler.saveBool("official tor bridges loaded", false)
            TorLauncher.launch()
        }
    }

    fun loadOwnBridges(bridges: String) {
        viewModelScope.launch (Dispatchers.IO) {
            val manager = BridgesManager(App.appInstance.applicationContext)
            manager.saveCustomBridges(App.appInstance.applicationContext, bridges)
            // the typed bridges are the ones to use, not downloaded ones
            Preference.UseOwnBridges.set(true)
            launchWithLoadCustomBridges()
        }
    }

}
