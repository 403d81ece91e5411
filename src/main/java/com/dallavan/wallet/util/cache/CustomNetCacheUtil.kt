/*
 * Keeps the current wallet's user-added networks, the chain selected on the home screen and the
 * recommended selection, and derives a network's main coin token. Data is stored through MMKVUtil
 * under keys prefixed with StoredKeyUtil.getCurrentStoredKeyId(). The network list is stored as a
 * JSON array of JSON-encoded ChainItem strings. getCustomNetList loads that list into cacheList
 * and returns the same mutable list, which saveCustomNet and removeNet change and then write back
 * in full. Both selections are cached in fields on first read, and reset clears all three caches
 * and reloads them.
 */
package com.dallavan.wallet.util.cache

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil

object CustomNetCacheUtil {

    private const val KEY_CUSTOM_NET_COLLECTION = "key_custom_net_collection"
    private const val KEY_HOME_SELECT_CHAIN = "key_home_select_chain"
    private const val SP_CUSTOM_NET_COLLECTION = "sp_custom_net_collection"
    private const val KEY_RECOMMEND_SELECT_CHAIN = "key_recommend_select_chain"

    @JvmStatic
    fun containNet(item: ChainItem): Int {
        val cacheList = getCustomNetList()
        cacheList.forEachIndexed { index, localItem ->
            if (item.chainId == localItem.chainId) {
                return index
            }
        }
        return -1
    }

    @JvmStatic
    fun getCustomNetByChainId(id: String): ChainItem? {
        getCustomNetList().forEach {
            if (it.chainId == id) {
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun getCustomNetList(): MutableList<ChainItem> {
        // Storage is read only while cacheList is empty, and parsed items are appended to
        // cacheList itself, so later calls return the same live list. A missing entry leaves the
        // list empty, and storage is read again on the next call.
        if (cacheList.isEmpty()) {
            val str: String? = MMKVUtil.getString(
                StoredKeyUtil.getCurrentStoredKeyId() + KEY_CUSTOM_NET_COLLECTION,
                null,
                SP_CUSTOM_NET_COLLECTION
            )
            try {
                val list: List<String>? =
                    Gson().fromJson(str, object : TypeToken<List<String>>() {}.type)
                list?.forEach {
                    val item = Gson().fromJson<ChainItem>(
                        it,
                        object : TypeToken<ChainItem?>() {}.type
                    )
                    cacheList.add(item)
                }
            } catch (ex: JsonSyntaxException) {
                // Only JsonSyntaxException is caught, and items added before the bad entry stay in
                // cacheList.
                ex.printStackTrace()
            }
        }
        return cacheList
    }

    @JvmStatic
    fun getHomeSelect(): ChainItem {
        // The first read caches the selection, and later calls skip storage until reset or
        // saveHomeSelect.
        if (homeSelectChain != null) {
            return homeSelectChain!!
        }
        val str: String? = MMKVUtil.getString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_HOME_SELECT_CHAIN,
            null,
            SP_CUSTOM_NET_COLLECTION
        )
        homeSelectChain = Gson().fromJson<ChainItem>(
            str,
            object : TypeToken<ChainItem?>() {}.type
        )
        // A missing or null stored value becomes a new ChainItem(), so this method never returns
        // null.
        if (homeSelectChain == null) {
            homeSelectChain = ChainItem()
        }
        return homeSelectChain!!
    }

    @JvmStatic
    fun getMainCoinToken(chainItem: ChainItem): TokenItem {
        // For a custom chain, a stored custom coin on the same chainId that CoinUtil.isToken
        // rejects is used before one built from the chain.
        if (chainItem.isCustom) {
            CustomCoinCacheUtil.getCustomCoinList().forEach {
                if (!CoinUtil.isToken(it) && it.chainId == chainItem.chainId) {
                    return CustomCoinCacheUtil.tranToken(it)
                }
            }
            return CustomCoinCacheUtil.tranToken(chainItem)
        }
        // The token is built straight from the ChainItem; isCustom is false here because the
        // branch above handled custom chains.
        val item = TokenItem()
        item.type = chainItem.coinSymbol
        item.symbol = chainItem.coinSymbol
        item.logo = chainItem.logo
        item.name = chainItem.chainFullName
        item.chainId = chainItem.chainId
        item.isCustom = chainItem.isCustom
        return item
    }

    @JvmStatic
    fun getMainCoinTokenCustom(chainItem: ChainItem): TokenItemCustom {
        // This is the same lookup as in getMainCoinToken, but it runs for every chain, custom or
        // not, and the stored record is returned unchanged.
        CustomCoinCacheUtil.getCustomCoinList().forEach {
            if (!CoinUtil.isToken(it) && it.chainId == chainItem.chainId) {
                return it
            }
        }
        return CustomCoinCacheUtil.tranTokenCustom(chainItem)
    }

    @JvmStatic
    fun getRecommendSelect(): ChainItem {
        // Uses the same lazy load and ChainItem() default as getHomeSelect, under the
        // recommendation key.
        if (recommendSelectChain != null) {
            return recommendSelectChain!!
        }
        val str: String? = MMKVUtil.getString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_RECOMMEND_SELECT_CHAIN,
            null,
            SP_CUSTOM_NET_COLLECTION
        )
        recommendSelectChain = Gson().fromJson<ChainItem>(
            str,
            object : TypeToken<ChainItem?>() {}.type
        )
        if (recommendSelectChain == null) {
            recommendSelectChain = ChainItem()
        }
        return recommendSelectChain!!
    }

    @JvmStatic
    fun hasChainId(chainId: String): Boolean {
        for (chainItem in getCustomNetList()) {
            if (chainId == chainItem.chainId) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isEmpty(item: ChainItem): Boolean {
        // Emptiness is judged by chainFullName alone; chainId and the other fields are not
        // checked.
        return item.chainFullName == ""
    }

    @JvmStatic
    fun removeNet(source: ChainItem) {
        val cacheList = getCustomNetList()
        val containIndex = containNet(source)
        // cacheList is the live cached list, so removing the item updates memory before the list
        // is rewritten to storage.
        if (containIndex != -1) {
            (cacheList as MutableList).remove(source)
            saveCustomNetList(cacheList)
        }
    }

    @JvmStatic
    fun saveCustomNet(item: ChainItem) {
        val cacheList = getCustomNetList()
        val containIndex = containNet(item)
        // A network whose chainId is already present is replaced at its position in a new list,
        // which becomes cacheList. Otherwise the item is appended to the live list.
        if (containIndex != -1) {
            //更新列表
            val result = ArrayList<ChainItem>()
            cacheList.forEachIndexed { index, localItem ->
                if (index == containIndex) {
                    result.add(item)
                } else {
                    result.add(localItem)
                }
            }

            this.cacheList = result
            saveCustomNetList(result)
        } else {
            //直接添加
            (cacheList as MutableList).add(item)
            saveCustomNetList(cacheList)
        }
    }

    @JvmStatic
    private fun saveCustomNetList(list: List<ChainItem>) {
        // Each network is encoded to a JSON string, then the string list is encoded again, which
        // is the shape getCustomNetList parses.
        val result = ArrayList<String>()
        for (chainItem in list) {
            result.add(Gson().toJson(chainItem))
        }
        val str: String = Gson().toJson(result)
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_CUSTOM_NET_COLLECTION,
            str,
            SP_CUSTOM_NET_COLLECTION
        )
    }

    @JvmStatic
    fun saveHomeSelect(item: ChainItem) {
        // The field is set first, so getHomeSelect returns this item without reading storage.
        homeSelectChain = item
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_HOME_SELECT_CHAIN,
            Gson().toJson(item),
            SP_CUSTOM_NET_COLLECTION
        )
    }

    @JvmStatic
    fun saveRecommendSelect(item: ChainItem) {
        recommendSelectChain = item
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId() + KEY_RECOMMEND_SELECT_CHAIN,
            Gson().toJson(item),
            SP_CUSTOM_NET_COLLECTION
        )
    }

    fun getCustomTokenItemsByChainItem(chainItem : ChainItem) : List<TokenItem>{
        // Converts every custom coin stored on this chainId to a TokenItem; tranToken drops
        // network fields such as rpc.
        val list = CustomCoinCacheUtil.getCustomCoinList().filter { it.chainId == chainItem.chainId }
        val result = ArrayList<TokenItem>(list.size)
        list.forEach {
            result.add(CustomCoinCacheUtil.tranToken(it))
        }
        return result
    }

    var cacheList: MutableList<ChainItem> = ArrayList()
    var homeSelectChain: ChainItem? = null
    var recommendSelectChain: ChainItem? = null

    fun isSame(item1: ChainItem, item2: ChainItem): Boolean {
        // Compares by coinSymbol and chainFullName, not chainId, so entries with different
        // chainIds can count as the same.
        return item1.coinSymbol == item2.coinSymbol
                && item1.chainFullName == item2.chainFullName
    }

    fun reset() {
        // Clearing all three caches first makes the loads below read the current wallet's keys;
        // with no wallet id, they stay empty until next used.
        cacheList.clear()
        homeSelectChain = null
        recommendSelectChain = null
        //重置可能和本地缓存不一致 先清除本地数据 如果有钱包会重新读取本地
        val id = StoredKeyUtil.getCurrentStoredKeyId()
        if (!id.isNullOrEmpty()) {
            getHomeSelect()
            getRecommendSelect()
            getCustomNetList()
        }
    }

    fun updateHomeSelectChain(chainItem: ChainItem) {
        // Same as saveHomeSelect: both the cached field and storage are updated.
        saveHomeSelect(chainItem)
    }
}
