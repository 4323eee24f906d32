/*
 * Builds the download setup screen for one book and hands the chosen format and file name to
 * createDownloadBookRequest. The selected format and the generated name are kept in saveable state
 * and passed down to BookDownloadSetupContent, together with the directory picker launcher and the
 * dirUnavailable flag, which the content and the dialogs below share. generateBookName reads the
 * naming preferences directly, so the screen observes those preferences only as keys that tell it
 * when to rebuild the name. When either notification preference is on and notifications are not
 * accepted on Android 13 or later, a dialog offers to request the POST_NOTIFICATIONS permission.
 */
package net.solmenix.library.ui.activity.book_download_setup

import android.Manifest
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogItem
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.overrided.OpenDocumentTreePersistent
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.utils.Grammar
import net.solmenix.library.model.view_model.BookDownloadSetupViewModel
import net.solmenix.library.ui.view.dialog.DownloadDirNotAvailableDialog
import net.solmenix.library.ui.view.dialog.RequestNotificationPermissionsDialog

@Composable
fun BookDownloadSetupActivityView(
    book: CatalogItem.Book,
    format: BookFormat?,
    handleGoBack: () -> Unit,
    createDownloadBookRequest: (CatalogItem.Book, BookFormat, String) -> Unit,
) {
    // Создаю модель
    val viewModel: BookDownloadSetupViewModel = viewModel()
    // Held with plain remember, so it is lost on recreation; the effects below raise it again when
    // they re-run with the preference values.
    var showRequestNotificationPermissionsDialog by remember {
        mutableStateOf(false)
    }
    var notifyBookDownloadedState by rememberSaveable {
        mutableStateOf(false)
    }
    // The permission result itself is not inspected; the callback only clears
    // notifyBookDownloadedState.
    val acceptNotificationsLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
            notifyBookDownloadedState = false
        }
    // Set to true from the content when the stored directory cannot be used, and cleared by either
    // button of the dialog at the bottom.
    val dirUnavailable = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    // The observed value is null until the LiveData emits, and the let below skips that case.
    val notifyDownloadedBook = Preference.NotifyDownloadedBook.liveValue.observeAsState().value
    LaunchedEffect(notifyDownloadedBook) {
        notifyDownloadedBook?.let {
            // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU on, so older versions
            // never show the dialog.
            if (it && !NotificationCenter.isNotificationsAccepted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showRequestNotificationPermissionsDialog = true
            }
        }
    }
    // Same check as above for the progress preference; both set the same flag, so at most one
    // dialog is shown.
    val notifyBookDownloadProgress = Preference.NotifyBookDownloadProgress.liveValue.observeAsState().value
    LaunchedEffect(notifyBookDownloadProgress) {
        notifyBookDownloadProgress?.let {
            if (it && !NotificationCenter.isNotificationsAccepted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showRequestNotificationPermissionsDialog = true
            }
        }
    }
    // получу сохранённое значение формата
    val selectedFormat = rememberSaveable(
        saver = BookFormat.Saver()
    ) {
        // An explicitly passed format wins; otherwise the first download link's type is used,
        // which requires that link to be a Links.DownloadBookLink or the cast throws. A book with
        // no links starts as BookFormat.Initial. The Saver keeps the choice across recreation.
        mutableStateOf(
            if (book.downloadLinks.isNotEmpty()) {
                BookFormat.fromType(format?.format ?: (book.downloadLinks[0] as Links.DownloadBookLink).formatType)
            } else {
                BookFormat.Initial
            }
        )
    }
    // Each defaults to false before the first emission, except BookIdInBookName, which defaults to
    // true.
    val sequencesInAuthorDirs = Preference.SequencesInAuthorDirs.liveValue.observeAsState(false)
    val createDifferentDirs = Preference.CreateDifferentDirs.liveValue.observeAsState(false)
    val createAuthorDirs = Preference.CreateAuthorDirs.liveValue.observeAsState(false)
    val createSeriesDirs = Preference.CreateSeriesDirs.liveValue.observeAsState(false)
    val authorInBookName = Preference.AuthorInBookName.liveValue.observeAsState(false)
    val seriesInBookName = Preference.SeriesInBookName.liveValue.observeAsState(false)
    val bookIdInBookName = Preference.BookIdInBookName.liveValue.observeAsState(true)
    // Computed once on first composition and restored from saved state afterwards; later changes
    // come only through the effect below.
    val selectedBookNameState = rememberSaveable {
        mutableStateOf(generateBookName(book, selectedFormat.value))
    }
    // These states act only as triggers: generateBookName reads the preferences through get(), so
    // a key is needed here for each preference that should rebuild the name.
    LaunchedEffect(authorInBookName.value,
        seriesInBookName.value,
        selectedFormat.value,
        bookIdInBookName.value,
        createSeriesDirs.value){
        selectedBookNameState.value = generateBookName(book, selectedFormat.value)
    }
    val selectDirLauncher = rememberLauncherForActivityResult(
        contract = OpenDocumentTreePersistent(),
        onResult = { docUri ->
            if (docUri != null) {
                // Taking the persistable read and write grant keeps the tree URI usable after the
                // process restarts.
                context.contentResolver.takePersistableUriPermission(
                    docUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // fromTreeUri can return null, in which case neither preference is changed.
                DocumentFile.fromTreeUri(context, docUri)?.let {
                    if (it.canWrite()) {
                        Log.d("surprise", "BookDownloadSetupActivityView 102: can write to ${it.name}" )
                        // Only a writable directory is stored; a read-only pick shows a toast and
                        // turns off the custom directory option instead.
                        Preference.CustomDownloadDir.set(it)
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.title_cant_write_dir),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        Preference.UseCustomDownloadDir.set(false)
                    }
                }
            } else {
                // нужно сбросить предпочтение
                Preference.UseCustomDownloadDir.set(false)
            }
        }
    )
    Scaffold(
        topBar = {
            BookDownloadSetupTopBar(book, handleGoBack)
        }
    ) { paddingValues ->
        BackHandler {
            // System back goes to the same handler as the toolbar button.
            handleGoBack.invoke()
        }
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            BookDownloadSetupContent(
                paddingValues,
                selectedBookNameState,
                viewModel,
                book,
                selectedFormat,
                sequencesInAuthorDirs,
                createDifferentDirs,
                createAuthorDirs,
                createSeriesDirs,
                selectDirLauncher,
                createDownloadBookRequest,
                dirUnavailable
            )
        }
    }
    if(dirUnavailable.value){
        // The confirm action reopens the tree picker with no starting URI; its result is handled
        // by selectDirLauncher above.
        DownloadDirNotAvailableDialog(onSelectDirClicked = {
            dirUnavailable.value = false
            selectDirLauncher.launch(null)
        }) {
            // Declining to pick another directory drops the stored one and still queues the
            // download with the current format and name, as the download button does.
            dirUnavailable.value = false
            viewModel.dropDownloadsDir()
            createDownloadBookRequest(book, selectedFormat.value, selectedBookNameState.value)
        }
    }
    if(showRequestNotificationPermissionsDialog){
        // Confirming requests POST_NOTIFICATIONS on Android 13 or later; dismissing only hides the
        // dialog until a watched preference changes or the screen is recreated.
        RequestNotificationPermissionsDialog(onConfirm = {
            showRequestNotificationPermissionsDialog = false
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                acceptNotificationsLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }) {
            showRequestNotificationPermissionsDialog = false
        }
    }
}
/**
 * Builds the name in order: authors plus "_", series part, title, "_" plus id, then "." plus the
 * lowercased format name. With only the id option on, title "Dune", id 123 and format FB2 give
 * "Dune_123.fb2" before Grammar.clear.
 */
fun generateBookName(book: CatalogItem.Book, selectedFormat: BookFormat): String{
    val bookName = StringBuilder()
    if (Preference.AuthorInBookName.get()) {
        bookName.append(book.createAuthorsDirName(), "_")
    }
    if (Preference.SeriesInBookName.get() && book.sequences.isNotEmpty()) {
        // With series directories on, only the text after the last "#" is kept behind a "#":
        // "Foundation #2" becomes "#2". Without any "#", the whole sequence name is kept. No
        // separator is added before the title.
        if (Preference.CreateSeriesDirs.get() == true) {
            bookName.append("#${
                book.generateSequenceNameForBook().substringAfterLast("#")
            }")
        } else {
            bookName.append(book.generateSequenceNameForBook())
        }
        Log.d("sequence_name", "generateBookName 367: sequence name is ${book.generateSequenceNameForBook()}")
    }
    bookName.append(book.title)
    // если требуется добавить в имя файла его ID- добавляю
    if (Preference.BookIdInBookName.get()) {
        bookName.append("_").append(book.id)
    }
    // добавляем приставку расширения файла
    bookName.append(".", selectedFormat.format.name.lowercase())
    Log.d("surprise", "generateBookName 335: generated name is $bookName")
    // укорачиваю имя файла, если он превышает 100 символов
    return if (bookName.length > 100) {
        val shortedName = bookName.substring(0, 50) + "\u2026" + bookName.substring(
            bookName.length - 50,
            bookName.length
        )
        Grammar.clear(shortedName)
    } else {
        Grammar.clear(bookName.toString())
    }
}

/**
 * Title shows a fixed label above the book title on one line, with an empty string for a null
 * title; the navigation button calls handleGoBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BookDownloadSetupTopBar(book: CatalogItem.Book, handleGoBack: () -> Unit) {
    // заголовок
    TopAppBar(
        title = {
            Column {
                Text(text = "setup download")
                Text(
                    text = book.title ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = { handleGoBack.invoke() }) {
            }
        }
    )
}
