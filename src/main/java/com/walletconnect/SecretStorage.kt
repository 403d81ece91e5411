/*
 * Persists SecretResp objects as Gson JSON strings in MMKV, keyed by the item's w_id and key
 * joined with an underscore; buildStorageKey rebuilds the key saveSecret used, so loadSecret can
 * fetch that entry.
 */
package com.walletconnect

import com.google.gson.Gson
import com.dallavan.wallet.model.response.SecretResp
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil

object SecretStorage {

    @JvmStatic
    fun storageKeyOf(item: SecretResp): String {
        return "${item.w_id}_${item.key}"
    }

    @JvmStatic
    fun buildStorageKey(wid: String, secret_key: String): String {
        return "${wid}_${secret_key}"
    }

    @JvmStatic
    fun loadSecret(key: String): SecretResp? {
        val int = MMKVUtil.getString2(key, "") ?: return null
        // A missing or empty stored value returns null instead of being parsed by Gson.
        if (TextUtil.isEmpty(int)) {
            return null
        } else {
            val gson = Gson()
            return gson.fromJson(int, SecretResp::class.java)
        }
    }

    @JvmStatic
    fun saveSecret(item: SecretResp) {
        val gson = Gson()
        val json = gson.toJson(item)
        val key = storageKeyOf(item)
        MMKVUtil.saveString(key, json)
    }

}
