/*
 * Converts RegisterBody to and from a JSON object with Moshi's streaming reader and writer. The
 * tag list and the relay URL are handled by adapters that are obtained once from the supplied
 * Moshi. Reading matches each key against a fixed options table and collects the values into
 * nullable locals. The object is built only after the closing brace, so key order in the input
 * does not matter.
 */
package com.walletconnect.android.archive.network.model.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RegisterBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegisterBody>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is tags and 1 is relayUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tags",
        "relayUrl"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, kotlin.String::class.java),
            emptySet(), "tags")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "relayUrl")

    override fun fromJson(reader: JsonReader): RegisterBody {
        var tags: List<String>? = null
        var relayUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either field fails at once, before the missing-property check
                // after the loop.
                0 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
                    "tags", reader)
                1 -> relayUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "relayUrl", "relayUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader on the next key, so
                    // an extra entry such as "x": 1 is ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RegisterBody(
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
            relayUrl = relayUrl ?: throw Util.missingProperty("relayUrl", "relayUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RegisterBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("relayUrl")
        stringAdapter.toJson(writer, value_.relayUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RegisterBody)"
}
