/*
 * Reads and writes ContractTransactionsBean as a JSON object with two string fields, tx_id and
 * explorer_url. fromJson matches each name against a prebuilt option list, fills the matching
 * local and skips unknown names, then requires both fields to be present. toJson writes the two
 * fields in that fixed order. One String adapter serves both fields.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class ContractTransactionsBeanJsonAdapter(moshi: Moshi) :
    JsonAdapter<ContractTransactionsBean>() {
  /**
   * The option order fixes the indices: tx_id is 0, explorer_url is 1, and anything else is -1.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("tx_id", "explorer_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "txId")

  override fun fromJson(reader: JsonReader): ContractTransactionsBean {
    var txId: String? = null
    var explorerUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        0 -> txId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("txId", "tx_id",
            reader)
        // Fields may arrive in any order, but a JSON null for either one fails at once.
        1 -> explorerUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explorerUrl",
            "explorer_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-field checks run in argument order, so an object lacking both keys reports tx_id
    // first.
    return ContractTransactionsBean(
        txId = txId ?: throw Util.missingProperty("txId", "tx_id", reader),
        explorerUrl = explorerUrl ?: throw Util.missingProperty("explorerUrl", "explorer_url",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ContractTransactionsBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tx_id")
    stringAdapter.toJson(writer, value.txId)
    writer.name("explorer_url")
    stringAdapter.toJson(writer, value.explorerUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ContractTransactionsBean").append(')')
  }
}
