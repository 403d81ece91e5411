/*
 * Reads and writes WalletConfig as a JSON object with one key through Moshi. The boolean is
 * handled by a delegate adapter that is fetched once at construction.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WalletConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WalletConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("txpush")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "txpush")

    override fun toString(): String = "GeneratedJsonAdapter(WalletConfig)"

    override fun fromJson(reader: JsonReader): WalletConfig {
        // Stays false when txpush is absent, which matches the WalletConfig default.
        var txPush = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null txpush throws instead of falling back to false.
                0 -> txPush = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("txpush", "txpush", reader)
                else -> {
                    // Any other key, such as a newly added server setting, is skipped along with
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WalletConfig(txPush)
    }

    override fun toJson(writer: JsonWriter, value_: WalletConfig?) {
        // Throws instead of emitting JSON null for a missing config.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("txpush")
        booleanAdapter.toJson(writer, value_.txpush)
        writer.endObject()
    }
}
