/*
 * Maps SwapOrder.Tx to and from a JSON object that holds data as a list of integers, keys as a
 * list of Key objects and programId as a string. fromJson notes each key it reads in a bitmask. It
 * calls the Tx constructor directly when all three are present, and otherwise passes the mask to a
 * cached default-argument constructor so absent keys keep their defaults.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.Key
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.Tx
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SwapOrder_TxJsonAdapter(moshi: Moshi) : JsonAdapter<Tx>() {
    /**
     * The capacity 34 is the exact length of the result: 21 characters for the prefix, 12 for the
     * name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
        append("SwapOrder.Tx")
        append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("data", "keys", "programId")

    /**
     * The boxed Integer class is used because generic type arguments cannot be primitive.
     */
    private val integerListAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "data")

    /**
     * Each element of keys is read by the adapter Moshi supplies for Key.
     */
    private val keyListAdapter: JsonAdapter<List<Key>?> =
        moshi.adapter<List<Key>?>(Types.newParameterizedType(List::class.java, Key::class.java),
            emptySet(), "keys")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "programId")

    @Volatile
    private var constructorRef: Constructor<Tx>? = null

    override fun fromJson(reader: JsonReader): Tx? {
        var data: List<Int>? = null
        var keys: List<Key>? = null
        var programId: String? = null
        // Bit n is cleared when key n is read, so a bit still set marks a parameter left to its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = this.integerListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    keys = this.keyListAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    programId = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means all three low bits were cleared. A payload with only programId leaves
        // the mask at 0xFFFFFFFB, so data and keys take their defaults through the reflective
        // path.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return Tx(
                data = data,
                keys = keys,
                programId = programId,
            )
        }
        val localConstructor: Constructor<Tx>? = this.constructorRef
        return if (localConstructor == null) {
            // Both lists are matched by the raw List class because of erasure. The int and marker
            // parameters pick Kotlin's default-argument constructor.
            val constructor = Tx::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor.newInstance(data, keys, programId, mask0, null)
        } else {
            localConstructor.newInstance(data, keys, programId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Tx?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.integerListAdapter.toJson(writer, value_.data)
        writer.name("keys")
        this.keyListAdapter.toJson(writer, value_.keys)
        writer.name("programId")
        this.stringAdapter.toJson(writer, value_.programId)
        writer.endObject()
    }
}
