/*
 * Immutable snapshot of launch progress: attempt counters, second counts and optional bootstrap
 * text.
 */
package net.solmenix.tor.model.launch_control

data class TorLaunchProgress(
    val totalTryCount: Int,
    val currentTry: Int,
    val secondsForTry: Int,
    val secondsSpend: Int,
    val secondsLeft: Int,
    val currentBootstrapProgress: String?
)
