/*
 * Defines the app's navigation destinations as singleton objects, each pairing a route with a
 * string resource for its title. The route strings live in the companion as constants. Most routes
 * are fixed paths, while SettingsRoot and BookInfo use templates with {name} placeholders. For
 * those two, withArgs builds a concrete route that must have the same number of segments as the
 * template.
 */
package net.solmenix.library.model.navigation

import androidx.annotation.StringRes
import java.net.URLEncoder

import net.solmenix.library.R
import net.solmenix.library.model.preferences.Preference

/**
 * The route is either a fixed path or a template, and titleResId is the id of the title string
 * shown for the destination.
 */
sealed class Screen(val route: String, @StringRes val titleResId: Int) {
    data object Books : Screen(ROUTE_BOOKS, R.string.title_books)
    data object Queue : Screen(ROUTE_QUEUE, R.string.title_show_queue)
    data object Catalog : Screen(ROUTE_CATALOG, R.string.title_catalog)
    /**
     * This shares its title with Catalog but has its own route, so both can be registered without
     * a clash.
     */
    data object CatalogRoot : Screen(ROUTE_CATALOG_ROOT, R.string.title_catalog)
    data object Settings : Screen(ROUTE_SETTINGS, R.string.title_go_preferences_root_screen)
    data object Browser : Screen(ROUTE_BROWSER, R.string.title_browser)


    data object SettingsRoot : Screen(ROUTE_SETTINGS_ROOT, R.string.title_go_preferences_root_screen) {
        /**
         * This fills the three placeholders of ROUTE_SETTINGS_ROOT in order. For example,
         * withArgs(Books, p, true) gives "settings root/books/<p.name>/true". screen.route is
         * inserted unencoded, so it must be a single segment without '/'.
         */
        fun withArgs(
            screen: Screen,
            preference: Preference,
            visualClick: Boolean
        ): String {
            return "settings root/${screen.route}/${preference.name}/$visualClick"
        }
    }

    data object SettingsDownload :
        Screen(ROUTE_SETTINGS_DOWNLOAD, R.string.title_download_settings)

    data object SettingsCatalog :
        Screen(ROUTE_SETTINGS_CATALOG, R.string.title_catalog_settings)

    data object SettingsView :
        Screen(ROUTE_SETTINGS_VIEW, R.string.title_view_settings)

    data object SettingsSubscribe :
        Screen(ROUTE_SETTINGS_SUBSCRIBE, R.string.title_subscribe_settings)

    data object SettingsFilter :
        Screen(ROUTE_SETTINGS_FILTER, R.string.title_filter_settings)

    data object SettingsReserve :
        Screen(ROUTE_SETTINGS_RESERVE, R.string.title_reserve_settings)

    data object SettingsConnection :
        Screen(ROUTE_SETTINGS_CONNECTION, R.string.title_connection_settings)

    data object BookInfo :
        Screen(ROUTE_BOOK_INFO, R.string.title_show_book_info) {
        /**
         * This must equal the first segment of ROUTE_BOOK_INFO.
         */
        private const val ROUTE_FOR_ARG: String = "book_info"
        /**
         * For example, withArgs(7, "War/Peace", "a b") gives "book_info/7/War%2FPeace/a%20b". The
         * id needs no encoding because it is an Int.
         */
        fun withArgs(bookId: Int, bookName: String, bookInfo: String): String {
            // Names are URL-encoded so a '/' cannot add a segment; spaces go as %20, which
            // Navigation decodes (it leaves '+' as is).
            return "${ROUTE_FOR_ARG}/${bookId}/${URLEncoder.encode(bookName, "UTF-8").replace("+", "%20")}/${URLEncoder.encode(bookInfo, "UTF-8").replace("+", "%20")}"
        }
    }

    companion object {
        const val ROUTE_BOOKS: String = "books"
        const val ROUTE_QUEUE: String = "queue"
        const val ROUTE_CATALOG: String = "catalog"
        const val ROUTE_CATALOG_ROOT: String = "catalog_root"
        const val ROUTE_SETTINGS: String = "settings"
        /**
         * The placeholders screen, preference and visualClick are filled by SettingsRoot.withArgs
         * in that order.
         */
        const val ROUTE_SETTINGS_ROOT: String = "settings root/{screen}/{preference}/{visualClick}"
        const val ROUTE_SETTINGS_DOWNLOAD: String = "settings download"
        const val ROUTE_SETTINGS_CATALOG: String = "settings catalog"
        const val ROUTE_SETTINGS_VIEW: String = "settings view"
        const val ROUTE_SETTINGS_SUBSCRIBE: String = "settings subscribe"
        const val ROUTE_SETTINGS_FILTER: String = "settings filter"
        const val ROUTE_SETTINGS_RESERVE: String = "settings reserve"
        const val ROUTE_SETTINGS_CONNECTION: String = "settings connection"
        const val ROUTE_BROWSER: String = "browser"
        /**
         * BookInfo.withArgs fills these placeholders with an id and two URL-encoded strings.
         */
        const val ROUTE_BOOK_INFO: String = "book_info/{bookId}/{bookName}/{bookInfo}"
    }
}
