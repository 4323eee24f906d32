/*
 * Runs MainActivity in Robolectric against LibraryStandIn and CiteStandIn and records what
 * appears. Once the launcher shows its first texts, start polls the shadow application for up to
 * 30 seconds for the activity it starts next, then relaunches that intent. show prints the texts
 * of every compose root and saves the largest root as a PNG.
 */
package net.solmenix.library

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.ui.activity.launcher.MainActivity
import net.solmenix.stubs.cite.CiteStandIn
import net.solmenix.stubs.library.LibraryStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README), not a test: runs MainActivity under Robolectric with the real App against
 * the library and quote stand-ins, prints the texts on screen as it goes through its launch, then opens
 * the screen the launcher hands on to, and writes pictures of both to target/launcher.png and
 * target/content.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class) // the real App, not the tests' TestApp
class LauncherStart {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Collects depth first: the node's Text values, then its editable text, then each child's
     * texts in order.
     */
    private fun texts(n: SemanticsNode): List<String> =
        (n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (n.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            n.children.flatMap { texts(it) }

    /**
     * Covers all roots, so dialogs and popups with roots of their own are listed too.
     */
    private fun screenTexts() = rule.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { texts(it) }

    private fun show(title: String, png: String) {
        println("== $title ==")
        screenTexts().forEach { println("  $it") }
        val roots = rule.onAllNodes(isRoot()).fetchSemanticsNodes()
        // The largest area wins, for example a 1080x1920 screen over a 600x400 dialog. With no
        // roots, only the texts are printed.
        val biggest = roots.indices.maxByOrNull { roots[it].size.width * roots[it].size.height } ?: return
        if (roots[biggest].size.width == 0 || roots[biggest].size.height == 0) return
        val bitmap = rule.onAllNodes(isRoot())[biggest].captureToImage().asAndroidBitmap()
        // The path is relative to the working directory, whose target folder must already exist.
        File("target", png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: target/$png")
    }

    @Test
    fun start() {
        val library = LibraryStandIn.start(0)
        val cite = CiteStandIn.start()
        cite.useInThisJvm()
        useLibraryMirror(library.port)
        try {
            val launcher = ActivityScenario.launch(MainActivity::class.java)
            rule.waitUntil(15_000) { screenTexts().isNotEmpty() }
            show("launcher", "launcher.png")
            val app = ApplicationProvider.getApplicationContext<App>()
            val end = System.currentTimeMillis() + 30_000
            // nextStartedActivity hands out and removes the next intent the app started, or null
            // if there is none.
            var next = shadowOf(app).nextStartedActivity
            while (next == null && System.currentTimeMillis() < end) {
                // Idling the main looper runs posted work, which would otherwise wait while this
                // thread sleeps.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
                next = shadowOf(app).nextStartedActivity
            }
            // Without a hand-off, the launcher is shown again, overwriting launcher.png, and start
            // ends without failing.
            if (next == null) {
                show("launcher, still", "launcher.png")
                return
            }
            println("== the launcher hands on to ${next.component?.className}, extras action=" +
                "${next.getStringExtra("action")} argument=${next.getStringExtra("argument")} ==")
            launcher.close()
            // Relaunching the captured intent keeps its extras, such as action and argument.
            ActivityScenario.launch<ContentActivity>(next)
            rule.waitUntil(15_000) { rule.onAllNodes(isRoot()).fetchSemanticsNodes().isNotEmpty() }
            rule.waitForIdle()
            show("content", "content.png")
        } finally {
            // Both servers are stopped even when a wait throws.
            library.stop()
            cite.stop()
        }
    }
}
