/*
 * Converts EthGasInfoV2 to and from a JSON object using Moshi. While reading, each key is matched
 * by index against the options table. Its value goes to the list, string or boolean adapter and is
 * held in a local variable. Only after the object closes is a default-constructed EthGasInfoV2
 * created and the collected locals copied onto it, so any key absent from the JSON keeps the
 * class's own default. Writing emits all nine fields in one fixed order.
 */
package com.dallavan.wallet.model.response.transfer.ethereum

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EthGasInfoV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<EthGasInfoV2>() {
    /**
     * selectName returns the position of the matched name in this table, and the when-branches in
     * fromJson depend on these positions; for example "token_limit" is 7 and "gas_price" is 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("feelist", "slow", "average", "fast",
        "limit_min", "limit_max", "congestion", "token_limit", "gas_price")

    /**
     * The trailing string only names the property in error messages; the list adapter itself is
     * chosen by the parameterized MutableList<EthGasPriceItem> type.
     */
    private val nullableMutableListOfEthGasPriceItemAdapter: JsonAdapter<MutableList<EthGasPriceItem>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, EthGasPriceItem::class.java), emptySet(),
            "feelist")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "slow")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "congestion")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("EthGasInfoV2").append(')')
    }

    /**
     * A JSON null for any string or boolean key throws through Util.unexpectedNull, but a key that
     * is missing entirely is not an error and falls back to the default.
     */
    override fun fromJson(reader: JsonReader): EthGasInfoV2 {
        var feelist: MutableList<EthGasPriceItem>? = null
        // feelist may legitimately be null, so track whether it was present at all
        var feelistSet: Boolean = false
        var slow: String? = null
        var average: String? = null
        var fast: String? = null
        var limit_min: String? = null
        var limit_max: String? = null
        var congestion: Boolean? = null
        var token_limit: String? = null
        var gas_price: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    feelist = nullableMutableListOfEthGasPriceItemAdapter.fromJson(reader)
                    feelistSet = true
                }
                1 -> slow = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slow", "slow",
                    reader)
                2 -> average = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("average",
                    "average", reader)
                3 -> fast = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fast", "fast",
                    reader)
                4 -> limit_min = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit_min",
                    "limit_min", reader)
                5 -> limit_max = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit_max",
                    "limit_max", reader)
                6 -> congestion = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("congestion",
                    "congestion", reader)
                7 -> token_limit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_limit",
                    "token_limit", reader)
                8 -> gas_price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gas_price",
                    "gas_price", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, so an unknown key holding a nested
                    // object or array is dropped along with everything inside it.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-arg constructor supplies defaults such as token_limit "60000" and an empty
        // feelist; the assignments below override only what the JSON actually provided.
        val result = EthGasInfoV2()
        // An explicit "feelist": null replaces the default empty list with null, while an absent
        // key leaves the empty list in place.
        if (feelistSet) {
            result.feelist = feelist
        }
        // The Elvis fallback keeps the default, so JSON without "slow" leaves slow as "0" rather
        // than null.
        result.slow = slow ?: result.slow
        result.average = average ?: result.average
        result.fast = fast ?: result.fast
        result.limit_min = limit_min ?: result.limit_min
        result.limit_max = limit_max ?: result.limit_max
        result.congestion = congestion ?: result.congestion
        result.token_limit = token_limit ?: result.token_limit
        result.gas_price = gas_price ?: result.gas_price
        return result
    }

    override fun toJson(writer: JsonWriter, value_: EthGasInfoV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feelist")
        // feelist goes through the nullable list adapter, so a null list is written as JSON null
        // instead of being left out.
        nullableMutableListOfEthGasPriceItemAdapter.toJson(writer, value_.feelist)
        writer.name("slow")
        stringAdapter.toJson(writer, value_.slow)
        writer.name("average")
        stringAdapter.toJson(writer, value_.average)
        writer.name("fast")
        stringAdapter.toJson(writer, value_.fast)
        writer.name("limit_min")
        stringAdapter.toJson(writer, value_.limit_min)
        writer.name("limit_max")
        stringAdapter.toJson(writer, value_.limit_max)
        writer.name("congestion")
        booleanAdapter.toJson(writer, value_.congestion)
        writer.name("token_limit")
        stringAdapter.toJson(writer, value_.token_limit)
        writer.name("gas_price")
        stringAdapter.toJson(writer, value_.gas_price)
        writer.endObject()
    }
}
