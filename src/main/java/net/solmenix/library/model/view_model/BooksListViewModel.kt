package net.solmenix.library.model.view_model

import android.util.Log
import androidx.documentfile.provider.DocumentFile

/**
 * Returns only the file's own name. A null name becomes the text "null".
 */
private fun DocumentFile.getRelativePath(): String {
    var path = ""
    path += this.name
    Log.d("ftp_action", "getRelativePath 82: path is $path")
    return path
}
