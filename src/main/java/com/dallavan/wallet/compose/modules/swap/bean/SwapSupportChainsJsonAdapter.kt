/*
 * Converts SwapSupportChains to and from a JSON object whose single chains key holds an array of
 * strings, handing the array to Moshi's adapter for List<String>. fromJson requires the key to be
 * present and non-null, and toJson writes it back under the same name.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SwapSupportChainsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SwapSupportChains>() {
    private val options: JsonReader.Options = JsonReader.Options.of("chains")

    /**
     * The type is built with Types.newParameterizedType so that Moshi resolves an adapter for
     * List<String> rather than for a raw List.
     */
    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "chains")

    override fun fromJson(reader: JsonReader): SwapSupportChains {
        var chains: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    chains = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chains",
                            "chains", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Unlike an explicit null inside the loop, an absent chains key is reported below as a
        // missing property. If the key appears twice, the last value wins.
        reader.endObject()
        return SwapSupportChains(
                chains = chains ?: throw Util.missingProperty("chains", "chains", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SwapSupportChains?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("chains")
        listAdapter.toJson(writer, value_.chains)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SwapSupportChains").append(')')
    }
}
