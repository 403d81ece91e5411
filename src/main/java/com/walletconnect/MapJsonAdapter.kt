/*
 * Converts JSON objects to and from HashMap values for Moshi. The factory accepts only unannotated
 * requests whose raw type is HashMap and returns a null-safe adapter. Reading turns each property
 * name into a value so the key adapter can parse it, stores Double values as plain decimal
 * strings, and rejects repeated keys. Writing rejects null keys and turns each key back into a
 * property name.
 */
package com.walletconnect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.math.BigDecimal
import java.util.Properties

class MapJsonAdapter<K, V>(moshi: Moshi, keyType: Type, valueType: Type) :
    JsonAdapter<HashMap<K, V>>() {
    companion object {
        @JvmField
        val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type, annotations, moshi ->
            createMapAdapter(type, annotations, moshi)
        }

        @JvmStatic
        fun createMapAdapter(type: Type?, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            val rawType = Types.getRawType(type)
            // Returning null for any annotated request lets Moshi try the next factory.
            if (annotations.isNotEmpty()) return null
            // The raw type must be exactly HashMap, so Map or LinkedHashMap declarations are not
            // handled here.
            if (rawType != HashMap::class.java) return null
            val keyAndValue = if (type == Properties::class.java) arrayOf<Type>(String::class.java, String::class.java) else arrayOf<Type>(Any::class.java, Any::class.java)
            // nullSafe writes and reads JSON null itself, so toJson and fromJson are only reached
            // with a real object.
            return MapJsonAdapter<Any, Any>(moshi, keyAndValue[0], keyAndValue[1]).nullSafe()
        }

        fun getFactory(): JsonAdapter.Factory {
            return FACTORY
        }
    }

    val keyAdapter: JsonAdapter<K>;
    val valueAdapter: JsonAdapter<V>;

    init {
        this.keyAdapter = moshi.adapter(keyType);
        this.valueAdapter = moshi.adapter(valueType);
    }


    override fun fromJson(reader: JsonReader): HashMap<K, V>? {
        val result: HashMap<K, V> = HashMap<K, V>()
        reader.beginObject()
        while (reader.hasNext()) {
            // Without this, keyAdapter would see a name token and fail when parsing it as a value.
            reader.promoteNameToValue()
            val key = keyAdapter.fromJson(reader)
            var value: Any? = valueAdapter.fromJson(reader)
            // Doubles are stored as plain decimal strings to avoid exponent notation
            if (value != null && value is Double) {
                // For example, 1.5E10 becomes "15000000000", so the map holds a String rather than
                // a Double for that key.
                value = BigDecimal(value.toString()).toPlainString()
            }
            val replaced = result.put(key as K, value as V)
            // put returns the earlier non-null value, so a second occurrence of a key ends the
            // read with an error.
            if (replaced != null) {
                throw JsonDataException(
                    "Map key '" + key + "' has multiple values at path " + reader.path + ": " + replaced + " and " + value
                )
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value: HashMap<K, V>?) {
        writer.beginObject()
        for (entry in value!!.entries) {
            if (entry.key == null) {
                throw JsonDataException("Map key is null at " + writer.path)
            }
            // The key adapter's output is then written as the property name.
            writer.promoteValueToName()
            keyAdapter.toJson(writer, entry.key)
            valueAdapter.toJson(writer, entry.value)
        }
        writer.endObject()
    }

    override fun toString(): String {
        return "JsonAdapter($keyAdapter=$valueAdapter)"
    }
}
