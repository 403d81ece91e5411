/*
 * Reads and writes AllowanceBean as a JSON object with one string field, allowance. fromJson
 * checks each name against a prebuilt option list, keeps the allowance value and skips the rest.
 * toJson writes that field back through the same String adapter.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class AllowanceBeanJsonAdapter(moshi: Moshi) : JsonAdapter<AllowanceBean>() {
  /**
   * selectName returns 0 for allowance and -1 for any other name.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("allowance")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "allowance")

  override fun fromJson(reader: JsonReader): AllowanceBean {
    var allowance: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        // An explicit JSON null fails here, and a repeated key overwrites the earlier value.
        0 -> allowance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowance",
            "allowance", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is reached only if the key never appeared, so input such as {} fails with a
    // missing-property error.
    return AllowanceBean(
        allowance = allowance ?: throw Util.missingProperty("allowance", "allowance", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AllowanceBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("allowance")
    stringAdapter.toJson(writer, value.allowance)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AllowanceBean").append(')')
  }
}
