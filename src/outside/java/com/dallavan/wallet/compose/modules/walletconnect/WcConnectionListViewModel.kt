package com.dallavan.wallet.compose.modules.walletconnect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.walletconnect.d62

class WcConnectionListViewModel : ViewModel() {
    val connected = MutableLiveData(false)
    private val topicHistory = arrayListOf<String>()

    fun getSession(): WCSessionStoreItem? = d62.d()

    fun getPeerName(topic: String): String {
        return d62.e()?.let {
            it[topic]?.a()
        } ?: ""
    }

    /**
     * Returns an empty string when no topic has been recorded yet, never null.
     */
    fun getLastTopic(): String {
        return if (topicHistory.size > 0) topicHistory[topicHistory.size - 1] else ""
    }

    // Appends the session's value and reports whether it repeats the last recorded one
    fun recordTopic(topic: String): Boolean {
        // When there is no session map, no entry for the topic, or its value is null, nothing is
        // recorded and true is returned.
        return d62.e()?.let { v ->
            v[topic]?.e()?.let {
                // Both branches append, so a repeated value is still stored and the history grows
                // on every recorded call.
                if (topicHistory.size > 0 && topicHistory[topicHistory.size - 1] == it) {
                    topicHistory.add(it)
                    true
                } else {
                    topicHistory.add(it)
                    false
                }
            }
        } ?: true
    }

    fun refreshConnected() {
        // Connected simply means a session is currently present; the peer map is not consulted.
        connected.value = ( getSession() != null)
    }
}
