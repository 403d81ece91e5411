/*
 * Converts CoinBalanceItem to and from JSON objects through Moshi. fromJson accepts keys in any
 * order and matches each one against the options table by index. It decodes each value with a
 * delegate adapter that is fetched once when the adapter is built, and it builds the item only
 * after the object closes. toJson writes all eight keys in a fixed order. The position of each
 * name in options must stay in step with the numbered branches in fromJson.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

class CoinBalanceItemJsonAdapter(moshi: Moshi) : JsonAdapter<CoinBalanceItem>() {
    /**
     * The index of each name here is its branch number in fromJson, so reordering names without
     * renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("balance", "market", "price",
            "percent_change_24h", "market_cap", "is_last", "last_receive_time", "coin")

    /**
     * This one String delegate serves all six string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "balance")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "is_last")

    /**
     * Only coin may be null, so its decoded value is assigned with no unexpectedNull check.
     */
    private val nullableTokenItemAdapter: JsonAdapter<TokenItem?> = moshi.adapter(TokenItem::class.java,
            emptySet(), "coin")

    override fun toString(): String = "GeneratedJsonAdapter(CoinBalanceItem)"

    override fun fromJson(reader: JsonReader): CoinBalanceItem {
        // Missing fields keep the same defaults as the CoinBalanceItem constructor
        var balance: String = "0"
        var market: String = "0.00"
        var price: String = "0"
        var percentChange: String = "0"
        var marketCap: String = "0"
        var isLast: Boolean = false
        var lastReceiveTime: String = "0"
        var coin: TokenItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched option, or -1 for a key that is not
            // listed, which falls through to else.
            when (reader.selectName(options)) {
                // An explicit JSON null for a non-null field throws instead of keeping the
                // default, so {"balance":null} fails while a missing balance gives "0".
                0 -> balance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
                        "balance", reader)
                1 -> market = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("market",
                        "market", reader)
                2 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                        "price", reader)
                3 -> percentChange = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "percent_change_24h", "percent_change_24h", reader)
                4 -> marketCap = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "market_cap", "market_cap", reader)
                5 -> isLast = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_last",
                        "is_last", reader)
                6 -> lastReceiveTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "last_receive_time", "last_receive_time", reader)
                7 -> coin = nullableTokenItemAdapter.fromJson(reader)
                else -> {
                    // Unknown keys are skipped along with their values so the loop can go on, so
                    // an extra "symbol" key is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {}, this yields balance "0", market "0.00", is_last false and a null coin.
        return CoinBalanceItem(balance, market, price, percentChange, marketCap, isLast,
                lastReceiveTime, coin)
    }

    override fun toJson(writer: JsonWriter, value_: CoinBalanceItem?) {
        // Throws instead of emitting JSON null for a missing item.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys are written in the options order, whatever order the source JSON used.
        writer.beginObject()
        writer.name("balance")
        stringAdapter.toJson(writer, value_.balance)
        writer.name("market")
        stringAdapter.toJson(writer, value_.market)
        writer.name("price")
        stringAdapter.toJson(writer, value_.price)
        writer.name("percent_change_24h")
        stringAdapter.toJson(writer, value_.percent_change_24h)
        writer.name("market_cap")
        stringAdapter.toJson(writer, value_.market_cap)
        writer.name("is_last")
        booleanAdapter.toJson(writer, value_.is_last)
        writer.name("last_receive_time")
        stringAdapter.toJson(writer, value_.last_receive_time)
        writer.name("coin")
        nullableTokenItemAdapter.toJson(writer, value_.coin)
        writer.endObject()
    }
}
