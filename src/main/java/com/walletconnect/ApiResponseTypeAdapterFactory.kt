package com.walletconnect

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.rawType
import com.dallavan.wallet.util.LogUtil
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A Moshi adapter factory that handles parsing of the generic `ApiResponse<T>` wrapper.
 *
 * The `data` field is parsed with the adapter for `T`; the result then depends on `code`:
 * - If `code` is `0`, it creates a success object from the `message` and `data` fields.
 * - Otherwise, it creates a failure object from the `code`, `message` and `data` fields.
 */
class ApiResponseTypeAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation?>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // We only care about the generic ApiResponse<T> type.
        val rawType = type.rawType
        // Returning null lets Moshi try other factories for every type except a parameterized
        // ApiResponse.
        if (rawType != ApiResponse::class.java) return null
        if (type !is ParameterizedType) return null

        // Extract the generic parameter `T` from `ApiResponse<T>`.
        val dataType = type.actualTypeArguments.firstOrNull() ?: return null

        // Get the adapter for the `T` type.
        val dataTypeAdapter = moshi.nextAdapter<Any?>(this, dataType, annotations)

        // Return our custom adapter for ApiResponse.
        return ApiResponseAdapter(rawType, dataTypeAdapter)
    }

    /**
     * The custom adapter that contains the actual parsing logic.
     */
    class ApiResponseAdapter<T : Any>(
        private val outerType: Type,
        private val dataTypeAdapter: JsonAdapter<T?>,
    ) : JsonAdapter<T>() {

        override fun fromJson(reader: JsonReader): T? {
            reader.beginObject()
            var code: Int? = null
            var message: String? = null
            var data: T? = null
            var dataError: Exception? = null

            // Iterate through the fields of the JSON object.
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "code" -> {
                        // The code is read as a string; a JSON null or non-numeric value becomes
                        // null and is treated as failure.
                        code = (if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString())
                            ?.toIntOrNull()
                    }

                    "message" -> {
                        // A JSON null leaves the fallback text below.
                        message = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
                    }

                    "data" -> {
                        try {
                            // With nullSafe, a JSON null for data gives null instead of reaching
                            // the inner adapter. It reads a peek, so the reader is moved past the
                            // whole value below whether or not it parses.
                            data = dataTypeAdapter.nullSafe().fromJson(reader.peekJson())
                            LogUtil.d("MoshiApiResponseTypeAdapterFactory", "Parsed data: $data")
                        } catch (e: Exception) {
                            LogUtil.e(
                                "MoshiApiResponseTypeAdapterFactory",
                                "Failed to parse data: ${e.message}"
                            )
                            // Falls back to no data when the data cannot be parsed: a failure
                            // keeps its code and message, a success fails below.
                            data = null
                            dataError = e
                        }
                        reader.skipValue()
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            if (code == 0 && dataError != null) throw dataError

            // --- Core Logic: Differentiate based on 'code' ---
            return (if (code == 0) {
                // Success case (code == 0)
                ApiResponse.Success(message ?: "Success", data as T)
            } else {
                // Failure case (code missing or not 0)
                ApiResponse.Failure(
                    code ?: -1,
                    message ?: "N/A",
                    data,
                )
            }) as T
        }

        /**
         * Writing ApiResponse produces nothing.
         */
        override fun toJson(
            writer: JsonWriter,
            value: T?,
        ) {
            // Serialization is not implemented.
        }
    }
}
