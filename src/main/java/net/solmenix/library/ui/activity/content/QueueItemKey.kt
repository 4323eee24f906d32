/*
 * Gives each queue row a lazy list key of "d" plus the download id; a null id yields a new random
 * number on each call.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.State
import kotlin.random.Random
import net.solmenix.library.model.database.entity.BookDownload

private class QueueItemKey(private val queueState: State<List<BookDownload>>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return "d${queueState.value[index].id ?: Random.nextInt()}"
    }
}
