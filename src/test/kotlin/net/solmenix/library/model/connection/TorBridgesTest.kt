/*
 * Exercises the bridge handling of SettingsConnectionViewModel against BridgesStandIn, whose port
 * goes into the two bridge URL system properties. captcha runs OfficialTorBridgesImageLoader once
 * to obtain a challenge token. The first test answers a challenge wrongly and then rightly, and
 * checks that the saved lines reach torrc after a Tor launch. The second test loads, normalises
 * and clears bridge lists. tearDown stops Tor and the bridge service and removes both properties
 * so that nothing carries over to the next test.
 */
package net.solmenix.library.model.connection

import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.runBlocking
import net.solmenix.library.App
import net.solmenix.library.model.catalog_page.OfficialTorBridgesImageLoader
import net.solmenix.library.model.connection.TorTestSupport.waitFor
import net.solmenix.library.model.view_model.SettingsConnectionViewModel
import net.solmenix.stubs.bridges.BridgesStandIn
import net.solmenix.tor.model.launch_control.TorLaunchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TorBridgesTest {
    private lateinit var bridges: BridgesStandIn
    private val model = SettingsConnectionViewModel()

    @Before
    fun setUp() {
        bridges = BridgesStandIn.start()
        System.setProperty("net.solmenix.tor.bridges_url", "http://127.0.0.1:${bridges.port}/")
        System.setProperty("net.solmenix.tor.tg_bridges_url", "http://127.0.0.1:${bridges.port}/tg")
        // With no host map, the tor executable property points at a wrapper script around the
        // stubbed tor.
        TorTestSupport.useTorStandIn()
    }

    @After
    fun tearDown() {
        App.appInstance.torManager.stop()
        bridges.stop()
        System.clearProperty("net.solmenix.tor.bridges_url")
        System.clearProperty("net.solmenix.tor.tg_bridges_url")
    }

    private fun captcha(): String {
        var token: String? = null
        // The first callback captures the token the loader reports; the error callback rethrows,
        // so any loading failure fails the test.
        val loader = OfficialTorBridgesImageLoader(App.appInstance, { token = it }, { throw it })
        val result = runBlocking { loader.execute(ImageRequest.Builder(App.appInstance).data(null).build()) }
        assertTrue(result is SuccessResult)
        return token!!
    }

    @Test
    fun officialBridgesByCaptchaGoIntoTorrc() {
        val wrong = captcha()
        // Reversing the right answer gives a wrong one unless it reads the same both ways, in
        // which case 0000000 is sent instead.
        val wrongText = bridges.challenges[wrong]!!.reversed().let { if (it == bridges.challenges[wrong]) "0000000" else it }
        model.checkCaptcha(wrongText, wrong) {}
        waitFor { model.bridgesLoadState.value is BridgesLoadState.Error }
        // A failed captcha check leaves no bridges saved.
        assertEquals("", model.getBridges())

        val token = captcha()
        model.checkCaptcha(bridges.challenges[token]!!, token) {}
        waitFor { model.bridgesLoadState.value is BridgesLoadState.Success }
        val saved = model.getBridges().lines()
        assertEquals(2, saved.size)
        // Both saved lines are expected to be obfs4 bridges on 127.0.x addresses, as served by
        // BridgesStandIn.
        assertTrue(saved.all { it.startsWith("obfs4 127.0.") })

        TorLauncher.launch()
        assertEquals(TorLaunchState.Launched, App.appInstance.torManager.torLaunchState.value)
        val torrc = File(App.appInstance.filesDir, "tor/torrc").readText()
        assertTrue(torrc.contains("UseBridges 1\n"))
        saved.forEach { assertTrue(torrc.contains("Bridge $it\n")) }
    }

    @Test
    fun tgAndOwnBridgesAreSavedShownAndCleared() {
        model.loadTgBridges()
        waitFor { model.bridgesLoadState.value is BridgesLoadState.Success }
        assertEquals(3, model.getBridges().lines().size)

        // Blank lines and the spaces around each line are expected to be dropped, leaving two
        // trimmed lines joined by a single newline.
        model.loadOwnBridges("obfs4 192.0.2.1:443 AAAA cert=x iat-mode=0\n\n  webtunnel [2001:db8::1]:443 BBBB url=https://example.com/x  \n")
        waitFor { model.getBridges().startsWith("obfs4 192.0.2.1") }
        assertEquals(
            "obfs4 192.0.2.1:443 AAAA cert=x iat-mode=0\nwebtunnel [2001:db8::1]:443 BBBB url=https://example.com/x",
            model.getBridges()
        )

        model.clearBridges()
        waitFor { model.getBridges().isEmpty() }
    }
}
