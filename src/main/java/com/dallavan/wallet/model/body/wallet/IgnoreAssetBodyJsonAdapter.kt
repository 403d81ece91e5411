/*
 * Moshi adapter converting IgnoreAssetBody to and from a JSON object with type, addr and status
 * keys. All three are required: writing emits them in that order, and reading fills nullable
 * locals, skips unknown keys, and builds the body only when every local holds a value. No
 * constructor parameter has a default, so no mask or reflective constructor is needed.
 */
package com.dallavan.wallet.model.body.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IgnoreAssetBodyJsonAdapter(moshi: Moshi) : JsonAdapter<IgnoreAssetBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "addr", "status")

    /**
     * One string adapter serves both type and addr.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    override fun toString(): String =
        StringBuilder(37).append("GeneratedJsonAdapter(").append("IgnoreAssetBody").append(')').toString()

    override fun toJson(writer: JsonWriter, assetBody: IgnoreAssetBody?) {
        if (assetBody == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, assetBody.type)
        writer.name("addr")
        stringAdapter.toJson(writer, assetBody.addr)
        writer.name("status")
        intAdapter.toJson(writer, assetBody.status)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): IgnoreAssetBody? {
        reader.beginObject()
        var type: String? = null
        var address: String? = null
        var status: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> address = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("addr", "addr", reader)
                // status goes through the boxed Int adapter, so a JSON null throws here instead of
                // becoming 0.
                2 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run left to right, so with several keys missing the error names type first,
        // then addr, then status.
        return IgnoreAssetBody(
            type ?: throw Util.missingProperty("type", "type", reader),
            address ?: throw Util.missingProperty("addr", "addr", reader),
            status ?: throw Util.missingProperty("status", "status", reader)
        )
    }
}
