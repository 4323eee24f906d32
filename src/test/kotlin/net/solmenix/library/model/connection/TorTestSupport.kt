/*
 * Provides two helpers for the Tor tests. useTorStandIn writes a shell script that runs
 * stubs/server/tor/tor with TOR_STANDIN_HOSTS set, then registers that script as the
 * net.solmenix.tor.executable property. waitFor polls a condition while draining the main looper.
 */
package net.solmenix.library.model.connection

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test set-up for the Tor jobs: points the app at the tor stand-in (stubs/server/tor) and waits on states. */
object TorTestSupport {
    const val ONION = "flibustaongezhld6dibs2dps6vm4nvqg2kp7vgowbu76tzopgnhazqd.onion"

    /** Wrapper script that runs the stand-in with the given host map; set as the app's tor executable. */
    fun useTorStandIn(hosts: Map<String, String> = emptyMap()) {
        val standIn = File("stubs/server/tor/tor").absoluteFile
        // The host map is written as key=value pairs joined by commas inside single quotes, and
        // "$@" passes every argument on to the executable unchanged.
        val script = File.createTempFile("tor", ".sh").apply { deleteOnExit() }
        script.writeText(
            "#!/bin/sh\nTOR_STANDIN_HOSTS='${hosts.entries.joinToString(",") { "${it.key}=${it.value}" }}' exec '$standIn' \"$@\"\n"
        )
        script.setExecutable(true)
        System.setProperty("net.solmenix.tor.executable", script.path)
    }

    /** Runs the main looper (LiveData postValue) until the condition holds, at most [seconds]. */
    fun waitFor(seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
            Thread.sleep(50)
        }
    }
}
