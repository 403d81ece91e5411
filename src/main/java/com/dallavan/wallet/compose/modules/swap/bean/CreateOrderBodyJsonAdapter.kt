/*
 * Converts CreateOrderBody to and from JSON for Moshi. fromJson accepts keys in any order and
 * skips unknown ones. It rejects an explicit null in a required field at once, but reports a
 * missing required field only after the object closes. A bitmask records whether slippage
 * appeared, which decides between the plain constructor and a reflectively found defaults
 * constructor that is cached across calls. toJson writes the seven keys in a fixed order.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class CreateOrderBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CreateOrderBody>() {
    /**
     * selectName returns an index into this list, or -1 for an unmatched key, so the order here
     * must match the when branches 0 to 6 in fromJson.
     */
    private val options = JsonReader.Options.of("exchanger_id", "from_coin", "to_coin", "from_amount",
            "from_address", "to_address", "slippage")

    /**
     * Shared by all six required fields, since they have the same type and no qualifier
     * annotations.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "exchangerId")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "slippage")

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each look it up and store an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<CreateOrderBody>? = null

    override fun fromJson(reader: JsonReader): CreateOrderBody {
        // Every local starts as null so that an absent key can be detected after the loop.
        var exchangerId: String? = null
        var fromCoin: String? = null
        var toCoin: String? = null
        var fromAmount: String? = null
        var fromAddress: String? = null
        var toAddress: String? = null
        var slippage: String? = null
        // Each set bit asks the defaults constructor to use the default for that parameter. Bit 6
        // (0x40) is slippage, the only parameter with a default: -1 and 0xffffffbf gives
        // 0xffffffbf, which is the value tested after the loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its value must both be consumed so the reader moves on to the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field throws here, whereas an absent
                    // key falls through to the missingProperty checks below.
                    exchangerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exchangerId", "exchanger_id", reader)
                }
                1 -> {
                    fromCoin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromCoin", "from_coin", reader)
                }
                2 -> {
                    toCoin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCoin", "to_coin", reader)
                }
                3 -> {
                    fromAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromAmount", "from_amount", reader)
                }
                4 -> {
                    fromAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromAddress", "from_address", reader)
                }
                5 -> {
                    toAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toAddress", "to_address", reader)
                }
                6 -> {
                    // An explicit null is accepted here and still clears the bit, so the parsed
                    // value is passed on instead of the default.
                    slippage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }

        reader.endObject()
        // All parameters present: call the primary constructor; otherwise let the defaults constructor fill slippage
        if (mask0 == 0xffffffbf.toInt()) {
            return CreateOrderBody(
                    exchangerId = exchangerId ?: throw Util.missingProperty("exchangerId", "exchanger_id", reader),
                    fromCoin = fromCoin ?: throw Util.missingProperty("fromCoin", "from_coin", reader),
                    toCoin = toCoin ?: throw Util.missingProperty("toCoin", "to_coin", reader),
                    fromAmount = fromAmount ?: throw Util.missingProperty("fromAmount", "from_amount", reader),
                    fromAddress = fromAddress ?: throw Util.missingProperty("fromAddress", "from_address", reader),
                    toAddress = toAddress ?: throw Util.missingProperty("toAddress", "to_address", reader),
                    slippage = slippage
            )
        } else {
            // Reached only when slippage was absent.
            @Suppress("UNCHECKED_CAST")
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The signature is seven Strings, an int mask, and the constructor marker, which
                // matches the synthetic constructor Kotlin emits for parameters with defaults.
                constructorRef = CreateOrderBody::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            }

            // mask0 still has bit 6 set, so the constructor replaces the null slippage with its
            // default. The trailing null fills the marker parameter.
            return constructorRef.newInstance(
                    exchangerId ?: throw Util.missingProperty("exchangerId", "exchanger_id", reader),
                    fromCoin ?: throw Util.missingProperty("fromCoin", "from_coin", reader),
                    toCoin ?: throw Util.missingProperty("toCoin", "to_coin", reader),
                    fromAmount ?: throw Util.missingProperty("fromAmount", "from_amount", reader),
                    fromAddress ?: throw Util.missingProperty("fromAddress", "from_address", reader),
                    toAddress ?: throw Util.missingProperty("toAddress", "to_address", reader),
                    slippage,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CreateOrderBody?) {
        // Nullable values must go through a nullSafe wrapper, which handles null before this
        // adapter is called.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The key names mirror the options list, so whatever this writes can be read back by
        // fromJson.
        writer.beginObject()
        writer.name("exchanger_id")
        stringAdapter.toJson(writer, value_.exchangerId)

        writer.name("from_coin")
        stringAdapter.toJson(writer, value_.fromCoin)

        writer.name("to_coin")
        stringAdapter.toJson(writer, value_.toCoin)

        writer.name("from_amount")
        stringAdapter.toJson(writer, value_.fromAmount)

        writer.name("from_address")
        stringAdapter.toJson(writer, value_.fromAddress)

        writer.name("to_address")
        stringAdapter.toJson(writer, value_.toAddress)

        writer.name("slippage")
        nullableStringAdapter.toJson(writer, value_.slippage)

        writer.endObject()
    }

    override fun toString(): String {
        // 37 is the exact length of "GeneratedJsonAdapter(CreateOrderBody)": 21 plus 15 plus 1.
        return StringBuilder(37)
                .append("GeneratedJsonAdapter(")
                .append("CreateOrderBody")
                .append(')')
                .toString()
    }
}
