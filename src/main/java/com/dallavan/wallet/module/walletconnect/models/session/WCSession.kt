package com.dallavan.wallet.module.walletconnect.models.session

import android.net.Uri
import java.io.Serializable

/**
 * A WalletConnect v1 session read from a `wc:{topic}@{version}?bridge={url}&key={hex}` URI.
 */
data class WCSession(
    val topic: String,
    val version: String,
    val bridge: String,
    val key: String
) : Serializable {

    fun toUri(): String = "wc:$topic@$version?bridge=${Uri.encode(bridge)}&key=$key"

    companion object {
        /** The session of [from], or null when the text is no v1 URI with a topic, bridge and key. */
        @JvmStatic
        fun from(from: String?): WCSession? {
            if (from == null || !from.startsWith("wc:")) {
                return null
            }
            val uriString = from.replace("wc:", "wc://")
            val uri = Uri.parse(uriString)
            val bridge = uri.getQueryParameter("bridge")
            val key = uri.getQueryParameter("key")
            val topic = uri.userInfo
            val version = uri.host
            if (bridge.isNullOrEmpty() || key.isNullOrEmpty() || topic.isNullOrEmpty() || version.isNullOrEmpty()) {
                return null
            }
            return WCSession(topic, version, bridge, key)
        }

        @JvmStatic
        fun validate(uri: String?): Boolean = from(uri) != null
    }
}
