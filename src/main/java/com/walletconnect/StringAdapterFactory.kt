/*
 * Gives Moshi a String adapter that reads a JSON null as an empty string. The factory returns it
 * only for String types with no annotations; returning null lets Moshi fall back to its other
 * factories.
 */
package com.walletconnect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.rawType
import java.lang.reflect.Type

class StringAdapterFactory : JsonAdapter.Factory {

    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty()) return null

        return if (type.rawType == String::class.java) StringJsonAdapter() else null
    }

    internal class StringJsonAdapter : JsonAdapter<String>() {
        override fun fromJson(reader: JsonReader): String {
            if (reader.peek() != JsonReader.Token.NULL) {
                return reader.nextString()
            }
            // The null token must still be consumed, or the reader would stay on it and the next
            // read would fail.
            reader.nextNull<Unit>()
            return ""
        }

        /**
         * Writing does not turn null back into an empty string; a null value is handed to the
         * writer as it is.
         */
        override fun toJson(writer: JsonWriter, value: String?) {
            writer.value(value)
        }

        override fun toString(): String = "JsonAdapter(String)"
    }
}
