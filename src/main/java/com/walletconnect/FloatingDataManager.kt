package com.walletconnect

import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.widget.floating.model.FloatingItem
import com.google.gson.Gson
import com.walletconnect.web3.wallet.client.Web3Wallet

/**
 * What the floating window shows: the DApp pages kept in it (at most [MAX_ITEMS], one layout per
 * count), the number of WalletConnect v2 connections, the v2 session peers by topic, and the
 * WalletConnect v1 session item. The v1 item is also kept in MMKV so the session can be resumed
 * after a restart.
 */
object FloatingDataManager {
    const val MAX_ITEMS = 3
    private const val KEY_SESSION_ITEM = "wc_session_store_item"

    private var floatingItems: ArrayList<FloatingItem>? = null
    private var connectionCount = 0
    private var sessions: Map<String, SessionPeer>? = null
    private var sessionItem: WCSessionStoreItem? = null
    private var sessionItemLoaded = false

    /** Name, chain, icon and url of the DApp on the other side of a v2 session. */
    data class SessionPeer(val name: String, val chain: String, val icon: String, val url: String)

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

    /**
     * The peers of the active v2 sessions by topic, read from Web3Wallet once and kept until
     * [reset]; null while the v2 client is not initialised.
     */
    @JvmStatic
    fun getSessions(): Map<String, SessionPeer>? {
        sessions?.let { return it }
        val active = try {
            Web3Wallet.getListOfActiveSessions()
        } catch (e: IllegalStateException) {
            return null
        }
        val peers = LinkedHashMap<String, SessionPeer>()
        for (session in active) {
            val meta = session.metaData
            peers[session.topic] = SessionPeer(
                meta?.name.orEmpty(),
                session.namespaces.keys.firstOrNull().orEmpty(),
                meta?.icons?.firstOrNull().orEmpty(),
                meta?.url.orEmpty()
            )
        }
        sessions = peers
        return peers
    }

    /** Forgets the cached v2 peers, so the next [getSessions] reads them again. */
    @JvmStatic
    fun reset() {
        sessions = null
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
