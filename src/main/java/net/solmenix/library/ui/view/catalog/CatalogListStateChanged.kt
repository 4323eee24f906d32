/*
 * Each call creates a new observable Compose state holding a nullable string that starts as null.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object CatalogListStateChanged : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf(null)
    }

}
