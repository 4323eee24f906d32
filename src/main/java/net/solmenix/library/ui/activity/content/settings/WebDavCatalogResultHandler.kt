/*
 * Stores the directory path returned by an activity result as the WebDAV catalog preference.
 */
package net.solmenix.library.ui.activity.content.settings

import android.app.Activity

import androidx.activity.result.ActivityResult

import net.solmenix.library.model.preferences.Preference

internal object WebDavCatalogResultHandler : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        // Cancelled or failed results leave the stored catalog as it was.
        if (result.resultCode == Activity.RESULT_OK) {
            // This is null when the result has no intent or no "selected dir" extra.
            val newDirPath = result.data?.getStringExtra("selected dir")
            // если директория выбрана- запомню её
            if (newDirPath != null)
                Preference.WebDavCatalog.set(newDirPath)
        }
    }
}
