/*
 * Converts a SwapOrderBean to and from a JSON object whose keys are snake_case, delegating each
 * value to an adapter that the Moshi instance supplies. fromJson scans the keys in any order into
 * nullable locals, keeps a bitmask of which optional keys appeared, and then builds the bean. If
 * every optional key appeared, it calls the constructor directly; otherwise it calls a
 * reflectively found constructor that fills in defaults for the missing ones. toJson always writes
 * all 25 keys in one fixed order. The only mutable state shared between calls is the cached
 * reflective constructor.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.lang.reflect.Constructor

/**
 * Nested adapters are resolved once, when the adapter is built, so one instance can be reused for
 * any number of reads and writes.
 */
class SwapOrderBeanJsonAdapter(moshi: Moshi) : JsonAdapter<SwapOrderBean>() {
    
    /**
     * selectName returns a name's position in this list, so that position must match the when
     * branch that handles the name (0 to 24). Adding a key means adding it here and adding a
     * branch with the same index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "create_time", "deposit_hash_explorer", "exchanger", "filled_amt", "from_addr", 
        "from_amt", "from_coin", "from_fee", "hash", "order_id", "receive_amt", 
        "receive_hash_explorer", "refund_amt", "refund_fee", "refund_hash", 
        "refund_hash_explorer", "status", "to_addr", "to_amt", "to_coin", 
        "to_fee", "to_hash", "unfilled_amt", "to_fee_value", "fee"
    )
    
    /**
     * A boxed Long adapter, so a JSON null comes back as null and is rejected in fromJson rather
     * than failing inside this adapter.
     */
    private val createTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createTime")
    /**
     * One String adapter serves every String property in both directions, despite the label passed
     * at lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "depositHashExplorer")
    private val exchangerAdapter: JsonAdapter<Exchanger> = moshi.adapter(Exchanger::class.java, emptySet(), "exchanger")
    /**
     * Shared by from_coin and to_coin.
     */
    private val tokenItemAdapter: JsonAdapter<TokenItem> = moshi.adapter(TokenItem::class.java, emptySet(), "fromCoin")

    /**
     * Written at most once per race and read without locking. Volatile makes a constructor found
     * on one thread visible to others. Two first calls racing may each look it up, and the later
     * write simply replaces an equivalent Constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SwapOrderBean>? = null
    
    /**
     * A present key with a null value throws unexpectedNull at once. A missing key with no default
     * throws missingProperty after the whole object is read. A missing key for filledAmt,
     * unfilledAmt, toFeeValue or fee is left for the bean's default. Unknown keys are ignored.
     */
    override fun fromJson(reader: JsonReader): SwapOrderBean {
        // Each cleared bit marks a parameter with a default value that was present in the JSON
        var mask0 = -1
        // All locals start null so that, after the loop, null means the key never appeared.
        // Duplicate keys overwrite, so the last value wins.
        var createTime: Long? = null
        var depositHashExplorer: String? = null
        var exchanger: Exchanger? = null
        var filledAmt: String? = null
        var fromAddr: String? = null
        var fromAmt: String? = null
        var fromCoin: TokenItem? = null
        var fromFee: String? = null
        var hash: String? = null
        var orderId: String? = null
        var receiveAmt: String? = null
        var receiveHashExplorer: String? = null
        var refundAmt: String? = null
        var refundFee: String? = null
        var refundHash: String? = null
        var refundHashExplorer: String? = null
        var status: String? = null
        var toAddr: String? = null
        var toAmt: String? = null
        var toCoin: TokenItem? = null
        var toFee: String? = null
        var toHash: String? = null
        var unfilledAmt: String? = null
        var toFeeValue: String? = null
        var fee: String? = null
        
        // Throws if the next token is not the start of an object, so a JSON array or scalar is
        // rejected here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Consumes a known name and returns its index, or returns -1 without consuming the
            // name.
            when (reader.selectName(options)) {
                0 -> createTime = createTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime", "create_time", reader)
                1 -> depositHashExplorer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositHashExplorer", "deposit_hash_explorer", reader)
                2 -> exchanger = exchangerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exchanger", "exchanger", reader)
                3 -> {
                    filledAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filledAmt", "filled_amt", reader)
                    // 0xfffffff7 clears only bit 3 (value 8), the position of filledAmt in the
                    // constructor's parameter list.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> fromAddr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromAddr", "from_addr", reader)
                5 -> fromAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromAmt", "from_amt", reader)
                6 -> fromCoin = tokenItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromCoin", "from_coin", reader)
                7 -> fromFee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromFee", "from_fee", reader)
                8 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash", reader)
                9 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "order_id", reader)
                10 -> receiveAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiveAmt", "receive_amt", reader)
                11 -> receiveHashExplorer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiveHashExplorer", "receive_hash_explorer", reader)
                12 -> refundAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refundAmt", "refund_amt", reader)
                13 -> refundFee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refundFee", "refund_fee", reader)
                14 -> refundHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refundHash", "refund_hash", reader)
                15 -> refundHashExplorer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refundHashExplorer", "refund_hash_explorer", reader)
                16 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                17 -> toAddr = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toAddr", "to_addr", reader)
                18 -> toAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toAmt", "to_amt", reader)
                19 -> toCoin = tokenItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toCoin", "to_coin", reader)
                20 -> toFee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toFee", "to_fee", reader)
                21 -> toHash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toHash", "to_hash", reader)
                22 -> {
                    unfilledAmt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unfilledAmt", "unfilled_amt", reader)
                    // Clears bit 22, the position of unfilledAmt among the constructor parameters.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    toFeeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toFeeValue", "to_fee_value", reader)
                    // Clears bit 23 for toFeeValue.
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    fee = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fee", "fee", reader)
                    // Clears bit 24 for fee.
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                -1 -> {
                    // The -1 result left the name unread, so both the name and its value must be
                    // skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Fails if the object is not properly closed.
        reader.endObject()
        
        // 0xfe3ffff7 is -1 with exactly bits 3, 22, 23 and 24 cleared, so equality means all four
        // optional keys were present. For example, JSON lacking only "fee" leaves bit 24 set,
        // giving 0xff3ffff7, and takes the else branch. In the direct branch the `as String` casts
        // cannot fail, because each bit is cleared only right after a non-null assignment.
        if (mask0 == 0xfe3ffff7.toInt()) {
            // All parameters with defaults are set, so the primary constructor can be used directly
            return SwapOrderBean(
                createTime = createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
                depositHashExplorer = depositHashExplorer ?: throw Util.missingProperty("depositHashExplorer", "deposit_hash_explorer", reader),
                exchanger = exchanger ?: throw Util.missingProperty("exchanger", "exchanger", reader),
                filledAmt = filledAmt as String,
                fromAddr = fromAddr ?: throw Util.missingProperty("fromAddr", "from_addr", reader),
                fromAmt = fromAmt ?: throw Util.missingProperty("fromAmt", "from_amt", reader),
                fromCoin = fromCoin ?: throw Util.missingProperty("fromCoin", "from_coin", reader),
                fromFee = fromFee ?: throw Util.missingProperty("fromFee", "from_fee", reader),
                hash = hash ?: throw Util.missingProperty("hash", "hash", reader),
                orderId = orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                receiveAmt = receiveAmt ?: throw Util.missingProperty("receiveAmt", "receive_amt", reader),
                receiveHashExplorer = receiveHashExplorer ?: throw Util.missingProperty("receiveHashExplorer", "receive_hash_explorer", reader),
                refundAmt = refundAmt ?: throw Util.missingProperty("refundAmt", "refund_amt", reader),
                refundFee = refundFee ?: throw Util.missingProperty("refundFee", "refund_fee", reader),
                refundHash = refundHash ?: throw Util.missingProperty("refundHash", "refund_hash", reader),
                refundHashExplorer = refundHashExplorer ?: throw Util.missingProperty("refundHashExplorer", "refund_hash_explorer", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                toAddr = toAddr ?: throw Util.missingProperty("toAddr", "to_addr", reader),
                toAmt = toAmt ?: throw Util.missingProperty("toAmt", "to_amt", reader),
                toCoin = toCoin ?: throw Util.missingProperty("toCoin", "to_coin", reader),
                toFee = toFee ?: throw Util.missingProperty("toFee", "to_fee", reader),
                toHash = toHash ?: throw Util.missingProperty("toHash", "to_hash", reader),
                unfilledAmt = unfilledAmt as String,
                toFeeValue = toFeeValue as String,
                fee = fee as String
            )
        } else {
            // Some defaulted parameters are missing: use the synthetic defaults constructor via reflection
            val localConstructor: Constructor<SwapOrderBean> = this.constructorRef
                ?: SwapOrderBean::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, String::class.java, Exchanger::class.java, String::class.java,
                    String::class.java, String::class.java, TokenItem::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, TokenItem::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The reflective constructor takes the 25 values, then the int mask, then a marker
            // argument passed as null. Its parameter types must match the bean's constructor
            // exactly, or getDeclaredConstructor throws. Optional values that are still null are
            // passed as is; the set bits in mask0 tell the constructor to replace those with their
            // defaults. Required values are still checked first, so a missing required key throws
            // before any reflection call.
            return localConstructor.newInstance(
                createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
                depositHashExplorer ?: throw Util.missingProperty("depositHashExplorer", "deposit_hash_explorer", reader),
                exchanger ?: throw Util.missingProperty("exchanger", "exchanger", reader),
                filledAmt,
                fromAddr ?: throw Util.missingProperty("fromAddr", "from_addr", reader),
                fromAmt ?: throw Util.missingProperty("fromAmt", "from_amt", reader),
                fromCoin ?: throw Util.missingProperty("fromCoin", "from_coin", reader),
                fromFee ?: throw Util.missingProperty("fromFee", "from_fee", reader),
                hash ?: throw Util.missingProperty("hash", "hash", reader),
                orderId ?: throw Util.missingProperty("orderId", "order_id", reader),
                receiveAmt ?: throw Util.missingProperty("receiveAmt", "receive_amt", reader),
                receiveHashExplorer ?: throw Util.missingProperty("receiveHashExplorer", "receive_hash_explorer", reader),
                refundAmt ?: throw Util.missingProperty("refundAmt", "refund_amt", reader),
                refundFee ?: throw Util.missingProperty("refundFee", "refund_fee", reader),
                refundHash ?: throw Util.missingProperty("refundHash", "refund_hash", reader),
                refundHashExplorer ?: throw Util.missingProperty("refundHashExplorer", "refund_hash_explorer", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                toAddr ?: throw Util.missingProperty("toAddr", "to_addr", reader),
                toAmt ?: throw Util.missingProperty("toAmt", "to_amt", reader),
                toCoin ?: throw Util.missingProperty("toCoin", "to_coin", reader),
                toFee ?: throw Util.missingProperty("toFee", "to_fee", reader),
                toHash ?: throw Util.missingProperty("toHash", "to_hash", reader),
                unfilledAmt,
                toFeeValue,
                fee,
                mask0,
                null
            )
        }
    }
    
    /**
     * Only non-null beans are accepted; a nullable value must go through nullSafe(). Every
     * property is written, including defaulted ones, so output always has all 25 keys in the order
     * below, which differs from nothing the reader relies on since fromJson accepts any order.
     */
    override fun toJson(writer: JsonWriter, value_: SwapOrderBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("create_time")
        // Written as a JSON number through the Long adapter, matching what fromJson expects for
        // create_time.
        createTimeAdapter.toJson(writer, value_.createTime)
        writer.name("deposit_hash_explorer")
        stringAdapter.toJson(writer, value_.depositHashExplorer)
        writer.name("exchanger")
        // The nested Exchanger is written by its own Moshi adapter, as a value under this key.
        exchangerAdapter.toJson(writer, value_.exchanger)
        writer.name("filled_amt")
        stringAdapter.toJson(writer, value_.filledAmt)
        writer.name("from_addr")
        stringAdapter.toJson(writer, value_.fromAddr)
        writer.name("from_amt")
        stringAdapter.toJson(writer, value_.fromAmt)
        writer.name("from_coin")
        // Both coin fields go through the same TokenItem adapter, so they share one JSON shape.
        tokenItemAdapter.toJson(writer, value_.fromCoin)
        writer.name("from_fee")
        stringAdapter.toJson(writer, value_.fromFee)
        writer.name("hash")
        stringAdapter.toJson(writer, value_.hash)
        writer.name("order_id")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("receive_amt")
        stringAdapter.toJson(writer, value_.receiveAmt)
        writer.name("receive_hash_explorer")
        stringAdapter.toJson(writer, value_.receiveHashExplorer)
        writer.name("refund_amt")
        stringAdapter.toJson(writer, value_.refundAmt)
        writer.name("refund_fee")
        stringAdapter.toJson(writer, value_.refundFee)
        writer.name("refund_hash")
        stringAdapter.toJson(writer, value_.refundHash)
        writer.name("refund_hash_explorer")
        stringAdapter.toJson(writer, value_.refundHashExplorer)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("to_addr")
        stringAdapter.toJson(writer, value_.toAddr)
        writer.name("to_amt")
        stringAdapter.toJson(writer, value_.toAmt)
        writer.name("to_coin")
        tokenItemAdapter.toJson(writer, value_.toCoin)
        writer.name("to_fee")
        stringAdapter.toJson(writer, value_.toFee)
        writer.name("to_hash")
        stringAdapter.toJson(writer, value_.toHash)
        writer.name("unfilled_amt")
        // The optional properties are written the same way as the required ones, so a bean built
        // with defaults round-trips with those defaults made explicit.
        stringAdapter.toJson(writer, value_.unfilledAmt)
        writer.name("to_fee_value")
        stringAdapter.toJson(writer, value_.toFeeValue)
        writer.name("fee")
        stringAdapter.toJson(writer, value_.fee)
        // Closes the object opened above; every name written in between must be followed by
        // exactly one value.
        writer.endObject()
    }
    
    /**
     * A fixed label that identifies this adapter when it appears in logs or error text.
     */
    override fun toString(): String = "GeneratedJsonAdapter(SwapOrderBean)"
}
