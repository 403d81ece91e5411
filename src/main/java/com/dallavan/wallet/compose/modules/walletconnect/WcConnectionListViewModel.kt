package com.dallavan.wallet.compose.modules.walletconnect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.module.walletconnect.storage.WCSessionStoreItem
import com.walletconnect.FloatingDataManager
import com.dallavan.wallet.R
import com.dallavan.wallet.util.AppModule

class WcConnectionListViewModel : ViewModel() {
    val connected = MutableLiveData(false)
    private val topicHistory = arrayListOf<String>()

    fun getSession(): WCSessionStoreItem? = FloatingDataManager.getSessionItem()

    fun getPeerName(topic: String): String {
        return FloatingDataManager.getSessions()?.let {
            it[topic]?.address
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
        return FloatingDataManager.getSessions()?.let { v ->
            v[topic]?.topic?.let {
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

    /** The warning shown above a connection whose session is no longer active. */
    val invalidTopicTip: String
        get() = AppModule.provideContext().getString(R.string.wc_session_invalid)

    /** A topic is valid while the store holds the wallet that approved its session. */
    fun isTopicValid(topic: String): Boolean = FloatingDataManager.getSessions()?.containsKey(topic) == true

    fun refreshConnected() {
        // Connected simply means a session is currently present; the peer map is not consulted.
        connected.value = ( getSession() != null)
    }
}
