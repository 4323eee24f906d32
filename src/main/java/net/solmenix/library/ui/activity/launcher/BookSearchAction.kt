/*
 * Wraps a string callback so that each search term is logged under the promise_book tag before it
 * is passed on unchanged.
 */
package net.solmenix.library.ui.activity.launcher

import android.util.Log

class BookSearchAction(private val selectedNameOfBook: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        Log.d("promise_book", "LauncherScreen: set book for search $it")
        selectedNameOfBook(it)
    }

}
