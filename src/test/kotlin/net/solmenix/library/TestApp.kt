/*
 * Resets JVM-wide state before each test so it begins as a fresh install would, and turns
 * exceptions on other threads into a failure of the running test. beforeTest clears FileProvider's
 * cache and WorkManager's instances and aligns each Preference's LiveData with its stored value.
 * It then empties the database and installs a recording handler that afterTest checks.
 */
package net.solmenix.library

import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.impl.WorkManagerImpl
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.preferences.Preference
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Robolectric runs every test with this application in place of App (its convention: "Test" + the
 * manifest's application class). All tests share one JVM, where the app's statics outlive a test;
 * each test starts here with them as a fresh process would have them.
 */
class TestApp : App(), TestLifecycleApplication {
    /**
     * Holds the first uncaught exception of the running test; later ones are only printed.
     */
    private var uncaught: Throwable? = null

    override fun beforeTest(method: Method) {
        // FileProvider keeps the folders of the first application it served
        (field(FileProvider::class.java, "sCache").get(null) as MutableMap<*, *>).clear()
        // WorkManager stays bound to an earlier test's application: it starts anew on demand
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) field(WorkManagerImpl::class.java, name).set(null, null)
        // each Preference's LiveData: an earlier test's value, and a post left pending there blocks all later posts
        val notSet = field(LiveData::class.java, "NOT_SET").get(null)
        // Recurses through the sealed hierarchy: an object is taken as is, a sealed class
        // contributes its subclasses' objects, and any other class contributes none.
        fun objects(type: KClass<out Preference>): List<Preference> = type.objectInstance?.let(::listOf) ?: type.sealedSubclasses.flatMap(::objects)
        for (preference in objects(Preference::class)) {
            // getLiveValue and get are found by name at run time, so every Preference object must
            // offer both publicly.
            val live = preference.javaClass.getMethod("getLiveValue").invoke(preference) as MutableLiveData<Any?>
            field(LiveData::class.java, "mPendingData").set(live, notSet)
            // Reading back through get makes the LiveData show the stored value, not an earlier
            // test's.
            live.value = preference.javaClass.getMethod("get").invoke(preference)
        }
        // one database for the JVM (AppDatabase is an object): empty, as a fresh install's
        AppDatabase.database.clearAllTables()
        // the app's crash handler ends the process (all later tests); here the test fails instead
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()!!
        // With a security manager present, the exception goes on to the handler that was in place
        // before. Otherwise it is printed and kept if it is the first.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            // a test that blocks exits (NotificationActionsTest) runs the app's handler itself
            @Suppress("DEPRECATION")
            if (System.getSecurityManager() != null) appHandler.uncaughtException(thread, e)
            else { e.printStackTrace(); uncaught = uncaught ?: e }
        }
    }

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        // The test fails with the background exception as its cause.
        uncaught?.let { throw AssertionError("uncaught exception on a background thread", it) }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
}

/** points the app's own-mirror setting at a library (the stand-in) on this machine's port */
fun useLibraryMirror(port: Int) {
    Preference.UseOwnLibraryMirror.set(true)
    Preference.OwnLibraryMirror.set("127.0.0.1:$port/")
}
