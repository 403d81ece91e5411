/*
 * Converts SwapQuoteData to and from JSON by passing each of its two keys to the Moshi adapter for
 * that field's type. fromJson walks the object once, matching key names against a fixed option
 * table, and builds the result only after the object closes. Both keys must be present and neither
 * may be null, or parsing throws. toJson writes the same two keys in a fixed order.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwapQuoteDataJsonAdapter(moshi: Moshi) : JsonAdapter<SwapQuoteData>() {
    /**
     * Index order matters: "exchanger" selects 0 and "quote" selects 1, which are the branches
     * fromJson switches on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("exchanger", "quote")

    private val exchangerAdapter: JsonAdapter<Exchanger> =
        moshi.adapter(Exchanger::class.java, emptySet(), "exchanger")

    private val quoteAdapter: JsonAdapter<SwapQuoteData.Quote> =
        moshi.adapter(SwapQuoteData.Quote::class.java, emptySet(), "quote")

    override fun fromJson(reader: JsonReader): SwapQuoteData {
        var exchanger: Exchanger? = null
        var quote: SwapQuoteData.Quote? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, its last value wins. An explicit JSON null for either key
            // throws at once.
            when (reader.selectName(options)) {
                0 -> exchanger = exchangerAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("exchanger", "exchanger", reader)
                1 -> quote = quoteAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("quote", "quote", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws here instead of taking a default. For example,
        // {"quote":{}} fails because exchanger is missing.
        return SwapQuoteData(
            exchanger = exchanger ?: throw Util.missingProperty("exchanger", "exchanger", reader),
            quote = quote ?: throw Util.missingProperty("quote", "quote", reader)
        )
    }

    /**
     * A null value throws. Callers that need to write null must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SwapQuoteData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("exchanger")
        exchangerAdapter.toJson(writer, value_.exchanger)
        writer.name("quote")
        quoteAdapter.toJson(writer, value_.quote)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"SwapQuoteData"})"
}
