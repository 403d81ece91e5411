/*
 * Maps a JSON object with a single w_id key to and from WidData.Wid. It reads and writes the same
 * way as the WidData adapter, but the mask has only one bit. The value must be a non-null string
 * when present.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WidData_WidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WidData.Wid>() {
    private val options: JsonReader.Options = JsonReader.Options.of("w_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "w_id")

    @Volatile
    private var constructorRef: Constructor<WidData.Wid>? = null

    override fun fromJson(reader: JsonReader): WidData.Wid {
        // Stays null if the key is absent; in that case the default-argument constructor supplies
        // the value instead.
        var w_id: String? = null

        // One bit per property; a cleared bit marks a property present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    w_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "w_id",
                        "w_id",
                        reader
                    )
                    // Clearing bit 0 turns mask0 from -1 into -2, which is the value the check
                    // below looks for.
                    mask0 = mask0 and (1.inv())
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means w_id was read. Otherwise mask0 is still -1 and the constructor falls back to
        // the property's default, so an empty object {} still yields a Wid.
        if (mask0 == -2) {
            return WidData.Wid(
                w_id!!
            )
        } else {
            // The parameter list is the property followed by the mask int and the marker, matching
            // the constructor Kotlin emits for default arguments.
            val localConstructor: Constructor<WidData.Wid> = this.constructorRef
                ?: WidData.Wid::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                w_id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WidData.Wid?) {
        // Null is refused here; writing a null needs the nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("w_id")
        stringAdapter.toJson(writer, value.w_id)
        writer.endObject()
    }

    /**
     * 33 = 21 prefix characters + 11 for WidData.Wid + 1 parenthesis.
     */
    override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("WidData.Wid").append(')')
        }
    }
}
