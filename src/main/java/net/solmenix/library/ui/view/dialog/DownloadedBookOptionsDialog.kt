/*
 * Shows a modal list of actions for one downloaded book and reports the chosen one through the
 * matching callback. It resolves the stored path to a DocumentFile and uses whether that file is
 * usable to pick between the file actions and a single re-download entry. Send targets also depend
 * on the Kindle handler's check and on the stored FTP and email preferences. The dialog never
 * closes itself: the caller decides what to do after any callback, including calling onDismiss.
 */
package net.solmenix.library.ui.view.dialog

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.documentfile.provider.DocumentFile
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownloaded
import net.solmenix.library.model.handler.SendToKindleHandler
import net.solmenix.library.model.preferences.Preference

@Composable
fun DownloadedBookOptionsDialog(
    book: BookDownloaded,
    onDismiss: () -> Unit,
    requestOpenBook: () -> Unit,
    requestShareBook: () -> Unit,
    requestReDownloadBook: () -> Unit,
    requestSendToKindle: () -> Unit,
    requestSendViaFtp: () -> Unit,
    requestSendViaMail: () -> Unit,
    requestSendViaWebDav: () -> Unit,
    requestSelectMultiple: () -> Unit,
) {
    // Resolved again on every recomposition, so the list reflects the file as it is at that
    // moment. The call can return null, which the check below treats the same as a missing file.
    val file = DocumentFile.fromSingleUri(
        App.appInstance.applicationContext,
        Uri.parse(book.path)
    )
    // The empty confirmButton leaves the dialog with no buttons. It can only be closed through
    // onDismissRequest or by the caller reacting to an action callback.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = { },
        title = {
            Text(text = book.name)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Fixed heading text, unlike the item labels, which are read from string
                // resources.
                Text(text = "Действия с книгой")
                // actions available only while the downloaded file is still present (an empty
                // file counts as missing, as in the row and BookActionsActivity)
                if (file != null && file.exists() && file.length() > 0) {
                    // Item clicks only invoke the callback. Closing the dialog is left to the
                    // caller.
                    ListItem(
                        modifier = Modifier.clickable { requestOpenBook() },
                        headlineContent = {
                            Text(text = App.appInstance.getStringFromResources(id = R.string.title_open_book))
                        }
                    )
                    ListItem(
                        modifier = Modifier.clickable { requestShareBook() },
                        headlineContent = {
                            Text(text = App.appInstance.getStringFromResources(id = R.string.title_share_book))

                        }
                    )
                    // A new handler is built on each composition. The Kindle entry appears only
                    // when its isFileAcceptable accepts this file.
                    if (SendToKindleHandler().isFileAcceptable(file)){
                        ListItem(
                            modifier = Modifier.clickable { requestSendToKindle() },
                            headlineContent = {
                                Text(text = App.appInstance.getStringFromResources(id = R.string.title_send_to_kindle))

                            }
                        )
                    }
                    // Offered only when the FTP address preference returns a non-null value.
                    if (Preference.FTPAddress.get() != null) {
                        ListItem(
                            modifier = Modifier.clickable { requestSendViaFtp() },
                            headlineContent = {
                                Text(text = App.appInstance.getStringFromResources(id = R.string.title_send_via_ftp))

                            }
                        )
                    }
                    // Same rule as FTP, using the stored email address.
                    if (Preference.EmailAddress.get() != null) {
                        ListItem(
                            modifier = Modifier.clickable { requestSendViaMail() },
                            headlineContent = {
                                Text(text = App.appInstance.getStringFromResources(id = R.string.title_send_via_email))

                            }
                        )
                    }
                    // Unlike FTP and email, WebDAV is offered without checking any stored setting.
                    ListItem(
                        modifier = Modifier.clickable { requestSendViaWebDav() },
                        headlineContent = {
                            Text(text = App.appInstance.getStringFromResources(id = R.string.title_send_via_web_dav))

                        }
                    )
                } else {
                    // This is the only action left when the file is null, absent or zero length,
                    // and re-downloading is the one way back to the full list.
                    ListItem(
                        modifier = Modifier.clickable { requestReDownloadBook() },
                        headlineContent = {
                            Text(text = App.appInstance.getStringFromResources(id = R.string.title_load_again))

                        }
                    )
                }
                // Shown in both branches, so multi-selection works whether or not the file is
                // present.
                ListItem(
                    modifier = Modifier.clickable { requestSelectMultiple() },
                    headlineContent = {
                        Text(text = App.appInstance.getStringFromResources(id = R.string.title_select_multiple))

                    }
                )
            }
        }
    )
}
