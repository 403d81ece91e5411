/*
 * Converts PushParams.ProposeParams to and from a JSON object with the keys publicKey, metadata,
 * account and scope. fromJson scans the object once, matches each name by its index in options,
 * and stores each value in a local nullable. Only after the object closes does it build the
 * params, throwing if any of the four keys never appeared. toJson writes the same four keys in a
 * fixed order. Both directions share field adapters taken from the Moshi instance at construction.
 */
package com.walletconnect.android.internal.common.model.params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.walletconnect.android.internal.common.model.AppMetaData

class PushParams_ProposeParamsJsonAdapter(moshi: Moshi) : JsonAdapter<PushParams.ProposeParams>() {
    /**
     * The when branches in fromJson match on these positions (0 publicKey, 1 metadata, 2 account,
     * 3 scope), so reordering the names without changing the branches would put values into the
     * wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("publicKey", "metadata",
        "account", "scope")

    /**
     * This one string adapter reads and writes both publicKey and account; the last argument only
     * names the property in Moshi error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "publicKey")

    private val appMetaDataAdapter: JsonAdapter<AppMetaData> =
        moshi.adapter(AppMetaData::class.java, emptySet(), "metaData")

    /**
     * The element type is built as a parameterized MutableList<String> so that Moshi resolves its
     * collection adapter, and the result is exposed as a read-only List<String>.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "scope")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): PushParams.ProposeParams {
        var publicKey: String? = null
        var metaData: AppMetaData? = null
        var account: String? = null
        var scope: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    publicKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "publicKey", "publicKey", reader)
                // The JSON key is "metadata" while the property is metaData, which is why the
                // error calls pass both spellings.
                1 ->
                    metaData = appMetaDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "metaData", "metadata", reader)
                2 ->
                    account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "account", "account", reader)
                3 ->
                    scope = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "scope", "scope", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed after the name, or the next hasNext/selectName
                    // would see this key's value instead of the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only here, so a repeated key just overwrites the earlier value, e.g.
        // {"account":"a","account":"b"} yields account "b".
        return PushParams.ProposeParams(
            publicKey = publicKey ?: throw Util.missingProperty("publicKey", "publicKey", reader),
            metaData = metaData ?: throw Util.missingProperty("metaData", "metadata", reader),
            account = account ?: throw Util.missingProperty("account", "account", reader),
            scope = scope ?: throw Util.missingProperty("scope", "scope", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushParams.ProposeParams?) {
        if (value_ == null) {
            // The adapter refuses null itself; callers that need a null written must use the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("publicKey")
        stringAdapter.toJson(writer, value_.publicKey)
        writer.name("metadata")
        appMetaDataAdapter.toJson(writer, value_.metaData)
        writer.name("account")
        stringAdapter.toJson(writer, value_.account)
        writer.name("scope")
        listOfStringAdapter.toJson(writer, value_.scope)
        writer.endObject()
    }

    /**
     * 46 is the exact length of "GeneratedJsonAdapter(PushParams.ProposeParams)": 21 + 24 + 1
     * characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PushParams.ProposeParams").append(')') }
}
