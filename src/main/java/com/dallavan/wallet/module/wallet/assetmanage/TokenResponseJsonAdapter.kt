/*
 * Converts between JSON objects and TokenResponse values with Moshi, using the three keys code,
 * data and message. Each key's value goes through its own delegate adapter, built once from the
 * given Moshi instance. fromJson finds keys by their position in options, and toJson writes them
 * in that same fixed order.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@StabilityInferred(parameters = 0)
class TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TokenResponse>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("code", "data", "message")

    @JvmField
    val codeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "code")

    @JvmField
    val dataAdapter: JsonAdapter<List<TokenItem>> =
            moshi.adapter<List<TokenItem>>(Types.newParameterizedType(List::class.java,
            TokenItem::class.java), emptySet(), "data")

    @JvmField
    val messageAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "message")

    /**
     * Keys may arrive in any order, and a repeated key keeps its last value. A key given as JSON
     * null fails at once with unexpectedNull. A key that never appears fails with missingProperty
     * once the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): TokenResponse {
        var code: Int? = null
        var data: List<TokenItem>? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                1 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                        reader)
                2 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name so the reader lands on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TokenResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * The 35 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("TokenResponse").append(')') }
}
