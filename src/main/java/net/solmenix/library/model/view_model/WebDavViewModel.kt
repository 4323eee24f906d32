/*
 * Lists WebDAV directories under a root path and reports progress through a state value that moves
 * from Loading to either Loaded or Error.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.App
import net.solmenix.library.model.selection.FtpDirLoaderState
import net.solmenix.library.model.utils.WebDavUploader

class WebDavViewModel : ViewModel() {
    private val _dirs: MutableLiveData<Array<String>?> = MutableLiveData(null)
    val dirs: LiveData<Array<String>?> = _dirs
    private val _state: MutableLiveData<FtpDirLoaderState> = MutableLiveData(FtpDirLoaderState.Initial)
    val state: LiveData<FtpDirLoaderState> = _state

    fun getDirs(rootDir: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _state.postValue(FtpDirLoaderState.Loading)
            try {
                // Posting an empty array before the request replaces any previous listing while
                // the new one loads.
                _dirs.postValue(arrayOf())
                val dirs = WebDavUploader(App.appInstance.applicationContext).getDirs(rootDir)
                _dirs.postValue(dirs)
                _state.postValue(FtpDirLoaderState.Loaded)
            } catch (e: Exception) {
                e.printStackTrace()
                // On any exception dirs becomes null, distinct from the empty array of the loading
                // phase, and state becomes Error.
                _dirs.postValue(null)
                _state.postValue(FtpDirLoaderState.Error)
            }
        }
    }
}
