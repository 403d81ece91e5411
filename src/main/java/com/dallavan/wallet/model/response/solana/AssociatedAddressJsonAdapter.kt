/*
 * Moshi adapter that reads and writes AssociatedAddress as a one-key JSON object. fromJson walks
 * the object's keys, keeps only associated_address and skips the rest, then builds the model.
 * toJson writes that single key back.
 */
package com.dallavan.wallet.model.response.solana

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AssociatedAddressJsonAdapter(moshi: Moshi) : JsonAdapter<AssociatedAddress>() {
  private val options: JsonReader.Options = JsonReader.Options.of("associated_address")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "associatedAddress")
  override fun fromJson(reader: JsonReader): AssociatedAddress {
    var associatedAddress: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null throws here rather than falling back to the
        // default.
        0 -> associatedAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("associatedAddress", "associated_address", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appears, the data class default is used, so {} yields an empty address.
    return associatedAddress?.let { AssociatedAddress(it) } ?: AssociatedAddress()
  }

  override fun toJson(writer: JsonWriter, optionValue: AssociatedAddress?) {
    // A null model is rejected, so callers wanting null output must wrap the adapter with
    // nullSafe().
    val value = optionValue ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("associated_address")
    stringAdapter.toJson(writer, value.associatedAddress)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AssociatedAddress").append(')')
    }
}
