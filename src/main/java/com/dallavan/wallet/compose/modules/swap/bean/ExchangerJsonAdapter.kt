/*
 * Reads and writes Exchanger as a JSON object with the keys id, logo and name through Moshi.
 * fromJson records the keys it has seen in a bit mask. If all three are present it calls the
 * constructor directly. Otherwise it passes the mask to Exchanger's defaults constructor, so any
 * absent field keeps its empty-string default.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExchangerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Exchanger>() {
  /**
   * The index order here (id 0, logo 1, name 2) must match the when branches and the mask bits in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "logo", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Defaults constructor, found by reflection the first time an object is incomplete and reused
   * after that.
   */
  @Volatile
  private var constructorRef: Constructor<Exchanger>? = null

  override fun fromJson(reader: JsonReader): Exchanger {
    var id: String? = null
    var logo: String? = null
    var name: String? = null
    // A set bit i means parameter i is still absent; every bit starts set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // Clears bit 0. If the key repeats, the later value replaces the earlier one.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          logo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("logo", "logo",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Only when bits 0-2 are all clear has every key been read, so the plain constructor can be
    // used.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters were present in the JSON
      return Exchanger(id as String, logo as String, name as String)
    } else {
      // Reflection with default parameter values
      var localConstructor: Constructor<Exchanger>? = constructorRef
      if (localConstructor == null) {
        localConstructor = Exchanger::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The trailing null fills the marker parameter. For example, with only id and name present,
      // mask0 is 0xfffffffa, so logo takes its default.
      return localConstructor.newInstance(id, logo, name, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Exchanger?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("logo")
    stringAdapter.toJson(writer, value_.logo)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Exchanger").append(')') }
}
