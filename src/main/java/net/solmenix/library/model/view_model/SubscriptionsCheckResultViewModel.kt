/*
 * Turns stored subscription matches into displayable books. results mirrors the found-book table
 * as live data. handleResults parses each stored JSON book, merges in the read and downloaded
 * flags from the book state table, and posts the list. It reads only the value results holds at
 * call time; when that is null, an empty list is posted.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionFoundBook
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookFormatTypeAdapter
import net.solmenix.library.model.selection.SubscriptionResultBook

class SubscriptionsCheckResultViewModel : ViewModel(){
    private val _list: MutableLiveData<List<SubscriptionResultBook>> = MutableLiveData(emptyList())
    val list: LiveData<List<SubscriptionResultBook>> = _list

    val results: LiveData<List<SubscriptionFoundBook>> = AppDatabase.database.subscriptionFoundBookDao().getLiveState()

    fun handleResults() {
        viewModelScope.launch(Dispatchers.IO) {
            val foundBooks: MutableList<SubscriptionResultBook> = ArrayList<SubscriptionResultBook>()
            results.value?.forEach{
                // обработаю найденные книги
                val golem = GsonBuilder()
                    .registerTypeAdapter(BookFormat::class.java, BookFormatTypeAdapter())
                    .create()
                val book = golem.fromJson(it.jsonBook, SubscriptionResultBook::class.java)
                val bookState = AppDatabase.database.bookStateDao().getBookState(book.id)
                // Books with no stored state keep the flag values parsed from the JSON.
                bookState?.let {state ->
                    book.isRead = state.read
                    book.isDownloaded = state.downloaded
                }
                foundBooks.add(book)
            }
            _list.postValue(foundBooks)
        }
    }
}
