/*
 * Adds a filter subscription of a given rule type unless the same value of that type is already
 * stored, running the lookup and the insert on the IO dispatcher.
 */
package net.solmenix.library.model.view_model

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.selection.FilterRuleType
import java.util.Locale

class SubscriptionViewModel: ViewModel(){
    fun subscribe(value: String, filterType: FilterRuleType, strictAdd: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without strict adding, the value is lowercased and prefixed with an asterisk, so
            // "Tolstoy" is stored as "*tolstoy"; with strict adding it is stored unchanged, and
            // the duplicate check uses the same transformed value.
            val newValue = if(!strictAdd){
                "*" + value.lowercase(Locale.ROOT)
            }else{
                value
            }
            // найду такую подписку - не добавляю
            val item = AppDatabase.database.subscriptionDao().getSuggestionByValue(newValue, filterType.type)
            if(item == null){
                // добавлю подписку если  её нет
                val add = SubscriptionItem(
                    value = newValue,
                    type = filterType.type
                )
                Log.d("subscriptions_check", "subscribe 22: " + add.toString())
                AppDatabase.database.subscriptionDao().insert(add)
            }
        }
    }
}
