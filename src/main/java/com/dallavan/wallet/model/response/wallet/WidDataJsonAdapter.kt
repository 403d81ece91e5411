/*
 * Maps a JSON object with keys code, data and message to and from WidData, using one adapter per
 * property from the given Moshi. fromJson reads keys in any order and notes in a bit mask which
 * ones appeared. If all three appeared it calls the plain constructor; otherwise it calls Kotlin's
 * default-argument constructor, which is looked up once and cached. toJson always writes the three
 * keys in a fixed order.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidData>() {
    /**
     * The order here fixes the index selectName returns: 0 code, 1 data, 2 message, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val nullableWidAdapter: JsonAdapter<WidData.Wid?> =
        moshi.adapter(WidData.Wid::class.java, emptySet(), "data")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Volatile so a constructor found by one thread is seen by the others; if two threads race,
     * the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<WidData>? = null

    override fun fromJson(reader: JsonReader): WidData {
        var code: Int? = 0
        var data: WidData.Wid? = null
        var message: String? = null

        // One bit per property; a cleared bit marks a property present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws an exception naming the property instead of storing
                    // null.
                    code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "code",
                        "code",
                        reader
                    )
                    mask0 = mask0 and (1.inv())
                }

                1 -> {
                    // An explicit null is accepted here and still clears bit 1, so null reaches
                    // the constructor as given.
                    data = nullableWidAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }

                2 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message",
                        "message",
                        reader
                    )
                    mask0 = mask0 and (4.inv())
                }

                -1 -> {
                    // Unknown keys are dropped with their values; a repeated known key just
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with its three low bits cleared. With only code and message present, mask0 is
        // -6 and bit 1 stays set, so the else branch lets the constructor default data.
        if (mask0 == -8) {
            return WidData(
                code!!,
                data,
                message!!
            )
        } else {
            val localConstructor: Constructor<WidData> = this.constructorRef
                ?: WidData::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    WidData.Wid::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                code,
                data,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WidData?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("data")
        nullableWidAdapter.toJson(writer, value.data)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * 29 is the exact length: 21 prefix characters, 7 for the name, 1 parenthesis.
     */
    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("WidData").append(')')
        }
    }
}
