package com.walletconnect

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

/**
 * The NFT collections the current wallet shows, in the order it shows them, kept per wallet.
 */
object CollectionNFTUtil {

    private const val KEY_COLLECTION_NFT = "key_collection_nft"

    private fun key() = StoredKeyUtil.getCurrentStoredKeyId() + KEY_COLLECTION_NFT

    @JvmStatic
    fun getCollectionNFTList(): MutableList<TokenItemNFT> {
        val json = MMKVUtil.getString(key(), "")
        if (json.isNullOrEmpty()) return mutableListOf()
        return Gson().fromJson(json, object : TypeToken<MutableList<TokenItemNFT>>() {}.type) ?: mutableListOf()
    }

    @JvmStatic
    fun saveCollectionNFTList(list: List<TokenItem>) {
        MMKVUtil.saveString(key(), Gson().toJson(list))
    }

    @JvmStatic
    fun hasCollectionNFT(tokenItem: TokenItem): Boolean = getCollectionNFTList().any { it == tokenItem }

    @JvmStatic
    fun addCollectionNFT(tokenItem: TokenItem) {
        val list: MutableList<TokenItem> = getCollectionNFTList().toMutableList()
        if (list.none { it == tokenItem }) list.add(tokenItem)
        saveCollectionNFTList(list)
    }

    @JvmStatic
    fun removeCollectionNFT(tokenItem: TokenItem) {
        saveCollectionNFTList(getCollectionNFTList().filter { it != tokenItem })
    }
}
