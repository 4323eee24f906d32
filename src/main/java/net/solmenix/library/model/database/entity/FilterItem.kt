package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.solmenix.library.model.selection.FilterRuleType

@Entity
data class FilterItem constructor(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var value: String = "",
    var type: String = ""
) {
    /**
     * Returns an empty string for any type not matched below, so callers get no label rather than
     * an error.
     */
    fun generateDescription(): String {
        return when {
            type == FilterRuleType.Author.type -> {
                // Example: "*Tolkien" gives the pattern label ending in "Tolkien", since only the
                // first character is dropped; "Tolkien" gives the exact-match label.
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
            // Format rules skip the asterisk check, so a leading asterisk stays in the label.
            type == FilterRuleType.Format.type -> {
                "Формат: $value"
            }
            else -> ""
        }
    }
}
