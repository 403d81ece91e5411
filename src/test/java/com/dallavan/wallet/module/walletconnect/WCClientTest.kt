package com.dallavan.wallet.module.walletconnect

import com.dallavan.wallet.module.walletconnect.encrypt.WCCipher
import com.dallavan.wallet.module.walletconnect.models.WCEncryptionPayload
import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.module.walletconnect.wcinterface.WCInterface
import com.dallavan.wallet.util.wallet.Numeric
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.DataInputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WCClientTest {
    private val key = "1f".repeat(32)

    /** A WalletConnect v1 bridge on 127.0.0.1 for one client: it hands over the frames it gets. */
    private class Bridge {
        val server = ServerSocket(0)
        val received = LinkedBlockingQueue<String>()
        @Volatile lateinit var out: OutputStream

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
            }.apply { isDaemon = true }.start()
        }

        fun send(text: String) {
            val data = text.toByteArray()
            val header = if (data.size < 126) byteArrayOf(0x81.toByte(), data.size.toByte())
            else byteArrayOf(0x81.toByte(), 126, (data.size shr 8).toByte(), data.size.toByte())
            synchronized(this) { out.write(header + data); out.flush() }
        }

        fun next(): JsonObject = JsonParser.parseString(received.poll(10, TimeUnit.SECONDS)!!).asJsonObject
    }

    private fun publish(bridge: Bridge, topic: String, message: String) {
        val payload = WCCipher.encrypt(message.toByteArray(), Numeric.hexStringToByteArray(key))
        val frame = JsonObject()
        frame.addProperty("topic", topic)
        frame.addProperty("type", "pub")
        frame.addProperty("payload", Gson().toJson(payload))
        bridge.send(frame.toString())
    }

    @Test
    fun sessionRequestIsParsedAndApprovedWithTheWalletAccount() {
        val bridge = Bridge()
        val requests = LinkedBlockingQueue<WCSessionRequest>()
        WCClient.addSocketListener(object : WCInterface {
            override fun onSessionRequest(id: Long, request: WCSessionRequest) {
                requests.put(request)
            }
        })
        val session = WCSession("topic-1", "1", "ws://127.0.0.1:${bridge.server.localPort}", key)
        WCClient.connect(session, WCPeerMeta("Wallet", "https://wallet.example"))

        // The wallet listens on the session topic and on its own peer id.
        assertEquals("topic-1", bridge.next().get("topic").asString)
        assertEquals("sub", bridge.next().get("type").asString)

        publish(bridge, "topic-1", """{"id":7,"jsonrpc":"2.0","method":"wc_sessionRequest","params":[{"peerId":"dapp-1","peerMeta":{"name":"Swap","url":"https://swap.example","icons":[]},"chainId":56}]}""")
        val request = requests.poll(10, TimeUnit.SECONDS)!!
        assertEquals("dapp-1", request.peerId)
        assertEquals("Swap", request.peerMeta.name)
        assertEquals(56, request.chainId)

        WCClient.approveSession(listOf("0xabc"), 56, request)
        val answer = bridge.next()
        // The answer goes to the DApp's own id, encrypted with the session key.
        assertEquals("dapp-1", answer.get("topic").asString)
        val payload = Gson().fromJson(answer.get("payload").asString, WCEncryptionPayload::class.java)
        val response = JsonParser.parseString(String(WCCipher.decrypt(payload, Numeric.hexStringToByteArray(key)))).asJsonObject
        assertEquals(7L, response.get("id").asLong)
        assertEquals("0xabc", response.getAsJsonObject("result").getAsJsonArray("accounts")[0].asString)
        assertEquals(56, response.getAsJsonObject("result").get("chainId").asInt)
        WCClient.killSession()
    }
}
