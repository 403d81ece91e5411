/*
 * Keeps a map from wid to hmac key as one JSON string under "hmac_key_map" in MMKV. Reads go
 * through getHmacKeyMap and writes go through saveHmacKeyMap. Each change loads the whole map,
 * edits it and writes all of it back, so nothing is held in memory between calls.
 */
package com.walletconnect

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil

@StabilityInferred(parameters = 0)
object HmacKeyStore {
    @JvmStatic
    fun containsAllWids(widMap: Map<String, String>): Boolean {
        val hmacKeyMap = getHmacKeyMap()
        // An empty store returns false even when widMap itself is empty.
        if(hmacKeyMap.isEmpty()) {
            return false
        }

        // The wids checked are the values of widMap, and its keys are ignored.
        for ((_, wid) in widMap) {
            if (!hmacKeyMap.containsKey(wid)) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun getHmacKey(wid: String): String {
        val hmacKeyMap = getHmacKeyMap()
        return if (hmacKeyMap.containsKey(wid)) {
            // A missing wid and a stored null value both give "".
            hmacKeyMap[wid] ?: ""
        }else {
            ""
        }
    }

    // The key of a scheme ("v2"): the wallet's own key kept by WalletStorage; "" is the hmac key.
    @JvmStatic
    fun getHmacKey(wid: String, schemeName: String): String {
        return if (schemeName.isEmpty()) getHmacKey(wid) else WalletStorage.loadKey(wid, schemeName)
    }

    @JvmStatic
    fun getHmacKeyMap(): MutableMap<String, String> {
        val hmacKeyMapJson = MMKVUtil.getString2("hmac_key_map", "") ?: ""
        // A missing or empty string gives a new empty map, so callers can still edit the result.
        return if (TextUtil.isEmpty(hmacKeyMapJson)) {
            mutableMapOf()
        } else {
            Gson().fromJson(hmacKeyMapJson, object : TypeToken<Map<String, String>>() {}.type)
        }
    }

    @JvmStatic
    fun removeHmacKey(wid: String) {
        val hmacKeyMap = getHmacKeyMap()
        if (hmacKeyMap.containsKey(wid)) {
            hmacKeyMap.remove(wid)
        }
        // The map is written back even when the wid was not present.
        saveHmacKeyMap(hmacKeyMap)
    }

    @JvmStatic
    fun putHmacKey(wid: String, hmacKey: String) {
        val hmacKeyMap = getHmacKeyMap()
        hmacKeyMap[wid] = hmacKey
        saveHmacKeyMap(hmacKeyMap)
    }

    // Stores only the first entry of the given map.
    @JvmStatic
    fun putFirstHmacKey(hmacKeyMap: Map<String, String>) {
        for ((wid, hmacKey) in hmacKeyMap) {
            HmacKeyStore.putHmacKey(wid, hmacKey)
            break
        }
    }

    @JvmStatic
    fun saveHmacKeyMap(hmacKeyMap: Map<String, String>) {
        MMKVUtil.saveString("hmac_key_map", Gson().toJson(hmacKeyMap, object : TypeToken<Map<String, String>>() {}.type))
    }
}
