package net.solmenix.library.model.helper

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.apache.tika.Tika

object FileExtensionHelper {
    /**
     * Возвращает MIME-тип файла в виде строки.
     *
     * @param file Файл, для определения MIME-типа которого требуется.
     * @return Возвращает строковое представление MIME-типа
     */
    fun getMimeType(file: File): String {
        // Returns the detected type without parameters, e.g. "text/plain; charset=UTF-8" gives
        // "text/plain".
        val tika = Tika()
        val stream: FileInputStream?
        try {
            stream = FileInputStream(file)
        } catch (e: IOException) {
            e.printStackTrace()
            // A file that cannot be opened (FileNotFoundException is an IOException) is reported
            // as generic binary.
            return "application/octet-stream"
        }
        val mimeType: String
        try {
            // use closes the stream even when detection throws.
            stream.use {
                val mimeType2 = tika.detect(stream).substringBefore(
                    ";"
                )
                mimeType = mimeType2
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return "application/octet-stream"
        }
        return mimeType
    }
}
