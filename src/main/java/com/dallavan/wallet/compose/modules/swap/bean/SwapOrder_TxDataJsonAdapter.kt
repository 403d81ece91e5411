/*
 * Converts SwapOrder.TxData to and from a JSON object of twelve keys, which mix plain strings, a
 * list of Tx, a nested SolanaTx and a list of strings. Nested values are delegated to the adapters
 * Moshi supplies for those types. fromJson clears one mask bit per key it sees and uses the plain
 * constructor only when all twelve arrived. Any gap routes through Kotlin's default-argument
 * constructor, which is resolved by reflection and cached. toJson writes every key, in the order
 * of the options list.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.SolanaTx
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.Tx
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.TxData
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SwapOrder_TxDataJsonAdapter(moshi: Moshi) : JsonAdapter<TxData>() {
    /**
     * The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
     * name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("SwapOrder.TxData")
        append(')')
    }

    /**
     * Position n here is both the index selectName returns and the mask bit fromJson clears.
     * Reordering or inserting names must therefore be mirrored in the when branches and in the bit
     * constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "data",
        "signer",
        "to",
        "tx",
        "solanaTx",
        "value",
        "function",
        "type_arguments",
        "type",
        "arguments",
        "fromAddress",
        "functionName",
    )

    /**
     * One adapter is shared by all nine plain string keys.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "data")

    /**
     * The adapter is built from a parameterized List<Tx> type because the element type would
     * otherwise be lost to erasure; each element is read by Moshi's adapter for Tx.
     */
    private val txListAdapter: JsonAdapter<List<Tx>?> =
        moshi.adapter<List<Tx>?>(Types.newParameterizedType(List::class.java, Tx::class.java),
            emptySet(), "tx")

    private val solanaTxAdapter: JsonAdapter<SolanaTx?> =
        moshi.adapter<SolanaTx?>(SolanaTx::class.java, emptySet(), "solanaTx")

    private val stringListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "arguments")

    @Volatile
    private var constructorRef: Constructor<TxData>? = null

    override fun fromJson(reader: JsonReader): TxData? {
        var data: String? = null
        var signer: String? = null
        var to: String? = null
        var tx: List<Tx>? = null
        var solanaTx: SolanaTx? = null
        var value: String? = null
        var function: String? = null
        var typeArguments: String? = null
        var type: String? = null
        var arguments: List<String>? = null
        var fromAddress: String? = null
        var functionName: String? = null
        // The mask starts with all bits set. Bit n is cleared when key n is read, so after the
        // loop any set bits among the low twelve name the keys that were absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // An unknown key is skipped together with its value and sets no mask bit.
                    reader.skipValue()
                }
                0 -> {
                    data = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    signer = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    to = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    tx = this.txListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    // A nested object is handed to the SolanaTx adapter, which consumes the whole
                    // value before the loop continues.
                    solanaTx = this.solanaTxAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    value = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    function = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    // The JSON name type_arguments maps to typeArguments through index 7, and
                    // toJson writes the same underscored name back.
                    typeArguments = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    type = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    arguments = this.stringListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    fromAddress = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    functionName = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFF000 has exactly the low twelve bits cleared, so all keys were present. For a
        // payload holding only data and to, the mask is 0xFFFFFFFA and the other ten parameters
        // take their defaults.
        if (mask0 == 0xFFFFF000.toInt()) {
            return TxData(
                data = data,
                signer = signer,
                to = to,
                tx = tx,
                solanaTx = solanaTx,
                value = value,
                function = function,
                typeArguments = typeArguments,
                type = type,
                arguments = arguments,
                fromAddress = fromAddress,
                functionName = functionName,
            )
        }
        val localConstructor: Constructor<TxData>? = this.constructorRef
        return if (localConstructor == null) {
            // The raw List class stands for both list parameters because generics are erased. The
            // trailing int and marker parameters select the default-argument constructor.
            val constructor = TxData::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, List::class.java, SolanaTx::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, List::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            // The constructor is cached so later incomplete payloads skip the reflective lookup;
            // the field is volatile so other threads see it.
            this.constructorRef = constructor
            constructor.newInstance(data, signer, to, tx, solanaTx, value, function, typeArguments, type,
                arguments, fromAddress, functionName, mask0, null)
        } else {
            localConstructor.newInstance(data, signer, to, tx, solanaTx, value, function, typeArguments, type,
                arguments, fromAddress, functionName, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TxData?) {
        if (value_ == null) {
            // A null TxData is rejected. Null properties are passed on to the adapters, and the
            // writer's serializeNulls setting decides whether they appear.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.stringAdapter.toJson(writer, value_.data)
        writer.name("signer")
        this.stringAdapter.toJson(writer, value_.signer)
        writer.name("to")
        this.stringAdapter.toJson(writer, value_.to)
        writer.name("tx")
        this.txListAdapter.toJson(writer, value_.tx)
        writer.name("solanaTx")
        this.solanaTxAdapter.toJson(writer, value_.solanaTx)
        writer.name("value")
        this.stringAdapter.toJson(writer, value_.value)
        writer.name("function")
        this.stringAdapter.toJson(writer, value_.function)
        writer.name("type_arguments")
        this.stringAdapter.toJson(writer, value_.typeArguments)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.name("arguments")
        this.stringListAdapter.toJson(writer, value_.arguments)
        writer.name("fromAddress")
        this.stringAdapter.toJson(writer, value_.fromAddress)
        writer.name("functionName")
        this.stringAdapter.toJson(writer, value_.functionName)
        writer.endObject()
    }
}
