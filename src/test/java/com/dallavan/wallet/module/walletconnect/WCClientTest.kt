package com.dallavan.wallet.module.walletconnect

import com.dallavan.wallet.module.walletconnect.models.WCPeerMeta
import com.dallavan.wallet.module.walletconnect.models.session.WCSession
import com.dallavan.wallet.module.walletconnect.models.session.WCSessionRequest
import com.dallavan.wallet.module.walletconnect.wcinterface.WCInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WCClientTest {
    private val key = "1f".repeat(32)

    @Test
    fun sessionRequestIsParsedAndApprovedWithTheWalletAccount() {
        val bridge = WCBridge(key)
        val requests = LinkedBlockingQueue<WCSessionRequest>()
        WCClient.addSocketListener(object : WCInterface {
            override fun onSessionRequest(id: Long, request: WCSessionRequest) {
                requests.put(request)
            }
        })
        val session = WCSession("topic-1", "1", bridge.url, key)
        WCClient.connect(session, WCPeerMeta("Wallet", "https://wallet.example"))

        // The wallet listens on the session topic and on its own peer id.
        assertEquals("topic-1", bridge.next().get("topic").asString)
        assertEquals("sub", bridge.next().get("type").asString)

        bridge.publish("topic-1", """{"id":7,"jsonrpc":"2.0","method":"wc_sessionRequest","params":[{"peerId":"dapp-1","peerMeta":{"name":"Swap","url":"https://swap.example","icons":[]},"chainId":56}]}""")
        val request = requests.poll(10, TimeUnit.SECONDS)!!
        assertEquals("dapp-1", request.peerId)
        assertEquals("Swap", request.peerMeta.name)
        assertEquals(56, request.chainId)

        WCClient.approveSession(listOf("0xabc"), 56, request)
        val answer = bridge.next()
        // The answer goes to the DApp's own id, encrypted with the session key.
        assertEquals("dapp-1", answer.get("topic").asString)
        val response = bridge.open(answer)
        assertEquals(7L, response.get("id").asLong)
        assertEquals("0xabc", response.getAsJsonObject("result").getAsJsonArray("accounts")[0].asString)
        assertEquals(56, response.getAsJsonObject("result").get("chainId").asInt)
        WCClient.killSession()
    }
}
