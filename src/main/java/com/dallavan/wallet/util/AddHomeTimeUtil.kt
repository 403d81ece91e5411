/*
 * Records, for each coin under the current stored key id, when it first appeared in the home asset
 * list, as a millisecond timestamp string kept in MMKV. The key joins the current stored key id
 * with the type address from CoinUtil, so the same coin under another stored key id gets its own
 * entry. add writes only when no value is stored, so the first time is kept on repeated calls.
 * remove blanks the entry, and get returns "" when nothing is stored.
 */
package com.dallavan.wallet.util

import com.dallavan.wallet.model.response.wallet.HomeAssetList
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

object AddHomeTimeUtil {

    fun add(coin: TokenItem) {
        val typeAddress = CoinUtil.getTypeAddress(coin)
        val key = StoredKeyUtil.getCurrentStoredKeyId() + typeAddress
        if (MMKVUtil.getString2(key, "").isNullOrEmpty()) {
            MMKVUtil.saveString(key, System.currentTimeMillis().toString())
        }
    }


    operator fun get(coin: TokenItem): String {
        val typeAddress = CoinUtil.getTypeAddress(coin)
        val key = StoredKeyUtil.getCurrentStoredKeyId() + typeAddress
        return MMKVUtil.getString2(key, "") ?: ""
    }


    fun remove(coin: TokenItem) {
        val typeAddress = CoinUtil.getTypeAddress(coin)
        val key = StoredKeyUtil.getCurrentStoredKeyId() + typeAddress
        if (!MMKVUtil.getString2(key, "").isNullOrEmpty()) {
            MMKVUtil.saveString(key, "")
        }
    }

    fun setTime(homeAssetData: HomeAssetList) {
        // Null list items and items without a coin are skipped.
        for (item in homeAssetData.balance_list) {
            item?.coin?.let { add(it) }
        }
    }
}
