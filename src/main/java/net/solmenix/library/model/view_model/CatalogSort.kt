/*
 * Reorders the catalog list held in a CurrentCatalogState by a user-chosen sort option and
 * direction, then publishes the result through the view model. The model first classifies the
 * state into a sort type, which decides which options apply. Each supported option sorts the same
 * mutable list in place, using either a comparator class or a selector on book fields. A
 * descending request is handled afterwards by reversing the ascending result, and the updated
 * state is then posted back to the model's catalog state.
 */
package net.solmenix.library.model.view_model

import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.CurrentCatalogState
import net.solmenix.library.model.selection.ContentItemSortOption

/**
 * Sort type and option combinations with no branch leave the order unchanged, but the list is
 * still reversed for DESC and a new state is still posted, so every call ends in exactly one post.
 */
internal fun sortCatalogItems(
    state: CurrentCatalogState,
    model: CatalogViewModel,
    option: ContentItemSortOption,
    direction: ContentItemSortOption.Companion.SortDirection
) {
    state.apply {
        // Inside apply, this is the state itself, so the sort type is derived from the whole state
        // and copy below is the state's own copy. items must be a mutable list because it is
        // sorted and reversed in place.
        items.let { sortList ->
            when (model.getCatalogItemsType(this)) {
                ContentItemSortOption.Companion.SortTypes.BOOK -> {
                    // Every option under BOOK casts each item to CatalogItem.Book, so a list
                    // holding any other item kind would throw ClassCastException here.
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            // Lists with zero or one item skip sorting; only the reversal and the
                            // post still run.
                            if (sortList.size > 1) {
                                sortList.sortWith(BookTitleComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.BySize -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(BookSizeComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByAuthor -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(BookFirstAuthorComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByPublishDate -> {
                            if (sortList.size > 1) {
                                // sortBy is stable, so books with equal years keep their relative
                                // order. For example, years 2001, 1999, 2010 become 1999, 2001,
                                // 2010 ascending, and 2010, 2001, 1999 after the DESC reversal.
                                sortList.sortBy { (it as CatalogItem.Book).parsedContent.pubYear }
                            }
                        }

                        ContentItemSortOption.ByLanguage -> {
                            if (sortList.size > 1) {
                                sortList.sortBy { (it as CatalogItem.Book).parsedContent.language }
                            }
                        }

                        ContentItemSortOption.ByGenre -> {
                            if (sortList.size > 1) {
                                // Books with no genre get the key "яяя". It compares above names
                                // starting with Latin letters and most Cyrillic letters, so those
                                // books fall at the end when ascending and at the start when
                                // descending.
                                sortList.sortBy {
                                    (it as CatalogItem.Book).genres.firstOrNull()?.name ?: "яяя"
                                }
                            }
                        }

                        ContentItemSortOption.ByDownloadsQuantity -> {
                            if (sortList.size > 1) {
                                // The key is only the first genre's name. Books whose first genre
                                // has the same name keep their relative order, because sortBy is
                                // stable.
                                sortList.sortBy { (it as CatalogItem.Book).parsedContent.downloadCount }
                            }
                        }

                        ContentItemSortOption.BySequence -> {
                            if (sortList.size > 1) {
                                sortList.sortBy {
                                    (it as CatalogItem.Book).sequences.firstOrNull()?.name
                                        ?: "яяя"
                                }
                            }
                        }

                        ContentItemSortOption.ByTranslation -> {
                            if (sortList.size > 1) {
                                sortList.sortBy {
                                    (it as CatalogItem.Book).translators.firstOrNull()?.name
                                        ?: "яяя"
                                }
                            }
                        }

                        ContentItemSortOption.ByIsRead -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(BookReadComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByIsDownload -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(BookDownloadedComparator<CatalogItem>())
                            }
                        }

                        else -> {}
                    }
                }

                // The news-author, news-genre, news-sequence and author types each accept only
                // ByName and ByBooksCount. Any other option falls through without sorting.
                ContentItemSortOption.Companion.SortTypes.NEW_AUTHORS -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsAuthorTitleComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsAuthorNumberComparator<CatalogItem>())
                            }
                        }

                        else -> {}
                    }
                }

                ContentItemSortOption.Companion.SortTypes.NEW_GENRES -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsGenreTitleComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsGenreNumberComparator<CatalogItem>())
                            }
                        }

                        else -> {}
                    }
                }

                ContentItemSortOption.Companion.SortTypes.NEW_SEQUENCES -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsSequenceTitleComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(NewsSequenceNumberComparator<CatalogItem>())
                            }
                        }

                        else -> {}
                    }
                }

                ContentItemSortOption.Companion.SortTypes.AUTHOR -> {
                    when (option) {
                        ContentItemSortOption.ByName -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(AuthorTitleComparator<CatalogItem>())
                            }
                        }

                        ContentItemSortOption.ByBooksCount -> {
                            if (sortList.size > 1) {
                                sortList.sortWith(AuthorNumberComparator<CatalogItem>())
                            }
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
            // Развернём список, если нужно
            if (direction == ContentItemSortOption.Companion.SortDirection.DESC) {
                // Direction is applied only by reversing the ascending result. Items that tied on
                // the sort key therefore also come out in reverse of their ascending order.
                sortList.reverse()
            }
            // The copied state references the list sorted in place above rather than a new list.
            // Earlier states that held this same list therefore also show the new order.
            model._catalogState.postValue(
                copy(
                    items = sortList
                )
            )
        }
    }
}
