/*
 * Hosts a Compose screen whose dark or light theme follows the stored app-theme preference, and
 * passes the launching intent plus a fullscreen callback to ContentActivityView. The callback
 * calls enableFullscreen or disableFullscreen, and both post their window changes through
 * runOnUiThread so callers on any thread are handled.
 */
package net.solmenix.library.ui.activity.content

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.ui.theme.LibraryTheme

class ContentActivity : ComponentActivity() {

	companion object {
		const val EXTRA_ACTION = "action"
		const val EXTRA_ARGUMENT = "argument"
		const val ACTION_SEARCH_BOOK = "search book"
		const val EXTRA_OPEN_BOOKS_LIST = "open downloads queue"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent {
			val theme by Preference.AppTheme.liveValue.observeAsState()
			// A null value, as before the LiveData first emits, or any value other than Dark or
			// Light falls back to the system dark-mode setting.
			val darkTheme = when {
				theme == Preference.AppTheme.Theme.Dark.value -> true
				theme == Preference.AppTheme.Theme.Light.value -> false
				else -> isSystemInDarkTheme()
			}
			LibraryTheme(darkTheme) {
				Surface(color = MaterialTheme.colorScheme.background) {
					// Keyed on the activity, so recompositions hand ContentActivityView the same
					// lambda instance instead of a new one each time.
					val fullscreenRequester = remember(this@ContentActivity) {
						{ fullscreen: Boolean ->
							Log.d("fullscreen_handle", "onCreate 39: request fullscreen $fullscreen")
							if (fullscreen) {
								enableFullscreen()
							} else {
								disableFullscreen()
							}
						}
					}
					ContentActivityView(intent, fullscreenRequester)
				}
			}
		}
	}

	/**
	 * function for fullscreen showing
	 */
	internal fun enableFullscreen() {
		runOnUiThread {
			val decorView = window.decorView
			// Hide the navigation bar in sticky immersive mode.
			val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			// Sticky immersive mode lets a swipe reveal the bars briefly before they hide again,
			// and FLAG_FULLSCREEN also hides the status bar.
			decorView.systemUiVisibility = uiOptions
			window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			)
		}
	}

	/**
	 * function for exit from fullscreen
	 */
	fun disableFullscreen() {
		runOnUiThread {
			val decorView = window.decorView
			// Show the system bars.
			val unUiOptions = View.SYSTEM_UI_FLAG_VISIBLE
			// Setting SYSTEM_UI_FLAG_VISIBLE replaces both flags set by enableFullscreen in one
			// assignment.
			decorView.systemUiVisibility = unUiOptions
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
	}
}
