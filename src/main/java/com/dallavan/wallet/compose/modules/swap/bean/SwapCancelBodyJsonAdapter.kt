/*
 * Converts SwapCancelBody to and from a one-key JSON object, {"order_id": ...}. Unknown keys are
 * skipped, and a null or missing order_id throws, so every decoded object has a non-null id.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwapCancelBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SwapCancelBody>() {
  /**
   * Only order_id is matched; selectName returns -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SwapCancelBody").append(')') }

  override fun fromJson(reader: JsonReader): SwapCancelBody {
    var orderId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "order_id", reader)
      }
    }
    reader.endObject()
    // An empty object {} reaches this check with orderId still null and fails here.
    if (orderId == null) {
      throw Util.missingProperty("orderId", "order_id", reader)
    }
    return SwapCancelBody(
        orderId = orderId
        )
  }

  /**
   * A null value throws; callers that need null output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SwapCancelBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.endObject()
  }
}
