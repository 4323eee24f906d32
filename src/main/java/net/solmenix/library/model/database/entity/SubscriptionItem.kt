/*
 * Room entity for a subscription rule that can also travel through an Android Parcel. It keeps the
 * same value/type pair and asterisk-pattern description logic as the filter entity. writeToParcel
 * and Creator.createFromParcel must handle fields in the same order: a presence flag, then the id
 * if present, then value and type. The nullable id stays null until Room assigns one.
 */
package net.solmenix.library.model.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import net.solmenix.library.model.selection.FilterRuleType

@Entity
data class SubscriptionItem constructor(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var value: String = "",
    var type: String = ""
) : Parcelable {

    /**
     * Yields an empty string when type matches none of the FilterRuleType branches.
     */
    fun generateDescription(): String {
        return when {
            type == FilterRuleType.Author.type -> {
                if (value.startsWith("*")) {
                    "Автор по шаблону " + value.substring(1)
                } else {
                    "Автор по строгому соответствию: $value"
                }
            }
            type == FilterRuleType.Genre.type -> {
                if (value.startsWith("*")) {
                    "Жанр по шаблону " + value.substring(1)
                } else {
                    "Жанр по строгому соответствию: $value"
                }
            }
            type == FilterRuleType.Sequence.type -> {
                if (value.startsWith("*")) {
                    "Серия по шаблону " + value.substring(1)
                } else {
                    "Серия по строгому соответствию: $value"
                }
            }
            type == FilterRuleType.BookName.type -> {
                if (value.startsWith("*")) {
                    "Название по шаблону " + value.substring(1)
                } else {
                    "Название по строгому соответствию: $value"
                }
            }
            type == FilterRuleType.Format.type -> {
                "Формат: $value"
            }
            else -> ""
        }
    }

    enum class Type {
        Author, Genre, Sequence, BookName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag tells whether an id follows
        val id = id
        // Flag 0 means no id: an unsaved item writes 0, value, type, while id 5 writes 1, 5,
        // value, type.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(value)
        parcel.writeString(type)
    }

    class Creator : Parcelable.Creator<SubscriptionItem> {
        override fun createFromParcel(parcel: Parcel): SubscriptionItem {
            // Arguments are evaluated left to right, so the flag is read before the id, matching
            // the write order; the non-null assertions expect both strings to be present.
            return SubscriptionItem(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SubscriptionItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionItem> = Creator()
    }
}
