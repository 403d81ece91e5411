/*
 * Converts SwapOrder to and from a JSON object with five fixed keys. fromJson reads each known key
 * into a local and records in a bit mask which keys it saw. It then calls the primary constructor,
 * or, if any key was missing, the Kotlin defaults constructor through cached reflection. toJson
 * writes all five keys in a fixed order.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SwapOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SwapOrder>() {
  /**
   * selectName returns a key's index in this list, so this order sets the branch numbers in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("order_id",
      "platform_addr", "memo", "gas_limit", "tx_data")

  /**
   * Can still return null for a JSON null, hence the elvis checks; shared with platform_addr.
   */
  private val orderIdAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "orderId")

  private val memoAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "memo")

  private val txDataAdapter: JsonAdapter<SwapOrder.TxData?> = moshi.adapter(SwapOrder.TxData::class.java,
      emptySet(), "txData")

  @Volatile
  private var constructorRef: Constructor<SwapOrder>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SwapOrder").append(')') }

  override fun fromJson(reader: JsonReader): SwapOrder {
    var orderId: String? = null
    var platformAddr: String? = null
    var memo: String? = null
    var gasLimit: String? = null
    var txData: SwapOrder.TxData? = null
    // All bits start set, and each key read clears its bit, from bit 0 for order_id up to bit 4
    // for tx_data.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          orderId = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
              "order_id", reader)
          mask0 = mask0 and 0x0000001.inv()
        }
        1 -> {
          platformAddr = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platformAddr",
              "platform_addr", reader)
          mask0 = mask0 and 0x0000002.inv()
        }
        2 -> {
          // A JSON null still clears the bit, so an explicit null is kept rather than replaced by
          // a default.
          memo = memoAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000004.inv()
        }
        3 -> {
          gasLimit = memoAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000008.inv()
        }
        4 -> {
          txData = txDataAdapter.fromJson(reader)
          mask0 = mask0 and 0x0000010.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when all five keys appeared; missing memo and gas_limit leave 0xffffffec, which
    // takes the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SwapOrder(
          orderId = orderId as String,
          platformAddr = platformAddr as String,
          memo = memo,
          gasLimit = gasLimit,
          txData = txData
      )
    } else {
      // The synthetic constructor takes the five values, the mask and a marker, and gives declared
      // defaults to parameters whose bit is still set.
      val localConstructor: Constructor<SwapOrder> = this.constructorRef ?:
          SwapOrder::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, SwapOrder.TxData::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(orderId, platformAddr, memo, gasLimit, txData, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SwapOrder?) {
    if (value_ == null) {
      // Null values are refused here; wrap this adapter with nullSafe() to write them.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order_id")
    orderIdAdapter.toJson(writer, value_.orderId)
    writer.name("platform_addr")
    orderIdAdapter.toJson(writer, value_.platformAddr)
    writer.name("memo")
    memoAdapter.toJson(writer, value_.memo)
    writer.name("gas_limit")
    memoAdapter.toJson(writer, value_.gasLimit)
    writer.name("tx_data")
    txDataAdapter.toJson(writer, value_.txData)
    writer.endObject()
  }
}
