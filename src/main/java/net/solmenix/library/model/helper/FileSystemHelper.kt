/*
 * Streams the content behind a DocumentFile's URI into a local File through the content resolver,
 * closing both streams when done.
 */
package net.solmenix.library.model.helper

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import java.io.File

object FileSystemHelper {
    private fun copyDocumentFileToTempFile(
        documentFile: DocumentFile,
        tempFile: File,
        context: Context
    ) {
        context.contentResolver.openInputStream(documentFile.uri).use { input ->
            tempFile.outputStream().use { output ->
                val buffer = ByteArray(8 * 1024) // Размер буфера (8 KB)
                var bytesRead: Int
                while (input!!.read(buffer).also { bytesRead = it } != -1) {
                    // Writes only bytesRead bytes, since the last read may fill part of the
                    // buffer.
                    output.write(buffer, 0, bytesRead)
                }
            }
        }
    }
}
