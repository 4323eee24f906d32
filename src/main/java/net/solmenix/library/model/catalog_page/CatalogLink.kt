/*
 * Parcelable, mutable catalog link whose type, URL, title and book format all default to null.
 */
package net.solmenix.library.model.catalog_page

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import net.solmenix.library.model.selection.BookFormat

@Parcelize
data class CatalogLink(
    var type: CatalogLinkType? = null,
    var url: String? = null,
    var title: String? = null,
    var formatType: BookFormat.Companion.FormatType? = null,
):
    Parcelable
