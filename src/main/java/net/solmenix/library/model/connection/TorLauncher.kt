/*
 * Starts Tor through the app's shared torManager, first fetching bridges through BridgesManager
 * when none are recorded as loaded and the user has not set their own. After startWithRepeat
 * returns, launch reads the launch state again and switches the app to Tor only if that attempt
 * succeeded. cancelLaunch hands off to the same manager.
 */
package net.solmenix.library.model.connection

import android.util.Log

import net.solmenix.library.App
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.preferences.Preference
import net.solmenix.tor.model.launch_control.TorLaunchState
import net.solmenix.tor.model.managers.BridgesManager

object TorLauncher {
    /**
     * Passed to startWithRepeat as the attempt count, together with the user's timeout preference.
     */
    private const val TRY_COUNT: Int = 2

    fun launch() {
        Log.d("starting tor", "launch: start tor")
        val torManager = App.appInstance.torManager
        Log.d("surprise", "launch: tor state is ${torManager.torLaunchState.value}")
        val state = torManager.torLaunchState.value
        // Only starts from Initial, Failed, Cancelled or Stopped; in any other state this call does nothing.
        if (state is TorLaunchState.Initial || state is TorLaunchState.Failed || state is TorLaunchState.Cancelled || state is TorLaunchState.Stopped) {
            // проверю, удалось ли ранее загрузить официальные мосты
            if (!SharedPreferencesHandler.getBoolean("official tor bridges loaded") && !Preference.UseOwnBridges.get()) {
                Log.d("tor_launch_log", "launch 19: load unofficial bridges")
                // Reached only when the stored flag is false and UseOwnBridges is off; either
                // condition failing leads to the else branch.
                val bridgesManager = BridgesManager(App.appInstance.applicationContext)
                bridgesManager.loadTgBridges()
            } else {
                Log.d("tor_launch_log", "launch 19: official bridges loaded")
            }
            torManager.startWithRepeat(Preference.TorTimeouts.get(), TRY_COUNT)
            // проверю получившееся состояние запуска
            val newTorState = torManager.torLaunchState.value
            // All three checks must hold, and useTor is never set back to false here.
            if(newTorState is TorLaunchState.Launched && torManager.isRunning && torManager.isBootstrapped){
                Log.d("surprise", "launch: tor launched")
                App.appInstance.useTor = true
            }
        }
    }

    /**
     * Delegates to torManager and changes no state in this object.
     */
    fun cancelLaunch(){
        App.appInstance.torManager.cancelLaunch()
    }
}
