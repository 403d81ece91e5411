/*
 * Converts EthGasPriceItem to and from JSON using Moshi. fromJson reads gasprice and waitsecend
 * into locals and uses a bit mask to record which of them appeared. When both appeared it calls
 * the primary constructor directly. Otherwise it reflectively calls the Kotlin default-arguments
 * constructor with the mask, so the missing values take the data class defaults "0" and 0. That
 * reflected constructor is looked up once and cached for later calls.
 */
package com.dallavan.wallet.model.response.transfer.ethereum

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EthGasPriceItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EthGasPriceItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gasprice", "waitsecend")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "gasprice")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "waitsecend")

    /**
     * Volatile makes a constructor cached by one thread visible to the others; threads that race
     * here at most repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EthGasPriceItem>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("EthGasPriceItem").append(')')
    }

    override fun fromJson(reader: JsonReader): EthGasPriceItem {
        var gasprice: String? = null
        // Used only when the key is present; if it is absent, bit 1 stays set and the default
        // constructor substitutes its own default.
        var waitsecend: Long = 0L
        // Each cleared bit marks a parameter read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gasprice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gasprice",
                        "gasprice", reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    waitsecend = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("waitsecend",
                        "waitsecend", reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask starts at -1 with every bit set, and reading both keys clears bits 0 and 1,
        // leaving 0xfffffffc; if only gasprice was read the mask is 0xfffffffe and the else branch
        // runs.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters were present
            return EthGasPriceItem(
                gasprice = gasprice as String,
                waitsecend = waitsecend
            )
        } else {
            // Let the default-arguments constructor fill in the missing parameters
            val localConstructor: Constructor<EthGasPriceItem> = this.constructorRef
                ?: EthGasPriceItem::class.java.getDeclaredConstructor(String::class.java, Long::class.java,
                    Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Each set bit in mask0 tells the synthetic constructor to ignore the matching
            // argument and use its default; a null gasprice is passed only when bit 0 is set, so
            // it is never stored.
            return localConstructor.newInstance(
                gasprice,
                waitsecend,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Both fields are always written, even when they still hold their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: EthGasPriceItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gasprice")
        stringAdapter.toJson(writer, value_.gasprice)
        writer.name("waitsecend")
        longAdapter.toJson(writer, value_.waitsecend)
        writer.endObject()
    }
}
