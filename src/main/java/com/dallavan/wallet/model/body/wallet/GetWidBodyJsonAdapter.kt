/*
 * Moshi adapter mapping GetWidBody to and from a JSON object with one required string, key.
 * Writing rejects a null body and emits key. Reading keeps only key, skips every other name, and
 * throws if key is null or absent.
 */
package com.dallavan.wallet.model.body.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetWidBodyJsonAdapter(moshi: Moshi) : JsonAdapter<GetWidBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String =
        StringBuilder(32).append("GeneratedJsonAdapter(").append("GetWidBody").append(')').toString()

    override fun toJson(writer: JsonWriter, walletConfigBody: GetWidBody?) {
        if (walletConfigBody == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, walletConfigBody.key)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GetWidBody? {
        reader.beginObject()
        var key: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, while a missing key throws at construction after
                // endObject; a repeated key keeps its last value.
                0 -> key = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("key", "key", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GetWidBody(key ?: throw Util.missingProperty("key", "key", reader))
    }
}
