/*
 * Keeps the current wallet's user-added coins and tokens as TokenItemCustom records, and converts
 * between the chain, token, custom and search item shapes. Records are stored through MMKVUtil
 * under a key prefixed with StoredKeyUtil.getCurrentStoredKeyId(), so each wallet has its own
 * list. That list is a JSON array whose entries are themselves JSON strings. Reads go through
 * getCustomCoinList, which serves cacheList when it holds items and otherwise parses storage.
 * saveCustomCoin and removeCoin find the entry with containCoin, then rewrite the whole list.
 */
package com.dallavan.wallet.util.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil

object CustomCoinCacheUtil {

    private const val KEY_CUSTOM_COIN_COLLECTION = "key_custom_coin_collection"
    private const val SP_CUSTOM_COIN_COLLECTION = "sp_custom_coin_collection"
    @JvmStatic
    fun tranToken(chainItem: ChainItem): TokenItem {
        val item = TokenItem()
        item.type = chainItem.coinSymbol
        item.symbol = chainItem.coinSymbol
        item.logo = chainItem.logo
        item.isCustom = true
        item.chainId = chainItem.chainId
        item.name = chainItem.chainFullName
        return item
    }

    @JvmStatic
    fun tranTokenCustom(chainItem: ChainItem): TokenItemCustom {
        val custom = TokenItemCustom()
        custom.type = chainItem.coinSymbol
        custom.symbol = chainItem.coinSymbol
        custom.logo = chainItem.logo
        custom.isCustom = true
        custom.name = chainItem.chainFullName
        custom.rpc = chainItem.rpc
        custom.chainFullName = chainItem.chainFullName
        custom.chainId = chainItem.chainId
        custom.balance = chainItem.coinBalance
        return custom
    }

    @JvmStatic
    fun tranToken(itemCustom: TokenItemCustom): TokenItem {
        val item = TokenItem()
        item.isCustom = true
        item.checked = itemCustom.checked
        item.address = itemCustom.address
        item.logo = itemCustom.logo
        item.name = itemCustom.name
        item.symbol = itemCustom.symbol
        item.type = itemCustom.type
        item.chainId = itemCustom.chainId
        return item
    }

    @JvmStatic
    fun tranTokenCustom(item: TokenItem): TokenItemCustom {
        val custom = TokenItemCustom()
        custom.isCustom = true
        custom.checked = item.checked
        custom.address = item.address
        custom.logo = item.logo
        custom.name = item.name
        custom.symbol = item.symbol
        custom.type = item.type
        custom.chainId = item.chainId
        // The network fields come from the stored custom network with the same chainId; if there
        // is none, this method leaves them unset.
        CustomNetCacheUtil.getCustomNetByChainId(custom.chainId)?.let {
            custom.chainFullName = it.chainFullName
            custom.rpc = it.rpc
        }
        return custom
    }

    @JvmStatic
    fun containCoin(item: TokenItemCustom): Int {
        val cacheList = getCustomCoinList()
        // The first match wins. A non-empty address matches by address alone, even across chains.
        // An empty address matches another empty one only on the same chainId: address "" on chain
        // "56" finds a stored "" entry on "56" but not one on "1".
        cacheList.forEachIndexed { index, localItem ->
            val isSame = (item.address.isNotEmpty() && (item.address == localItem.address))
                    || (item.address.isEmpty() && localItem.address.isEmpty()
                    && item.chainId == localItem.chainId)
            if (isSame) {
                return index
            }
        }
        return -1
    }

    @JvmStatic
    fun getCustomCoinList(): List<TokenItemCustom> {
        // An empty cacheList counts as not loaded. The list parsed from storage is returned but
        // not assigned to cacheList, so each such call reads storage again and returns a new list.
        if (cacheList.isEmpty()) {
            return getCustomCoinListFromCache()
        }
        return cacheList
    }

    @JvmStatic
    fun getCustomCoinListFromCache(): List<TokenItemCustom> {
        val list = ArrayList<TokenItemCustom>()
        val str =
            MMKVUtil.getString(
                StoredKeyUtil.getCurrentStoredKeyId() + KEY_CUSTOM_COIN_COLLECTION,
                null,
                SP_CUSTOM_COIN_COLLECTION
            )
        try {
            val strings:List<String>? = Gson().fromJson(
                str,
                object : TypeToken<List<String>>() {}.type
            )
            // This is true for both a null and an empty list, so a missing or empty stored entry
            // gives an empty result.
            if (strings?.isEmpty() != false) {
                return list
            }
            // Each entry is itself a JSON string, matching the two-step encoding in
            // saveCustomCoinList.
            for (string in strings) {
                val itemCustom =
                    Gson().fromJson<TokenItemCustom>(string, object : TypeToken<TokenItemCustom>() {}.type)
                list.add(itemCustom)
            }

        } catch (ex: Exception) {
            // Any failure is logged, and the items decoded before it are still returned.
            ex.printStackTrace()
        }

        return list
    }

    @JvmStatic
    fun getTokenCustom(tokenItem: TokenItem): TokenItemCustom? {
        for (item in getCustomCoinList()) {
            // This is stricter than containCoin: chainId and address must both be equal, even when
            // the address is empty.
            if (item.chainId == tokenItem.chainId && item.address == tokenItem.address) {
                return item
            }
        }
        return null
    }

    @JvmStatic
    fun removeCoin(item: TokenItemCustom) {
        val cacheList = getCustomCoinList()
        val containIndex = containCoin(item)
        // Storage is rewritten only when containCoin finds a match, and the whole remaining list
        // is saved.
        if (containIndex != -1) {
            (cacheList as MutableList).remove(item)
            saveCustomCoinList(cacheList)
        }
    }

    @JvmStatic
    fun saveCustomCoin(item: TokenItemCustom) {
        val cacheList = getCustomCoinList()
        val containIndex = containCoin(item)
        // An existing entry is replaced at its own position in a new list, and that list becomes
        // cacheList.
        if (containIndex != -1) {
            //更新列表
            val result = ArrayList<TokenItemCustom>()
            cacheList.forEachIndexed { index, localItem ->
                if (index == containIndex) {
                    result.add(item)
                } else {
                    result.add(localItem)
                }
            }
            this.cacheList = result
            saveCustomCoinList(result)
        } else {
            //直接添加
            (cacheList as MutableList).add(item)
            // A new entry is appended. When cacheList was empty, the appended list is a fresh
            // parse, so cacheList stays empty and the next read finds the item in storage.
            saveCustomCoinList(cacheList)
        }
    }

    @JvmStatic
    @Synchronized
    fun saveCustomCoinList(list: List<TokenItemCustom>) {
        // @Synchronized stops concurrent saves from interleaving. Each item is encoded to a JSON
        // string, then the string list is encoded again, which is the shape
        // getCustomCoinListFromCache expects.
        val sources = ArrayList<String>()
        list.forEach {
            sources.add(Gson().toJson(it))
        }
        val str = Gson().toJson(sources)
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_CUSTOM_COIN_COLLECTION,
            str,
            SP_CUSTOM_COIN_COLLECTION
        )
    }

    @JvmStatic
    fun setCustomCoinList(list: MutableList<TokenItemCustom>) {
        // This replaces only the in-memory list; nothing is written to storage.
        cacheList = list
    }

    /**
     * In-memory list for the current wallet; while it is empty, getCustomCoinList falls back to
     * storage.
     */
    var cacheList: MutableList<TokenItemCustom> = ArrayList()

    @JvmStatic
    fun tranSearchToken(tokenItem: TokenItem): SearchTokenItem {
        val item = SearchTokenItem(
            balance = tokenItem.balance,
            decimal = tokenItem.decimal,
            checked = tokenItem.checked
        )
        // type is taken from tokenItem.symbol, not from tokenItem.type.
        item.type = tokenItem.symbol
        item.symbol = tokenItem.symbol
        item.logo = tokenItem.logo
        item.name = tokenItem.name
        item.address = tokenItem.address
        item.chainId = tokenItem.chainId
        item.isCustom = true
        return item
    }

    fun getCustomCoinOfAdded(): List<TokenItemCustom> {
        // Keeps only the records whose checked flag is set.
        return getCustomCoinList().filter { it.checked }
    }

    fun reset() {
        //重置可能和本地缓存不一致 先清除本地数据 如果有钱包会重新读取本地
        cacheList.clear()
        // Clearing first makes the next read come from storage under the key of the wallet that is
        // now current; with no wallet id, nothing is read here.
        val id = StoredKeyUtil.getCurrentStoredKeyId()
        if (!id.isNullOrEmpty()) {
            getCustomCoinList()
        }
    }
}
