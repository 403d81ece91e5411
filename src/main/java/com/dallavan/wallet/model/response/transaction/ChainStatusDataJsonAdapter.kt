/*
 * Converts ChainStatusData to and from a JSON object, sharing one Boolean adapter between both
 * fields. Reading maps names to indexes through the options table, keeps false for a missing key,
 * throws on an explicit null and skips unknown keys. Writing always emits both keys.
 */
package com.dallavan.wallet.model.response.transaction

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ChainStatusDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChainStatusData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "enable_transfer")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "status")

  override fun fromJson(reader: JsonReader): ChainStatusData {
    reader.beginObject()
    var status: Boolean = false
    var enable_transfer: Boolean = false

    while (reader.hasNext()) {
      // Index 0 is status and 1 is enable_transfer, following the order in options, so
      // {"status":true} yields status true and enable_transfer false.
      when (reader.selectName(options)) {
        0 -> status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        1 -> enable_transfer = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("enable_transfer", "enable_transfer", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChainStatusData(
        status = status,
        enable_transfer = enable_transfer
    )
  }

  override fun toJson(writer: JsonWriter, value_: ChainStatusData?) {
    // Null input is rejected rather than written as JSON null; writing null needs a nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    booleanAdapter.toJson(writer, value_.status)
    writer.name("enable_transfer")
    booleanAdapter.toJson(writer, value_.enable_transfer)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ChainStatusData)"
}
