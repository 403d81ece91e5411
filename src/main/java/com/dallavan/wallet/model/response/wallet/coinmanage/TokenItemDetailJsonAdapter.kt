/*
 * Converts TokenItemDetail objects to and from JSON objects through Moshi. fromJson matches each
 * key against the options table and stores its value in a local. It tracks in mask0 which
 * constructor arguments were present. It then builds the instance through either the primary
 * constructor or a cached defaults constructor, and finally overwrites the mutable properties
 * whose keys appeared. toJson writes the properties back under the same JSON key names. The only
 * state kept between calls is constructorRef, which is filled lazily the first time a read misses
 * a constructor argument.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for TokenItemDetail.
 */
class TokenItemDetailJsonAdapter(moshi: Moshi) : JsonAdapter<TokenItemDetail>() {

    /**
     * Holds the reflective defaults constructor after the first lookup so later reads skip
     * getDeclaredConstructor. It is volatile so other threads see the stored handle, and two
     * threads racing on the first lookup just store equal constructors.
     */
    @Volatile
    private var constructorRef: Constructor<TokenItemDetail>? = null

    /**
     * selectName returns a name's index in this table, and that index is the branch number in
     * fromJson's when. Reordering or inserting names therefore requires renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",             // 0
        "symbol",           // 1
        "address",          // 2
        "name",             // 3
        "logo",             // 4
        "chain_name",       // 5
        "checked",          // 6
        "support_exchange", // 7
        "position",         // 8
        "isCustom",         // 9
        "chainId",          // 10
        "net_name",         // 11
        "multi_chain_name", // 12
        "multi_chain_symbol", // 13
        "isMultiChain",     // 14
        "balance",          // 15
        "decimal",          // 16
        "price",            // 17
        "balance_value",    // 18
        "add2HomeTime"      // 19
    )

    /**
     * Each adapter is shared by every property of its value type; the trailing name argument is
     * only the property Moshi names in its diagnostics.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "logo")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "checked")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "decimal")
    /**
     * Long is requested as the boxed type so add2HomeTime can be null when read and when written.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "add2HomeTime")

    /**
     * Reads one JSON object in a single pass, and a null under a required string key throws
     * through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): TokenItemDetail {
        reader.beginObject()

        // Bit mask of constructor parameters that were present in the JSON (cleared bit = present)
        var mask0 = -1

        // Constructor parameters
        var type: String? = null
        var symbol: String? = null
        var address: String? = null
        var name: String? = null
        var logo: String? = null
        var chainName: String? = null
        // checked has no null state, so whether it was read is known only from bit 0x40 of mask0.
        // An absent key leaves false here and lets the defaults constructor pick the value.
        var checked: Boolean = false

        // Properties set after construction; null means absent from the JSON
        var supportExchange: Boolean? = null
        var position: String? = null
        var isCustom: Boolean? = null
        var chainId: String? = null
        var netName: String? = null

        // Nullable properties pair the value with a Set flag, because null alone cannot tell an
        // absent key from an explicit JSON null, and a present null must still overwrite the
        // default.
        var multiChainName: String? = null
        var multiChainNameSet = false
        var multiChainSymbol: String? = null
        var multiChainSymbolSet = false

        var isMultiChain: Boolean? = null
        var balance: String? = null
        var decimal: Int? = null
        var price: String? = null
        var balanceValue: String? = null
        var add2HomeTime: Long? = null
        var add2HomeTimeSet = false

        while (reader.hasNext()) {
            // Any key not in options yields -1 and is skipped with its value. A repeated key
            // simply overwrites its local, so the last value read wins.
            when (reader.selectName(options)) {
                // Each tracked constructor argument clears its own bit once a non-null value is
                // stored: type 0x1, symbol 0x2, address 0x4, name 0x8, logo 0x10, checked 0x40.
                0 -> { type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader); mask0 = mask0 and 1.inv() }
                1 -> { symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol", "symbol", reader); mask0 = mask0 and 2.inv() }
                2 -> { address = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("address", "address", reader); mask0 = mask0 and 4.inv() }
                3 -> { name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader); mask0 = mask0 and 8.inv() }
                // An explicit null logo leaves its bit set, so the default "" is used as for an
                // absent key rather than passing null to the non-null parameter.
                4 -> { logo = nullableStringAdapter.fromJson(reader); if (logo != null) mask0 = mask0 and 0x10.inv() }
                // chain_name clears no mask bit. Its presence is checked only by the
                // missingProperty throws after the loop, so a body without it fails on both
                // construction paths.
                5 -> chainName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chain_name", "chain_name", reader)
                6 -> { checked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checked", "checked", reader); mask0 = mask0 and 0x40.inv() }
                // Keys outside the constructor only fill a local here. The value is applied to the
                // instance after construction.
                7 -> supportExchange = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("support_exchange", "support_exchange", reader)
                8 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                9 -> isCustom = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCustom", "isCustom", reader)
                10 -> chainId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chainId", "chainId", reader)
                11 -> netName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("netName", "net_name", reader)
                // An explicit null sets the flag, so the property is later set to null rather than
                // left at its default.
                12 -> { multiChainName = nullableStringAdapter.fromJson(reader); multiChainNameSet = true }
                13 -> { multiChainSymbol = nullableStringAdapter.fromJson(reader); multiChainSymbolSet = true }
                14 -> isMultiChain = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMultiChain", "isMultiChain", reader)
                15 -> balance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance", "balance", reader)
                16 -> decimal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decimal", "decimal", reader)
                17 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                18 -> balanceValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balanceValue", "balance_value", reader)
                // Same Set-flag handling as multi_chain_name: {"add2HomeTime": null} clears the
                // property, while an absent key keeps the instance's own value.
                19 -> { add2HomeTime = nullableLongAdapter.fromJson(reader); add2HomeTimeSet = true }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // mask0 starts as -1, with all bits set. With all six tracked arguments present, clearing
        // 0x1+0x2+0x4+0x8+0x10+0x40 = 0x5F leaves 0xffffffa0, the value tested next. Bit 0x20
        // stays set in that case because chain_name never clears it.
        val result: TokenItemDetail
        // All defaulted constructor parameters present: call the primary constructor directly
        if (mask0 == 0xffffffa0.toInt()) {
            // A bit is cleared only after a non-null value is stored, so on this path the String
            // casts hold and logo is already non-null.
            result = TokenItemDetail(
                type = type as String,
                symbol = symbol as String,
                address = address as String,
                name = name as String,
                logo = logo ?: "",
                chain_name = chainName ?: throw Util.missingProperty("chain_name", "chain_name", reader),
                checked = checked
            )
        } else {
            // Otherwise use the synthetic defaults constructor so missing parameters get their defaults
            val localConstructor = this.constructorRef ?: TokenItemDetail::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // mask0 goes in as the bit mask, with null for the marker, and every set bit tells the
            // constructor to use that parameter's declared default. For example, an absent symbol
            // arrives here as null with bit 0x2 still set.
            result = localConstructor.newInstance(
                type,
                symbol,
                address,
                name,
                logo,
                chainName ?: throw Util.missingProperty("chain_name", "chain_name", reader),
                checked,
                mask0,
                null
            )
        }

        // Properties outside the constructor keep their defaults unless present in the JSON
        result.support_exchange = supportExchange ?: result.support_exchange
        // Each non-null property outside the constructor takes the JSON value only when its key
        // was read. Otherwise it is assigned back its current value from the constructed instance.
        result.position = position ?: result.position
        result.isCustom = isCustom ?: result.isCustom
        result.chainId = chainId ?: result.chainId
        result.netName = netName ?: result.netName

        // Nullable fields: only overwrite when the key was present in the JSON
        if (multiChainNameSet) result.multiChainName = multiChainName
        if (multiChainSymbolSet) result.multiChainSymbol = multiChainSymbol

        result.isMultiChain = isMultiChain ?: result.isMultiChain
        result.balance = balance ?: result.balance
        result.decimal = decimal ?: result.decimal
        result.price = price ?: result.price
        result.balanceValue = balanceValue ?: result.balanceValue
        if (add2HomeTimeSet) result.add2HomeTime = add2HomeTime

        return result
    }

    /**
     * Writes all twenty keys in the same order and with the same names as options. Nullable values
     * go through the null-safe adapters, and the property netName is written under net_name, the
     * key fromJson reads at index 11.
     */
    override fun toJson(writer: JsonWriter, value_: TokenItemDetail?) {
        // This adapter only handles non-null instances; wrapping it with nullSafe() is what lets a
        // null value become JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type");             stringAdapter.toJson(writer, value_.type)
        writer.name("symbol");           stringAdapter.toJson(writer, value_.symbol)
        writer.name("address");          stringAdapter.toJson(writer, value_.address)
        writer.name("name");             stringAdapter.toJson(writer, value_.name)
        writer.name("logo");             nullableStringAdapter.toJson(writer, value_.logo)
        writer.name("chain_name");       stringAdapter.toJson(writer, value_.chain_name)
        writer.name("checked");          booleanAdapter.toJson(writer, value_.checked)
        writer.name("support_exchange"); booleanAdapter.toJson(writer, value_.support_exchange)
        writer.name("position");         stringAdapter.toJson(writer, value_.position)
        writer.name("isCustom");         booleanAdapter.toJson(writer, value_.isCustom)
        writer.name("chainId");          stringAdapter.toJson(writer, value_.chainId)
        writer.name("net_name");         stringAdapter.toJson(writer, value_.netName)
        writer.name("multi_chain_name");   nullableStringAdapter.toJson(writer, value_.multiChainName)
        writer.name("multi_chain_symbol"); nullableStringAdapter.toJson(writer, value_.multiChainSymbol)
        writer.name("isMultiChain");     booleanAdapter.toJson(writer, value_.isMultiChain)
        writer.name("balance");          stringAdapter.toJson(writer, value_.balance)
        writer.name("decimal");          intAdapter.toJson(writer, value_.decimal)
        writer.name("price");            stringAdapter.toJson(writer, value_.price)
        writer.name("balance_value");    stringAdapter.toJson(writer, value_.balanceValue)
        writer.name("add2HomeTime");     nullableLongAdapter.toJson(writer, value_.add2HomeTime)
        writer.endObject()
    }

    /**
     * Names the adapter by its target type wherever Moshi prints adapters.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TokenItemDetail)"
}
