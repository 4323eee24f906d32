/*
 * Runs at most one tor child process and reports its launch through torLaunchState.
 * startWithRepeat runs on the caller's thread. Each try calls startProcess, which writes the torrc
 * and spawns tor with a reader thread that fills log and bootstrapProgress. The try then polls
 * that progress once a second until it reaches 100%, tor exits, time runs out or the launch is
 * cancelled. From another thread, cancelLaunch uses lock and the volatile flags to wake that loop
 * and wait for it to end.
 */
package net.solmenix.tor.model.control

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.solmenix.tor.model.launch_control.TorLaunchProgress
import net.solmenix.tor.model.launch_control.TorLaunchState
import net.solmenix.tor.model.managers.BridgesManager
import java.io.File
import java.io.IOException
import java.net.ServerSocket

/**
 * Starts the tor executable with a torrc written into app storage and follows its bootstrap
 * progress from tor's notice log on stdout ("Bootstrapped NN%").
 * Where the executable lies: system property "net.solmenix.tor.executable", else libtor.so in the
 * app's native library dir.
 */
class AndroidOnionProxyManager(private val context: Context) {

    /**
     * Keeps the last published state readable at once from any thread (postValue reaches observers
     * later, on the main thread).
     */
    private val _torLaunchState = object : MutableLiveData<TorLaunchState>(TorLaunchState.Initial) {
        // Set only in publish, and volatile, so a state written on the launching thread is visible
        // to readers on any other thread.
        @Volatile
        var current: TorLaunchState = TorLaunchState.Initial

        override fun getValue(): TorLaunchState = current
    }
    val torLaunchState: LiveData<TorLaunchState> = _torLaunchState

    private val lock = Object()
    @Volatile
    private var process: Process? = null
    /**
     * Written by the reader thread and read by the polling loop. Each start and each stop resets
     * it to 0.
     */
    @Volatile
    private var bootstrapProgress: Int = 0
    @Volatile
    private var cancelled = false
    @Volatile
    private var launching = false
    private var socksPort: Int = -1
    private val log = StringBuilder()

    val isRunning: Boolean
        get() = process?.isAlive == true

    val isBootstrapped: Boolean
        get() = isRunning && bootstrapProgress == 100

    fun getIPv4LocalHostSocksPort(): Int = socksPort

    private fun publish(state: TorLaunchState) {
        _torLaunchState.current = state
        _torLaunchState.postValue(state)
    }

    /**
     * Blocks until tor reports 100% bootstrap (true) or every try has run out of time (false).
     */
    fun startWithRepeat(secondsBeforeTimeout: Int, numberOfRetries: Int): Boolean {
        // Resetting cancelled here keeps a cancel left over from an earlier launch from stopping
        // this one.
        synchronized(lock) {
            cancelled = false
            launching = true
        }
        try {
            for (currentTry in 1..numberOfRetries) {
                if (cancelled) break
                try {
                    startProcess()
                } catch (e: IOException) {
                    Log.d("tor_loading", "startWithRepeat: tor not started: ${e.message}")
                    synchronized(log) { log.append(e.message).append('\n') }
                    // A start error ends all remaining tries, not just this one. Its message stays
                    // in log for getLastLog.
                    break
                }
                // Counts polls, not measured time. With secondsBeforeTimeout 30, the try ends on
                // the check at secondsSpend 30, after 30 waits, and the published remaining time
                // falls from 30 to 0.
                var secondsSpend = 0
                while (true) {
                    val progress = bootstrapProgress
                    publish(
                        TorLaunchState.Launching(
                            TorLaunchProgress(
                                numberOfRetries,
                                currentTry,
                                secondsBeforeTimeout,
                                secondsSpend,
                                secondsBeforeTimeout - secondsSpend,
                                "$progress%"
                            )
                        )
                    )
                    // Checked before the exit conditions, so reaching 100% on the last poll still
                    // counts as success.
                    if (isBootstrapped) {
                        publish(TorLaunchState.Launched)
                        return true
                    }
                    if (cancelled || !isRunning || secondsSpend >= secondsBeforeTimeout) break
                    // Checking cancelled under the lock keeps the loop from sleeping after
                    // cancelLaunch has already notified. A notifyAll ends the wait early.
                    synchronized(lock) { if (!cancelled) lock.wait(1000) }
                    secondsSpend++
                }
                // Each failed or cancelled try kills and awaits its process before the next try or
                // the final state.
                stopProcess()
                if (cancelled) break
                Log.d("tor_loading", "startWithRepeat: try $currentTry of $numberOfRetries timed out")
                publish(TorLaunchState.Timeout)
            }
            publish(if (cancelled) TorLaunchState.Cancelled else TorLaunchState.Failed)
            return false
        } finally {
            // Runs on every exit, including the return of true, so a cancelLaunch waiting in its
            // loop is always released.
            synchronized(lock) {
                launching = false
                lock.notifyAll()
            }
        }
    }

    /**
     * Interrupts a launch that is under way and returns once startWithRepeat has given up.
     */
    fun cancelLaunch() {
        synchronized(lock) {
            if (!launching) return
            cancelled = true
            lock.notifyAll()
            // wait releases lock so the launching thread can finish. When this returns, that
            // launch has stopped its process, unless it had just reached 100%.
            while (launching) lock.wait(1000)
        }
    }

    fun stop() {
        stopProcess()
        publish(TorLaunchState.Stopped)
    }

    fun getLastLog(): String? = synchronized(log) { if (log.isEmpty()) null else log.toString() }

    private fun startProcess() {
        stopProcess()
        val torDir = File(context.filesDir, "tor")
        val dataDir = File(torDir, "data")
        dataDir.mkdirs()
        socksPort = ServerSocket(0).use { it.localPort }
        val torrc = File(torDir, "torrc")
        torrc.writeText(buildString {
            append("DataDirectory ${dataDir.absolutePath}\n")
            append("SocksPort 127.0.0.1:$socksPort\n")
            append("Log notice stdout\n")
            // Bridges are read anew at every start. With none saved, no UseBridges or Bridge lines
            // are written.
            val bridges = BridgesManager(context).getSavedBridges()
            if (bridges.isNotEmpty()) {
                append("UseBridges 1\n")
                bridges.forEach { append("Bridge $it\n") }
            }
        })
        val executable = System.getProperty("net.solmenix.tor.executable")
            ?: File(context.applicationInfo.nativeLibraryDir, "libtor.so").absolutePath
        synchronized(log) { log.setLength(0) }
        bootstrapProgress = 0
        // Merging stderr into stdout lets the single reader thread drain all of tor's output into
        // log.
        val started = ProcessBuilder(executable, "-f", torrc.absolutePath)
            .redirectErrorStream(true)
            .start()
        process = started
        Thread {
            try {
                started.inputStream.bufferedReader().forEachLine { line ->
                    synchronized(log) { log.append(line).append('\n') }
                    // The identity check keeps output from a replaced process out of the current
                    // progress. A line reading "Bootstrapped 45%" sets 45.
                    BOOTSTRAPPED.find(line)?.let { if (process === started) bootstrapProgress = it.groupValues[1].toInt() }
                }
            } catch (e: IOException) {
                // stopProcess() destroys the process, which closes this stream under the reader
            }
        }.apply { isDaemon = true }.start()
    }

    private fun stopProcess() {
        process?.let {
            it.destroy()
            it.waitFor()
        }
        process = null
        bootstrapProgress = 0
    }

    companion object {
        private val BOOTSTRAPPED = Regex("Bootstrapped (\\d+)%")
    }
}
