/*
 * Converts PushParams.ProposeResponseParams to and from a two-key JSON object, subscriptionAuth
 * and subscriptionSymKey, both handled by one shared string adapter. fromJson fills two local
 * nullables while scanning and skips unknown keys. It checks that both keys were present only
 * after the object closes: an absent key throws a missing-property error, while an explicit JSON
 * null throws at once. toJson writes both keys in a fixed order.
 */
package com.walletconnect.android.internal.common.model.params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushParams_ProposeResponseParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PushParams.ProposeResponseParams>() {
    /**
     * Index 0 is subscriptionAuth and index 1 is subscriptionSymKey; the when branches below rely
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionAuth",
        "subscriptionSymKey")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "subscriptionAuth")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): PushParams.ProposeResponseParams {
        var subscriptionAuth: String? = null
        var subscriptionSymKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name outside options, so extra keys are tolerated
            // rather than rejected.
            when (reader.selectName(options)) {
                0 ->
                    subscriptionAuth = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subscriptionAuth", "subscriptionAuth",
                            reader)
                1 ->
                    subscriptionSymKey = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subscriptionSymKey", "subscriptionSymKey",
                            reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When a key repeats, the last occurrence wins, because the check runs only after
        // endObject.
        return PushParams.ProposeResponseParams(subscriptionAuth = subscriptionAuth ?: throw
        Util.missingProperty("subscriptionAuth", "subscriptionAuth", reader),
            subscriptionSymKey = subscriptionSymKey ?: throw Util.missingProperty(
                "subscriptionSymKey", "subscriptionSymKey", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PushParams.ProposeResponseParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionAuth")
        stringAdapter.toJson(writer, value_.subscriptionAuth)
        writer.name("subscriptionSymKey")
        stringAdapter.toJson(writer, value_.subscriptionSymKey)
        writer.endObject()
    }

    /**
     * 54 matches the output length: 21 for "GeneratedJsonAdapter(", 32 for the type name and 1 for
     * ")".
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("PushParams.ProposeResponseParams").append(')') }
}
