/*
 * Fetches the directory names under a root path through FtpUploader on the IO dispatcher. The list
 * and a loader state go through separate LiveData, moving from Initial to Loading and then to
 * Loaded or Error.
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
import net.solmenix.library.model.utils.FtpUploader

class FtpDirViewModel : ViewModel() {
    private val _dirs = MutableLiveData<Array<String>?>(null)
    val dirs: LiveData<Array<String>?>
        get() = _dirs

    private val _state = MutableLiveData<FtpDirLoaderState>(FtpDirLoaderState.Initial)
    val state: LiveData<FtpDirLoaderState>
        get() = _state

    fun getDirs(rootDir: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _state.postValue(FtpDirLoaderState.Loading)
            try {
                // Clearing to an empty array first means observers drop the previous root's
                // entries while loading. Null is left to mean failure.
                _dirs.postValue(arrayOf())
                val ftpUploader = FtpUploader(App.appInstance.applicationContext)
                val dirs = ftpUploader.getDirs(rootDir)
                _dirs.postValue(dirs)
                _state.postValue(FtpDirLoaderState.Loaded)
            } catch (e: Exception) {
                e.printStackTrace()
                // Null, unlike the empty array, tells observers that the fetch failed rather than
                // that the root has no subdirectories.
                _dirs.postValue(null)
                _state.postValue(FtpDirLoaderState.Error)
            }
        }
    }
}
