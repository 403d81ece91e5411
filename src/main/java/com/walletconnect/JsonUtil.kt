package com.walletconnect

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Reads a member out of a JSON message whose payload is an object or a string holding one. */
object JsonUtil {
    @JvmStatic
    fun getValue(element: JsonElement, key: String): JsonElement {
        val jsonObject = if (element.isJsonPrimitive) {
            JsonParser.parseString(element.asString).asJsonObject
        } else {
            element.asJsonObject
        }
        return jsonObject.get(key)
    }
}
