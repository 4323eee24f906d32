/*
 * Dumps logcat lines containing the app's package name into a text file, posts a notification with
 * its path and returns that path, or an error message if writing fails.
 */
package net.solmenix.library.model.logger

import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.solmenix.library.App
import net.solmenix.library.model.notification.NotificationCenter

class MyLogcatLogger {
    fun saveLogcatToFile(): String {
        val saveDir = App.appInstance.getExternalFilesDir("logs")
        // Falls back to a logs folder under shared external storage when the app-specific
        // directory is unavailable and getExternalFilesDir returns null.
        val outputFile = if (saveDir != null) {
            File(saveDir, "logcat_output.txt")
        } else {
            File(Environment.getExternalStorageDirectory(), "logs/logcat_output.txt")
        }

        return try {
            // Opened without append, so each call overwrites the previous dump.
            val outputStream = FileOutputStream(outputFile)
            // Конвейер обрабатывает оболочка, поэтому команда запускается через sh -c
            val process = Runtime.getRuntime()
                .exec(arrayOf("sh", "-c", "logcat -d | grep net.solmenix.library")) // Запуск команды системы
            val buffer = ByteArray(1024)
            var bytesRead: Int

            // Чтение вывода команды системы и запись в файл
            while (process.inputStream.read(buffer).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }

            // Закрытие потоков
            outputStream.close()

            Log.d("MyLogger", "Logcat output saved to: ${outputFile.absolutePath}")
            NotificationCenter.createLogNotification(outputFile.absolutePath)
            outputFile.absolutePath
        } catch (e: IOException) {
            // On failure the returned string is an error message rather than a file path.
            Log.e("MyLogger", "Error saving logcat output to file", e)
            "Error saving logcat output to file: ${e.message}"
        }
    }
}
