/*
 * Converts AllAssetList to and from JSON objects with Moshi. The options table maps each known key
 * to an index that fromJson switches on, and three delegate adapters, built once from the given
 * Moshi, read and write the field values. fromJson gathers fields into nullable locals and only
 * then applies defaults or throws while building the result. toJson always writes all four keys in
 * a fixed order.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.StringBuilder

class AllAssetListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AllAssetList>() {

    /**
     * Order matters because selectName returns the position of the matched key in this list, so 0
     * means new_balance_count and 3 means has_balance.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "new_balance_count",
        "total_balance",
        "new_balance",
        "has_balance"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(), "new_balance_count"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "total_balance"
    )

    /**
     * Serves both list fields, since they share the same element type.
     */
    private val listOfCoinBalanceItemAdapter: JsonAdapter<List<CoinBalanceItem>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            CoinBalanceItem::class.java
        ),
        emptySet(), "new_balance"
    )

    override fun fromJson(reader: JsonReader): AllAssetList {
        // Starts at 0, so a missing new_balance_count key gives 0 rather than an error.
        var new_balance_count: Int? = 0
        var total_balance: String? = null
        var new_balance: List<CoinBalanceItem>? = null
        var has_balance: List<CoinBalanceItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with an explicit JSON null throws, while an absent key keeps the
                // local's starting value.
                0 ->
                    new_balance_count = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "new_balance_count", "new_balance_count", reader
                        )
                1 ->
                    total_balance = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "total_balance", "total_balance", reader
                        )

                2 ->
                    new_balance = listOfCoinBalanceItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "new_balance", "new_balance", reader
                        )

                3 ->
                    has_balance = listOfCoinBalanceItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "has_balance", "has_balance", reader
                        )

                -1 -> {
                    // Unknown keys are dropped together with their values, so the loop can move on
                    // to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing scalars fall back to 0 and an empty string, but missing lists throw. For
        // example, {"new_balance":[]} fails on has_balance.
        return AllAssetList(
            new_balance_count = new_balance_count ?: 0,
            total_balance = total_balance ?: "",
            new_balance = new_balance
                ?: throw Util.missingProperty("new_balance", "new_balance", reader),
            has_balance = has_balance
                ?: throw Util.missingProperty("has_balance", "has_balance", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AllAssetList?) {
        // Null is rejected here, and wrapping this adapter with nullSafe() lets null be written
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("new_balance_count")
        intAdapter.toJson(writer, value.new_balance_count)
        writer.name("total_balance")
        stringAdapter.toJson(writer, value.total_balance)

        writer.name("new_balance")
        listOfCoinBalanceItemAdapter.toJson(writer, value.new_balance)
        writer.name("has_balance")
        listOfCoinBalanceItemAdapter.toJson(writer, value.has_balance)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(34)
            .append("GeneratedJsonAdapter(")
            .append("AllAssetList")
            .append(')').toString()
}
