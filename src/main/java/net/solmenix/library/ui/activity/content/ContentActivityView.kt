/*
 * Builds the activity's content area by handing one shared navigation state to the app's
 * navigation graph and supplying a composable for each destination it can show. Every screen
 * lambda receives that same state, so all screens navigate through one controller. The settings
 * lambdas also forward a nullable Preference and a Boolean flag to their screens. After the graph
 * is set up, an intent extra can force a jump to the books route.
 */
package net.solmenix.library.ui.activity.content

import android.content.Intent
import androidx.compose.runtime.Composable
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.activity.content.catalog.BookInfoScreen
import net.solmenix.library.ui.activity.content.catalog.BrowserScreen
import net.solmenix.library.ui.activity.content.catalog.CatalogScreen
import net.solmenix.library.ui.activity.content.settings.SettingsConnectionScreen
import net.solmenix.library.ui.activity.content.settings.SettingsDownloadsScreen
import net.solmenix.library.ui.activity.content.settings.SettingsRootScreen
import net.solmenix.library.ui.activity.content.settings.SettingsViewScreen

/**
 * The body runs again on each recomposition, so the intent check at the end repeats each time
 * unless the extra is gone.
 */
@Composable
fun ContentActivityView(intent: Intent, onFullscreen: (Boolean) -> (Unit)) {
    val state = net.solmenix.library.model.navigation.rememberNavigationState()
    net.solmenix.library.model.navigation.AppNavGraph(
        state.navHostController,
        state,
        catalogScreenContent = { CatalogScreen(state, intent) },
        bookInfoScreenContent = { bookId: Int, bookName: String, bookInfo: String ->
            BookInfoScreen(
                bookId = bookId,
                bookName = bookName,
                bookInfo = bookInfo,
                navigationState = state,
            )
        },
        browserScreenContent = { BrowserScreen(navigationState = state, onFullScreen = onFullscreen) },
        queueScreenContent = { QueueScreen(navigationState = state) },
        booksScreenContent = { BooksScreen(navigationState = state) },
        settingsRootScreenContent = { SettingsRootScreen(navigationState = state) },
        settingsViewScreenContent = { setting: Preference?, destination: Boolean ->
            SettingsViewScreen(
                navigationState = state,
                targetProperty = setting,
                visualClick = destination
            )
        },
        settingsConnectionScreenContent = { setting: Preference?, destination: Boolean ->
            SettingsConnectionScreen(
                navigationState = state,
                targetProperty = setting,
                visualClick = destination
            )
        },
        settingsDownloadScreenContent = { setting: Preference?, destination: Boolean ->
            SettingsDownloadsScreen(
                navigationState = state,
                targetProperty = setting,
                visualClick = destination
            )
        },
    )
    // если передан запрос на отображение списка загрузок книг - сделаем это
    if (intent.hasExtra("open downloads queue")) {
        // The route string must match one registered in the graph, because NavController throws on
        // an unknown route; removing the extra afterwards keeps later recompositions with the same
        // intent object from navigating again.
        state.navHostController.navigate("books")
        // удалим дополнительные данные
        intent.removeExtra("open downloads queue")
    }
}
