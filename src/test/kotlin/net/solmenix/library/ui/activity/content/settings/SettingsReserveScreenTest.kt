/*
 * Drives SettingsReserveScreen through a full backup and a refused restore. The backup is
 * confirmed in its dialog, and the test polls the storage directory until a backup_ zip with 13
 * entries exists. The restore row then opens a document picker, and a plain text file is fed back
 * as the result. The wrong-file dialog must then appear. FiltersActivity only hosts the composed
 * screen.
 */
package net.solmenix.library.ui.activity.content.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.util.zip.ZipFile
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.rememberNavigationState
import net.solmenix.library.ui.activity.filters.FiltersActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsReserveScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val context = App.appInstance

    @Test
    fun backupDialogWritesTheZipAndATextFileGetsTheWrongFileDialog() {
        // Falls back to filesDir when external storage is unavailable; the same directory is
        // polled later for the backup.
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        // Old backup_ files are removed first, so firstOrNull below can only find the one this run
        // writes.
        dir.listFiles()?.filter { it.name.startsWith("backup_") }?.forEach { it.delete() }
        ActivityScenario.launch(FiltersActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { SettingsReserveScreen(navigationState = rememberNavigationState()) } }
            // Opens the backup dialog; its confirm button is then chosen as the last node that has
            // the same text and a click action.
            compose.onNodeWithText(context.getString(R.string.title_backup)).performClick()
            // the dialog's confirm button (the row and the dialog title carry the same text)
            compose.onAllNodes(hasText(context.getString(R.string.title_backup)) and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            compose.waitUntil(10_000) {
                // ZipFile throws while the archive is incomplete. runCatching turns that into
                // null, so the check just fails and is retried until the zip opens with 13
                // entries.
                dir.listFiles()?.firstOrNull { it.name.startsWith("backup_") }?.let { f -> runCatching { ZipFile(f).use { z -> z.size() } }.getOrNull() } == 13
            }

            compose.onNodeWithText(context.getString(R.string.title_restore)).performClick()
            // A text file in filesDir becomes the restore choice. Its content is not a backup, and
            // the test expects it to produce the wrong-file dialog.
            val text = File(context.filesDir, "notes.txt").apply { writeText("just text") }
            scenario.onActivity {
                val picker = shadowOf(it).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                shadowOf(it).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))
            }
            compose.waitUntil(5_000) {
                // The main looper is idled on each poll, so the result handling queued there runs
                // before the dialog is looked for.
                shadowOf(Looper.getMainLooper()).idle()
                compose.onAllNodesWithText(context.getString(R.string.title_wrong_restore_file)).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
