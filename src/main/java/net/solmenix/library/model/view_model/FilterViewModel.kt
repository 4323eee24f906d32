/*
 * Adds a filter rule to the database in the background, but only if the same value of the same
 * type is not already stored.
 */
package net.solmenix.library.model.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.selection.FilterRuleType

class FilterViewModel : ViewModel() {

    // добавляет новый фильтр в базу
    fun addFilter(value: String, filterType: FilterRuleType, strictAdd: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            // A strict add keeps the value as typed. Otherwise it is lowercased and prefixed with
            // an asterisk, so "Tolkien" becomes "*tolkien". The duplicate check below compares
            // this stored form.
            val newValue = if (strictAdd){
                value
            } else {
                "*${value.lowercase(Locale.ROOT)}"
            }
            // проверю, есть ли такий уже в базе
            if (AppDatabase.getDatabase().filterDao().getSuggestionByValue(newValue, filterType.type) == null){
                // такого фильтра ещё нет
                // добавлю его
                val filter = FilterItem(
                    type = filterType.type,
                    value = newValue
                )
                AppDatabase.getDatabase().filterDao().insert(filter)
            }
        }
    }
}
