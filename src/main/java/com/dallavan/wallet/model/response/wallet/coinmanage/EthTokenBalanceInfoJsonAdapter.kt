/*
 * Maps a six-key JSON object to and from EthTokenBalanceInfo. One adapter is shared by the five
 * string properties and another handles decimal. fromJson clears one mask bit per key it reads. If
 * all six bits are cleared it calls the plain constructor; otherwise it calls the cached
 * default-argument constructor, so each missing key takes its declared default ("" or 0). toJson
 * writes all six keys in declaration order.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EthTokenBalanceInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EthTokenBalanceInfo>() {
    /**
     * Index order here must match the when branches and mask bits below: balance is bit 0 (1)
     * through symbol bit 5 (0x20).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("balance", "balance_show",
            "contract", "decimal", "name", "symbol")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "balance")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "decimal")

    @Volatile
    private var constructorRef: Constructor<EthTokenBalanceInfo>? = null

    override fun fromJson(reader: JsonReader): EthTokenBalanceInfo {
        var balance: String? = null
        var balance_show: String? = null
        var contract: String? = null
        // Only a starting value; if decimal is absent, bit 3 stays set and the constructor uses
        // the declared default of 0.
        var decimal: Int? = 0
        var name: String? = null
        var symbol: String? = null

        // One bit per property; a cleared bit marks a property present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Each string property rejects a JSON null with a named exception rather than
                    // falling back to "".
                    balance = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance",
                            "balance", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    balance_show = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("balance_show", "balance_show", reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    contract = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contract",
                            "contract", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    decimal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decimal",
                            "decimal", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                            reader)
                    mask0 = mask0 and (0x10.inv())
                }
                5 -> {
                    symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol",
                            "symbol", reader)
                    mask0 = mask0 and (0x20.inv())
                }
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped, so extra fields in the response do not cause a
                    // failure.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with its six low bits cleared. With only balance and decimal present, mask0 is
        // -10: bits for balance_show, contract, name and symbol stay set, so those become "".
        if (mask0 == -64) {
            return EthTokenBalanceInfo(
                balance!!,
                balance_show!!,
                contract!!,
                decimal!!,
                name!!,
                symbol!!
            )
        } else {
            // Found by reflection on the first partial object and reused after that. The six
            // property types come first, then the mask int and the marker, in that order.
            val localConstructor: Constructor<EthTokenBalanceInfo> = this.constructorRef ?:
            EthTokenBalanceInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The local values of absent properties are passed too, but the set bits in mask0 make
            // the constructor ignore them.
            return localConstructor.newInstance(
                balance,
                balance_show,
                contract,
                decimal,
                name,
                symbol,
                mask0,
                null
            )
        }
    }

    /**
     * Every property is written, including defaults like "" and 0, so reading the output back
     * always takes the all-present path.
     */
    override fun toJson(writer: JsonWriter, value: EthTokenBalanceInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("balance")
        stringAdapter.toJson(writer, value.balance)
        writer.name("balance_show")
        stringAdapter.toJson(writer, value.balance_show)
        writer.name("contract")
        stringAdapter.toJson(writer, value.contract)
        writer.name("decimal")
        intAdapter.toJson(writer, value.decimal)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("symbol")
        stringAdapter.toJson(writer, value.symbol)
        writer.endObject()
    }

    /**
     * 41 = 21 prefix characters + 19 for the class name + 1 parenthesis.
     */
    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("EthTokenBalanceInfo").append(')') }
    }
}
