/*
 * Builds HTTP connections that go through the local SOCKS port reported by
 * App.appInstance.torManager.
 */
package net.solmenix.tor.model.connection

import net.solmenix.library.App
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

/**
 * HTTP through the running Tor's SOCKS port. Names that don't resolve here (.onion) are handed to
 * the proxy unresolved.
 */
class TorClient {

    /**
     * The connection is opened but not yet connected: callers set timeouts and headers first.
     */
    fun rawRequest(url: String): HttpURLConnection {
        // The port is read on every call, so each connection uses whatever port torManager reports
        // at that moment.
        val proxy = Proxy(
            Proxy.Type.SOCKS,
            InetSocketAddress("127.0.0.1", App.appInstance.torManager.getIPv4LocalHostSocksPort())
        )
        // Only http and https URLs yield an HttpURLConnection; other schemes make this cast throw.
        return URL(url).openConnection(proxy) as HttpURLConnection
    }
}
