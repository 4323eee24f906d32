/*
 * Builds the download setup screen for one catalog book: a name field, a row of format choices
 * drawn from the book's download links, a preview of the destination folder, a scrollable list of
 * preference switches and a download button pinned at the bottom. All screen state comes from the
 * caller as MutableState or State holders: the composable writes the chosen name, the format and
 * the unavailable-folder flag, and reads four folder flags. Those four flags feed
 * viewModel.generateDirStructure on every recomposition, so the preview follows them. Pressing
 * download first asks the view model whether the download folder is available, and only then calls
 * createDownloadBookRequest with the current book, format and name. A book with no links shows a
 * no-links message in place of both the format row and the button.
 */
package net.solmenix.library.ui.activity.book_download_setup

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.view_model.BookDownloadSetupViewModel
import net.solmenix.library.model.view_model.generateDirStructure
import net.solmenix.library.ui.view.SelectDirPreference
import net.solmenix.library.ui.view.SelectDownloadableBookFormatView
import net.solmenix.library.ui.view.SwitchPreference

/**
 * Reading the .value of each State parameter inside the body subscribes this composable to it, so
 * a change to any of the four folder flags recomposes the screen and refreshes the destination
 * text.
 */
@Composable
fun BookDownloadSetupContent(
    paddingValues: PaddingValues,
    selectedBookName: MutableState<String>,
    viewModel: BookDownloadSetupViewModel,
    book: CatalogItem.Book,
    selectedFormat: MutableState<BookFormat>,
    sequencesInAuthorDirs: State<Boolean>,
    createDifferentDirs: State<Boolean>,
    createAuthorDir: State<Boolean>,
    createSequenceDir: State<Boolean>,
    selectDirLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    createDownloadBookRequest: (
            bookItem: CatalogItem.Book,
            requestItem: BookFormat,
            bookNewName: String
    ) -> Unit,
    dirUnavailable: MutableState<Boolean>
) {
    // The outer column splits the screen height: the weighted upper column takes whatever the
    // bottom button column leaves, so the button stays visible however long the content is.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The caller's paddingValues are applied only to this upper part, not to the bottom button
        // column.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(paddingValues)
                .weight(1f)
        ) {
            // The field is bound both ways to selectedBookName, and the button passes this value
            // on unchanged, so whatever is typed here, including an empty string, becomes
            // bookNewName.
            OutlinedTextField(
                value = selectedBookName.value,
                onValueChange = { selectedBookName.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                label = { Text(text = stringResource(id = R.string.title_book_name)) }
            )
            Text(
                text = stringResource(id = R.string.title_select_book_format),
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            // рисую строку со всеми доступными форматами
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 2.dp
                    )
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // With an empty link list the row shows only the no-links text, and the button
                // further down is hidden for the same condition.
                if (book.downloadLinks.isNotEmpty()) {
                    // генерирую ссылки
                    for (link in book.downloadLinks) {
                        // Each link is mapped to a BookFormat for display, and clicking it
                        // replaces selectedFormat.value with that BookFormat.
                        val format = BookFormat.fromType(link.formatType)
                        // Selection is matched by enum name: a link is highlighted when the
                        // selected format's type name equals the link's type name. If no link
                        // matches the initial selection, nothing is highlighted. Links that share
                        // a type name light up together.
                        val areEqual = selectedFormat.value.format.name == link.formatType.name
                        SelectDownloadableBookFormatView(
                            bookFormat = format,
                            selected = areEqual,
                            bookFormatClicked = { selectedFormat.value = it }
                        )
                    }
                } else {
                    // нет ссылок
                    Text(text = stringResource(id = R.string.title_no_links))

                }
            }
            // покажу, куда будет загружен файл
            val destDir = viewModel.generateDirStructure(
                book,
                sequencesInAuthorDirs.value,
                createDifferentDirs.value,
                createAuthorDir.value,
                createSequenceDir.value
            )
            // The pattern is filled by String.format with the default locale, so the resource
            // string needs a placeholder that takes the generated path.
            val pattern = stringResource(R.string.pattern_download_to)
            Text(
                text = String.format(
                    pattern,
                    destDir
                ),
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // Only this inner list scrolls, so the name field, format row and destination text
            // stay in place above it.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // The picker is launched with a null input. The chosen folder comes back through
                // whatever callback was registered with selectDirLauncher, not through this
                // composable.
                SelectDirPreference {
                    selectDirLauncher.launch(null)
                }
                // These switches edit stored preferences directly. The destination preview above
                // changes only through the four State flags the caller passes in.
                SwitchPreference(preference = Preference.SequencesInAuthorDirs)
                SwitchPreference(preference = Preference.CreateDifferentDirs)
                SwitchPreference(preference = Preference.CreateAuthorDirs)
                SwitchPreference(preference = Preference.CreateSeriesDirs)
                SwitchPreference(preference = Preference.NotifyDownloadedBook)
                SwitchPreference(preference = Preference.AuthorInBookName)
                SwitchPreference(preference = Preference.SeriesInBookName)
                SwitchPreference(preference = Preference.BookIdInBookName)
                SwitchPreference(preference = Preference.StartDownloadOnAdd)
                SwitchPreference(preference = Preference.NotifyBookDownloadProgress)
                SwitchPreference(preference = Preference.SendViaWebDav)
                SwitchPreference(preference = Preference.SendViaFTP)
                SwitchPreference(preference = Preference.SendToKindle)
                SwitchPreference(preference = Preference.SendViaEmail)
            }
        }
        // This column sits outside the weighted one, so it keeps its natural height at the bottom
        // of the screen.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            // The button exists only when links exist, so createDownloadBookRequest is never
            // reached from here for a book without download links.
            if (book.downloadLinks.isNotEmpty()) {
                Button(
                    onClick = {
                        // без доступной папки загрузку не начинаю
                        if (viewModel.checkDownloadDirAvailable()) {
                            // The flag is cleared before the request is made, so an earlier failed
                            // attempt stops being reported once the folder becomes available.
                            dirUnavailable.value = false
                            createDownloadBookRequest(
                                book,
                                selectedFormat.value,
                                selectedBookName.value
                            )
                        } else {
                            // No request is created here; raising the flag is the only effect, and
                            // the caller decides how to show it.
                            dirUnavailable.value = true
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    Text(text = stringResource(id = R.string.title_download))
                }
            } else {
                Text(text = stringResource(R.string.title_no_links))
            }
        }
    }
}
