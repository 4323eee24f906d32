/*
 * Shows a dialog where the user types bridge lines into one text field, with a line of three
 * tappable links below it that open bridge or search pages in an external viewer. The typed text
 * stays in saveable state inside the dialog and leaves it only through onConfirm, when the confirm
 * button is tapped. Cancelling or dismissing reports only the event. Each link is an annotated
 * span: on a tap, its tag is looked up at the tapped offset, and the annotation string under that
 * tag is the address that gets opened.
 */
package net.solmenix.library.ui.view.dialog

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import net.solmenix.library.R
import net.solmenix.library.ui.view.TransparentButton

/**
 * The dialog closes nothing by itself, so the caller must stop composing it from onConfirm or
 * onDismiss.
 */
@Composable
fun OwnBridgesDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onConfirm: (bridges: String?) -> Unit,
) {
    // rememberSaveable keeps the typed text across recomposition and configuration changes such as
    // rotation. It starts empty, so confirming without typing passes an empty string, never null.
    var bridges by rememberSaveable { mutableStateOf("") }
    // Read here during composition because the click lambda runs later, outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            TransparentButton(text = stringResource(R.string.title_confirm)) { onConfirm(bridges) }
        },
        modifier = modifier,
        dismissButton = {
            TransparentButton(text = stringResource(R.string.title_cancel)) { onDismiss() }
        },
        title = {
            Text(text = "Свои мосты")
        },
        text = {
            val annotatedText = buildAnnotatedString {
                // Tap offsets depend on this text. This word is 9 characters, so the first link
                // covers offsets 9 to 25, the separator after it covers 26 to 30, and the second
                // link starts at 31.
                append("Загрузить")
                // The annotation covers every character appended until the matching pop, so a tap
                // on any character of the styled words finds this address.
                pushStringAnnotation(
                    tag = "webtunnel",
                    annotation = "https://bridges.torproject.org/bridges/?transport=webtunnel"
                )
                withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                    append("webtunnel bridges")
                }
                // Closes the annotation. Without it, the separator and the later links would also
                // carry the webtunnel address.
                pop()
                append(" или ")
                pushStringAnnotation(
                    tag = "obfs4",
                    annotation = "https://bridges.torproject.org/bridges/?transport=obfs4&ipv6=yes"
                )
                withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                    append("obfs4 bridges")
                }
                // Each pushStringAnnotation needs its own pop, so the three spans stay separate
                // and never overlap.
                pop()
                append(" или ")
                pushStringAnnotation(
                    tag = "google",
                    annotation = "https://www.google.com/search?q=%D0%BC%D0%BE%D1%81%D1%82%D1%8B+tor&oq=%D0%BC%D0%BE%D1%81%D1%82%D1%8B+tor"
                )
                withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                    append("найти свои мосты в Google")
                }
                pop()
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                OutlinedTextField(
                    value = bridges,
                    onValueChange = {
                        bridges = it
                    },
                    label = {
                        Text(text = "Мосты")
                    })
                Spacer(modifier = Modifier.height(8.dp))
                ClickableText(
                    text = annotatedText,
                    style = MaterialTheme.typography.bodyLarge,
                    // Opens the link whose annotation covers the tapped offset
                    onClick = { offset ->
                        var stringAnnotation = annotatedText
                            .getStringAnnotations(tag = "google", start = offset, end = offset)
                            .firstOrNull()
                        if (stringAnnotation != null) {
                            // The tags are checked in turn: google, then webtunnel, then obfs4.
                            // The spans do not overlap, so at most one tag matches an offset. A
                            // tap on plain text, such as offset 28 in the first separator, matches
                            // none and does nothing.
                            Log.d(
                                "surprise",
                                "OwnBridgesDialog 138: open google search ${stringAnnotation.item}"
                            )
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(stringAnnotation.item))
                            // This flag lets startActivity launch the viewer even when the context
                            // is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            // Returning here skips the remaining tag lookups once a link has been
                            // opened.
                            return@ClickableText
                        }
                        stringAnnotation = annotatedText
                            .getStringAnnotations(tag = "webtunnel", start = offset, end = offset)
                            .firstOrNull()
                        if (stringAnnotation != null) {
                            Log.d(
                                "surprise",
                                "OwnBridgesDialog 118: open webtunnel bridges ${stringAnnotation.item}"
                            )
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(stringAnnotation.item))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            return@ClickableText
                        }
                        stringAnnotation = annotatedText
                            .getStringAnnotations(tag = "obfs4", start = offset, end = offset)
                            .firstOrNull()
                        if (stringAnnotation != null) {
                            Log.d(
                                "surprise",
                                "OwnBridgesDialog 128: open obfs4 bridges ${stringAnnotation.item}"
                            )
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(stringAnnotation.item))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // This is the last check, so no return is needed after starting the
                            // activity.
                            context.startActivity(intent)
                        }
                    }
                )
            }
        })
}
