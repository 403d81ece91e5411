package com.walletconnect

import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.widget.floating.model.FloatingItem
import com.google.gson.Gson

/**
 * What the floating window shows: the DApp pages kept in it (at most [MAX_ITEMS], one layout per
 * count), the number of WalletConnect v2 connections, the wallets behind the v2 sessions by topic, and the
 * WalletConnect v1 session item. The v1 item is also kept in MMKV so the session can be resumed
 * after a restart.
 */
object FloatingDataManager {
    const val MAX_ITEMS = 3
    private const val KEY_SESSION_ITEM = "wc_session_store_item"

    private var floatingItems: ArrayList<FloatingItem>? = null
    private var connectionCount = 0
    private var sessionItem: WCSessionStoreItem? = null
    private var sessionItemLoaded = false

    @JvmStatic
    fun getFloatingItems(): ArrayList<FloatingItem>? = floatingItems

    @JvmStatic
    fun setFloatingItems(items: ArrayList<FloatingItem>?) {
        floatingItems = items
    }

    /** Adds the item, or moves an equal one to the end; false when the window is already full. */
    @JvmStatic
    fun addFloatingItem(item: FloatingItem): Boolean {
        val items = floatingItems ?: ArrayList<FloatingItem>().also { floatingItems = it }
        val index = items.indexOfFirst { sameItem(it, item) }
        if (index >= 0) {
            items.removeAt(index)
        } else if (items.size >= MAX_ITEMS) {
            return false
        }
        items.add(item)
        return true
    }

    /** Removes the item; false when it was not in the list. */
    @JvmStatic
    fun removeFloatingItem(item: FloatingItem): Boolean {
        val items = floatingItems ?: return false
        val removed = items.removeAll { sameItem(it, item) }
        if (items.isEmpty()) {
            floatingItems = null
        }
        return removed
    }

    private fun sameItem(a: FloatingItem, b: FloatingItem): Boolean {
        if (a.type != b.type) return false
        return if (a.type == 0) a.dataDapp?.link == b.dataDapp?.link else true
    }

    @JvmStatic
    fun getConnectionCount(): Int = connectionCount

    @JvmStatic
    fun setConnectionCount(count: Int) {
        connectionCount = count
    }

    /** The wallet behind each v2 session, by topic (what [SessionStore] keeps). */
    @JvmStatic
    fun getSessions(): Map<String, WalletSession>? = SessionStore.sessions()

    /** Nothing is cached here: [getSessions] reads the store each time. */
    @JvmStatic
    fun reset() {
    }

    @JvmStatic
    fun getSessionItem(): WCSessionStoreItem? {
        if (!sessionItemLoaded) {
            sessionItemLoaded = true
            val json = MMKVUtil.getString(KEY_SESSION_ITEM, "")
            if (json.isNotEmpty()) {
                sessionItem = try {
                    Gson().fromJson(json, WCSessionStoreItem::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        return sessionItem
    }

    /** Stores the v1 session item; null forgets it. */
    @JvmStatic
    fun setSessionItem(item: WCSessionStoreItem?) {
        sessionItem = item
        sessionItemLoaded = true
        if (item == null) {
            MMKVUtil.removeData(KEY_SESSION_ITEM)
        } else {
            MMKVUtil.saveString(KEY_SESSION_ITEM, Gson().toJson(item))
        }
    }
}
