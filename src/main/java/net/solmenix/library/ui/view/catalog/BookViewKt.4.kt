package net.solmenix.library.ui.view.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.Links
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.BookFormatView
import net.solmenix.library.ui.view.TextWithDrawableStart
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.round

// -------------------------------------------------------------------
// LinksBlock
// -------------------------------------------------------------------
@Composable
fun LinksBlock(links: List<Links.DownloadBookLink>, onLinkSelected: (BookFormat) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // An empty list shows a placeholder instead of an empty row.
        if (links.isNotEmpty()) {
            for (link in links) {
                // One format button is drawn per link, in list order; duplicates of a format type
                // are not merged.
                BookFormatView(
                    bookFormat = BookFormat.fromType(link.formatType)
                ) { format ->
                    onLinkSelected(format)
                }
            }
        } else {
            Text(
                text = stringResource(R.string.title_no_links),
                color = LocalCustomColorsPalette.current.bookColor,
                fontSize = 14.sp
            )
        }
    }
}

// -------------------------------------------------------------------
// formatSize
// -------------------------------------------------------------------
internal fun formatSize(sizeBytes: Long): String {
    // Sizes use decimal units (1000, not 1024). For example, 2,345,678 bytes gives 2345 kb, then
    // "2,3 мб". The integer part is truncated while the tenths digit is rounded separately.
    val totalKb = (sizeBytes / 1000).toInt()
    var displayKb = "$totalKb кб"
    // The test is strict, so exactly 1000 kb still shows as "1000 кб".
    if (totalKb > 1000) {
        val mb = totalKb / 1000
        val decimal = getTenPart(totalKb)
        displayKb = "$mb,$decimal мб"
        if (mb > 1000) {
            // The same tenths logic applies one level up, with mb passed in as if it were kb. For
            // example, 2345 mb gives "2,3 Гб".
            displayKb = "${mb / 1000},${getTenPart(mb)} Гб"
        }
    }
    return displayKb
}

// -------------------------------------------------------------------
// fileSize
// -------------------------------------------------------------------
internal fun fileSize(sizeBytes: Long): String {
    // Like formatSize but without a fractional part; every step truncates. For example, 1,999,999
    // bytes gives 1999 kb, then "1 мб".
    val totalKb = (sizeBytes / 1000).toInt()
    var displayKb = "$totalKb кб"
    if (totalKb > 1000) {
        val mb = totalKb / 1000
        displayKb = "$mb мб"
        if (mb > 1000) {
            displayKb = "${mb / 1000} Гб"
        }
    }
    return displayKb
}

// -------------------------------------------------------------------
// getTenPart
// -------------------------------------------------------------------
private fun getTenPart(totalKb: Int): String {
    // Keeps one decimal of the megabyte value, e.g. 2345 kb gives 2.345, round(23.45) = 23, then
    // 2.3. Half-way values go through kotlin.math.round, which rounds half to even.
    val mb = (totalKb / 1000f)
    // Locale.ROOT makes "." the decimal separator whatever the device locale, so
    // substringAfterLast(".") finds the fraction digit.
    return NumberFormat
        .getNumberInstance(Locale.ROOT)
        .format(round(mb * 10) / 10)
        .substringAfterLast(".")
}

/* Not built: BookTitleBlock and BookAuthorBlock are private, unused, and name types this project
   doesn't have (rememberTextWithLargeEmojy, Author.fullName, their drawables and strings).
// -------------------------------------------------------------------
// bookTitleBlock
// -------------------------------------------------------------------
@Composable
private fun BookTitleBlock(
    title_: String,
    onClick: (Boolean) -> Unit,
    isSelectionModeEnable: Boolean,
    isDownloaded: Boolean
) {
    val titleStyle = rememberTextWithLargeEmojy()
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if(isDownloaded){
            // The downloaded marker is tinted for contrast against the current theme background,
            // black on light and white on dark.
            Icon(
                painterResource(R.drawable.outline_downloaded_24),
                contentDescription = stringResource(R.string.book_already_downloaded_marker_talkback, title_),
                tint = if(LocalCustomColorsPalette.current.isLightTheme){
                    Color.Black
                }
                else{
                    Color.White
                }
            )
        }
        Text(
            text = (if (isSelectionModeEnable) "[ ] " else "") + title_,
            color = LocalCustomColorsPalette.current.bookColor,
            style = titleStyle,
            modifier = Modifier
                .toggleable(isSelectionModeEnable) {
                    onClick(it)
                }
        )
    }
}

// -------------------------------------------------------------------
// BookAuthorBlock
// -------------------------------------------------------------------
@Composable
private fun BookAuthorBlock(onAuthorClick: (String) -> Unit, author_: Author, bookTitle: String) {
    val titleStyle = rememberTextWithLargeEmojy()
    // The spoken label names both the book and the author, so the link stays distinguishable when
    // several books are on screen.
    val authorTitle = stringResource(
        R.string.pattern_search_author_by_name_talkback, bookTitle, author_.fullName
    )
    TextWithDrawableStart(
        text = author_.fullName,
        painter = painterResource(R.drawable.outline_person_search_24),
        contentDescription = authorTitle,
        modifier = Modifier
            .padding(vertical = 2.dp)
            .clickable {
                // Only the author's full name is passed on, not the Author object.
                onAuthorClick(author_.fullName)
            },
        contentColor = LocalCustomColorsPalette.current.bookColor,
        style = titleStyle
    )
}

*/

// -------------------------------------------------------------------
// BookInformationBlock
// -------------------------------------------------------------------
@Composable
fun BookInformationBlock(
    language: String,
    size: String,
    downloadsCount: Int,
    format: String,
    pubYear: String?,
    bookTitle: String = ""
) {
    Row(
        modifier = Modifier
            .padding(top = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        TextWithDrawableStart(
            text = language,
            painter = painterResource(R.drawable.baseline_language_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_language_talkback),
                bookTitle,
                language
            )
        )
        TextWithDrawableStart(
            text = size,
            painter = painterResource(R.drawable.baseline_sd_card_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_size_talkback),
                bookTitle,
                size
            ),
        )
        TextWithDrawableStart(
            text = downloadsCount.toString(),
            painter = painterResource(R.drawable.baseline_file_download_24),
            contentDescription = String.format(
                Locale.getDefault(),
                App.appInstance.applicationContext.getString(R.string.pattern_download_count_talkback),
                bookTitle,
                downloadsCount.toString()
            ),
        )
        // Publication year is optional; when it is null, its item and spoken label are left out
        // entirely.
        if (pubYear != null) {
            TextWithDrawableStart(
                text = pubYear,
                painter = painterResource(R.drawable.baseline_calendar_month_24),
                contentDescription = String.format(
                    Locale.getDefault(),
                    App.appInstance.applicationContext.getString(R.string.pattern_pub_year_talkback),
                    bookTitle,
                    pubYear
                ),
            )
        }
    }
}
