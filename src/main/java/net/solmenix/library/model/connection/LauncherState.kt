/*
 * Fixed set of steps the launcher's connection check can report, each tied to the string resource
 * id shown for it. The data objects are single shared values, so a step can be compared with ==.
 */
package net.solmenix.library.model.connection

import net.solmenix.library.R

/**
 * Steps of the launcher's connection check; each names the string shown under "checking connection".
 */
sealed class LauncherState(val stateTitleResourceId: Int) {
    data object Initial : LauncherState(R.string.title_launcher_initial)
    data object Connecting : LauncherState(R.string.title_launcher_connecting)
    data object InternetAvailable : LauncherState(R.string.title_launcher_internet_available)
    data object InternetUnavailable : LauncherState(R.string.title_launcher_internet_unavailable)
    data object CheckingOpdsCatalog : LauncherState(R.string.title_launcher_checking_opds_catalog)
    data object ConnectingToTor : LauncherState(R.string.title_launcher_connecting_to_tor)
    data object TorLaunched : LauncherState(R.string.title_launcher_tor_launched)
    data object TorLaunchFailed : LauncherState(R.string.title_launcher_tor_launch_failed)
    data object Connected : LauncherState(R.string.title_launcher_connected)
    /**
     * Failure step with a caller-chosen title and the causing Throwable; as a plain class, two
     * instances are equal only if they are the same object.
     */
    class ConnectionError(titleResId: Int, val error: Throwable) : LauncherState(titleResId)
}
