/*
 * Converts SwapOrder.SolanaTx to and from a JSON object with the string keys from and
 * serializedMessage, which share one string adapter. fromJson tracks the keys it saw in a bitmask
 * and builds the object directly when both are present. Otherwise it goes through the cached
 * default-argument constructor, so absent keys keep their defaults. toJson always writes both
 * keys.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.compose.modules.swap.bean.SwapOrder.SolanaTx
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class SwapOrder_SolanaTxJsonAdapter(moshi: Moshi) : JsonAdapter<SolanaTx>() {
    /**
     * The capacity 40 is the exact length of the result: 21 characters for the prefix, 18 for the
     * name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("SwapOrder.SolanaTx")
        append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("from", "serializedMessage")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "from")

    /**
     * The field is volatile so a constructor resolved on one thread is visible to others; a race
     * only means a repeated lookup that yields an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SolanaTx>? = null

    override fun fromJson(reader: JsonReader): SolanaTx? {
        var from: String? = null
        var serializedMessage: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unrecognised keys are skipped together with their values, so extra fields in
                    // the payload are ignored and clear no mask bit.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    from = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    serializedMessage = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC has only the low two bits cleared. If serializedMessage is absent, the mask
        // stays 0xFFFFFFFE and the reflective constructor supplies its default.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return SolanaTx(
                from = from,
                serializedMessage = serializedMessage,
            )
        }
        val localConstructor: Constructor<SolanaTx>? = this.constructorRef
        return if (localConstructor == null) {
            val constructor = SolanaTx::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor.newInstance(from, serializedMessage, mask0, null)
        } else {
            localConstructor.newInstance(from, serializedMessage, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SolanaTx?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("from")
        this.stringAdapter.toJson(writer, value_.from)
        writer.name("serializedMessage")
        this.stringAdapter.toJson(writer, value_.serializedMessage)
        writer.endObject()
    }
}
