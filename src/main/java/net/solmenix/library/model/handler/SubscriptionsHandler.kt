/*
 * Finds catalog books that match the user's saved subscription rules and moves them into a results
 * list. The constructor loads the rules once from the database, grouped under four rule types, so
 * an instance does not see rules saved after it was created. findSubscribes changes both lists it
 * is given: a matched book is removed from sourceItems, and each rule it matched adds one
 * BookBySubscribe to results. Rule types are tried in a fixed order (title, author, genre,
 * sequence), and a book matched at one stage skips the later stages.
 */
package net.solmenix.library.model.handler

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionItem
import net.solmenix.library.model.selection.BookBySubscribe
import net.solmenix.library.model.selection.FilterRuleType

class SubscriptionsHandler {

    // создаю Map для хранения правил фильтрации
    private val subscribeList = HashMap<String, List<SubscriptionItem>>()

    /**
     * The four database queries run here, during construction; each map key is the same
     * FilterRuleType type string that findSubscribes later uses to look up the rules.
     */
    init {
        subscribeList[FilterRuleType.BookName.type] = AppDatabase.getDatabase().subscriptionDao()
            .getAllSuggestionsByType(FilterRuleType.BookName.type)
        subscribeList[FilterRuleType.Author.type] = AppDatabase.getDatabase().subscriptionDao()
            .getAllSuggestionsByType(FilterRuleType.Author.type)
        subscribeList[FilterRuleType.Genre.type] = AppDatabase.getDatabase().subscriptionDao()
            .getAllSuggestionsByType(FilterRuleType.Genre.type)
        subscribeList[FilterRuleType.Sequence.type] = AppDatabase.getDatabase().subscriptionDao()
            .getAllSuggestionsByType(FilterRuleType.Sequence.type)
    }

    /**
     * The loop uses an explicit iterator so that matched books can be removed from sourceItems
     * while it is being walked.
     */
    fun findSubscribes(
        sourceItems: MutableList<CatalogItem>,
        results: MutableList<BookBySubscribe>
    ) {
        // поиск по подпискам
        val catalogIterator = sourceItems.iterator()
        while (catalogIterator.hasNext()) {
            val item = catalogIterator.next()
            // Only Book entries are checked, so other kinds of catalog items always stay in
            // sourceItems.
            if (item is CatalogItem.Book) {
                // обрабатываю каждую книгу
                var needbreak = false
                // обрабатываю фильтр по имени книги
                subscribeList[FilterRuleType.BookName.type]?.apply {
                    // Every rule of this type is tested, not just the first one that matches, so a
                    // title matching two rules adds two results for the same book.
                    for (filterItem in this) {
                        // A leading asterisk means substring matching on the rest of the value,
                        // otherwise the whole title must be equal; both sides are lowercased and
                        // trimmed. For example, "*peace" matches "War and Peace" but "peace" does
                        // not, and a value of just "*" leaves an empty pattern that any non-null
                        // title contains.
                        if (filterItem.value.startsWith("*")) {
                            // A null title makes the safe-call chain null, which is not equal to
                            // true, so the rule does not match.
                            if (item.title?.lowercase()?.trim()
                                    ?.contains(filterItem.value.substring(1).lowercase().trim()) == true) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        } else {
                            if (item.title?.lowercase()?.trim() ==  filterItem.value.lowercase().trim()) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        }
                    }
                }
                // Removing the book and continuing means it is reported only under the first rule
                // type that matched, even if its authors or genres would also match.
                if(needbreak){
                    catalogIterator.remove()
                    continue
                }
                // обрабатываю фильтр по авторам
                subscribeList[FilterRuleType.Author.type]?.apply {
                    for (filterItem in this) {
                        if (filterItem.value.startsWith("*")) {
                            // any stops at the first matching author, so several matching authors
                            // still give only one result per rule.
                            if (item.authors.any {
                                    it.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        } else {
                            if (item.authors.any {
                                    it.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        }
                    }
                }
                if(needbreak){
                    catalogIterator.remove()
                    continue
                }
                // обрабатываю фильтр по жанрам
                subscribeList[FilterRuleType.Genre.type]?.apply {
                    for (filterItem in this) {
                        if (filterItem.value.startsWith("*")) {
                            // Genre rules follow the same asterisk and exact-match scheme, applied
                            // to genre names.
                            if (item.genres.any {s->
                                    s.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        } else {
                            if (item.genres.any {s->
                                    s.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        }
                    }
                }
                if(needbreak){
                    catalogIterator.remove()
                    continue
                }
                // обрабатываю фильтр по сериям
                subscribeList[FilterRuleType.Sequence.type]?.apply {
                    for (filterItem in this) {
                        if (filterItem.value.startsWith("*")) {
                            // Sequence rules use the same scheme on sequence names.
                            if (item.sequences.any {
                                    it.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        } else {
                            if (item.sequences.any {
                                    it.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }) {
                                needbreak = true
                                results.add(BookBySubscribe(item, filterItem))
                            }
                        }
                    }
                }
                // This is the last stage, so no continue is needed after the removal.
                if(needbreak){
                    catalogIterator.remove()
                }
            }
        }
    }
}
