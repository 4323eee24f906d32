/*
 * Provides two reachability checks. check() asks the system ConnectivityManager about the active
 * network. checkOpdsCatalog() fetches an OPDS root and reports success only when the body starts
 * with one exact XML declaration. App.appInstance.useTor picks the route: either TorClient to a
 * fixed onion address, or plain HTTP to the user's mirror or a fixed host. Most failures are
 * logged and turned into false, but exceptions thrown before the direct branch's try block
 * propagate as IOException.
 */
package net.solmenix.library.model.connection

import android.net.ConnectivityManager
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import net.solmenix.library.App
import net.solmenix.library.model.preferences.Preference
import net.solmenix.tor.model.connection.TorClient

class CheckInternetConnection {
    fun check(): Boolean {
        val connectivityManager =
            ContextCompat.getSystemService(App.appInstance, ConnectivityManager::class.java)
        // If there is no manager or no active network, the result is false. Otherwise the result
        // is true for both connected and still-connecting networks.
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
                ?: return false
            return networkInfo.isConnectedOrConnecting
        }
        return false
    }

    @Throws(IOException::class)
    fun checkOpdsCatalog(): Boolean {
        return if (App.appInstance.useTor) {
            Log.d("tor_loading", "checkOpdsCatalog 27: send request to tor")
            try {
                val stream = TorClient().rawRequest(
                    "http://flibustaongezhld6dibs2dps6vm4nvqg2kp7vgowbu76tzopgnhazqd.onion/opds",
                ).inputStream
                // A null stream counts as unreachable.
                if (stream != null) {
                    // создам буферизированный поток чтения
                    val reader = BufferedReader(stream.reader())

                    // разбираю контент
                    val data = reader.readText()

                    // полученный ответ начинается правильно?
                    data.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                } else {
                    false
                }
            } catch (e: Throwable) {
                Log.d("tor_loading", "checkOpdsCatalog 52: error while check opds catalog")
                e.printStackTrace()
                false
            }
        } else {
            Log.d("tor_loading", "checkOpdsCatalog 35: check opds catalog directly")
            val url = if (Preference.UseOwnLibraryMirror.get() && Preference.OwnLibraryMirror.get()?.isNotEmpty() == true) {
                URL("http://${Preference.OwnLibraryMirror.get()}opds",)
            } else {
                URL("http://flibusta.is/opds",)
            }
            Log.d("url_check", "checkOpdsCatalog 53: check url is $url")
            with(url.openConnection() as HttpURLConnection) {
                requestMethod = "GET"
                // Only the connect phase is limited, to 3000 ms.
                connectTimeout = 3000
                try {
                    // Reading responseCode sends the request, so network errors are raised here
                    // inside the try block.
                    Log.d("surprise", "checkOpdsCatalog 42: response code is $responseCode")
                    if(responseCode == HttpURLConnection.HTTP_OK) {  // 200
                        val reader = inputStream.bufferedReader()
                        val content = reader.readText()
                        content.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    } else {
                        false
                    }
                } catch (e: Throwable) {
                    Log.d("surprise", "checkOpdsCatalog 52: error while check opds catalog")
                    e.printStackTrace()
                    false
                } finally {
                    // Runs on success, on a non-200 code and on an exception alike.
                    disconnect()
                }
            }
        }
    }
}
