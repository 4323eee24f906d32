package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import java.util.Locale
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.BookAttributes
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.DetailInBookView
import net.solmenix.library.ui.view.TransparentButton

@Composable
fun RowScope.TranslatorsBlock(
    translators: List<BookAttributes.Translator>,
    bookTitle: String = "",
    showAllTranslatorsState: Boolean = false,
    onTranslatorClicked: (BookAttributes.Translator) -> Unit = {},
    onSwitchTranslatorsState: () -> Unit = {},
    focusRequester: FocusRequester
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .focusRequester(focusRequester),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Collapses only when there are three or more translators; with exactly two, the else
        // branch shows both and no button. The flag belongs to the caller, which must flip it in
        // onSwitchTranslatorsState for the list to expand.
        if (translators.size > 2 && !showAllTranslatorsState) {
            // Collapsed state: only the first two translators plus a "show all" button
            translators.forEachIndexed { index, translator ->
                if (index <= 1) {
                    // index <= 1 keeps indices 0 and 1, matching the collapsed limit of two set
                    // above.
                    DetailInBookView(
                        content = translator.name,
                        color = LocalCustomColorsPalette.current.translatorColor,
                        talkback = String.format(
                            Locale.getDefault(),
                            App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                            bookTitle,
                            translator.name
                        ),
                        itemClicked = {
                            onTranslatorClicked(translator)
                        }
                    )
                }
            }
            // stringResource is a composable call, so it is read here rather than inside the click
            // lambda.
            val showAll = stringResource(R.string.title_show_all)
            TransparentButton(
                text = showAll
            ) {
                onSwitchTranslatorsState.invoke()
            }
        } else {
            // Also covers the expanded state, which has no button to collapse again; an empty list
            // leaves the column empty.
            translators.forEach { translator ->
                DetailInBookView(
                    content = translator.name,
                    color = LocalCustomColorsPalette.current.translatorColor,
                    talkback = String.format(
                        Locale.getDefault(),
                        App.appInstance.applicationContext.getString(R.string.pattern_translator_talkback),
                        bookTitle,
                        translator.name
                    ),
                    itemClicked = {
                        onTranslatorClicked(translator)
                    }
                )
            }
        }
    }
}
