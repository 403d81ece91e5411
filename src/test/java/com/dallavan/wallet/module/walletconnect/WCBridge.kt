package com.dallavan.wallet.module.walletconnect

import com.dallavan.wallet.module.walletconnect.encrypt.WCCipher
import com.dallavan.wallet.module.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.util.wallet.Numeric
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.DataInputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A WalletConnect v1 bridge on 127.0.0.1 for one client, with the DApp's side of the session: it
 * hands over the frames the wallet sends, publishes the DApp's requests encrypted with [key] and
 * reads the wallet's encrypted answers.
 */
class WCBridge(private val key: String) {
    val server = ServerSocket(0)
    private val received = LinkedBlockingQueue<String>()
    @Volatile private lateinit var out: OutputStream

    init {
        Thread {
            val socket = server.accept()
            val input = DataInputStream(socket.getInputStream())
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
            val wsKey = Regex("Sec-WebSocket-Key: (\\S+)", RegexOption.IGNORE_CASE).find(head)!!.groupValues[1]
            val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((wsKey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
            out = socket.getOutputStream()
            out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            while (true) {
                val opcode = input.read() and 0x0f
                var len = (input.read() and 0x7f).toLong()
                if (len == 126L) len = input.readUnsignedShort().toLong() else if (len == 127L) len = input.readLong()
                val mask = ByteArray(4).also { input.readFully(it) }
                val data = ByteArray(len.toInt()).also { input.readFully(it) }
                for (i in data.indices) data[i] = (data[i].toInt() xor mask[i % 4].toInt()).toByte()
                if (opcode == 1) received.put(String(data)) else if (opcode == 8) break
            }
            // the wallet closed the session: the bridge answers its close and hangs up
            synchronized(this) { out.write(byteArrayOf(0x88.toByte(), 0)); out.flush() }
            socket.close()
            server.close()
        }.apply { isDaemon = true }.start()
    }

    val url: String get() = "ws://127.0.0.1:${server.localPort}"

    private fun send(text: String) {
        val data = text.toByteArray()
        val header = if (data.size < 126) byteArrayOf(0x81.toByte(), data.size.toByte())
        else byteArrayOf(0x81.toByte(), 126, (data.size shr 8).toByte(), data.size.toByte())
        synchronized(this) { out.write(header + data); out.flush() }
    }

    /** The wallet's next frame. */
    fun next(): JsonObject = JsonParser.parseString(received.poll(10, TimeUnit.SECONDS)!!).asJsonObject

    /** The wallet's next frame if one came, without waiting (the main looper may have to run first). */
    fun poll(): JsonObject? = received.poll()?.let { JsonParser.parseString(it).asJsonObject }

    /** The DApp publishes [message] (JSON-RPC) on [topic]. */
    fun publish(topic: String, message: String) {
        val payload = WCCipher.encrypt(message.toByteArray(), Numeric.hexStringToByteArray(key))
        val frame = JsonObject()
        frame.addProperty("topic", topic)
        frame.addProperty("type", "pub")
        frame.addProperty("payload", Gson().toJson(payload))
        send(frame.toString())
    }

    /** The decrypted JSON-RPC message of a frame the wallet published. */
    fun open(frame: JsonObject): JsonObject {
        val payload = Gson().fromJson(frame.get("payload").asString, WCEncryptionPayload::class.java)
        return JsonParser.parseString(String(WCCipher.decrypt(payload, Numeric.hexStringToByteArray(key)))).asJsonObject
    }
}
