/*
 * Keeps one CipherData as JSON under a single MMKV key so the biometric ciphertext and IV persist;
 * each save overwrites the previous value.
 */
package com.dallavan.wallet.util.biometric

import com.google.gson.Gson
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.biometric.model.CipherData

object BiometricCacheUtil {
    private const val CIPHER_DATA_KEY = "biometric_ciphertext"

    fun saveCipherData(cipher: CipherData) {
        MMKVUtil.saveString(CIPHER_DATA_KEY, Gson().toJson(cipher))
    }

    fun getCipherData(): CipherData? {
        return MMKVUtil.getString(CIPHER_DATA_KEY, "").let {
            // An empty string is the default for a missing key, so it reads as no stored data.
            if (it.isEmpty()) {
                null
            } else {
                Gson().fromJson(it, CipherData::class.java)
            }
        }
    }

    fun removeCipherData() {
        MMKVUtil.removeData(CIPHER_DATA_KEY)
    }

    fun hasCipherData(): Boolean {
        return getCipherData() != null
    }
}
