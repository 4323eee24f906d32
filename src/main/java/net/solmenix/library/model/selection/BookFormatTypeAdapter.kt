/*
 * Converts BookFormat to and from JSON as the name of its format value. A JSON null, or a string
 * that matches no format, reads back as BookFormat.Initial instead of failing.
 */
package net.solmenix.library.model.selection

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BookFormatTypeAdapter: TypeAdapter<BookFormat>() {
    override fun write(out: JsonWriter, value: BookFormat?) {
        if(value == null) {
            out.nullValue()
            return
        }
        out.value(value.format.name)
    }

    override fun read(reader: JsonReader): BookFormat {
        if(reader.peek() == JsonToken.NULL){
            reader.nextNull()
            return BookFormat.Initial
        }
        val format = reader.nextString()
        // The first entry of values() whose format name matches wins, so if two values share a
        // format the earlier one is returned.
        return BookFormat.values().firstOrNull {
            it.format.name == format
        } ?: BookFormat.Initial

    }
}
