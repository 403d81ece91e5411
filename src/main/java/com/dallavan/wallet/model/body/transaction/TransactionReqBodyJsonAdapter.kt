/*
 * Converts TransactionReqBody to and from a JSON object keyed tx_raw, note and to. Writing emits
 * all three names in fixed order. Reading matches names against the options table, skips unknown
 * keys, and clears a mask bit for each optional key it sees. If both optional keys appeared, the
 * primary constructor is used; otherwise a defaults constructor, found by reflection once and
 * cached, receives the mask.
 */
package com.dallavan.wallet.model.body.transaction

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TransactionReqBodyJsonAdapter(moshi: Moshi) : JsonAdapter<TransactionReqBody>() {
    /**
     * The order of these names fixes the selectName results 0, 1 and 2 handled in fromJson, so
     * reordering them changes which branch each key reaches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tx_raw", "note", "to")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "txRaw")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "note")

    @Volatile
    private var constructorRef: Constructor<TransactionReqBody>? = null

    override fun toString(): String =
        StringBuilder(40).append("GeneratedJsonAdapter(").append("TransactionReqBody").append(')').toString()

    override fun toJson(writer: JsonWriter, transactionReqBody: TransactionReqBody?) {
        if (transactionReqBody == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tx_raw")
        stringAdapter.toJson(writer, transactionReqBody.txRaw)
        writer.name("note")
        nullableStringAdapter.toJson(writer, transactionReqBody.note)
        writer.name("to")
        nullableStringAdapter.toJson(writer, transactionReqBody.to)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TransactionReqBody? {
        reader.beginObject()
        // Bits stay set for every defaulted parameter that was not present in the JSON
        var mask = -1
        var txRaw: String? = null
        var note: String? = null
        var to: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for tx_raw throws here, while an absent tx_raw is caught only after
                // the loop by missingProperty.
                0 -> txRaw = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("txRaw", "tx_raw", reader)
                1 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    to = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is every bit set except 2 and 4, meaning note and to both appeared; for example, only
        // note present leaves -3, so the defaults constructor runs with bit 4 set and to takes its
        // default.
        if (mask == -7) {
            return TransactionReqBody(
                txRaw ?: throw Util.missingProperty("txRaw", "tx_raw", reader),
                note,
                to
            )
        }
        val constructor: Constructor<TransactionReqBody> = this.constructorRef
            ?: TransactionReqBody::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask and a trailing null fill the extra Int and marker parameters of the defaults
        // constructor's signature.
        return constructor.newInstance(
            txRaw ?: throw Util.missingProperty("txRaw", "tx_raw", reader),
            note,
            to,
            mask,
            null
        )
    }
}
