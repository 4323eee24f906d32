/*
 * Opens a fresh Apache Commons FTP session for each call through connect, which sets UTF-8, logs
 * in and switches to passive binary mode. disconnect in finally always closes the session.
 * uploadFile enters the target folders one by one, creating missing ones, then stores the file's
 * content under its last path segment. getDirs lists folders using connection details read from
 * preferences rather than parameters.
 */
package net.solmenix.library.model.utils

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.model.preferences.Preference
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import java.io.IOException

/**
 * Sends books to the FTP server of the settings ("host:port", login, password, catalog).
 */
class FtpUploader(private val context: Context) {

    /**
     * Uploads the file to FtpCatalog + path (path holds the sub-folders and the file name),
     * creating the folders that are missing.
     */
    fun uploadFile(file: DocumentFile, address: String, login: String, password: String, path: String) {
        val client = connect(address, login, password)
        try {
            // Catalog and path are joined and split on "/" with empty parts dropped. Catalog
            // "books" and path "A/B/x.fb2" give [books, A, B, x.fb2], and the last part is the
            // file name.
            val remotePath = (Preference.FtpCatalog.get().orEmpty() + "/" + path).split("/").filter { it.isNotEmpty() }
            for (dir in remotePath.dropLast(1)) {
                // Folders are entered relative to the current one, so the loop builds the chain
                // step by step. The second changeWorkingDirectory, not makeDirectory's result,
                // decides success, so a folder that already exists counts as success too.
                if (!client.changeWorkingDirectory(dir)) {
                    client.makeDirectory(dir)
                    if (!client.changeWorkingDirectory(dir)) throw IOException("can't create dir $dir: ${client.replyString}")
                }
            }
            // Both a null stream from the provider and a refused STOR end in an IOException with
            // the server's last reply; use closes the stream either way.
            context.contentResolver.openInputStream(file.uri).use { input ->
                if (input == null || !client.storeFile(remotePath.last(), input)) {
                    throw IOException("upload failed: ${client.replyString}")
                }
            }
        } finally {
            disconnect(client)
        }
    }

    /**
     * Names of the sub-folders of path ("" is the root of the login).
     */
    fun getDirs(path: String): Array<String> {
        // Unlike uploadFile, address and credentials come from preferences, with a missing value
        // read as "".
        val client = connect(
            Preference.FTPAddress.get().orEmpty(),
            Preference.FtpLogin.get().orEmpty(),
            Preference.FtpPassword.get().orEmpty()
        )
        try {
            // Without a path, the folder the server puts the login in is listed.
            val dirs = if (path.isEmpty()) client.listDirectories() else client.listDirectories(path)
            return dirs.map { it.name }.toTypedArray()
        } finally {
            disconnect(client)
        }
    }

    private fun connect(address: String, login: String, password: String): FTPClient {
        val client = FTPClient()
        // This 10 s limit applies only to opening the control connection.
        client.connectTimeout = 10000
        // book and folder names are Cyrillic: UTF-8 on the control connection, not ISO-8859-1
        client.controlEncoding = "UTF-8"
        // "host" alone uses port 21 and "host:2121" gives port 2121; a non-numeric port throws
        // NumberFormatException before any connection is made.
        client.connect(address.substringBefore(":"), address.substringAfter(":", "21").toInt())
        // A negative greeting or a rejected login first saves the reply text, then disconnects, so
        // the thrown error keeps the server's message and no socket stays open.
        if (!FTPReply.isPositiveCompletion(client.replyCode) || !client.login(login, password)) {
            val reply = client.replyString
            disconnect(client)
            throw IOException("ftp login failed: $reply")
        }
        // In passive mode the client opens the data connection; binary type sends the book bytes
        // unchanged, without line-ending conversion.
        client.enterLocalPassiveMode()
        client.setFileType(FTP.BINARY_FILE_TYPE)
        return client
    }

    private fun disconnect(client: FTPClient) {
        try {
            // Errors from logout and disconnect are swallowed so they never replace an exception
            // already leaving the try block.
            if (client.isConnected) {
                client.logout()
                client.disconnect()
            }
        } catch (_: IOException) {
        }
    }
}
