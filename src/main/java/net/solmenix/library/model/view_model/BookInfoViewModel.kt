/*
 * Fetches a book's page by id on the IO dispatcher, parses it into a BookInfo and publishes either
 * the result or a Throwable through two separate LiveData streams. loadBookInfo is the only writer
 * of the book stream. The error stream is also reset by dropException, so a screen can clear a
 * shown error before the next load. setLastUrl only forwards a link to the stored preference.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.connection.LibraryUrlHelper
import net.solmenix.library.model.parser.BookInfoParser
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookInfo

class BookInfoViewModel : ViewModel() {
    /**
     * Holds the last failure; null means there is no error to show. Values are posted from a
     * background thread, so observers receive them on the main thread.
     */
    private val _requestException = MutableLiveData<Throwable?>()
    val requestException: LiveData<Throwable?> = _requestException
    private val bookInfo = MutableLiveData<BookInfo?>()
    val bookInfoLiveData: LiveData<BookInfo?> = bookInfo


    /**
     * Returns at once, and results arrive only through the two LiveData fields. A null parse
     * result and a non-200 status are both reported as errors. Any thrown exception, including one
     * from the non-null assertion on the input stream, is caught and posted.
     */
    fun loadBookInfo(bookId: Int) {

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = LibraryUrlHelper.generateBookPageLink(bookId)
                val connection = LibraryConnector().request(url)
                // Any status other than 200 is sent through the error channel as an exception.
                if (connection.statusCode == 200) {
                    val info = BookInfoParser().parseBookInfo(connection.inputStream!!, bookId)
                    if (info != null){
                        bookInfo.postValue(info)
                    }
                    else{
                        _requestException.postValue(Throwable("Не удалось получить информацию о книге"))
                    }
                } else {
                    _requestException.postValue(Throwable("Unexpected response status: ${connection.statusCode}"))
                }
            } catch (e: Throwable) {
                Log.d("book_info", "loadBookInfo: error load book info")
                e.printStackTrace()
                _requestException.postValue(e)
            }
        }
    }

    /**
     * Posting null lets observers treat the error as handled. Like every postValue, it reaches
     * observers asynchronously.
     */
    fun dropException() {
        _requestException.postValue(null)
    }

    fun setLastUrl(link: String) {
        Preference.StoredWebViewLink.set(link)
    }
}
