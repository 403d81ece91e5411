/*
 * Converts RegisterResponse to and from JSON, with status as the only required key. errors and
 * fields are optional lists whose element types are handled by adapters from the supplied Moshi.
 * The three field adapters are created once in the constructor and reused on every call. Reading
 * collects values in any key order and builds the object after the closing brace. Writing emits
 * errors, then fields, then status.
 */
package com.walletconnect.android.archive.network.model.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.walletconnect.android.echo.network.model.EchoResponse

internal class RegisterResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RegisterResponse>() {

    /**
     * Indexes 0, 1 and 2 are the errors, fields and status branches in fromJson, so this order
     * must stay aligned with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "errors",
        "fields",
        "status"
    )

    private val nullableListOfErrorAdapter: JsonAdapter<List<EchoResponse.Error>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EchoResponse.Error::class.java),
            emptySet(), "errors")

    private val nullableListOfFieldAdapter: JsonAdapter<List<EchoResponse.Field>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EchoResponse.Field::class.java),
            emptySet(), "fields")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")

    override fun fromJson(reader: JsonReader): RegisterResponse {
        var errors: List<EchoResponse.Error>? = null
        var fields: List<EchoResponse.Field>? = null
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> errors = nullableListOfErrorAdapter.fromJson(reader)
                1 -> fields = nullableListOfFieldAdapter.fromJson(reader)
                // status rejects an explicit null here. A response that lacks the key entirely,
                // such as {"errors":[]}, passes the loop and then fails at the missing-property
                // check below.
                2 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unrecognised key is consumed whole, including any nested object or array,
                    // so reading continues at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RegisterResponse(
            errors = errors,
            fields = fields,
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RegisterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errors")
        nullableListOfErrorAdapter.toJson(writer, value_.errors)
        writer.name("fields")
        nullableListOfFieldAdapter.toJson(writer, value_.fields)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(RegisterResponse)"
}
