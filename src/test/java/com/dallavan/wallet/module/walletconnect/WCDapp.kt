package com.dallavan.wallet.module.walletconnect

import com.dallavan.wallet.module.walletconnect.encrypt.WCCipher
import com.dallavan.wallet.module.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.util.wallet.Numeric
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The DApp's side of a WalletConnect v1 session, a client of the bridge at [url]: it listens on its
 * own id [peerId], publishes its requests encrypted with [key] and reads the wallet's encrypted answers.
 */
class WCDapp(url: String, private val key: String, peerId: String) {
    private val received = LinkedBlockingQueue<String>()
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) = received.put(text)
    })

    init {
        send(peerId, "sub", "")
    }

    private fun send(topic: String, type: String, payload: String) {
        socket.send(JsonObject().apply { addProperty("topic", topic); addProperty("type", type); addProperty("payload", payload) }.toString())
    }

    /** The DApp publishes [message] (JSON-RPC) on [topic]. */
    fun publish(topic: String, message: String) =
        send(topic, "pub", Gson().toJson(WCCipher.encrypt(message.toByteArray(), Numeric.hexStringToByteArray(key))))

    /** The wallet's next message, decrypted, if one came (the main looper may have to run first). */
    fun poll(): JsonObject? = received.poll()?.let {
        val payload = Gson().fromJson(JsonParser.parseString(it).asJsonObject.get("payload").asString, WCEncryptionPayload::class.java)
        JsonParser.parseString(String(WCCipher.decrypt(payload, Numeric.hexStringToByteArray(key)))).asJsonObject
    }

    fun close() = socket.close(1000, null)
}
