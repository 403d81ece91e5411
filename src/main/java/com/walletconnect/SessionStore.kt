package com.walletconnect

import com.dallavan.wallet.module.walletconnect2.WCDelegate
import com.dallavan.wallet.util.MMKVUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The wallet behind each WalletConnect v2 session topic, kept across starts. */
object SessionStore {
    private const val KEY_SESSIONS = "wc2_wallet_sessions"
    private val gson = Gson()
    private var cache: Sessions? = null

    /** Writes itself back whenever an entry is put or removed. */
    private class Sessions(entries: Map<String, WalletSession>) : LinkedHashMap<String, WalletSession>(entries) {
        override fun put(key: String, value: WalletSession): WalletSession? =
            super.put(key, value).also { persist() }

        override fun remove(key: String): WalletSession? = super.remove(key).also { persist() }

        fun persist() {
            MMKVUtil.saveString(KEY_SESSIONS, gson.toJson(HashMap(this)))
        }
    }

    fun sessions(): MutableMap<String, WalletSession>? {
        cache?.let { return it }
        val json = MMKVUtil.getString2(KEY_SESSIONS, "")
        val stored: Map<String, WalletSession> = if (json.isNullOrEmpty()) emptyMap()
        else gson.fromJson(json, object : TypeToken<HashMap<String, WalletSession>>() {}.type)
        return Sessions(stored).also { cache = it }
    }

    fun save(walletSession: WalletSession) {
        sessions()?.put(walletSession.topic, walletSession)
    }

    /** Drops the session proposal once it is answered. */
    fun clearPending() {
        WCDelegate.sessionProposal = null
    }

    /** Drops the request in flight when its session is disconnected. */
    fun clearActive() {
        WCDelegate.sessionRequest = null
    }
}
