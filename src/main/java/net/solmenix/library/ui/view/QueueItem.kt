/*
 * Lays out one waiting download. QueuedBook draws the entry with a null second argument and a
 * delete callback, and a row of three icon buttons sits below it. Every button forwards straight
 * to its own callback. The composable holds no state, so reordering, starting and forcing are
 * decided entirely by the caller.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.solmenix.library.model.database.entity.BookDownload

/**
 * A waiting row of the queue: the book (with its delete button), then move it up, start the
 * queue, or load it next right now.
 */
@Composable
fun QueueItem(
    item: BookDownload,
    onDelete: () -> Unit,
    onAcceleration: () -> Unit,
    onStart: () -> Unit,
    onForce: () -> Unit
) {
    Column {
        // The trailing lambda wraps onDelete, so QueuedBook's delete action always ends in the
        // caller's callback.
        QueuedBook(item, null) { onDelete() }
        // Arrangement.End packs the buttons against the right edge in this order: move up, start,
        // force.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = onAcceleration) {
                Icon(Icons.Default.ArrowUpward, contentDescription = null)
            }
            IconButton(onClick = onStart) {
                Icon(Icons.Default.PlayArrow, contentDescription = null)
            }
            IconButton(onClick = onForce) {
                Icon(Icons.Default.FastForward, contentDescription = null)
            }
        }
    }
}
