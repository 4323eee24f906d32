/*
 * Room entity holding per-book downloaded and read flags. It is also Parcelable so it can travel
 * in Android bundles. writeToParcel and Creator must use the same field order: id presence flag,
 * id, bookId, downloaded, read.
 */
package net.solmenix.library.model.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BookState(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    val bookId: Int, var downloaded: Boolean, var read: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // a nullable id is written as a presence flag followed by the value
        val id = this.id
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeInt(bookId)
        // Booleans go out as 1 or 0 and are read back as true for any nonzero value.
        parcel.writeInt(if (downloaded) 1 else 0)
        parcel.writeInt(if (read) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val STATE_READ = 1
        const val STATE_DOWNLOADED = 2

        @JvmField
        val CREATOR: Parcelable.Creator<BookState> = Creator()
    }

    class Creator : Parcelable.Creator<BookState> {
        override fun createFromParcel(parcel: Parcel): BookState {
            // Arguments are evaluated left to right, so the presence flag is read before the id,
            // matching writeToParcel.
            return BookState(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BookState?> {
            return arrayOfNulls(size)
        }
    }
}
