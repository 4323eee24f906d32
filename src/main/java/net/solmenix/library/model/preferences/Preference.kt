/*
 * Defines named app settings that are stored through SharedPreferencesHandler, keyed by each
 * object's name string, and echoes every write into a LiveData for observers. Each of the four
 * typed bases (Bool, Int, String, DocumentFile) reads the stored value once when its object is
 * created to seed that LiveData. Its set method then persists the new value before posting it.
 * Bool entries also carry string resource ids for a title and optional off/on descriptions. Two
 * standalone classes build per-sort-type keys, and the companion's findByName uses Kotlin
 * reflection on sealed subclasses to turn a stored key string back into its object.
 */
package net.solmenix.library.model.preferences

import android.util.Log
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.solmenix.library.R
import net.solmenix.library.model.handler.SharedPreferencesHandler
import net.solmenix.library.model.selection.ContentItemSortOption

// preferences which saved directly to SP(D)
sealed class Preference private constructor(
    val name: String
) {
    /**
     * Each name string is the storage key, so renaming one makes previously saved values
     * unreachable under the new key.
     */
    data object AuthCookie : StringPreference("auth cookie")
    data object LastCheckedBookId : IntPreference("last checked book id")
    data object AuthorInBookName : BoolPreference("author in book name", R.string.title_author_in_book_name)
    /**
     * defaultState = true makes get() fall back to true until something has been saved under this
     * key.
     */
    data object BookIdInBookName : BoolPreference("book id in book name", R.string.title_book_id_in_book_name, defaultState = true)
    data object SeriesInBookName : BoolPreference("series in book name", R.string.title_series_in_book_name)
    data object CreateAuthorDirs : BoolPreference("create author dirs",R.string.title_create_author_dirs)
    data object CreateSeriesDirs : BoolPreference("create series dirs", R.string.title_create_series_dirs)
    data object CreateDifferentDirs : BoolPreference("create different dirs", R.string.title_create_different_dirs, R.string.title_create_different_dirs_off, R.string.title_create_different_dirs_on)
    data object AutoCheckSubscriptions : BoolPreference("auto check subscriptions",R.string.title_auto_check_subscriptions)
    data object SendToKindle : BoolPreference("send to kindle", R.string.title_send_to_kindle)
    data object EmailAddress : StringPreference("email address")
    data object SendViaEmail : BoolPreference("send via email", R.string.title_send_via_email)
    data object ConfirmStateChange : BoolPreference("confirm state change", R.string.title_confirm_state_change, defaultState = true)
    /**
     * Passing null for the off description leaves only an on-state description for this toggle.
     */
    data object FilterAnthology : BoolPreference("filter anthology", R.string.title_filter_anthology, null, R.string.title_filter_anthology_on)
    data object FilterDownloadQueue : BoolPreference("filter downloaded queue", R.string.title_filter_download_queue, null, R.string.title_filter_download_queue_on)
    data object FilterRead : BoolPreference("filter read", R.string.title_filter_read, null, R.string.title_filter_read_on)
    data object FilterByLanguage : BoolPreference("filter by language", R.string.title_filter_by_language)
    data object FilterDownloaded : BoolPreference("filter downloaded", R.string.title_filter_downloaded, null, R.string.title_filter_downloaded_on)
    data object AutoLoadSubscriptionResults : BoolPreference("auto load subscription results", R.string.title_auto_load_subscription_results)
    data object ForceUseTor : BoolPreference("force use tor", R.string.title_force_use_tor, R.string.title_force_use_tor_off, R.string.title_force_use_tor_on)
    data object UseOwnBridges  : BoolPreference("use own bridges", R.string.title_use_own_bridges, R.string.title_use_own_bridges_off, R.string.title_use_own_bridges_on)
    data object EinkMode  : BoolPreference("eink mode", R.string.title_eink_mode, R.string.title_eink_mode_off, R.string.title_eink_mode_on)
    data object UseSecureConnection : BoolPreference("use secure connection", R.string.title_use_secure_connection, R.string.title_use_secure_connection_off, R.string.title_use_secure_connection_on)
    data object LoadByOnePage : BoolPreference("load by one page", R.string.title_load_by_one_page, R.string.title_load_by_one_page_off, R.string.title_load_by_one_page_on)
    data object PreferredSubscriptionLoadFormat : StringPreference("preferred subscription load format")
    data object SubscriptionDownloadOnlySelectedFormat : BoolPreference("subscription download only selected format", R.string.title_subscription_download_only_selected_format, R.string.title_subscription_download_only_selected_format_off, R.string.title_subscription_download_only_selected_format_on)
    data object WebDavAddress : StringPreference("web dav address")
    data object WebDavLogin : StringPreference("web dav login")
    data object WebDavPassword : StringPreference("web dav password")
    data object WebDavCatalog : StringPreference("web dav catalog")
    data object UseCustomDownloadDir : BoolPreference("use custom download dir", R.string.title_use_custom_dir)
    data object CustomDownloadDir : DocumentFilePreference("custom download dir")
    data object PageLoading : BoolPreference("page loading", R.string.title_page_loading, R.string.title_page_loading_off, R.string.title_page_loading_on, defaultState = true)
    data object FtpLogin : StringPreference("ftp login")
    data object FtpPassword : StringPreference("ftp password")
    data object FtpCatalog : StringPreference("ftp catalog")
    /**
     * The off/on descriptions reuse the add-to-queue and start-download labels, so the subtitle
     * names the action taken when a book is added.
     */
    data object StartDownloadOnAdd : BoolPreference("start download on add", R.string.title_start_download_on_add, R.string.title_add_to_queue, R.string.title_start_download, defaultState = true)
    data object SendViaFTP : BoolPreference("send via ftp", R.string.title_send_via_ftp)
    data object SendViaWebDav : BoolPreference("send via webDav", R.string.title_send_via_web_dav)
    /**
     * Only the Int is persisted; Mode.value is the number passed to set, and mapping a read value
     * back to a Mode has to match on value.
     */
    data object BrowserViewMode : IntPreference("browser view mode") {
        enum class Mode(val value: Int) {
            Normal(0),
            Fat(1),
            Light(2),
            FastFat(3)
        }
    }
    /**
     * The fifth positional argument is defaultState, so this toggle reads true when nothing is
     * stored.
     */
    data object SequencesInAuthorDirs : BoolPreference("sequences in author dirs", R.string.title_sequences_in_author_dirs, R.string.title_sequences_in_author_dirs_off, R.string.title_sequences_in_author_dirs_on, true)
    data object BookViewShowSideButtons : BoolPreference("show side buttons", R.string.title_show_side_buttons, defaultState = true)
    data object BookViewShowTranslators : BoolPreference("show translators", R.string.title_show_translators, defaultState = true)
    data object BookViewShowCover : BoolPreference("show cover", R.string.title_show_cover, defaultState = true)
    data object BookViewShowCoverByRequest : BoolPreference("show cover by request", R.string.title_show_cover_by_request)
    data object BookViewShowAuthors : BoolPreference("show authors", R.string.title_show_authors, defaultState = true)
    data object BookViewShowGenres : BoolPreference("show genres", R.string.title_show_genres, defaultState = true)
    data object NotifyDownloadedBook : BoolPreference("notify downloaded book", R.string.title_notify_downloaded_book, defaultState = false)
    data object NotifyBookDownloadProgress : BoolPreference("notify book download progress", R.string.title_notify_book_download_progress, defaultState = false)
    data object UseOwnLibraryMirror : BoolPreference("use own library mirror", R.string.title_use_own_library_mirror, defaultState = false)
    data object OwnLibraryMirror : StringPreference("own library mirror")
    data object BookViewShowInformationBlock : BoolPreference("show information block", R.string.title_show_information_block, defaultState = true)
    data object ShowCite : BoolPreference("show cite", R.string.title_show_cite, defaultState = true)
    data object BookViewShowSequences : BoolPreference("show sequences", R.string.title_show_sequences, defaultState = true)
    data object FTPAddress : StringPreference("ftp address")
    data object UseFilters : BoolPreference("use filters", R.string.title_use_filters)
    data object ShowBookAddToQueueSnackbar : BoolPreference("show book add to queue snackbar", R.string.title_show_book_add_to_queue_snackbar, defaultState = true)
    data object UseGridView : BoolPreference("use grid view", R.string.title_use_grid_view, R.string.title_linear_view_used, R.string.title_grid_view_used)
    data object TorTimeouts : IntPreference("tor timeouts") {
        // IntPreference's constructor calls get() to seed liveValue, so this override also
        // supplies the initial LiveData value; it relies only on name and a constant, so it works
        // before this object's own initialisation completes.
        override fun get(): Int {
            // 60 is handed to the handler as the fallback, replacing the plain getInt(name) call
            // of the base class.
            return SharedPreferencesHandler.getInt(name, 60)
        }
    }
    data object StoredWebViewLink : StringPreference("stored web view link")
    data object UnzipDownloadedBooks : BoolPreference("unzip downloaded books", R.string.title_unzip_downloaded_books, defaultState = true)

    data object AppTheme : IntPreference("app theme") {
        enum class Theme(val value: Int) {
            Light(0),
            Dark(1),
            /**
             * System is stored as -1, so readers must not treat negative values as invalid.
             */
            System(-1),
        }
    }

    /**
     * Its key equals LAST_SUBSCRIPTION_CHECK_TIME, so code using either the object or the constant
     * touches the same stored entry.
     */
    data object LastSubscriptionCheckTime : StringPreference("last subscription check time")

    sealed class BoolPreference(
        name: String,
        val titleResId: Int,
        val offDescriptionResId: Int? = null,
        val onDescriptionResId: Int? = null,
        val defaultState: Boolean = false
    ) : Preference(name) {
        /**
         * Seeded once from storage at object creation; only set() updates it afterwards, so values
         * written to SharedPreferencesHandler by other paths are not reflected here.
         */
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<Boolean> = _liveValue

        /**
         * defaultState is handed to the handler as the fallback for an unsaved key.
         */
        fun get() = SharedPreferencesHandler.getBool(name, defaultState)

        /**
         * Storage is written before the LiveData is posted, so a get() right after set() already
         * returns the new value. postValue delivers later on the main thread, so liveValue.value
         * may still show the old value briefly, and set can be called from any thread.
         */
        fun set(value: Boolean) {
            Log.d("surprise", "set 19: set preference $name to $value")
            SharedPreferencesHandler.saveBool(name, value)
            _liveValue.postValue(value)
        }
    }

    sealed class IntPreference(name: String) : Preference(name) {
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<Int> = _liveValue

        /**
         * Open so an object such as TorTimeouts can supply its own fallback; this base call leaves
         * the fallback to the handler.
         */
        open fun get() = SharedPreferencesHandler.getInt(name)

        fun set(value: Int) {
            SharedPreferencesHandler.saveInt(name, value)
            _liveValue.postValue(value)
        }
    }

    sealed class StringPreference(name: String) : Preference(name) {
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<String?> = _liveValue

        /**
         * May return null, which is why liveValue is typed String?.
         */
        fun get() = SharedPreferencesHandler.getString(name)

        fun set(value: String?) {
            SharedPreferencesHandler.saveString(name, value)
            _liveValue.postValue(value)
        }
    }

    sealed class DocumentFilePreference(name: String) : Preference(name) {
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<DocumentFile?> = _liveValue

        /**
         * Storing and restoring the DocumentFile is delegated entirely to the handler; the result
         * can be null, matching the nullable LiveData.
         */
        fun get() = SharedPreferencesHandler.getDocumentFile(name)

        fun set(value: DocumentFile?) {
            SharedPreferencesHandler.saveDocumentFile(name, value)
            _liveValue.postValue(value)
        }
    }

    /**
     * Each sort type gets its own key: for an enum constant named T the key is "sort default T".
     * Instances are not singletons, so two instances for the same type each hold separate LiveData
     * and do not see each other's posts.
     */
    class SortByDevault(itemsType: ContentItemSortOption.Companion.SortTypes) {
        /**
         * Declared before _liveValue on purpose: property initialisers run in order, and get()
         * needs name already set when the LiveData is seeded.
         */
        private val name = "sort default ${itemsType.name}"
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<String> = _liveValue

        fun get(): String {
            // A missing entry becomes "", which keeps liveValue non-null.
            return SharedPreferencesHandler.getString(name) ?: ""
        }

        fun set(value: String) {
            SharedPreferencesHandler.saveString(name, value)
            _liveValue.postValue(value)
        }
    }

    class SetSortByDefault(itemsType: ContentItemSortOption.Companion.SortTypes) {
        /**
         * "sort by default T" differs from SortByDevault's "sort default T", so the two settings
         * for one type never share an entry.
         */
        private val name = "sort by default ${itemsType.name}"
        private val _liveValue = MutableLiveData(get())
        val liveValue: LiveData<Boolean> = _liveValue

        fun get() = SharedPreferencesHandler.getBool(name, false)

        fun set(value: Boolean) {
            SharedPreferencesHandler.saveBool(name, value)
            _liveValue.postValue(value)
        }
    }

    companion object{
        const val LAST_SUBSCRIPTION_CHECK_TIME = "last subscription check time"

        /**
         * Returns the first object whose name equals propertyName, or null. Objects declared under
         * the typed bases are checked first, then the direct sealed subclasses of Preference.
         */
        fun findByName(propertyName: String?): Preference? {
            Log.d("surprise", "findByName 364: search by name $propertyName")
            // define second level
            val subclasses = Preference::class.sealedSubclasses
            for (subclass in subclasses) {
                Log.d("surprise", "findByName 370: subclass is $subclass")
                // Only sealed subclasses are listed, so SortByDevault and SetSortByDefault
                // instances can never be found by this search.
                val subclassSubClasses = subclass.sealedSubclasses
                Log.d("surprise", "findByName 372: subclasses are $subclassSubClasses")
                for (preferenceClass in subclassSubClasses) {
                    // obtain preferences
                    val preferenceInstance = preferenceClass.objectInstance as Preference?
                    if (preferenceInstance?.name == propertyName) {
                        // objectInstance returns the same singleton checked above, so this is the
                        // matched object.
                        return preferenceClass.objectInstance as Preference?
                    }
                }
            }
            // A direct subclass can only match here if it is itself declared as an object.
            for (subclass in subclasses) {
                // For a non-object class this is null, so its name cannot equal a non-null
                // propertyName.
                val subclassInstance = subclass.objectInstance as Preference?
                if (subclassInstance?.name == propertyName) {
                    return subclass.objectInstance as Preference?
                }
            }
            // Reached for unknown keys and for a null propertyName, for example a "sort default
            // ..." key that belongs to a standalone class.
            return null
        }
    }
}
