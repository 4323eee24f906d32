/*
 * Asks the search FocusRequester for focus when run as a suspend block; the CoroutineScope
 * argument goes unused.
 */
package net.solmenix.library.ui.activity.content.catalog

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal class RequestSearchFocus(
    private val searchFocusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        searchFocusRequester.requestFocus()
    }
}
