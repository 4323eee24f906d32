package net.solmenix.library.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class SearchSuggestionBooks : Suggestion {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    override var value: String = ""
    var countOfUse: Int = 0
}
