/*
 * Hides catalog entries that match user filter rules or enabled filter preferences, moving them
 * from a source list into a list of filtered entries that records why each was hidden. The
 * constructor loads the rule lists from the database once, keyed by rule type, and applyFilters
 * reads them on every call, so rules saved after construction are not seen until a new handler is
 * built. applyFilters reads the preference flags once per call, walks the source list with its
 * iterator, picks the rule list that fits each entry's kind and removes any entry that matches.
 * Books get a longer chain: title, author, genre and sequence rules, then the read, downloaded,
 * download-queue, language and anthology preferences.
 */
package net.solmenix.library.model.handler

import android.util.Log
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.FilterItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.model.selection.FilteredCatalogItem

/**
 * Holds no state beyond the rule lists cached at construction; each applyFilters call works on
 * lists the caller owns and changes them in place.
 */
class FilterHandler {

    /**
     * Maps a FilterRuleType's type key to the rules of that kind; a key absent from the map makes
     * the matching branch below skip filtering, because each lookup goes through ?.let.
     */
    private val filterLists = HashMap<String, List<FilterItem>>()

    init {
        // The five queries run synchronously when the handler is constructed, so creating one
        // costs five database reads on the calling thread.
        filterLists[FilterRuleType.BookName.type] = AppDatabase.database.filterDao().getAllSuggestionsByType(FilterRuleType.BookName.type)
        filterLists[FilterRuleType.Author.type] = AppDatabase.database.filterDao().getAllSuggestionsByType(FilterRuleType.Author.type)
        filterLists[FilterRuleType.Genre.type] = AppDatabase.database.filterDao().getAllSuggestionsByType(FilterRuleType.Genre.type)
        filterLists[FilterRuleType.Sequence.type] = AppDatabase.database.filterDao().getAllSuggestionsByType(FilterRuleType.Sequence.type)
        filterLists[FilterRuleType.Format.type] = AppDatabase.database.filterDao().getAllSuggestionsByType(FilterRuleType.Format.type)
    }

    /**
     * Mutates both arguments: matching entries are removed from sourceItems and appended to
     * filteredItems. An entry whose itemId is already in filteredItems, for instance from an
     * earlier call, is still removed but not added twice. Entries that match nothing stay in
     * sourceItems in their original order, and an empty sourceItems leaves both lists unchanged.
     */
    fun applyFilters(sourceItems: MutableList<CatalogItem>, filteredItems: MutableList<FilteredCatalogItem>) {
        Log.d("apply_filters", "applyFilters 31: apply filter for ${sourceItems.size} items, with filtered items ${filteredItems.size}")
        // The five flags are read once here, not per book, so a preference changed while the loop
        // runs takes effect only on the next call; only book entries consult them.
        val read = Preference.FilterRead.get()
        val downloaded = Preference.FilterDownloaded.get()
        val downloadQueue = Preference.FilterDownloadQueue.get()
        val language = Preference.FilterByLanguage.get()
        val anthology = Preference.FilterAnthology.get()
        // Removal goes through the iterator because calling sourceItems.remove inside this loop
        // would raise ConcurrentModificationException.
        val iterator = sourceItems.iterator()
        while (iterator.hasNext()) {
            // Each catalog kind picks the rule list for its own type: both author kinds use Author
            // rules, both genre kinds use Genre rules and both sequence kinds use Sequence rules,
            // matched against the entry's title only. Any other kind falls to the empty else
            // branch and stays in sourceItems.
            when(val next = iterator.next()){
                is CatalogItem.NewsAuthor -> {
                    filterLists[FilterRuleType.Author.type]?.let {
                        for (filterItem in it) {
                            // A leading "*" marks a partial rule: the rest of the value is
                            // searched for anywhere in the title. For example "*war" becomes "war"
                            // and matches the title "The War Of Worlds", lowercased to "the war of
                            // worlds". A value of just "*" leaves nothing to search for and so
                            // matches every title.
                            if(filterItem.value.startsWith("*")) {
                                // Both sides are lowercased with Kotlin's locale-independent
                                // lowercase and trimmed, so letter case and surrounding spaces
                                // never affect a match.
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    // This is a linear scan over filteredItems on every match, so
                                    // its cost grows with the number of entries already filtered.
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    // The loop stops at the first matching rule, so the recorded
                                    // FilterItem is the earliest one in list order that matches
                                    // this title.
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                // Without "*", the whole trimmed title must equal the rule value:
                                // " Tolkien " and "tolkien" match, but "tolkien j.r.r." does not.
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.NewsGenre -> {
                    // Same first-match logic as the author branch, applied to genre titles against
                    // the Genre rules.
                    filterLists[FilterRuleType.Genre.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.NewsSequence -> {
                    // NewsSequence and the Sequence branch below share the Sequence rule list and
                    // the same matching logic.
                    filterLists[FilterRuleType.Sequence.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.Sequence -> {
                    filterLists[FilterRuleType.Sequence.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.Author -> {
                    // Plain Author entries reuse the Author rules, exactly as the news author
                    // branch does.
                    filterLists[FilterRuleType.Author.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.RootGenre -> {
                    // RootGenre shares the Genre rules with NewsGenre.
                    filterLists[FilterRuleType.Genre.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.title.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                            else {
                                if (next.title.lowercase().trim() == filterItem.value.lowercase().trim()) {
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                    iterator.remove()
                                    //move on, item is removed
                                    break
                                }
                            }
                        }
                    }
                }
                is CatalogItem.Book -> {
                    // One flag tracks a match for this book across all rule categories; each
                    // category ends with a check that removes the book and skips the rest, so the
                    // flag is still false whenever the next category begins.
                    var hasMatches = false
                    // Unlike the other kinds, a book's rule loops have no break: every rule in the
                    // category is tested, though the itemId check means the first matching rule is
                    // the one recorded.
                    filterLists[FilterRuleType.BookName.type]?.let {
                        for (filterItem in it) {
                            // если значение начинается с *, нужно проверить на частичное соответствие
                            if(filterItem.value.startsWith("*")) {
                                // title is nullable for books; a null title skips the partial
                                // test, so it matches no partial rule.
                                next.title?.let { nextTitle ->
                                    if(nextTitle.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())){
                                        hasMatches = true
                                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                            filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                        }
                                    }
                                }
                            }
                            // проверяем на полное соответствие
                            else {
                                // With a null title the left side is null, which never equals a
                                // rule value, so untitled books pass the exact-name rules.
                                if (next.title?.lowercase()?.trim() == filterItem.value.lowercase().trim()) {
                                    hasMatches = true
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                }
                            }
                        }
                    }
                    // Category order decides the recorded rule: a book matching both a name rule
                    // and an author rule is recorded with the name rule, because the author rules
                    // are never reached.
                    if(hasMatches){
                        iterator.remove()
                        continue
                    }
                    // Author rules test every author of the book; one matching author name is
                    // enough to hide it.
                    filterLists[FilterRuleType.Author.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                // Partial author matching: "*king" hides a book if any author's
                                // lowercased, trimmed name contains "king".
                                if(next.authors.any { nextAuthor ->
                                        nextAuthor.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                }){
                                    hasMatches = true
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                }
                            }
                            else if(next.authors.any { nextAuthor ->
                                    nextAuthor.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }){
                                hasMatches = true
                                if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                    filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                }
                            }
                        }
                    }
                    if(hasMatches){
                        iterator.remove()
                        continue
                    }
                    // Genre rules are checked only for books not already removed by name or author
                    // rules, matching against each genre's name.
                    filterLists[FilterRuleType.Genre.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.genres.any { nextAuthor ->
                                        nextAuthor.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                    }){
                                    hasMatches = true
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                }
                            }
                            else if(next.genres.any { nextAuthor ->
                                    nextAuthor.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }){
                                hasMatches = true
                                if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                    filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                }
                            }
                        }
                    }
                    if(hasMatches){
                        iterator.remove()
                        continue
                    }
                    // Sequence rules are the last rule category; after them only the preference
                    // flags can still hide the book.
                    filterLists[FilterRuleType.Sequence.type]?.let {
                        for (filterItem in it) {
                            if(filterItem.value.startsWith("*")) {
                                if(next.sequences.any { nextAuthor ->
                                        nextAuthor.name.lowercase().trim().contains(filterItem.value.substring(1).lowercase().trim())
                                    }){
                                    hasMatches = true
                                    if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                        filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                    }
                                }
                            }
                            else if(next.sequences.any { nextAuthor ->
                                    nextAuthor.name.lowercase().trim() == filterItem.value.lowercase().trim()
                                }){
                                hasMatches = true
                                if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                                    filteredItems.add(FilteredCatalogItem(next, filterItem, ""))
                                }
                            }
                        }
                    }
                    if(hasMatches){
                        iterator.remove()
                        continue
                    }
                    // если прочитано и включена фильтрация прочитанного - убираю объект из списка
                    if(read && next.isRead()) {
                        // удалю книгу и  добавлю её в список отфильтрованных
                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                            // Preference-based entries carry a null FilterItem and a text reason
                            // instead. The conditions form an else-if chain in the order read,
                            // downloaded, download queue, language, anthology, so only the first
                            // one that holds is recorded as the reason.
                            filteredItems.add(FilteredCatalogItem(next, null, "Скрыт, т.к. прочитано"))
                        }
                        hasMatches = true
                    }
                    else if(downloaded && next.isDownloaded()) {
                        // удалю книгу и  добавлю её в список отфильтрованных
                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                            filteredItems.add(FilteredCatalogItem(next, null, "Скрыт, т.к. загружено"))
                        }
                        hasMatches = true
                    }
                    else if(downloadQueue && AppDatabase.database.bookDownloadDao().containsWithId(next.id)){
                        // удалю книгу и  добавлю её в список отфильтрованных
                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                            // The download-queue test queries the database for each book that
                            // reaches it, but only when the flag is on, since && stops before the
                            // query otherwise.
                            filteredItems.add(FilteredCatalogItem(next, null, "Скрыт, т.к. в списке загрузки"))
                        }
                        hasMatches = true
                    }
                    else if(language && (next.parsedContent.language != "ru")) {
                        // удалю книгу и  добавлю её в список отфильтрованных
                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                            // With the language flag on, any parsed language value other than
                            // exactly "ru" hides the book.
                            filteredItems.add(FilteredCatalogItem(next, null, "Скрыт, т.к. не русский язык"))
                        }
                        hasMatches = true
                    }
                    else if(anthology && next.authors.size > 4) {
                        // удалю книгу и  добавлю её в список отфильтрованных
                        if(!filteredItems.any { pair -> pair.catalogItem.itemId == next.itemId }){
                            // Anthology is judged only by author count: five or more authors hide
                            // the book, four do not.
                            filteredItems.add(FilteredCatalogItem(next, null, "Скрыт, т.к. антология"))
                        }
                        hasMatches = true
                    }
                    // hasMatches can only be true here if a preference condition held; otherwise
                    // the book stays in sourceItems and the loop moves to the next entry.
                    if(hasMatches){
                        iterator.remove()
                        continue
                    }
                }
                else -> {}
            }
        }
        // Logs the sizes after filtering; sourceItems shrinks by the number of removed entries,
        // while filteredItems may grow by less when some of them were already present.
        Log.d("apply_filters", "applyFilters 458: now in source ${sourceItems.size} items, and filtered ${filteredItems.size}")
    }
}
