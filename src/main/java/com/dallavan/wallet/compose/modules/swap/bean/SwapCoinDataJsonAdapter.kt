/*
 * Converts SwapCoinData to and from a JSON object with from_coin and to_coin, handing each
 * TokenItem to the adapter Moshi supplies for that type. Both keys are required and must be
 * non-null, and unknown keys are skipped. toJson writes from_coin before to_coin.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

class SwapCoinDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SwapCoinData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("from_coin", "to_coin")

  /**
   * One adapter serves both fields because they share the TokenItem type.
   */
  private val tokenItemAdapter: JsonAdapter<TokenItem> =
      moshi.adapter(TokenItem::class.java, emptySet(), "fromCoin")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SwapCoinData").append(')') }

  override fun fromJson(reader: JsonReader): SwapCoinData {
    var fromCoin: TokenItem? = null
    var toCoin: TokenItem? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // The nested TokenItem object is read entirely by its own adapter before the loop resumes;
        // a JSON null here throws.
        0 -> fromCoin = tokenItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromCoin",
            "from_coin", reader)
        1 -> toCoin = tokenItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCoin",
            "to_coin", reader)
      }
    }
    reader.endObject()
    // Missing keys are reported only after the whole object is read, and from_coin is checked
    // first.
    if (fromCoin == null) {
      throw Util.missingProperty("fromCoin", "from_coin", reader)
    }
    if (toCoin == null) {
      throw Util.missingProperty("toCoin", "to_coin", reader)
    }
    return SwapCoinData(
        fromCoin = fromCoin,
        toCoin = toCoin
        )
  }

  /**
   * A null value throws instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SwapCoinData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from_coin")
    tokenItemAdapter.toJson(writer, value_.fromCoin)
    writer.name("to_coin")
    tokenItemAdapter.toJson(writer, value_.toCoin)
    writer.endObject()
  }
}
