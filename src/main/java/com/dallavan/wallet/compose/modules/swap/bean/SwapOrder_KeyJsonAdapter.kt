/*
 * Converts SwapOrder.Key to and from a JSON object with isSigner, isWritable and pubkey. fromJson
 * records which keys it saw in a bitmask. If all three appeared, it calls the Key constructor
 * directly. Otherwise it hands the mask to Kotlin's default-argument constructor, which is looked
 * up by reflection once and then cached, so missing keys take their defaults.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.Key
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SwapOrder_KeyJsonAdapter(moshi: Moshi) : JsonAdapter<Key>() {
    /**
     * The capacity 35 is the exact length of the result: 21 characters for the prefix, 13 for the
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("SwapOrder.Key")
        append(')')
    }

    /**
     * selectName returns an index into this list, so the order must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("isSigner", "isWritable",
        "pubkey")

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isSigner")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "pubkey")

    @Volatile
    private var constructorRef: Constructor<Key>? = null

    override fun fromJson(reader: JsonReader): Key? {
        var isSigner: Boolean? = null
        var isWritable: Boolean? = null
        var pubkey: String? = null
        // Bit n is cleared when the key at index n is read, so bits still set mark parameters that
        // should take their default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isSigner = this.booleanAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is a JSON null, so an explicit
                    // null overrides the default.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    isWritable = this.booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    pubkey = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF8 means the low three bits are all cleared. With isWritable missing, the mask
        // is 0xFFFFFFFA and the reflective path below runs.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return Key(
                isSigner = isSigner,
                isWritable = isWritable,
                pubkey = pubkey,
            )
        }
        val localConstructor: Constructor<Key>? = this.constructorRef
        return if (localConstructor == null) {
            val constructor = Key::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor.newInstance(isSigner, isWritable, pubkey, mask0, null)
        } else {
            localConstructor.newInstance(isSigner, isWritable, pubkey, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Key?) {
        if (value_ == null) {
            // Null fields still go through the adapters, and the writer's serializeNulls setting
            // decides whether they appear in the output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isSigner")
        this.booleanAdapter.toJson(writer, value_.isSigner)
        writer.name("isWritable")
        this.booleanAdapter.toJson(writer, value_.isWritable)
        writer.name("pubkey")
        this.stringAdapter.toJson(writer, value_.pubkey)
        writer.endObject()
    }
}
