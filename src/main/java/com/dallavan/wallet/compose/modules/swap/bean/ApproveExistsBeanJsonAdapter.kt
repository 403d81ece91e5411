/*
 * Reads and writes ApproveExistsBean as a JSON object holding one boolean field, exists. fromJson
 * matches names against a prebuilt option list, keeps the exists value and skips everything else.
 * toJson writes the field back with the same Boolean adapter.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
internal class ApproveExistsBeanJsonAdapter(moshi: Moshi) : JsonAdapter<ApproveExistsBean>() {
  /**
   * selectName gives 0 for exists and -1 for any other name.
   */
  private val nameOptions: JsonReader.Options = JsonReader.Options.of("exists")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "exists")

  override fun fromJson(reader: JsonReader): ApproveExistsBean {
    var exists: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(nameOptions)) {
        // A JSON null fails here rather than defaulting to false, and a repeated key keeps the
        // last value.
        0 -> exists = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exists",
            "exists", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input such as {"other":1}, exists stays null and this throws a missing-property error.
    return ApproveExistsBean(
        exists = exists ?: throw Util.missingProperty("exists", "exists", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ApproveExistsBean?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exists")
    booleanAdapter.toJson(writer, value.exists)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ApproveExistsBean").append(')')
  }
}
