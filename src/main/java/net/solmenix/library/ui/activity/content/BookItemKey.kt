package net.solmenix.library.ui.activity.content

import androidx.compose.runtime.State
import kotlin.random.Random
import net.solmenix.library.model.database.entity.BookDownloaded

/**
 * Builds an "r_" key for a downloaded book. The index must be inside the current list.
 */
private class BookItemKey(private val booksState: State<List<BookDownloaded>>) : (Int) -> Any {
    override fun invoke(index: Int): String {
        // в качестве уникального ключа использую ключ книги и любые числа
        return "r_${booksState.value[index].id ?: Random.nextInt()}"
    }
}
