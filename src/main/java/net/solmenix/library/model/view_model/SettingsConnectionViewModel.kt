/*
 * Runs the Tor and bridge actions of the connection settings screen. Every method except
 * getBridges works on an IO coroutine in viewModelScope, so that work is cancelled when the
 * ViewModel is cleared. Each bridge call builds a fresh BridgesManager from the application
 * context. The three bridge loaders share one state stream that moves to Loading and then to
 * Success or Error, so the last call to finish sets the value observers see.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.connection.BridgesLoadState
import net.solmenix.library.model.connection.TorLauncher
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.tor.model.managers.BridgesManager

/**
 * ViewModel настроек подключения.
 * 
 * Обрабатывает бизнес-логику:
 * - Запуск/остановка Tor
 * - Загрузка bridges (Telegram, официальные, пользовательские)
 * - Проверка капчи
 * - Управление сохранёнными bridges
 * - Получение последнего лога Tor
 */
class SettingsConnectionViewModel : ViewModel() {

    /**
     * Состояние загрузки bridges
     */
    private val _bridgesLoadState = MutableLiveData<BridgesLoadState>(BridgesLoadState.Initial)
    /**
     * Writes come from IO threads through postValue, so observers on the main thread get the
     * latest posted value, and values posted in quick succession may be merged into one.
     */
    val bridgesLoadState: LiveData<BridgesLoadState> = _bridgesLoadState

    /**
     * Запустить Tor
     */
    fun startTor() {
        viewModelScope.launch(Dispatchers.IO) {
            TorLauncher.launch()
        }
    }

    /**
     * Остановить Tor
     */
    fun stopTor() {
        viewModelScope.launch(Dispatchers.IO) {
            // Any launch in progress is cancelled before stop runs, and useTor is set to false
            // only after both calls have returned on this coroutine.
            App.appInstance.torManager.cancelLaunch()
            App.appInstance.torManager.stop()
            App.appInstance.useTor = false
        }
    }

    /**
     * Загрузить bridges из Telegram
     */
    fun loadTgBridges() {
        viewModelScope.launch(Dispatchers.IO) {
            _bridgesLoadState.postValue(BridgesLoadState.Loading)
            val bridgesManager = BridgesManager(App.appInstance.applicationContext)
            // A false result posts Error with a fixed message rather than the cause.
            val success = bridgesManager.loadTgBridges()
            if (success) {
                _bridgesLoadState.postValue(BridgesLoadState.Success)
            } else {
                _bridgesLoadState.postValue(BridgesLoadState.Error("Не удалось загрузить список мостов"))
            }
        }
    }

    /**
     * Проверить капчу и загрузить официальные bridges
     */
    fun checkCaptcha(captchaText: String, captchaCallbackToken: String, callback: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            _bridgesLoadState.postValue(BridgesLoadState.Loading)
            val bridgesManager = BridgesManager(App.appInstance.applicationContext)
            val success = bridgesManager.getOfficialBridges(
                captchaText,
                captchaCallbackToken,
                App.appInstance.applicationContext
            )
            if (success) {
                // The flag is saved only on success and before Success is posted, so it is already
                // stored when observers react.
                SharedPreferencesHandler.saveBool("official tor bridges loaded", true)
                _bridgesLoadState.postValue(BridgesLoadState.Success)
                // The callback runs on the IO dispatcher, not the main thread, so any UI work
                // inside it must switch threads.
                callback()
            } else {
                _bridgesLoadState.postValue(BridgesLoadState.Error("Не удалось проверить капчу"))
            }
        }
    }

    /**
     * Сохранить пользовательские bridges
     */
    fun loadOwnBridges(bridges: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _bridgesLoadState.postValue(BridgesLoadState.Loading)
            val bridgesManager = BridgesManager(App.appInstance.applicationContext)
            // No result is checked here, so Success is always posted once the save call returns.
            bridgesManager.saveCustomBridges(App.appInstance.applicationContext, bridges)
            _bridgesLoadState.postValue(BridgesLoadState.Success)
        }
    }

    /**
     * Получить сохранённые bridges
     */
    fun getBridges(): String {
        val bridgesManager = BridgesManager(App.appInstance.applicationContext)
        // This runs on the caller's thread and puts one bridge on each line; for example, the
        // saved list ["a", "b"] becomes "a\nb".
        return bridgesManager.getSavedBridges().joinToString("\n")
    }

    /**
     * Очистить bridges
     */
    fun clearBridges() {
        viewModelScope.launch(Dispatchers.IO) {
            val bridgesManager = BridgesManager(App.appInstance.applicationContext)
            // No load state is posted, so observers still see the last result.
            bridgesManager.clearBridges(App.appInstance.applicationContext)
        }
    }

    /**
     * Запросить последний лог Tor
     */
    fun shareTorLog() {
        viewModelScope.launch(Dispatchers.IO) {
            // The returned log is discarded here.
            App.appInstance.torManager.getLastLog()
        }
    }
}
