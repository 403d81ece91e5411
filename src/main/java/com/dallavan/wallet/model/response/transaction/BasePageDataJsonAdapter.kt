/*
 * Reads and writes BasePageData<T> as a JSON object. It uses one Moshi adapter per field kind,
 * plus a list adapter built from the single type argument passed in at construction. Reading walks
 * the object's names through a fixed options table, keeps the defaults for absent fields, rejects
 * null for the number and flag fields, and skips unknown names along with their values. Writing
 * emits all six names in a fixed order.
 */
package com.dallavan.wallet.model.response.transaction

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

internal class BasePageDataJsonAdapter<T : Any>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<BasePageData<T>>() {
  // Checked before the adapters below read types[0]
  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting 1 type for generic type variables [T], " +
            "but received ${types.size}"
    }
  }

  /**
   * Index order here must match the when branches in fromJson, from count at 0 through data at 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count",
      "curr_page", "has_next", "total", "total_page", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "has_next")

  /**
   * The element type comes from types[0], so for T = String this adapts List<String>.
   */
  private val nullableMutableListOfTNullableAnyAdapter:
      JsonAdapter<List<T>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      types[0]), emptySet(), "data")

  override fun fromJson(reader: JsonReader): BasePageData<T> {
    reader.beginObject()
    var count: Int = 0
    var curr_page: Int = 0
    var has_next: Boolean = false
    var total: Int = 0
    var total_page: Int = 0
    var data: List<T>? = null

    while (reader.hasNext()) {
      // selectName gives -1 for any name not in options, which falls through to the else branch.
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while an absent key keeps the 0 default.
        0 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        1 -> curr_page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("curr_page",
            "curr_page", reader)
        2 -> has_next = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_next",
            "has_next", reader)
        3 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        4 -> total_page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total_page",
            "total_page", reader)
        // Unlike the other fields, null is accepted here and stored as is.
        5 -> data = nullableMutableListOfTNullableAnyAdapter.fromJson(reader)
        else -> {
          // A name that does not match is left unconsumed by selectName, so both it and its value
          // must be skipped here.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BasePageData(
        count = count,
        curr_page = curr_page,
        has_next = has_next,
        total = total,
        total_page = total_page,
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: BasePageData<T>?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("curr_page")
    intAdapter.toJson(writer, value_.curr_page)
    writer.name("has_next")
    booleanAdapter.toJson(writer, value_.has_next)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("total_page")
    intAdapter.toJson(writer, value_.total_page)
    writer.name("data")
    nullableMutableListOfTNullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BasePageData)"
}
