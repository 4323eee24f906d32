/*
 * Checks the typed mirror, and if LibraryUrlHelper.isUrl accepts it, closes the dialog and stores
 * a normalized form in preferences; otherwise the dialog stays open and a toast reports an invalid
 * URL.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import net.solmenix.library.R
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.preferences.Preference

internal class SaveMirrorAction(
    private val context: Context,
    private val mirror: MutableState<String>,
    private val setOwnLibraryMirror: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // проверю значение
        if (LibraryUrlHelper.isUrl(mirror.value)) {
            // если это - ссылка - сохраню как зеркало, закрою диалог
            setOwnLibraryMirror.value = false
            Preference.OwnLibraryMirror.set(
                mirror.value.removeSuffix("/").plus("/").removePrefix("http://").removePrefix("https://")
            )
        } else {
            Toast.makeText(context, R.string.message_invalid_url, Toast.LENGTH_SHORT).show()
        }
    }
}
