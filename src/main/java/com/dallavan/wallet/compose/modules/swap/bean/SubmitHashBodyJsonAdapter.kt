/*
 * Converts SubmitHashBody to and from a JSON object keyed by order_id and hash. Both fields are
 * required. A JSON null for either throws at once, an absent key throws after the object closes,
 * and unknown keys are skipped. toJson writes order_id then hash and rejects a null value.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubmitHashBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SubmitHashBody>() {
  /**
   * Positions 0 and 1 in this list select the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id", "hash")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SubmitHashBody").append(')') }

  override fun fromJson(reader: JsonReader): SubmitHashBody {
    var orderId: String? = null
    var hash: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // If a key repeats, the later value replaces the earlier one.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "order_id", reader)
        1 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash",
            reader)
      }
    }
    reader.endObject()
    // Checked only after endObject, so the whole object is consumed before a missing key is
    // reported.
    if (orderId == null) {
      throw Util.missingProperty("orderId", "order_id", reader)
    }
    if (hash == null) {
      throw Util.missingProperty("hash", "hash", reader)
    }
    return SubmitHashBody(
        orderId = orderId,
        hash = hash
        )
  }

  override fun toJson(writer: JsonWriter, value_: SubmitHashBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("hash")
    stringAdapter.toJson(writer, value_.hash)
    writer.endObject()
  }
}
