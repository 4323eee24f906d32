/*
 * Runs the Tor launch path against the script set up by TorTestSupport, with the onion host mapped
 * to the port of LibraryStandIn. The first test forces Tor through LauncherViewModel, samples
 * every Launching state while it waits, and then stops Tor from the settings model. The second
 * test cancels a launch running on another thread and then launches again. tearDown stops the Tor
 * manager and the library after each test.
 */
package net.solmenix.library.model.connection

import net.solmenix.library.App
import net.solmenix.library.model.connection.TorTestSupport.ONION
import net.solmenix.library.model.connection.TorTestSupport.waitFor
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.LauncherViewModel
import net.solmenix.library.model.view_model.SettingsConnectionViewModel
import net.solmenix.stubs.library.LibraryStandIn
import net.solmenix.tor.model.launch_control.TorLaunchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorLauncherTest {
    private lateinit var library: LibraryStandIn

    @Before
    fun setUp() {
        library = LibraryStandIn.start()
        TorTestSupport.useTorStandIn(mapOf(ONION to "127.0.0.1:${library.port}"))
    }

    @After
    fun tearDown() {
        App.appInstance.torManager.stop()
        library.stop()
    }

    @Test
    fun forcedTorLaunchFollowsBootstrapReachesOnionLibraryAndStopsFromSettings() {
        val manager = App.appInstance.torManager
        val launching = mutableListOf<TorLaunchState.Launching>()
        Preference.ForceUseTor.set(true)
        val launcher = LauncherViewModel()
        launcher.launchConnection()
        waitFor(60) {
            (manager.torLaunchState.value as? TorLaunchState.Launching)?.let { launching.add(it) }
            launcher.connection_state.value == LauncherState.Connected
        }
        assertEquals(TorLaunchState.Launched, manager.torLaunchState.value)
        assertTrue(App.appInstance.useTor)
        // The first sampled state is expected to be try 1 of 2.
        assertEquals(1, launching.first().progress.currentTry)
        assertEquals(2, launching.first().progress.totalTryCount)
        // At least one sample must show a bootstrap percentage from 1% to 99%: one or two digits,
        // with no leading zero.
        assertTrue(launching.any { it.progress.currentBootstrapProgress?.matches(Regex("[1-9]\\d?%")) == true })
        // the catalogue check went to the onion address through Tor's SOCKS port
        assertTrue(library.requests.any { it.startsWith("/opds") })

        SettingsConnectionViewModel().stopTor()
        waitFor { manager.torLaunchState.value == TorLaunchState.Stopped && !App.appInstance.useTor }
        assertFalse(manager.isRunning)
    }

    @Test
    fun cancelledLaunchCanBeStartedAgain() {
        val manager = App.appInstance.torManager
        // launch returns only when it is done, so it runs on its own thread to leave this one free
        // to cancel it.
        val launcher = Thread { TorLauncher.launch() }.apply { start() }
        waitFor { manager.torLaunchState.value is TorLaunchState.Launching }
        TorLauncher.cancelLaunch()
        assertEquals(TorLaunchState.Cancelled, manager.torLaunchState.value)
        // Waits up to ten seconds for the cancelled launch to return before useTor is checked.
        launcher.join(10000)
        assertFalse(App.appInstance.useTor)

        // LauncherViewModel.checkCaptcha / launchWithLoadCustomBridges: cancel, then launch again
        TorLauncher.launch()
        assertEquals(TorLaunchState.Launched, manager.torLaunchState.value)
    }
}
