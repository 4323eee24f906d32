/*
 * Scans a page's text stream for download links on the IO dispatcher and publishes the found map
 * of ids to books through linksList. Each new scan cancels the previous job first, and the
 * isActive checks keep a cancelled scan from posting its result over a newer one.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.handler.XMLHandler
import java.io.InputStream

class BrowserViewModel : ViewModel() {
    private val _linksList = MutableLiveData<HashMap<Int, CatalogItem.Book?>>()
    val linksList: LiveData<HashMap<Int, CatalogItem.Book?>> = _linksList
    /**
     * Holds only the latest scan, so the next call can cancel it.
     */
    private var searchLinksWork: Job? = null
    fun makeSearchRequest(searchQuery: String) {

    }

    fun searchLinksInText(textStream: InputStream) {
        searchLinksWork?.cancel()
        searchLinksWork = viewModelScope.launch(Dispatchers.IO) {
            if (isActive) {
                val map = XMLHandler().searchDownloadLinks(textStream)
                // Cancellation is cooperative: a scan already inside searchDownloadLinks runs to
                // its end, and this second check then drops its result.
                if (isActive) _linksList.postValue(map)
            }
        }
    }
}
