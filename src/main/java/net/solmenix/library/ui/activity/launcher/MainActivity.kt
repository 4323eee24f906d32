/*
 * Launcher activity: on creation it asks the view model to connect to the server and load a quote,
 * then shows LauncherScreen in a theme chosen from the stored preference. The book name the screen
 * reports is kept in saveable state. When the view model's connection state becomes Connected, it
 * opens ContentActivity with a "search book" action and that name, then finishes itself.
 */
package net.solmenix.library.ui.activity.launcher

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import net.solmenix.library.model.connection.LauncherState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.view_model.LauncherViewModel
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.ui.theme.LibraryTheme

class MainActivity : ComponentActivity() {
    /**
     * One activity-scoped instance, shared by the screen and the connection observer, so both act
     * on the same state.
     */
    private val viewModel: LauncherViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Попробуем соединиться с сервером
        viewModel.launchConnection()
        // Надо получить цитату
        viewModel.loadCite()
        setContent {
            // переменная для хранения имени выбранной книготеки
            var nameOfBookForSearch by rememberSaveable {
                // Stays null until the screen reports a selection; rememberSaveable keeps it
                // across activity recreation.
                mutableStateOf<String?>(null)
            }
            LibraryTheme(
                darkTheme =
                when (Preference.AppTheme.get()) {
                    Preference.AppTheme.Theme.Dark.value -> true
                    Preference.AppTheme.Theme.Light.value -> false
                    else -> isSystemInDarkTheme()
                }
            ) {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                ) {
                    LauncherScreen(viewModel = viewModel, selectedNameOfBook = {
                        Log.d("promise_book", "onCreate: 53: selected name is ${it}")
                        nameOfBookForSearch = it
                    })
                }
            }
            // need to observe connection state
            LaunchedEffect(Unit) {
            // The observer captures the state delegate, so the name is read when Connected
            // arrives, not when the observer is registered.
            viewModel.connection_state.observe(this@MainActivity) { result ->
                Log.d("surprise", "onCreate 39: state is ${result}")
                // Check Connection result
                when (result) {
                    LauncherState.Connected -> {
                        // Launch a content activity
                        val intent = Intent(this@MainActivity, ContentActivity::class.java)
                        intent.putExtra("action", "search book")
                        // If no book was selected before connecting, null is passed as the
                        // argument.
                        intent.putExtra("argument", nameOfBookForSearch)
                        startActivity(intent)
                        // Finishing removes the launcher from the back stack.
                        finish()
                    }

                    else -> {

                    }
                }
            }
            }
        }
    }

}
