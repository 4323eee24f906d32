/*
 * Thin get/save wrappers over one private SharedPreferences file named "preferences", plus storage
 * of a folder DocumentFile as its uri string.
 */
package net.solmenix.library.model.handler

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.App

/**
 * The app's one SharedPreferences file; every Preference key is read and written here.
 */
object SharedPreferencesHandler {
    /**
     * As a getter, this asks App for the file on each access; the framework caches
     * SharedPreferences instances by name, so every call gets the same object.
     */
    private val preferences: SharedPreferences
        get() = App.appInstance.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun getBool(name: String, default: Boolean): Boolean = preferences.getBoolean(name, default)

    /**
     * An absent key reads as false.
     */
    fun getBoolean(name: String): Boolean = getBool(name, false)

    fun saveBool(name: String, value: Boolean) {
        // apply writes to disk asynchronously. The new value is visible to the next get at once,
        // but a failed disk write is not reported.
        preferences.edit().putBoolean(name, value).apply()
    }

    fun getInt(name: String, default: Int = 0): Int = preferences.getInt(name, default)

    fun saveInt(name: String, value: Int) {
        preferences.edit().putInt(name, value).apply()
    }

    fun getString(name: String): String? = preferences.getString(name, null)

    fun saveString(name: String, value: String?) {
        // Saving null removes the key, so getString returns null for it again.
        preferences.edit().putString(name, value).apply()
    }

    // a folder picked with OpenDocumentTree is kept as its tree uri
    fun getDocumentFile(name: String): DocumentFile? =
        getString(name)?.let { DocumentFile.fromTreeUri(App.appInstance, Uri.parse(it)) }

    fun saveDocumentFile(name: String, value: DocumentFile?) {
        // A null folder clears the entry. Otherwise only the uri string is kept, which
        // getDocumentFile turns back into a tree DocumentFile.
        saveString(name, value?.uri?.toString())
    }
}
