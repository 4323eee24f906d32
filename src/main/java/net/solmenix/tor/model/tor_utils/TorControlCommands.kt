/*
 * Re-exposes jtorctl's control-protocol error message table under this package.
 */
package net.solmenix.tor.model.tor_utils

/**
 * Tor control protocol constants, handed on from jtorctl.
 */
object TorControlCommands {
    val ERROR_MSGS: Array<String> = net.freehaven.tor.control.TorControlCommands.ERROR_MSGS
}
