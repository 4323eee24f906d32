/*
 * Renders catalog series as a scrolling list whose rows are sequence or root-sequence entries,
 * followed by at most one trailing paging button. Row clicks become CatalogRequest objects passed
 * up through onRequest, while the sequence button hands the item to onSelectSequence. A sort flag
 * from the caller triggers a scroll back to the top, which is acknowledged through onSortFinished.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.ui.theme.LocalCustomColorsPalette

@Composable
fun SeriesList(
    items: ArrayList<CatalogItem>,
    showNextPageButton: Boolean,
    isAdditionalLoading: Boolean,
    modifier: Modifier = Modifier,
    onNextPageRequested: () -> Unit,
    onCancelRequest: () -> Unit,
    onRequest: (CatalogRequest) -> Unit,
    onSelectSequence: (CatalogItem.Sequence) -> Unit,
    isListSorted: Boolean,
    onSortFinished: () -> Unit,
) {
    val state = rememberLazyListState()
    // Because the effect is keyed on the flag, it restarts only when isListSorted changes value.
    // onSortFinished runs after the animated scroll ends, so another sort scrolls again only once
    // the flag has gone false and then back to true.
    LaunchedEffect(isListSorted) {
        if (isListSorted) {
            state.animateScrollToItem(0)
            onSortFinished()
        }
    }
    // The context is read during composition because getString is called later inside click
    // lambdas, where LocalContext.current cannot be read.
    val context = LocalContext.current
    LazyColumn(
        modifier = modifier,
        state = state
    ) {
        // Keys come from itemId, so each itemId must be unique in the list, since LazyColumn
        // throws on duplicate keys. Items that are neither Sequence nor RootSequence take a slot
        // but draw nothing.
        items(items.size, key = {items[it].itemId}) {
            // случай 1 - итемы сиквенса, доступно для выбора, показать в виде сиквенса
            val item = items[it]
            if (item is CatalogItem.Sequence) {
                CatalogSequenceView(item, catalogItemButtonClicked = {
                    onSelectSequence(item)
                }, catalogItemClicked = {
                    // если не подъехали книги - перейти по ссылке
                    onRequest(
                        CatalogRequest(
                            0,
                            request = item.link.href,
                            promise = context.getString(
                                R.string.pattern_load_books_of_sequence,
                                item.title
                            ),
                            activeItemId = items[it].itemId
                        )
                    )
                })
            } else if (item is CatalogItem.RootSequence) {
                // случай 2 - пустой сиквенс для групировки
                CatalogRootSequenceView(item, catalogItemButtonClicked = {
                }, catalogItemClicked = {
                    onRequest(
                        CatalogRequest(
                            0,
                            request = item.link.href,
                            promise = "Load books of sequence ${item.title}",
                            activeItemId = items[it].itemId
                        )
                    )
                })
            }
        }
        // если идёт дозагрузка количества книг - показать список, отображающий прогресс-бар итд
        // если можно только навигировать к следующей странице - отобразить кнопку для навигации
        if (isAdditionalLoading) {
            // Loading takes priority over paging. When both flags are true, only this red button
            // shows, and a click cancels the running request instead of asking for the next page.
            item {
                ShowNextPageButton(
                    color = Color.Red,
                    isLoading = true,
                    {
                        onCancelRequest()
                    })
            }
        } else if (showNextPageButton) {
            item {
                ShowNextPageButton(
                    color = LocalCustomColorsPalette.current.sequenceColor
                ) {
                    onNextPageRequested()
                }
            }
        }
    }
}
