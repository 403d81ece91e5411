/*
 * Converts SwapQuoteData.Quote to and from a JSON object with thirteen snake_case keys, using
 * Moshi adapters for String, Boolean and Int that are resolved once in the constructor. fromJson
 * reads keys in any order and records each key it sees by clearing that key's bit in a mask. It
 * then calls either the primary constructor or a defaults constructor, which it finds by
 * reflection and caches for later calls. toJson writes every field back under the same keys in a
 * fixed order, so the output always holds all thirteen keys.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance supplies the per-type adapters. Apart from the cached constructor, no state
 * is kept between parses, so one instance can be reused for many reads.
 */
class SwapQuoteData_QuoteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SwapQuoteData.Quote>() {
    /**
     * The position of a key in this list is what selectName returns, and it is also the mask bit
     * that key clears in fromJson. Reordering keys therefore means renumbering the when branches
     * and the mask constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from_amount",
            "to_amount", "is_dex", "is_best", "decrease_rate", "support_slippage", "fee",
            "platform_address", "chain_fee", "chain_fee_value", "deposit_min", "deposit_max",
            "estimated_time")

    /**
     * One String adapter is shared by all nine string fields. The trailing name is only the
     * property name passed to Moshi.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fromAmount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isDex")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "estimatedTime")

    @Volatile
    private var cachedConstructor: Constructor<SwapQuoteData.Quote>? = null

    /**
     * Unknown keys are skipped. The reader must be at the start of an object, or beginObject
     * fails.
     */
    override fun fromJson(reader: JsonReader): SwapQuoteData.Quote {
        var fromAmount: String? = null
        var toAmount: String? = null
        // Boolean and Int start at false and 0 rather than null, so the reflective call always
        // receives a value for each primitive parameter. When the key is absent, the constructor
        // ignores this value because the key's mask bit is still set.
        var isDex: Boolean? = false
        var isBest: Boolean? = false
        var decreaseRate: String? = null
        var supportSlippage: Boolean? = false
        var fee: String? = null
        var platformAddress: String? = null
        var chainFee: String? = null
        var chainFeeValue: String? = null
        var depositMin: String? = null
        var depositMax: String? = null
        var estimatedTime: Int? = 0
        // Bit i stands for option index i and starts set, and each key read clears its bit. For
        // example, from_amount (index 0) turns 0xffffffff into 0xfffffffe. A repeated key
        // overwrites the earlier value and leaves its bit cleared.
        var mask: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a known key throws instead of falling back to a default,
                    // here and in every branch below.
                    fromAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromAmount",
                            "from_amount", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    toAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toAmount",
                            "to_amount", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    isDex = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDex",
                            "is_dex", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    isBest = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBest",
                            "is_best", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    decreaseRate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decreaseRate",
                            "decrease_rate", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    supportSlippage = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supportSlippage",
                            "support_slippage", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    fee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee", "fee",
                            reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    platformAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platformAddress",
                            "platform_address", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    chainFee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chainFee",
                            "chain_fee", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    chainFeeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chainFeeValue",
                            "chain_fee_value", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    depositMin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositMin",
                            "deposit_min", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    depositMax = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositMax",
                            "deposit_max", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    estimatedTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("estimatedTime",
                            "estimated_time", reader)
                    mask = mask and 0xffffefff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 has bits 0 to 12 clear, which means all thirteen keys were read. If only
        // estimated_time is missing, bit 12 stays set, the mask ends as 0xfffff000, and the
        // reflective path below is taken.
        if (mask == 0xffffe000.toInt()) {
            // All parameters present
            return SwapQuoteData.Quote(
                    fromAmount = fromAmount!!,
                    toAmount = toAmount!!,
                    isDex = isDex!!,
                    isBest = isBest!!,
                    decreaseRate = decreaseRate!!,
                    supportSlippage = supportSlippage!!,
                    fee = fee!!,
                    platformAddress = platformAddress!!,
                    chainFee = chainFee!!,
                    chainFeeValue = chainFeeValue!!,
                    depositMin = depositMin!!,
                    depositMax = depositMax!!,
                    estimatedTime = estimatedTime!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SwapQuoteData.Quote> = this.cachedConstructor
                    ?: SwapQuoteData.Quote::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Boolean::class.javaPrimitiveType,
                            Boolean::class.javaPrimitiveType, String::class.java,
                            Boolean::class.javaPrimitiveType, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                        this.cachedConstructor = it
                    }
            // The arguments are the thirteen field values in declaration order, then the mask
            // telling the constructor which parameters take their declared defaults, then null for
            // the marker parameter.
            return localConstructor.newInstance(
                    fromAmount,
                    toAmount,
                    isDex,
                    isBest,
                    decreaseRate,
                    supportSlippage,
                    fee,
                    platformAddress,
                    chainFee,
                    chainFeeValue,
                    depositMin,
                    depositMax,
                    estimatedTime,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SwapQuoteData.Quote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, including fields that were defaulted when read, so a read
        // followed by a write fills in keys the input lacked.
        writer.beginObject()
        writer.name("from_amount")
        stringAdapter.toJson(writer, value_.fromAmount)
        writer.name("to_amount")
        stringAdapter.toJson(writer, value_.toAmount)
        writer.name("is_dex")
        booleanAdapter.toJson(writer, value_.isDex)
        writer.name("is_best")
        booleanAdapter.toJson(writer, value_.isBest)
        writer.name("decrease_rate")
        stringAdapter.toJson(writer, value_.decreaseRate)
        writer.name("support_slippage")
        booleanAdapter.toJson(writer, value_.supportSlippage)
        writer.name("fee")
        stringAdapter.toJson(writer, value_.fee)
        writer.name("platform_address")
        stringAdapter.toJson(writer, value_.platformAddress)
        writer.name("chain_fee")
        stringAdapter.toJson(writer, value_.chainFee)
        writer.name("chain_fee_value")
        stringAdapter.toJson(writer, value_.chainFeeValue)
        writer.name("deposit_min")
        stringAdapter.toJson(writer, value_.depositMin)
        writer.name("deposit_max")
        stringAdapter.toJson(writer, value_.depositMax)
        writer.name("estimated_time")
        intAdapter.toJson(writer, value_.estimatedTime)
        writer.endObject()
    }

    /**
     * 41 is only the initial buffer capacity. The result is
     * GeneratedJsonAdapter(SwapQuoteData.Quote).
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SwapQuoteData.Quote").append(')')
    }
}
