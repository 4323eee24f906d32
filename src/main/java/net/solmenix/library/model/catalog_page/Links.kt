/*
 * Represents the kinds of links a catalog page entry can carry as a sealed family of data classes
 * that implement Parcelable, so they can be passed through an Android Parcel. Each subclass writes
 * its fields as strings in declaration order, and its CREATOR reads them back in that same order.
 * Changing one side without the other shifts every later field onto the wrong property. Reading
 * uses !!, so a null string at any position throws instead of building a link with a missing
 * value.
 */
package net.solmenix.library.model.catalog_page

import android.os.Parcel
import android.os.Parcelable
import net.solmenix.library.model.selection.BookFormat

/**
 * Because the class is sealed, a when over Links can cover all five subclasses exhaustively with
 * no else branch.
 */
sealed class Links  : Parcelable{
    data class BookLink(val href: String) : Links() {
        /**
         * Returning 0 declares that no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(href)
        }

        companion object CREATOR : Parcelable.Creator<BookLink> {
            override fun createFromParcel(parcel: Parcel): BookLink {
                // A null string in the parcel here throws NullPointerException through !!.
                return BookLink(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BookLink?> {
                // Returns an array of the requested size holding only nulls, for the Parcelable
                // machinery to fill.
                return arrayOfNulls(size)
            }
        }
    }

    data class CoverBookLink(val href: String, val type: String) : Links() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(href)
            out.writeString(type)
        }

        companion object CREATOR : Parcelable.Creator<CoverBookLink> {
            override fun createFromParcel(parcel: Parcel): CoverBookLink {
                // Reads href first and then type, matching the write order above.
                return CoverBookLink(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CoverBookLink?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * formatType is the only field that is not a plain string, so it is converted to a name when
     * parcelled.
     */
    data class DownloadBookLink(val href: String, val mime: String, val formatType: BookFormat.Companion.FormatType) : Links() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                writeString(href)
                writeString(mime)
                // The enum is stored by its constant name, which valueOf in createFromParcel turns
                // back into the constant.
                writeString(formatType.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<DownloadBookLink> {
            override fun createFromParcel(parcel: Parcel): DownloadBookLink {
                return parcel.run {
                    // Kotlin evaluates arguments left to right, so the three reads take href, mime
                    // and the format name in the order they were written. valueOf throws
                    // IllegalArgumentException if the name matches no FormatType constant.
                    DownloadBookLink(readString()!!, readString()!!, BookFormat.Companion.FormatType.valueOf(readString()!!))
                }
            }

            override fun newArray(size: Int): Array<DownloadBookLink?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class NavigationLink(val href: String) : Links() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(href)
        }

        companion object CREATOR : Parcelable.Creator<NavigationLink> {
            override fun createFromParcel(parcel: Parcel): NavigationLink {
                return NavigationLink(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NavigationLink?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * This is the only link that holds a title rather than an href.
     */
    data class BookGenreLink(val title: String) : Links() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
        }

        companion object CREATOR : Parcelable.Creator<BookGenreLink> {
            override fun createFromParcel(parcel: Parcel): BookGenreLink {
                return BookGenreLink(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BookGenreLink?> {
                return arrayOfNulls(size)
            }
        }
    }
}
