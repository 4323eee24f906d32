/*
 * Renders the catalog settings screen: a scaffold with a back-navigating top bar and the main
 * navigation bar, whose scrolling column holds preference switches and a live preview of a sample
 * book card. Seven book-view preferences are observed as Compose state, packed into a
 * BookViewPreferences and passed to the preview, so the preview recomposes whenever one of those
 * preferences' liveValue emits. The showCover flag picks the preview: CatalogBookView with a
 * cover, BookView without one. The sample book and every callback are fixed placeholders, so
 * tapping inside the preview does nothing.
 */
package net.solmenix.library.ui.activity.content.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.catalog_page.ParsedBookStatistics
import net.solmenix.library.model.database.entity.BookState
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookViewPreferences
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.view.SwitchPreference
import net.solmenix.library.ui.view.catalog.CatalogBookView
import net.solmenix.library.ui.view.catalog.BookView

/**
 * Takes the shared NavigationState, which serves both back actions and the bottom bar. The
 * modifier is applied to the content column rather than the Scaffold, so a caller's modifier only
 * affects the area between the bars.
 */
@Composable
fun SettingsCatalogScreen(
	modifier: Modifier = Modifier,
	navigationState: NavigationState
) {
	// The top-bar arrow and the system back handler below both call popBackStack on the same
	// controller, so either one returns to the previous route.
	Scaffold(
		topBar = {
			TopAppBar(
				title = { Text(stringResource(R.string.title_catalog_settings)) },
				navigationIcon = {
					IconButton(onClick = {
						navigationState.navHostController.popBackStack()
					}, content = {
						Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
					})
				},
			)
		},
		bottomBar = { MainNavigationBar(navigationState = navigationState) },
	) { paddingValues ->
		// if user press back button - we'll navigate to previous route in backstack
		BackHandler {
			navigationState.navHostController.popBackStack()
		}
		
		// Scaffold padding is applied first so the bars do not cover content, then an inner 8 dp.
		// verticalScroll is needed because the preview plus eleven switches can be taller than the
		// screen.
		Column(
			modifier = modifier
				.padding(paddingValues)
				.padding(8.dp)
				.verticalScroll(rememberScrollState()),
			verticalArrangement = Arrangement.spacedBy(8.dp),
			horizontalAlignment = Alignment.Start
		){
			// Each of these seven values starts from the preference's stored value via get(). That
			// way the first frame already matches the saved settings instead of holding a null
			// before the LiveData delivers. Later emissions replace the value and trigger
			// recomposition.
			val showCover by Preference.BookViewShowCover.liveValue.observeAsState(Preference.BookViewShowCover.get())
			val showAuthors by Preference.BookViewShowAuthors.liveValue.observeAsState(Preference.BookViewShowAuthors.get())
			val showTranslators by Preference.BookViewShowTranslators.liveValue.observeAsState(Preference.BookViewShowTranslators.get())
			val showGenres by Preference.BookViewShowGenres.liveValue.observeAsState(Preference.BookViewShowGenres.get())
			val showSequences by Preference.BookViewShowSequences.liveValue.observeAsState(Preference.BookViewShowSequences.get())
			val showInformationBlock by Preference.BookViewShowInformationBlock.liveValue.observeAsState(Preference.BookViewShowInformationBlock.get())
			val showSideButtons by Preference.BookViewShowSideButtons.liveValue.observeAsState(Preference.BookViewShowSideButtons.get())
			// These two switches sit above the preview and do not feed it. Neither value is read
			// anywhere else on this screen.
			SwitchPreference(preference = Preference.PageLoading)
			SwitchPreference(preference = Preference.ShowBookAddToQueueSnackbar)
			Text(
				// Title
				text = stringResource(R.string.title_view_settings)
			)
			// Rebuilt on every recomposition from the observed flags. For example, turning
			// BookViewShowGenres off makes showGenres false here, and the preview is redrawn with
			// that flag.
			val preferences = BookViewPreferences(
				showCover = showCover,
				showAuthors = showAuthors,
				showTranslators = showTranslators,
				showGenres = showGenres,
				showSequences = showSequences,
				showInformationBlock = showInformationBlock,
				showSideButtons = showSideButtons,
			)
			// Only the cover flag decides which composable draws the preview. The remaining flags
			// reach the chosen view solely through viewPreferences.
			if(preferences.showCover){
				// Download inputs are fixed to inactive values: not selected, not in download mode
				// and no format chosen. The sample here carries one EPUB download link, which the
				// BookView branch's sample leaves out.
				CatalogBookView(
					book = CatalogItem.Book(
						id = 4,
						title = stringResource(R.string.title_book_title),
						authors = listOf(
							BookAttributes.Author("Автор 1", 1),
							BookAttributes.Author("Автор 2", 2),
						),
						genres = listOf(
							BookAttributes.Genre("Жанр 1"),
							BookAttributes.Genre("Жанр 2"),
						),
						sequences = listOf(
							BookAttributes.Sequence("Серия 1", 1),
							BookAttributes.Sequence("Серия 2", 2),
						),
						translators = listOf(
							BookAttributes.Translator("Переводчик 1"),
							BookAttributes.Translator("Переводчик 2"),
						),
						downloadLinks = listOf(
							Links.DownloadBookLink(
								"https://example.com",
								"application/epub+zip",
								BookFormat.Companion.FormatType.EPUB
							)
						),
						bookLink = Links.BookLink("https://example.com"),
						content = "Book content",
						parsedContent = ParsedBookStatistics(
							translators = mutableListOf(),
							sequences = mutableListOf(
								BookAttributes.Sequence("Sequence 1", 1),
								BookAttributes.Sequence("Sequence 2", 2)
							),
							pubYear = "2021",
							format = "application/epub+zip",
							language = "RU",
							size = "100 MB",
							byteSize = 100_000_000,
							description = "Book description",
							downloadCount = 100
						),
						bookState = BookState(1, 1, false, false),
					),
					selectedForDownload = false,
					viewPreferences = preferences,
					isActive = false,
					isDownloadMode = false,
					selectedDownloadFormat = null,
					catalogItemButtonClicked = {},
					bookNameClicked = {},
					switchSelectForDownload = {},
					authorClicked = {},
					genreClicked = {},
					sequenceClicked = {},
					requestChangeBookState = { _, _, _ -> },
					requestFastDownload = {},
					downloadFormatSelected = {}
				)
			}
			else{
				// CatalogBookViewWithoutCover stays out of the build; BookView, the catalog's own card,
				// draws the book without a cover when viewPreferences.showCover is false.
				BookView(
					book = CatalogItem.Book(
						id = 4,
						title = stringResource(R.string.title_book_title),
						authors = listOf(
							BookAttributes.Author("Автор 1", 1),
							BookAttributes.Author("Автор 2", 2),
						),
						genres = listOf(
							BookAttributes.Genre("Жанр 1"),
							BookAttributes.Genre("Жанр 2"),
						),
						sequences = listOf(
							BookAttributes.Sequence("Серия 1", 1),
							BookAttributes.Sequence("Серия 2", 2),
						),
						translators = listOf(
							BookAttributes.Translator("Переводчик 1"),
							BookAttributes.Translator("Переводчик 2"),
						),
						bookLink = Links.BookLink("https://example.com"),
						content = "Book content",
						parsedContent = ParsedBookStatistics(
							translators = mutableListOf(),
							sequences = mutableListOf(
								BookAttributes.Sequence("Sequence 1", 1),
								BookAttributes.Sequence("Sequence 2", 2)
							),
							pubYear = "2021",
							format = "application/epub+zip",
							language = "RU",
							size = "100 MB",
							byteSize = 100_000_000,
							description = "Book description",
							downloadCount = 100
						),
						bookState = BookState(1, 1, false, false),
					),
					viewPreferences = preferences,
					onRequestDownload = {},
					onRequestBookDetails = {},
					onAuthorSelected = { _, _ -> },
					onGenreSelected = { _, _ -> },
					onSequenceSelected = { _, _ -> },
					requestChangeBookState = { _, _, _ -> },
					onCoverClickHandle = {}
				)
			}
			// These switches control the flags observed above, and changing one updates the
			// preview through its liveValue. BookViewShowCoverByRequest is the exception: it is
			// not read into preferences here.
			SwitchPreference(preference = Preference.BookViewShowCover)
			SwitchPreference(preference = Preference.BookViewShowCoverByRequest)
			SwitchPreference(preference = Preference.BookViewShowAuthors)
			SwitchPreference(preference = Preference.BookViewShowTranslators)
			SwitchPreference(preference = Preference.BookViewShowGenres)
			SwitchPreference(preference = Preference.BookViewShowSequences)
			SwitchPreference(preference = Preference.BookViewShowInformationBlock)
			SwitchPreference(preference = Preference.BookViewShowSideButtons)
			// LoadByOnePage is likewise not part of the preview state, so toggling it has no
			// effect on the card above.
			SwitchPreference(preference = Preference.LoadByOnePage)
		}
	}
}
