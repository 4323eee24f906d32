/*
 * Layout callback that writes a debug log under the tag layout_offset with the vertical center of
 * the element's bounds in root coordinates.
 */
package net.solmenix.library.ui.activity.content.settings

import android.util.Log
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

internal object LogLayoutCoordinatesAction : (LayoutCoordinates) -> Unit {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // For bounds from top 100 to bottom 300, the logged value is 200.0.
        Log.d(
            "layout_offset",
            "SettingsConnectionScreen 144: layoutCoordinates is " + layoutCoordinates.boundsInRoot().center.y
        )
    }
}
