/*
 * Loads the stored subscription rules of one kind, chosen by tab index, and exposes them as
 * observable data. Deleting a rule removes it from the database and then reloads the same tab, so
 * observers of filterList receive the list without that item. All database work runs on the IO
 * dispatcher within the view model's scope.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.selection.FilterRuleType

class SubscriptionRulesViewModel : ViewModel() {
    private val _filterList: MutableLiveData<List<SubscriptionItem>> = MutableLiveData()
    val filterList: LiveData<List<SubscriptionItem>> = _filterList

    fun loadSubscriptions(selectedTab: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = AppDatabase.database.subscriptionDao()
            // Tab indexes 0 to 3 map to the book name, author, genre and sequence rule types; any
            // other index, for example 4, yields an empty list.
            val list: List<SubscriptionItem> = when (selectedTab) {
                0 -> dao.getAllSuggestionsByType(FilterRuleType.BookName.type)
                1 -> dao.getAllSuggestionsByType(FilterRuleType.Author.type)
                2 -> dao.getAllSuggestionsByType(FilterRuleType.Genre.type)
                3 -> dao.getAllSuggestionsByType(FilterRuleType.Sequence.type)
                else -> ArrayList()
            }
            // post a copy of the loaded list
            _filterList.postValue(list.map { it })
        }
    }

    fun deleteSubscription(item: SubscriptionItem, selectedTab: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            AppDatabase.database.subscriptionDao().delete(item)
            loadSubscriptions(selectedTab)
        }
    }
}
