/*
 * Keeps app-wide settings in MMKV: a mainland-China flag and the list of NFT-supporting chains.
 * The chain list is stored as Gson JSON text and parsed back on each read.
 */
package com.dallavan.wallet.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

object SystemConfigUtil {

    private const val KEY_CHINA_MAIN_LAND = "key_china_main_land"
    private const val KEY_NFT_OPEN = "key_nft_open"
    private const val KEY_NFT_SUPPORT_CHAINS = "key_nft_support_chains"

    @JvmStatic
    fun isChina(): Boolean {
        // isChina and isChina2 read the same key and differ only in the default used when nothing
        // is saved: true here, false in isChina2.
        return MMKVUtil.getBoolean2(KEY_CHINA_MAIN_LAND, true)
    }

    @JvmStatic
    fun isChina2(): Boolean {
        return MMKVUtil.getBoolean2(KEY_CHINA_MAIN_LAND, false)
    }

    @JvmStatic
    fun setChina(china: Boolean) {
        MMKVUtil.saveBool(KEY_CHINA_MAIN_LAND, china)
    }

    @JvmStatic
    fun setNFTSupportChains(nftSupportChains: List<TokenItem>?) {
        var cs = nftSupportChains
        // A null list is saved as an empty JSON array, so a later read returns an empty list.
        if (null == cs) {
            cs = mutableListOf()
        }

        MMKVUtil.saveString(
            KEY_NFT_SUPPORT_CHAINS,
            Gson().toJson(cs)
        )
    }

    @JvmStatic
    fun getNFTSupportChains(): List<TokenItem> {
        val value = MMKVUtil.getString2(KEY_NFT_SUPPORT_CHAINS, "")
        // With no saved value the result is an empty list; otherwise the TypeToken keeps the
        // generic TokenItem element type during deserialization.
        if (TextUtil.isEmpty(value)) {
            return listOf()
        }

        return Gson().fromJson(value, object : TypeToken<List<TokenItem>?>() {}.type)
    }


}
