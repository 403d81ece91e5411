package com.dallavan.wallet.module.walletconnect.v2

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.relay.RelayServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.textView
import com.dallavan.wallet.texts
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferDialog
import com.dallavan.wallet.module.walletconnect.ui.SignMessageDialog
import com.dallavan.wallet.module.walletconnect2.WC2Dialog
import com.dallavan.wallet.module.walletconnect2.WalletConnectV2Activity
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.web3.wallet.client.Web3Wallet
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.web3j.crypto.Keys
import org.web3j.crypto.Sign
import org.web3j.utils.Numeric

/**
 * WalletConnect v2 from the pairing URI a DApp makes to the signature it gets back and the
 * disconnect, through the relay stand-in. The class runs in a sandbox of its own (its instrumented
 * packages differ): the SDK's clients are process singletons that the app initialises once, at its
 * start, on the relay the setting names; so the job is one test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.walletconnect.android.di", "com.dallavan.wallet.module.walletconnect2"])
class WalletConnectV2Test {

    companion object {
        private lateinit var relay: RelayServer

        @BeforeClass
        @JvmStatic
        fun startRelay() {
            relay = RelayServer(0).startAndWait()
            System.setProperty("wallet.relay.url", relay.url("wallet-test"))
        }

        @AfterClass
        @JvmStatic
        fun stopRelay() {
            System.clearProperty("wallet.relay.url")
            relay.stop()
        }
    }

    private lateinit var backend: BackendServer
    private var dapp: DappPeer? = null
    private var wid = ""

    @Before
    fun setUp() {
        File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        backend = AppLauncher.startBackend()
    }

    @After
    fun tearDown() {
        dapp?.close()
        backend.stop()
    }

    @Test
    fun aDappPairsIsApprovedListedGetsItsSignatureItsRejectionAndItsTransactionAndIsDisconnected() {
        val (home, screen, peer) = pairAndApprove()
        val address = StoredKeyUtil.getReceiptAddressByCoin("ETH")

        // the connection is listed in route wc/list
        val list = Intent(home, ComposeMainActivity::class.java).putExtra("route", "wc/list").putExtras(Bundle().apply { putString("chain", "ETH") })
        val listScreen = AppLauncher.follow(list)
        AppLauncher.waitFor("wc/list shows the DApp") { ComposeScreen.texts(listScreen).contains("Test DApp") }
        assertTrue(ComposeScreen.texts(listScreen).contains("dapp.test"))
        // a live session, with the address of the wallet that approved it
        assertTrue(ComposeScreen.texts(listScreen).contains(address))
        assertFalse(ComposeScreen.texts(listScreen).contains(listScreen.getString(R.string.wc_session_invalid)))

        // personal_sign opens WC2Dialog; the signature reaches the DApp
        val message = "Sign in to Test DApp"
        val id = peer.request("personal_sign", JsonArray().apply { add(Numeric.toHexString(message.toByteArray())); add(address) }, "eip155:1")
        val dialog = requestDialog(id)
        val sign = AppLauncher.dialog<SignMessageDialog>(dialog)
        assertEquals(Numeric.toHexString(message.toByteArray()), sign.requireView().findViewById<TextView>(R.id.tv_data).text.toString())
        assertTrue(sign.requireView().findViewById<TextView>(R.id.btn_confirm).isShown)
        sign.requireView().findViewById<View>(R.id.btn_confirm).tap()
        password(dialog)

        val response = peer.awaitResponse(id)
        val signature = Numeric.hexStringToByteArray(response.get("result").asString)
        val signer = Sign.signedPrefixedMessageToKey(message.toByteArray(), Sign.SignatureData(
            signature[64], signature.copyOfRange(0, 32), signature.copyOfRange(32, 64)))
        assertEquals(address.lowercase(), "0x" + Keys.getAddress(signer))

        // a request whose dialog the user closes is refused
        val refused = peer.request("personal_sign", JsonArray().apply { add(Numeric.toHexString("Refuse me".toByteArray())); add(address) }, "eip155:1")
        val refusal = AppLauncher.dialog<SignMessageDialog>(requestDialog(refused))
        assertEquals(Numeric.toHexString("Refuse me".toByteArray()), refusal.requireView().findViewById<TextView>(R.id.tv_data).text.toString())
        refusal.dismiss()
        assertTrue(peer.awaitResponse(refused).has("error"))

        // eth_sendTransaction: the transfer confirm, the password, the broadcast; the DApp gets the transaction's id
        val to = "0x00000000000000000000000000000000000dead1"
        val send = peer.request("eth_sendTransaction", JsonArray().apply {
            add(JsonObject().apply { addProperty("from", address); addProperty("to", to); addProperty("value", "0x16345785d8a0000"); addProperty("data", "0x") })
        }, "eip155:1")
        val sendDialog = requestDialog(send)
        val transfer = AppLauncher.dialog<ReqTransferDialog>(sendDialog)
        assertEquals("0.1", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
        transfer.requireView().findViewById<View>(R.id.tx_ok).tap()
        // an address no transaction of the chain touched: the address check's notice first
        AppLauncher.dialog<BaseTitleAlertDialog>(sendDialog).requireView().findViewById<View>(R.id.coin_name_tv).tap()
        password(sendDialog)
        val txId = peer.awaitResponse(send).get("result").asString
        val tx = ledgerTx(txId)
        assertEquals(to, tx.get("to").asString.lowercase())
        assertEquals("0.1", tx.get("value").asString)

        // disconnecting on the connection screen tells the DApp and ends the session
        AppLauncher.textView(screen.window.decorView, screen.getString(R.string.wc_disconnect)).tap()
        assertEquals(6000, peer.awaitRequest("wc_sessionDelete").getAsJsonObject("params").get("code").asInt)
        AppLauncher.waitFor("the screen shows the DApp disconnected") {
            screen.findViewById<TextView>(R.id.textWithDrawableView).text == screen.getString(R.string.wc_dapp_not_connected)
        }
        assertTrue(Web3Wallet.getListOfActiveSessions().isEmpty())
    }

    /**
     * A wallet on the home screen pairs with the URI of a new DApp; the proposal screen shows the
     * DApp and its approval settles the session. Returns the home screen, the connection screen and
     * the DApp.
     */
    private fun pairAndApprove(): Triple<MainActivity, WalletConnectV2Activity, DappPeer> {
        wid = AppLauncher.registerWallet("WC wallet", "BTC", "ETH")
        val home = AppLauncher.launch() as MainActivity
        val peer = DappPeer(relay.url("dapp")) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        dapp = peer
        peer.propose("Test DApp", listOf("eip155:1"))

        home.connectWcUri(peer.uri)
        networkAvailable()

        val proposal = awaitStarted(home, WalletConnectV2Activity::class.java)
        val screen = Robolectric.buildActivity(WalletConnectV2Activity::class.java, proposal).setup().get()
        assertEquals("Test DApp", screen.findViewById<TextView>(R.id.textViewEight).text.toString())
        assertEquals("https://dapp.test", screen.findViewById<TextView>(R.id.textViewThirteen).text.toString())
        // the wallet's address under its label; the worded Connect button
        val root = screen.window.decorView
        assertEquals(StoredKeyUtil.getReceiptAddressByCoin("ETH"), AppLauncher.texts(root).let { it[it.indexOf(screen.getString(R.string.wallet_address)) + 1] })
        AppLauncher.textView(root, screen.getString(R.string.dapp_connect)).tap()
        val namespaces = peer.awaitSettle()
        val account = namespaces.getAsJsonObject("eip155").getAsJsonArray("accounts")[0].asString
        assertEquals("eip155:1:" + StoredKeyUtil.getReceiptAddressByCoin("ETH"), account)
        // the SDK answers the approval only after its own round trips; on a cold JVM that can take longer than waitFor,
        // and where it missed the relay's answer, after its 60 s wait for it. The clock moves at about the real pace.
        val deadline = System.currentTimeMillis() + 70_000
        while (screen.findViewById<TextView>(R.id.textWithDrawableView).text.toString() != screen.getString(R.string.wc_dapp_connected)) {
            assertTrue("the screen shows the DApp connected", System.currentTimeMillis() < deadline)
            AppLauncher.settle(20)
            Thread.sleep(10)
        }
        return Triple(home, screen, peer)
    }

    private fun password(activity: Activity) {
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        val pwd = AppLauncher.dialog<InputPwdDialog>(activity)
        pwd.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        pwd.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()
    }

    /** The stand-in's ledger entry [id] as the wallet sees it. */
    private fun ledgerTx(id: String): JsonObject {
        val request = java.net.URL("${backend.url()}res/eth/wallets/transactions/$id").openConnection()
        request.setRequestProperty("X-WID", wid)
        return JsonParser.parseString(request.getInputStream().reader().readText()).asJsonObject.getAsJsonObject("data")
    }

    /** The device's network comes up, as a connectivity callback tells the relay client. */
    private fun networkAvailable() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        AppLauncher.waitFor("the relay client watches the network") { shadowOf(manager).networkCallbacks.isNotEmpty() }
        val network = ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network) }
    }

    private fun awaitStarted(from: Context, type: Class<out Activity>, match: (Intent) -> Boolean = { true }): Intent {
        var started: Intent? = null
        AppLauncher.waitFor("${type.simpleName} was started") {
            started = generateSequence { shadowOf(from as android.content.ContextWrapper).nextStartedActivity }
                .firstOrNull { it.component?.className == type.name && match(it) }
            started != null
        }
        return started!!
    }

    /** The WC2Dialog the home opens next, which is request [id]'s. */
    private fun requestDialog(id: Long): WC2Dialog {
        val intent = awaitStarted(RuntimeEnvironment.getApplication(), WC2Dialog::class.java)
        assertEquals(id, intent.getLongExtra("id", 0))
        return Robolectric.buildActivity(WC2Dialog::class.java, intent).setup().get()
    }
}

