/*
 * Reads and writes ContractTransactionsBody as a JSON object with one string field, tx_raw, whose
 * JSON name matches the property name. fromJson keeps tx_raw and skips any other key. toJson
 * writes just that field with the shared String adapter.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class ContractTransactionsBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContractTransactionsBody>() {
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("tx_raw")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tx_raw")

  override fun fromJson(reader: JsonReader): ContractTransactionsBody {
    var tx_raw: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        // A JSON null fails here, and if tx_raw repeats, the later value replaces the earlier one.
        0 -> tx_raw = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tx_raw", "tx_raw",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws a missing-property error when no tx_raw key was seen, as with {}.
    return ContractTransactionsBody(
        tx_raw = tx_raw ?: throw Util.missingProperty("tx_raw", "tx_raw", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ContractTransactionsBody?) {
    if (value == null) {
      // Writing a null bean throws, so wrap the adapter with nullSafe() to allow null output.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tx_raw")
    stringAdapter.toJson(writer, value.tx_raw)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ContractTransactionsBody").append(')')
  }
}
