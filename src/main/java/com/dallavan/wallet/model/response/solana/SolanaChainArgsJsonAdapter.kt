/*
 * Moshi adapter converting SolanaChainArgs to and from a flat JSON object. Keys are matched by
 * index against one options table, and each is routed to the string, boolean, int or long adapter
 * built once in the constructor. Reading starts every field at the model's default, so missing
 * keys keep that default. toJson always writes all six keys in a fixed order.
 */
package com.dallavan.wallet.model.response.solana

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SolanaChainArgsJsonAdapter(moshi: Moshi) : JsonAdapter<SolanaChainArgs>() {
  /**
   * The index order here is what the when branches in fromJson switch on, so reordering these
   * names means moving the branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("block_hash", "gas_limit", "transfer_priority", "token_transfer_priority", "compute_unit_limit", "compute_unit_price")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "block_hash")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "transfer_priority")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "compute_unit_limit")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "compute_unit_price")
  override fun fromJson(reader: JsonReader): SolanaChainArgs {
    // Locals start at the same defaults as the data class, so {} produces SolanaChainArgs with
    // empty strings, false flags and zero limits.
    var block_hash: String? = ""
    var gas_limit: String? = ""
    var transfer_priority: Boolean? = false
    var token_transfer_priority: Boolean? = false
    var compute_unit_limit: Int? = 0
    var compute_unit_price: Long? = 0L
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with JSON null throws instead of keeping the default, and a
        // repeated key keeps its last value.
        0 -> block_hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("block_hash", "block_hash", reader)
        1 -> gas_limit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gas_limit", "gas_limit", reader)
        2 -> transfer_priority = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("transfer_priority", "transfer_priority", reader)
        3 -> token_transfer_priority = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_transfer_priority", "token_transfer_priority", reader)
        4 -> compute_unit_limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compute_unit_limit", "compute_unit_limit", reader)
        5 -> compute_unit_price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("compute_unit_price", "compute_unit_price", reader)
        -1 -> {
          // Unknown keys are consumed name first, then value, so the reader stays positioned on
          // the next member.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The !! cannot fail, since each local starts non-null and is only reassigned to non-null
    // values.
    return SolanaChainArgs(
        block_hash = block_hash!!,
        gas_limit = gas_limit!!,
        transfer_priority = transfer_priority!!,
        token_transfer_priority = token_transfer_priority!!,
        compute_unit_limit = compute_unit_limit!!,
        compute_unit_price = compute_unit_price!!
    )
  }

  override fun toJson(writer: JsonWriter, optionValue: SolanaChainArgs?) {
    // Passing null throws, so wrap the adapter with nullSafe() to emit JSON null.
    val value = optionValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("block_hash")
    stringAdapter.toJson(writer, value.block_hash)
    writer.name("gas_limit")
    stringAdapter.toJson(writer, value.gas_limit)
    writer.name("transfer_priority")
    booleanAdapter.toJson(writer, value.transfer_priority)
    writer.name("token_transfer_priority")
    booleanAdapter.toJson(writer, value.token_transfer_priority)
    writer.name("compute_unit_limit")
    intAdapter.toJson(writer, value.compute_unit_limit)
    writer.name("compute_unit_price")
    longAdapter.toJson(writer, value.compute_unit_price)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SolanaChainArgs").append(')')
    }
}
