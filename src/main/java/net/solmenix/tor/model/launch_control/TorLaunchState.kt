package net.solmenix.tor.model.launch_control

/**
 * Sealed, so a when over launch states can be exhaustive without an else branch.
 */
sealed class TorLaunchState {
    /**
     * Состояние инициализации объекта
     */
    data object Initial : TorLaunchState()

    /**
     * The only state that carries data; every other state is a single shared object.
     */
    data class Launching(val progress: TorLaunchProgress) : TorLaunchState()

    /**
     * Состояние завершения таймаута запуска
     */
    data object Timeout : TorLaunchState()

    /**
     * Состояние отмены запуска
     */
    data object Cancelled : TorLaunchState()

    /**
     * Состояние удачного запуска
     */
    data object Launched : TorLaunchState()

    /**
     * Состояние проваленного запуска
     */
    data object Failed : TorLaunchState()

    /**
     * Проваленное количество попыток запуска
     */
    data object LaunchRoundFailed : TorLaunchState()

    /**
     * Состояние остановки сервиса
     */
    data object Stopped : TorLaunchState()
}
