/*
 * Converts SendTxResponse to and from a JSON object with the keys "_id", "explorer_url" and
 * "tx_id", reading and writing each value through one shared String adapter. fromJson keeps a bit
 * mask of the keys it has read. If all three were read, it calls the constructor directly.
 * Otherwise it uses a defaults constructor that it looks up by reflection and caches. toJson
 * always writes all three keys in a fixed order.
 */
package com.dallavan.wallet.model.response.transaction

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SendTxResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SendTxResponse>() {
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SendTxResponse").append(')')
    }

  /**
   * The indexes of these names (0, 1, 2) are the branch numbers in fromJson, so reordering them
   * changes which field each value goes to.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "explorer_url",
      "tx_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "_id")

  /**
   * It stays null until the first object with a missing key, and is reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<SendTxResponse>? = null

  public override fun fromJson(reader: JsonReader): SendTxResponse = kotlin.run {
      var _id: String? = null
      var explorer_url: String? = null
      var tx_id: String? = null
      // Every bit starts set, and each key that is read clears its own bit: bit 0 for _id, bit 1
      // for explorer_url and bit 2 for tx_id.
      var mask0: Int = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
              // A JSON null here throws instead of falling back to a default, so a present key
              // must hold a string.
              _id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("_id", "_id", reader)
              mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
              explorer_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("explorer_url",
                  "explorer_url", reader)
              mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
              tx_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tx_id", "tx_id",
                  reader)
              mask0 = mask0 and 0xfffffffb.toInt()
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Clearing bits 0 to 2 leaves 0xfffffff8. If tx_id is absent, for example, the mask stays
      // 0xfffffffc and the code takes the reflective path.
      if (mask0 == 0xfffffff8.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        return@run SendTxResponse(
            _id = _id as String,
            explorer_url = explorer_url as String,
            tx_id = tx_id as String
        )
      }
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<SendTxResponse> = this.constructorRef ?:
          SendTxResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which of the null arguments to replace. The trailing null
      // fills the marker parameter.
      localConstructor.newInstance(
          _id,
          explorer_url,
          tx_id,
          mask0,
          null
      )
    }

  public override fun toJson(writer: JsonWriter, value_: SendTxResponse?) {
    // A null value throws here; it is never written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value_._id)
    writer.name("explorer_url")
    stringAdapter.toJson(writer, value_.explorer_url)
    writer.name("tx_id")
    stringAdapter.toJson(writer, value_.tx_id)
    writer.endObject()
  }
}
