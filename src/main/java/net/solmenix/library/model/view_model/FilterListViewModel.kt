/*
 * Loads the stored filter suggestions for one tab from the app database on the IO dispatcher and
 * publishes them through LiveData. Deleting a filter removes it and then reloads the same tab, so
 * observers see the list without it.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.selection.FilterRuleType

class FilterListViewModel : ViewModel() {
    private val _filterList = MutableLiveData<List<FilterItem>>()
    val filterList: LiveData<List<FilterItem>>
        get() = _filterList

    fun loadFilters(selectedTab: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val list: List<FilterItem>
            // The tab index picks the rule type: 0 book name, 1 author, 2 genre, 3 sequence. Any
            // other index yields an empty list, so observers receive an empty result.
            list = when (selectedTab) {
                0 -> AppDatabase.getDatabase().filterDao().getAllSuggestionsByType(FilterRuleType.BookName.type)
                1 -> AppDatabase.getDatabase().filterDao().getAllSuggestionsByType(FilterRuleType.Author.type)
                2 -> AppDatabase.getDatabase().filterDao().getAllSuggestionsByType(FilterRuleType.Genre.type)
                3 -> AppDatabase.getDatabase().filterDao().getAllSuggestionsByType(FilterRuleType.Sequence.type)
                else -> ArrayList()
            }
            // post a copy of the loaded list
            _filterList.postValue(List(list.size) { list[it] })
        }
    }

    fun deleteFilter(item: FilterItem, selectedTab: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.getDatabase().filterDao().delete(item)
            // The reload starts only after the delete call returns, so the query no longer finds
            // the removed item.
            loadFilters(selectedTab)
        }
    }
}
