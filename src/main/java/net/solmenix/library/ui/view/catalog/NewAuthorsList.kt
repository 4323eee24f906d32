/*
 * Renders a scrollable list of new-author catalog entries with a trailing next-page or cancel
 * button, and routes user choices into catalog requests, filter, subscription and bookmark
 * screens. Three remembered nullable states drive a chain of dialogs: tapping an entry sets
 * selectedNewAuthor, and that dialog can hand off to selectedAuthor or authorForBookmark, each
 * shown while non-null and cleared on dismiss or choice. Catalog navigation always leaves through
 * onRequest with a CatalogRequest whose first argument is 0. Scroll position is driven by two
 * effects, one tied to the sort flag and one run once for the active item.
 */
package net.solmenix.library.ui.view.catalog

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.AuthorShowOptions
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.NewAuthorClickOptions
import net.solmenix.library.model.selection.CatalogRequest
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.ui.activity.bookmark.AddBookmarkActivity
import net.solmenix.library.ui.activity.filters.AddFilterActivity
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.dialog.AuthorBookmarkDialog
import net.solmenix.library.ui.view.dialog.AuthorOptionsDialog
import net.solmenix.library.ui.view.dialog.NewAuthorOptionsDialog
import java.util.Locale

/**
 * The caller owns items, the sort flag and paging; this composable only reports intents back
 * through the callbacks and never mutates the list.
 */
@Composable
fun NewAuthorsList(
	items: ArrayList<CatalogItem.NewsAuthor>,
	modifier: Modifier = Modifier,
	showNextPageButton: Boolean,
	activeItemId: Int? = null,
	isAdditionalLoading: Boolean,
	onNextPageRequested: () -> Unit,
	onCancelRequest: () -> Unit,
	onApplyFilters: () -> Unit,
	onRequest: (CatalogRequest) -> Unit,
	isListSorted: Boolean,
	onSortFinished: () -> Unit
) {
	val context = LocalContext.current

	// A single list state is shared by both effects below, so a sort-triggered scroll and the
	// initial jump act on the same position.
	val state = rememberLazyListState()

	// Эффект, срабатывающий, когда меняется флаг isListSorted
	LaunchedEffect(isListSorted) {
		if (isListSorted) {
			state.animateScrollToItem(0)
			// The caller is told only after the animation ends, so it can reset isListSorted and
			// let the effect fire again on the next sort.
			onSortFinished()
		}
	}

	// Keyed on Unit, this runs once on entering composition, using the items and activeItemId
	// present then; later changes to either do not re-scroll.
	LaunchedEffect(Unit) {
		if (activeItemId != null) {
			val index = items.indexOfFirst { it.itemId == activeItemId }
			// indexOfFirst returns -1 when no entry has that itemId, e.g. after the page was
			// reloaded, and the scroll is then skipped.
			if (index != -1)
				state.scrollToItem(index)
		}
	}


	val addFilterLauncher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.StartActivityForResult(),
		onResult = { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				onApplyFilters.invoke()
			}
		}
	)

	var selectedNewAuthor by remember { mutableStateOf<CatalogItem.NewsAuthor?>(null) }
	var selectedAuthor by remember { mutableStateOf<CatalogItem.Author?>(null) }
	var authorForBookmark by remember { mutableStateOf<CatalogItem.NewsAuthor?>(null) }

	LazyColumn(state = state, modifier = modifier) {

		// Compose requires these keys to be unique, so two entries sharing an id would fail at
		// layout time.
		items(items.size, key = {
			items[it].id
		}) {

			CatalogNewsAuthorView(
				items[it],
				catalogItemClicked = {
					selectedNewAuthor = items[it]
				},
				isActive = activeItemId != null && items[it].itemId == activeItemId
			) {
				val href = items[it].link.href
				// The trailing callback builds the same request as the dialog's ShowAuthor option
				// below, so both paths open an identical page.
				val title = String.format(
					Locale.getDefault(),
					context.getString(R.string.pattern_new_books_of_author),
					items[it].title
				)
				val id = items[it].itemId
				onRequest.invoke(CatalogRequest(0, href, title, id))
			}
		}

		// Loading takes precedence: while more items are loading the red button cancels instead of
		// paging; with both flags false no footer is added.
		if (isAdditionalLoading) {
			item {
				ShowNextPageButton(Color.Red, true) {
					onCancelRequest.invoke()
				}
			}
		} else if (showNextPageButton) {
			item {
				val customColors = LocalCustomColorsPalette.current
				ShowNextPageButton(customColors.authorColor) {
					onNextPageRequested.invoke()
				}
			}
		}
	}

	selectedNewAuthor?.let { author ->

		NewAuthorOptionsDialog(author, {
			selectedNewAuthor = null
		}, { showOption ->
			selectedNewAuthor = null
			if (showOption is NewAuthorClickOptions.FilterAuthor) {
				// Filter values are passed as the Author rule type's resource id plus the author
				// title, and only an OK result from that screen triggers onApplyFilters.
				val intent =
					Intent(App.appInstance.applicationContext, AddFilterActivity::class.java)
				intent.putExtra("type", FilterRuleType.Author.titleResId)
				intent.putExtra("value", author.title)
				addFilterLauncher.launch(intent)
			} else if (showOption is NewAuthorClickOptions.BookmarkAuthor) {
				// Setting this state opens the bookmark dialog on the next composition, since
				// selectedNewAuthor was just cleared.
				authorForBookmark = author
			} else if (showOption is NewAuthorClickOptions.SubscribeAuthor) {
				val applyFilterIntent =
					Intent(context, AddSubscriptionActivity::class.java)
				applyFilterIntent.putExtra("type", FilterRuleType.Author.titleResId)
				applyFilterIntent.putExtra("value", author.title)
				// Unlike filters, a subscription is started without a result launcher, so nothing
				// here reacts when it finishes.
				context.startActivity(applyFilterIntent)
			} else if (showOption is NewAuthorClickOptions.ShowAuthor) {
				val href = author.link.href
				val title = String.format(
					Locale.getDefault(),
					context.getString(R.string.pattern_new_books_of_author),
					author.title
				)
				val id = author.itemId
				onRequest.invoke(CatalogRequest(0, href, title, id))
			} else if (showOption is NewAuthorClickOptions.ShowAllAuthorBooks) {
				// The converted author opens the general author dialog, whose options build
				// request links from the author id.
				selectedAuthor = author.toCatalogAuthor()
			}
		})
	}

	selectedAuthor?.let { author ->
		AuthorOptionsDialog(author, true, {
			selectedAuthor = null
		}, { option ->
			selectedAuthor = null

			// The title here is formatted without an explicit locale, unlike the two formats above
			// that pass Locale.getDefault().
			val newRequest = option.makeLink(author.id)
			val title = String.format(
				App.appInstance.applicationContext.getString(R.string.pattern_author_request),
				author.title
			)
			val id = author.itemId
			onRequest.invoke(CatalogRequest(0, newRequest, title, id))
		})
	}


	// Each option maps to a fixed path built from the news entry's id; for id 42, ShowByDate gives
	// "/opds/author/42/time" and ShowSequences gives "/opds/authorsequences/42".
	authorForBookmark?.let {
		AuthorBookmarkDialog(it.toCatalogAuthor(), {
			authorForBookmark = null
		}, { showOption ->
			if (showOption is AuthorShowOptions.ShowByDate) {
				val bookmarkIntent =
					Intent(context, AddBookmarkActivity::class.java)
				bookmarkIntent.putExtra(
					"bookmark_link",
					"/opds/author/" + it.id + "/time"
				)
				bookmarkIntent.putExtra(
					"bookmark_title",
					"Автор " + it.title + ": по времени добавления"
				)
				context.startActivity(bookmarkIntent)
			} else if (showOption is AuthorShowOptions.ShowAlphabetically) {
				val bookmarkIntent =
					Intent(context, AddBookmarkActivity::class.java)
				bookmarkIntent.putExtra(
					"bookmark_link",
					"/opds/author/" + it.id + "/alphabet"
				)
				bookmarkIntent.putExtra(
					"bookmark_title",
					"Автор " + it.title + ": книги по алфавиту"
				)
				context.startActivity(bookmarkIntent)
			} else if (showOption is AuthorShowOptions.ShowSequences) {
				val bookmarkIntent =
					Intent(context, AddBookmarkActivity::class.java)
				bookmarkIntent.putExtra(
					"bookmark_link",
					"/opds/authorsequences/" + it.id
				)
				bookmarkIntent.putExtra(
					"bookmark_title",
					"Автор " + it.title + ": книги по сериям"
				)
				context.startActivity(bookmarkIntent)
			} else if (showOption is AuthorShowOptions.ShowWithoutSequences) {
				val bookmarkIntent =
					Intent(context, AddBookmarkActivity::class.java)
				bookmarkIntent.putExtra(
					"bookmark_link",
					"/opds/author/" + it.id + "/authorsequenceless"
				)
				bookmarkIntent.putExtra(
					"bookmark_title",
					"Автор " + it.title + ": книги без серий"
				)
				context.startActivity(bookmarkIntent)
			} else if (showOption is AuthorShowOptions.ShowNewBooks) {
				val bookmarkIntent =
					Intent(context, AddBookmarkActivity::class.java)
				bookmarkIntent.putExtra(
					"bookmark_link",
					"/opds/new/0/newauthors/" + it.id
				)
				bookmarkIntent.putExtra(
					"bookmark_title",
					"Автор " + it.title + ":новинки"
				)
				context.startActivity(bookmarkIntent)
			}
			// Cleared after any option, including one matching no branch, so the dialog always
			// closes once a choice is made.
			authorForBookmark = null
		})
	}
}
