/*
 * Lists the filter rule kinds, each with a title resource, a color resource and a type string. The
 * companion lists every kind through reflection and looks one up by title id. Saver stores a
 * MutableState of a kind for Compose saveable state as its title id in text form, then restores it
 * by matching that id.
 */
package net.solmenix.library.model.selection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaverScope

import net.solmenix.library.R

sealed class FilterRuleType(val titleResId: Int, val colorResId: Int, val type: String) {
    data object BookName: FilterRuleType(R.string.title_book_name, R.color.book_color, "bookName")
    data object Author: FilterRuleType(R.string.title_author, R.color.author_color, "author")
    data object Genre: FilterRuleType(R.string.title_genre, R.color.genre_color, "genre")
    data object Sequence: FilterRuleType(R.string.title_sequence, R.color.sequence_color, "sequence")
    data object Format: FilterRuleType(R.string.title_format, R.color.fb2_color, "format")

    companion object {
        fun values(): List<FilterRuleType> {
            val result = ArrayList<FilterRuleType>()
            // Uses kotlin-reflect, so each subclass must be an object; a non-object would give a
            // null objectInstance and the cast would throw.
            val filterTypes = FilterRuleType::class.sealedSubclasses
            for(storage in filterTypes){
                result.add(storage.objectInstance as FilterRuleType)
            }
            return result
        }
        /**
         * first throws NoSuchElementException when no kind has that title id.
         */
        fun byNameId(presetTitleResId: Int): FilterRuleType {
            return values().first{
                it.titleResId == presetTitleResId
            }
        }
    }

    class Saver(
    ) : androidx.compose.runtime.saveable.Saver<MutableState<FilterRuleType>, Any> {
        override fun SaverScope.save(value: MutableState<FilterRuleType>): Any {
            // stored as a string so that restore can parse it back
            return value.value.titleResId.toString()
        }

        /**
         * Any non-String value gives null. A non-numeric string makes toInt throw, and an
         * unmatched id makes first throw.
         */
        override fun restore(value: Any): MutableState<FilterRuleType>? {
            return if (value is String) {
                mutableStateOf(FilterRuleType.values().first { it.titleResId == value.toInt() })
            } else null
        }
    }
}
