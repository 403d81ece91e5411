/*
 * Plays the DApp end of a WalletConnect v2 pairing over a relay WebSocket. Building a peer
 * generates a random pairing key and an X25519 key pair, opens the socket and subscribes to the
 * pairing topic. propose publishes a proposal sealed with the pairing key; awaitSettle derives the
 * session key from the wallet's answer, subscribes to the session topic and acknowledges the
 * settle. Relay pushes are acknowledged, decrypted with their topic's key and queued on the
 * socket's thread, while next drains that queue on the caller's thread. request works only after
 * awaitSettle has set sessionTopic and sessionKey.
 */
package com.dallavan.wallet.module.walletconnect.v2

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.math.ec.rfc7748.X25519

/**
 * The DApp side of a WalletConnect v2 pairing, without the SDK: it speaks the relay's JSON-RPC and
 * the pairing/session protocol (X25519 key agreement, HKDF-SHA256, ChaCha20-Poly1305 envelopes).
 * It proposes a session on a new pairing, settles it when the wallet answers, sends session
 * requests and reads what the wallet sends on the session topic.
 */
class DappPeer(relayUrl: String, private val pump: () -> Unit) {
    private val random = SecureRandom()
    /**
     * Ids start at the current time in milliseconds times 1000, and each JSON-RPC request takes
     * the next value: a start of 5 ms gives 5000, so the first id is 5001.
     */
    private val ids = AtomicLong(System.currentTimeMillis() * 1000)
    private val pairingKey = ByteArray(32).also { random.nextBytes(it) }
    /**
     * Hex SHA-256 of the pairing key, 64 lowercase characters.
     */
    val pairingTopic = sha256Hex(pairingKey)
    private val privateKey = ByteArray(32).also { X25519.generatePrivateKey(random, it) }
    private val publicKey = ByteArray(32).also { X25519.generatePublicKey(privateKey, 0, it, 0) }
    /**
     * Stays null until awaitSettle; before then a push on any topic other than the pairing topic
     * matches no branch in onRelayMessage and is dropped.
     */
    private var sessionKey: ByteArray? = null
    var sessionTopic: String? = null
        private set

    /** Decrypted messages that reach this peer's topics. */
    private val inbox = LinkedBlockingQueue<JsonObject>()
    /**
     * The URL appends &auth=dapp to relayUrl, so relayUrl needs to carry a query part already.
     */
    private val socket: WebSocket = OkHttpClient().newWebSocket(
        Request.Builder().url("$relayUrl&auth=dapp").build(),
        object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) = onRelayMessage(text)
        })

    init {
        // OkHttp's send enqueues the frame, so this subscribe goes out once the handshake
        // completes.
        subscribe(pairingTopic)
    }

    /**
     * Built anew on each read, with an expiry 300 seconds after that read, and carries the pairing
     * key in hex as symKey.
     */
    val uri: String
        get() = "wc:$pairingTopic@2?relay-protocol=irn&symKey=${hex(pairingKey)}&expiryTimestamp=${now() + 300}"

    /** Proposes a session asking for personal_sign and eth_sendTransaction on [chains]. */
    fun propose(name: String, chains: List<String>) {
        val namespace = JsonObject().apply {
            add("chains", JsonArray().apply { chains.forEach { add(it) } })
            add("methods", JsonArray().apply { add("personal_sign"); add("eth_sendTransaction") })
            add("events", JsonArray().apply { add("accountsChanged") })
        }
        val proposer = JsonObject().apply {
            addProperty("publicKey", hex(publicKey))
            add("metadata", JsonObject().apply {
                addProperty("name", name)
                addProperty("description", "$name test DApp")
                addProperty("url", "https://dapp.test")
                add("icons", JsonArray())
            })
        }
        val params = JsonObject().apply {
            add("requiredNamespaces", JsonObject().apply { add("eip155", namespace) })
            add("optionalNamespaces", JsonObject())
            add("relays", JsonArray().apply { add(JsonObject().apply { addProperty("protocol", "irn") }) })
            add("proposer", proposer)
            addProperty("expiryTimestamp", now() + 300)
        }
        // Sealed with the pairing key because no session key exists yet.
        publish(pairingTopic, pairingKey, request("wc_sessionPropose", params), 1100)
    }

    /**
     * Waits for the wallet's answer to the proposal, then for its settle request on the session
     * topic the answer's key gives; acknowledges it and returns the settled namespaces.
     */
    fun awaitSettle(): JsonObject {
        // The answer is the first queued message whose result holds responderPublicKey; next drops
        // anything polled before it.
        val answer = next { it.has("result") && it.getAsJsonObject("result")?.has("responderPublicKey") == true }
        val peerKey = unhex(answer.getAsJsonObject("result").get("responderPublicKey").asString)
        val shared = ByteArray(32).also { X25519.calculateAgreement(privateKey, 0, peerKey, 0, it, 0) }
        sessionKey = ByteArray(32).also {
            // HKDF-SHA256 over the X25519 shared secret with no salt and no info, taking 32 bytes;
            // the wallet has to derive the same key for the session topic to agree.
            HKDFBytesGenerator(SHA256Digest()).apply { init(HKDFParameters(shared, null, null)) }.generateBytes(it, 0, 32)
        }
        sessionTopic = sha256Hex(sessionKey!!)
        // Subscribing first is what lets the relay deliver the settle request on this topic.
        subscribe(sessionTopic!!)
        val settle = next { it.get("method")?.asString == "wc_sessionSettle" }
        // The acknowledgement reuses the settle's own id and is sealed with the session key.
        publish(sessionTopic!!, sessionKey!!, result(settle.get("id").asLong, true), 1103)
        return settle.getAsJsonObject("params").getAsJsonObject("namespaces")
    }

    /** Sends a session request and returns its id. */
    fun request(method: String, params: JsonArray, chainId: String): Long {
        val body = JsonObject().apply {
            add("request", JsonObject().apply {
                addProperty("method", method)
                add("params", params)
            })
            addProperty("chainId", chainId)
        }
        val rpc = request("wc_sessionRequest", body)
        // Throws NullPointerException if awaitSettle has not run.
        publish(sessionTopic!!, sessionKey!!, rpc, 1108)
        return rpc.get("id").asLong
    }

    /** The wallet's response to request [id]. */
    fun awaitResponse(id: Long): JsonObject = next { !it.has("method") && it.get("id").asLong == id }

    /** The next request of [method] the wallet sends. */
    fun awaitRequest(method: String): JsonObject = next { it.get("method")?.asString == method }

    fun close() {
        socket.close(1000, null)
    }

    /**
     * Polls in 10 ms steps for up to 20 s. A polled message that fails match is discarded, not
     * requeued, so one waiter loses messages meant for a later one. Each empty poll runs pump,
     * which lets the caller drive its own loop while waiting.
     */
    private fun next(match: (JsonObject) -> Boolean): JsonObject {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            val message = inbox.poll(10, TimeUnit.MILLISECONDS)
            if (message == null) pump() else if (match(message)) return message
        }
        throw AssertionError("the DApp got no matching message")
    }

    private fun onRelayMessage(text: String) {
        val rpc = JsonParser.parseString(text).asJsonObject
        // Relay replies to this peer's own subscribe and publish calls carry no method and are
        // ignored here.
        if (rpc.get("method")?.asString != "irn_subscription") return
        // Each push is acknowledged to the relay before its topic is even checked.
        socket.send(result(rpc.get("id").asLong, true).toString())
        val data = rpc.getAsJsonObject("params").getAsJsonObject("data")
        val key = when (data.get("topic").asString) {
            pairingTopic -> pairingKey
            sessionTopic -> sessionKey
            else -> null
        } ?: return
        // A message that fails to decrypt throws on the listener thread and is not queued.
        inbox.add(JsonParser.parseString(open(key, data.get("message").asString)).asJsonObject)
    }

    private fun subscribe(topic: String) {
        socket.send(request("irn_subscribe", JsonObject().apply { addProperty("topic", topic) }).toString())
    }

    private fun publish(topic: String, key: ByteArray, payload: JsonObject, tag: Int) {
        val params = JsonObject().apply {
            addProperty("topic", topic)
            addProperty("message", seal(key, payload.toString()))
            addProperty("ttl", 300)
            addProperty("tag", tag)
        }
        socket.send(request("irn_publish", params).toString())
    }

    private fun request(method: String, params: JsonObject) = JsonObject().apply {
        addProperty("id", ids.incrementAndGet())
        addProperty("jsonrpc", "2.0")
        addProperty("method", method)
        add("params", params)
    }

    private fun result(id: Long, value: Boolean) = JsonObject().apply {
        addProperty("id", id)
        addProperty("jsonrpc", "2.0")
        addProperty("result", value)
    }

    /** A type 0 envelope: 0x00, the nonce, then the ChaCha20-Poly1305 ciphertext. */
    private fun seal(key: ByteArray, plain: String): String {
        val nonce = ByteArray(12).also { random.nextBytes(it) }
        val sealed = chacha(Cipher.ENCRYPT_MODE, key, nonce).doFinal(plain.toByteArray())
        return Base64.getEncoder().encodeToString(byteArrayOf(0) + nonce + sealed)
    }

    private fun open(key: ByteArray, envelope: String): String {
        val bytes = Base64.getDecoder().decode(envelope)
        check(bytes[0].toInt() == 0) { "envelope type ${bytes[0]}" }
        // Bytes 1 to 12 are the nonce and the rest is ciphertext plus tag; a wrong key or altered
        // bytes make doFinal throw.
        return String(chacha(Cipher.DECRYPT_MODE, key, bytes.copyOfRange(1, 13)).doFinal(bytes, 13, bytes.size - 13))
    }

    private fun chacha(mode: Int, key: ByteArray, nonce: ByteArray) =
        Cipher.getInstance("ChaCha20-Poly1305").apply { init(mode, SecretKeySpec(key, "ChaCha20"), IvParameterSpec(nonce)) }

    /**
     * Seconds, the unit used by the expiry fields.
     */
    private fun now() = System.currentTimeMillis() / 1000

    companion object {
        /**
         * Two lowercase digits per byte; %x formats a negative byte unsigned, so -1 gives "ff".
         */
        fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
        /**
         * Reads two characters per byte, so "0a1f" gives 0x0a, 0x1f; an odd final character is
         * ignored.
         */
        fun unhex(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        fun sha256Hex(bytes: ByteArray) = hex(MessageDigest.getInstance("SHA-256").digest(bytes))
    }
}
