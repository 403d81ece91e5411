/*
 * Converts CurrencyUnit to and from a JSON object with the keys currency and symbol. Reading
 * matches each field name against a fixed option list, keeps the last value seen for a repeated
 * key, skips unknown keys, and builds the object only after the closing brace. Writing emits both
 * fields in fixed order through one shared string adapter.
 */
package com.dallavan.wallet.model.currencyunit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * 注意 : class 需加上 @JsonClass(generateAdapter = true)
 */
class CurrencyUnitJsonAdapter(moshi: Moshi) : JsonAdapter<CurrencyUnit>() {
    /**
     * selectName returns the index in this list: 0 for currency, 1 for symbol, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency","symbol")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "currency")

    override fun fromJson(reader: JsonReader): CurrencyUnit {
        reader.beginObject()
        var currency: String? = null
        var symbol: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws at once instead of leaving the field unset.
                0 -> currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency","currency",reader)
                1 -> symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol","symbol",reader)
                -1 -> {
                    // Both the name and its value are skipped so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object throws here, so {"currency":"X"} fails on symbol.
        return CurrencyUnit(
            currency = currency ?: throw Util.missingProperty("currency","currency",reader),
            symbol = symbol ?: throw Util.missingProperty("symbol","symbol",reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CurrencyUnit?) {
        // A null value throws, so a caller that needs to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("currency")
        stringAdapter.toJson(writer, value.currency)
        writer.name("symbol")
        stringAdapter.toJson(writer, value.symbol)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "CurrencyUnit" + ")"
}
