/*
 * Keeps the wallet's DApp browser lists (recently opened, searched and bookmarked DApps) and the
 * per-coin sets of DApps already reminded about or already allowed an address, stored as Gson JSON
 * in the MMKV group SP_DAPPS_V2. Each list is loaded lazily into a static cache on its first
 * getter call, and the add/remove helpers change only that cache until the matching save method
 * writes it back. The three lists use keys prefixed with the current stored key id, while the
 * reminder and allow sets use fixed keys grouped by coin and are written as soon as an item is
 * added. refreshData drops the list caches so the next getter reloads from storage. The approve
 * helpers read and rewrite the calldata of an ERC-20 approve call.
 */
package com.dallavan.wallet.module.walletconnect.browser

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.model.dapp.DAppRpcUrlItem
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.dapp.DAppType
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfig

object DAppUtil {

    private const val SP_DAPPS_V2 = "sp_dapps_v2"

    /**
     * Cap on the recently opened list, enforced only by addRecently.
     */
    private const val MAX_RECENTLY = 30

    /**
     * In-memory caches; null means not loaded yet, so the next getter reads storage, and
     * refreshData sets them back to null.
     */
    private var RECENTLY_DAPPS_NEW: MutableList<DAppItem>? = null
    private var SEARCHED_DAPPS_NEW: MutableList<DAppItem>? = null
    private var COLLECTED_DAPPS_NEW: MutableList<DAppItem>? = null

    /**
     * Maps from coin to DApp sets, loaded once and never reset by refreshData.
     */
    private var ALREADY_ALLOW_ADDRESS: MutableMap<String, MutableSet<DAppItem>>? = null
    private var ALREADY_SHOW_REMIND: MutableMap<String, MutableSet<DAppItem>>? = null

    /**
     * Returns the live set stored in the map, so an add to it changes ALREADY_SHOW_REMIND
     * directly. A coin with no entry gets an empty set put into the map, which is written to
     * storage only on the next addAlreadyShow.
     */
    private fun getAlreadyShow(coin: String): MutableSet<DAppItem> {
        if (ALREADY_SHOW_REMIND == null) {
            val content = MMKVUtil.getString2("already_show_dapps", "", SP_DAPPS_V2)
            ALREADY_SHOW_REMIND = if (content.isNullOrEmpty()) {
                mutableMapOf()
            } else {
                Gson().fromJson<MutableMap<String, MutableSet<DAppItem>>>(
                    content,
                    object : TypeToken<MutableMap<String, MutableSet<DAppItem>>>() {}.type
                )
            }
        }
        var list = ALREADY_SHOW_REMIND?.get(coin)
        if (list == null) {
            list = mutableSetOf()
            ALREADY_SHOW_REMIND?.put(coin, list)
        }
        return list
    }

    /**
     * Same lazy load and per-coin set creation as getAlreadyShow, backed by the key
     * already_allow_addr_dapps.
     */
    private fun getAlreadyAllow(coin: String): MutableSet<DAppItem> {
        if (ALREADY_ALLOW_ADDRESS == null) {
            val content = MMKVUtil.getString2("already_allow_addr_dapps", "", SP_DAPPS_V2)
            ALREADY_ALLOW_ADDRESS = if (content.isNullOrEmpty()) {
                mutableMapOf()
            } else {
                Gson().fromJson<MutableMap<String, MutableSet<DAppItem>>>(
                    content,
                    object : TypeToken<MutableMap<String, MutableSet<DAppItem>>>() {}.type
                )
            }
        }
        var list = ALREADY_ALLOW_ADDRESS?.get(coin)
        if (list == null) {
            list = mutableSetOf()
            ALREADY_ALLOW_ADDRESS?.put(coin, list)
        }
        return list
    }

    fun getRecently(): MutableList<DAppItem> {
        if (RECENTLY_DAPPS_NEW == null) {
            val content = MMKVUtil.getString2(
                StoredKeyUtil.getCurrentStoredKeyId().toString() + "recently_dapps_new",
                "",
                SP_DAPPS_V2
            )
            // An empty or missing stored string means no history, which is also the value the save
            // methods write for an empty list.
            RECENTLY_DAPPS_NEW = if (content.isNullOrEmpty()) {
                mutableListOf()
            } else {
                Gson().fromJson<MutableList<DAppItem>>(
                    content,
                    object : TypeToken<MutableList<DAppItem>>() {}.type
                )
            }

            // deal with the old version data
            val historicalRecord =
                MMKVUtil.getString2("recently_dapps", "", SP_DAPPS_V2)
            // Legacy data is a map from coin to list. Only coins in CoinConfig.EVM_COINS are moved
            // over, and each item is tagged with its coin. The old key is then blanked, so the
            // move happens once. The moved items reach the new per-wallet key only when
            // saveRecently runs.
            if (!historicalRecord.isNullOrEmpty()) {
                val recentlyDAppsList = Gson().fromJson<Map<String, MutableList<DAppItem>>>(
                    historicalRecord,
                    object : TypeToken<MutableMap<String, MutableList<DAppItem>>>() {}.type
                )
                val notWalletCoin = CoinConfig.EVM_COINS
                notWalletCoin.forEach { key ->
                    recentlyDAppsList[key]?.forEach { item ->
                        item.coin = key
                        RECENTLY_DAPPS_NEW?.add(item)
                    }
                }
                MMKVUtil.saveString("recently_dapps", "", SP_DAPPS_V2)
            }

        }
        return RECENTLY_DAPPS_NEW!!
    }

    /**
     * Compares by DAppItem equality through indexOf, so the list is loaded on first use.
     */
    fun isCollect(dAppItem: DAppItem): Boolean {
        val collected = getCollected()
        if (collected.isEmpty()) return false

        return collected.indexOf(dAppItem) != -1
    }

    fun getCollected(): MutableList<DAppItem> {
        if (COLLECTED_DAPPS_NEW == null) {
            val content = MMKVUtil.getString2(
                StoredKeyUtil.getCurrentStoredKeyId().toString() + "collect_dapps_new",
                "",
                SP_DAPPS_V2
            )
            COLLECTED_DAPPS_NEW = if (content.isNullOrEmpty()) {
                mutableListOf()
            } else {
                Gson().fromJson<MutableList<DAppItem>>(
                    content,
                    object : TypeToken<MutableList<DAppItem>>() {}.type
                )
            }

            // deal with the old version data
            val historicalRecord =
                MMKVUtil.getString2("collect_dapps", "", SP_DAPPS_V2)
            // Moves legacy bookmarks for coins in CoinConfig.DApp_COINS only, then blanks the old
            // key. Persisting the merged list still needs saveCollect.
            if (!historicalRecord.isNullOrEmpty()) {
                val recentlyDAppsList = Gson().fromJson<Map<String, MutableList<DAppItem>>>(
                    historicalRecord,
                    object : TypeToken<MutableMap<String, MutableList<DAppItem>>>() {}.type
                )
                val notWalletCoin = CoinConfig.DApp_COINS
                notWalletCoin.forEach { key ->
                    recentlyDAppsList[key]?.forEach { item ->
                        item.coin = key
                        COLLECTED_DAPPS_NEW?.add(item)
                    }
                }
                MMKVUtil.saveString("collect_dapps", "", SP_DAPPS_V2)
            }
        }
        return COLLECTED_DAPPS_NEW!!
    }

    fun getSearched(): MutableList<DAppItem> {
        if (SEARCHED_DAPPS_NEW == null) {
            val content = MMKVUtil.getString2(
                StoredKeyUtil.getCurrentStoredKeyId().toString() + "searched_dapps_new",
                "",
                SP_DAPPS_V2
            )
            SEARCHED_DAPPS_NEW = if (content.isNullOrEmpty()) {
                mutableListOf()
            } else {
                Gson().fromJson<MutableList<DAppItem>>(
                    content,
                    object : TypeToken<MutableList<DAppItem>>() {}.type
                )
            }
        }

        // deal with the old version data
        val historicalRecord =
            MMKVUtil.getString2("searched_dapps", "", SP_DAPPS_V2)
        if (!historicalRecord.isNullOrEmpty()) {
            val recentlyDAppsList = Gson().fromJson<Map<String, MutableList<DAppItem>>>(
                historicalRecord,
                object : TypeToken<MutableMap<String, MutableList<DAppItem>>>() {}.type
            )
            recentlyDAppsList.forEach { (key, value) ->
                value?.forEach { item ->
                    item.coin = key
                    SEARCHED_DAPPS_NEW?.add(item)
                }
            }
            MMKVUtil.saveString("searched_dapps", "", SP_DAPPS_V2)
        }

        return SEARCHED_DAPPS_NEW!!
    }

    /**
     * The coin argument only fills in a missing coin; an item that already has a coin keeps it.
     */
    fun addRecently(coin: String, dAppItem: DAppItem) {
        if (dAppItem.coin.isEmpty()) {
            dAppItem.coin = coin
        }
        val recently = getRecently()
        // Removing an existing equal entry first moves a repeat visit to the front instead of
        // duplicating it, and it also frees the slot before the cap check.
        val indexOf = recently.indexOf(dAppItem)
        if (indexOf != -1) {
            recently.removeAt(indexOf)
        }
        // For example, with 30 entries and a new item the last entry is dropped and the new one
        // inserted, leaving 30. With 30 entries and an item already present, the removal leaves
        // 29, so nothing more is dropped.
        if (recently.size >= MAX_RECENTLY) {
            recently.removeAt(recently.size - 1)
        }
        recently.add(0, dAppItem)
    }

    /**
     * Same move-to-front dedup as addRecently, but with no size cap.
     */
    fun addSearched(dAppItem: DAppItem) {
        val searched = getSearched()
        val indexOf = searched.indexOf(dAppItem)
        if (indexOf != -1) {
            searched.removeAt(indexOf)
        }
        searched.add(0, dAppItem)
    }

    /**
     * Re-collecting an existing bookmark moves it to the front. As with the other mutators, the
     * change is in memory until saveCollect.
     */
    fun collect(dAppItem: DAppItem, coin: String) {
        if (dAppItem.coin.isEmpty()) {
            dAppItem.coin = coin
        }
        val collected = getCollected()
        val indexOf = collected.indexOf(dAppItem)
        if (indexOf != -1) {
            collected.removeAt(indexOf)
        }
        collected.add(0, dAppItem)
    }

    fun unCollect(dAppItem: DAppItem) {
        getCollected().remove(dAppItem)
    }

    /**
     * Assigning the getter result makes sure the cache is loaded before removing; nothing is
     * persisted here.
     */
    fun removeRecently(dAppItem: DAppItem) {
        RECENTLY_DAPPS_NEW = getRecently()
        RECENTLY_DAPPS_NEW?.remove(dAppItem)
    }

    fun removeSearched(dAppItem: DAppItem) {
        SEARCHED_DAPPS_NEW = getSearched()
        SEARCHED_DAPPS_NEW?.remove(dAppItem)
    }

    /**
     * Unlike the other mutators, this writes the empty value to storage at once.
     */
    fun clearSearched() {
        SEARCHED_DAPPS_NEW = getSearched()
        SEARCHED_DAPPS_NEW?.clear()
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "searched_dapps_new",
            "",
            SP_DAPPS_V2
        )
    }

    /**
     * A null or empty cache is stored as an empty string, which the getter reads back as an empty
     * list.
     */
    fun saveCollect() {
        val json = if (COLLECTED_DAPPS_NEW.isNullOrEmpty()) {
            ""
        } else {
            Gson().toJson(COLLECTED_DAPPS_NEW)
        }
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "collect_dapps_new",
            json,
            SP_DAPPS_V2
        )
    }

    /**
     * Replaces the cache with the given list object itself, so later changes to that list through
     * collect or unCollect affect what the next saveCollect writes.
     */
    fun saveCollect(dApps: MutableList<DAppItem>) {
        COLLECTED_DAPPS_NEW = dApps
        val json = if (dApps.isEmpty()) {
            ""
        } else {
            Gson().toJson(dApps)
        }
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "collect_dapps_new",
            json,
            SP_DAPPS_V2
        )
    }

    fun saveRecently() {
        val json = if (RECENTLY_DAPPS_NEW.isNullOrEmpty()) {
            ""
        } else {
            Gson().toJson(RECENTLY_DAPPS_NEW)
        }
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "recently_dapps_new",
            json,
            SP_DAPPS_V2
        )
    }

    fun saveRecently(dApps: MutableList<DAppItem>) {
        RECENTLY_DAPPS_NEW = dApps
        val json = if (dApps.isEmpty()) {
            ""
        } else {
            Gson().toJson(dApps)
        }
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "recently_dapps_new",
            json,
            SP_DAPPS_V2
        )
    }

    fun saveSearched() {
        val json = if (SEARCHED_DAPPS_NEW.isNullOrEmpty()) {
            ""
        } else {
            Gson().toJson(SEARCHED_DAPPS_NEW)
        }
        MMKVUtil.saveString(
            StoredKeyUtil.getCurrentStoredKeyId().toString() + "searched_dapps_new",
            json,
            SP_DAPPS_V2
        )
    }

    /**
     * The whole coin-to-set map is serialised and saved on every add, including any empty sets
     * created by lookups.
     */
    fun addAlreadyShow(coin: String, dAppItem: DAppItem) {
        getAlreadyShow(coin).add(dAppItem)
        val json = if (ALREADY_SHOW_REMIND.isNullOrEmpty()) {
            ""
        } else {
            Gson().toJson(ALREADY_SHOW_REMIND)
        }
        MMKVUtil.saveString("already_show_dapps", json, SP_DAPPS_V2)
    }

    /**
     * Each lookup for an unseen coin puts an empty set into the map as a side effect.
     */
    fun isAlreadyShow(coin: String, dAppItem: DAppItem): Boolean {
        val alreadyShow = getAlreadyShow(coin)
        if (alreadyShow.isEmpty()) return false
        return alreadyShow.contains(dAppItem)
    }

    fun addAlreadyAllow(coin: String, dAppItem: DAppItem) {
        getAlreadyAllow(coin).add(dAppItem)
        val json = if (ALREADY_ALLOW_ADDRESS.isNullOrEmpty()) {
            ""
        } else {
            Gson().toJson(ALREADY_ALLOW_ADDRESS)
        }
        MMKVUtil.saveString("already_allow_addr_dapps", json, SP_DAPPS_V2)
    }

    fun isAlreadyAllow(coin: String, dAppItem: DAppItem): Boolean {
        val alreadyAllow = getAlreadyAllow(coin)
        if (alreadyAllow.isEmpty()) return false
        return alreadyAllow.contains(dAppItem)
    }

    fun refreshData() {
        COLLECTED_DAPPS_NEW = null
        RECENTLY_DAPPS_NEW = null
        SEARCHED_DAPPS_NEW = null
    }

    /**
     * Keeps the first 74 characters (0x, the 8-digit selector and the 64-digit spender word) and
     * appends the result of Numeric.hexWithZeroPadded(amount, 64) as the amount word. Data that
     * isn't approve calldata comes back unchanged.
     */
    fun changeApproveAmount(data: String, amount: String): String {

        if (!isApprove(data)) return data
        val dec = Numeric.hexWithZeroPadded(amount, 64)
        return data.substring(0, 74) + dec
    }

    /**
     * Returns everything after character 74, the 64-digit amount word of approve calldata. It does
     * not check the input, so callers should call isApprove first; a string shorter than 74
     * characters throws.
     */
    fun approveAmount(data: String): String {
        val amount = data.substring(74)
        return amount
    }

    fun approveAmountDisplay(context: Context, hexAmount: String, decimal: Int): String {
        if (TextUtil.isEmpty(hexAmount)) return ""
        // Sixty-four f digits is the largest uint256, shown as the unlimited string rather than as
        // a number.
        val isAllAmount =
            hexAmount == "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff"
        val amount: String = if (isAllAmount) {
            context.getString(R.string.unlimited)
        } else {
            // Otherwise the hex is turned into a decimal string and scaled by the token's decimal
            // places for display.
            BigDecimalUtil.parseCoin2DecimalCanShowZero(
                Numeric.hexToDecimal(
                    hexAmount
                ), decimal
            )
        }
        return amount
    }

    fun isApprove(data: String): Boolean {
        if (TextUtil.isEmptyOrZero(data)) return false
        // 138 = 2 for 0x + 8 for the selector + 64 for the address word + 64 for the amount word.
        // The prefix is the selector of ERC-20 approve(address,uint256).
        if (data.length != 138) return false
        if (!data.startsWith("0x095ea7b3")) return false
        return true
    }


    /**
     * Builds one DAppItem from entry position2 of dAppTypeItem.dapp_list. Name, about and logo
     * come from the type item, while id, link, rpc_url, chain_id and coin come from the list
     * entry. The type name is set only when dApptype is given. A null list, entry or id throws on
     * the !!, and an out-of-range position throws on get.
     */
    fun dAppTypeItem2DAppItem(
        dAppTypeItem: DAppTypeItem,
        position2: Int,
        dApptype: DAppType? = null
    ): DAppItem {
        val inDaapItem = dAppTypeItem.dapp_list?.get(position2)
        val dAppItem = DAppItem()
        dAppItem._id = inDaapItem?.id!!
        dAppItem.name = dAppTypeItem.name
        dAppItem.about = dAppTypeItem.about
        if (dApptype != null) {
            dAppItem.type_name = dApptype.name
        }
        dAppItem.link = inDaapItem!!.link
        dAppItem.logo = dAppTypeItem.logo
        dAppItem.rpc_url = inDaapItem.rpc_url
        dAppItem.chain_id = inDaapItem.chain_id
        dAppItem.coin = inDaapItem.coin_type
        return dAppItem
    }

    fun cacheRpcSpecialUrl(rpc: List<DAppRpcUrlItem>) {
        // An empty list leaves any earlier cached value in place instead of clearing it.
        if (rpc.isEmpty()) return
        val rpcSpecialStr = Gson().toJson(rpc)
        MMKVUtil.saveString("special_rpc", rpcSpecialStr, SP_DAPPS_V2)
    }

    fun getRpcSpecial(dappName: String): String? {
        val spStr = MMKVUtil.getString("special_rpc", null, SP_DAPPS_V2)
        if (spStr.isEmpty()) return null
        val rpcUrlItem =
            Gson().fromJson<List<DAppRpcUrlItem>>(
                spStr,
                object : TypeToken<List<DAppRpcUrlItem>>() {}.type
            )
        if (rpcUrlItem.isNullOrEmpty()) return null
        // Matches the first cached item whose dappName occurs inside the given name, so list order
        // decides ties. For example, "Foo Swap" matches an item named "Foo", and an item with an
        // empty dappName would match any name.
        val findItem = rpcUrlItem.firstOrNull {
            dappName.contains(it.dappName)
        }
        return findItem?.rpc
    }
}
