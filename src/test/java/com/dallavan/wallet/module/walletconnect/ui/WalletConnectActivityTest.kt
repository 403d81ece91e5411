package com.dallavan.wallet.module.walletconnect.ui

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallavan.backend.BackendServer
import com.dallavan.relay.BridgeServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.dialog
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeActivity2
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.module.walletconnect.WCDapp
import com.dallavan.wallet.personalDigest
import com.dallavan.wallet.signer
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.FloatingDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.URLEncoder

/**
 * WalletConnect v1 from a wc: link the system hands the app, through the bridge stand-in, with the test as
 * the DApp: the session approved on WalletConnectActivity, then the DApp's requests through WCDialog,
 * the password and (for a transaction) the fee screen, to the answers the DApp reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class WalletConnectActivityTest {
    private lateinit var backend: BackendServer
    private val key = "3c".repeat(32)
    private val bridge = BridgeServer(0).startAndWait()
    private val dapp = WCDapp(bridge.url(), key, "dapp-24")
    private val eth = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
    private var wid = ""
    private lateinit var wc: WalletConnectActivity

    @Before
    fun start() {
        AppLauncher.noWallet()
        FloatingDataManager.setSessionItem(null)
        backend = AppLauncher.startBackend()
    }

    @After
    fun stop() {
        WCClient.killSession()
        // the socket's close is answered before the next test connects, or its late close would end that session
        AppLauncher.waitFor("the session closed") { !WCClient.isConnected() }
        dapp.close()
        bridge.stop()
        backend.stop()
        // the wallet ids this test kept would name a deleted wallet in later tests
        AppLauncher.noWallet()
    }

    private fun started(what: Class<*>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var found: Intent? = null
        AppLauncher.waitFor("${what.simpleName} started") {
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == what.name }
            found != null
        }
        return found!!
    }

    private fun password(activity: Activity) {
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        val pwd = dialog<InputPwdDialog>(activity)
        pwd.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        pwd.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()
    }

    /** The wallet's next answer to the DApp, decrypted. */
    private fun answer(): JsonObject {
        var frame: JsonObject? = null
        AppLauncher.waitFor("the wallet's answer") {
            frame = dapp.poll()
            frame != null
        }
        return frame!!
    }

    /**
     * The system hands the app the DApp's wc: link; the DApp asks for a session on [chainId] and the user
     * connects. Returns the wallet's peer id, the topic the DApp sends its requests to.
     */
    private fun connect(chainId: Int = 1): String {
        wc = openLink()

        dapp.publish("topic-24", """{"id":1,"jsonrpc":"2.0","method":"wc_sessionRequest","params":[{"peerId":"dapp-24",
            "peerMeta":{"name":"Pool Swap","url":"https://swap.example","description":"","icons":[]},"chainId":$chainId}]}""")
        AppLauncher.waitFor("the session request") { wc.binding.textViewThree.isShown }
        assertEquals("Pool Swap", wc.binding.textViewEight.text.toString())
        assertEquals(eth, wc.binding.textViewFive.text.toString())
        wc.binding.textViewThree.tap()
        val approval = answer()
        assertEquals(1L, approval.get("id").asLong)
        assertEquals(eth, approval.getAsJsonObject("result").getAsJsonArray("accounts")[0].asString)
        // the wallet listens on its own id, the topic the DApp sends its requests to
        val walletPeer = approval.getAsJsonObject("result").get("peerId").asString
        AppLauncher.waitFor("connected") { wc.binding.textWithDrawableView.text.toString() == wc.getString(R.string.connected) }
        return walletPeer
    }

    /** The system hands the app a wc: link to the test bridge; the WalletConnect screen it opens. */
    private fun openLink(): WalletConnectActivity {
        wid = AppLauncher.registerWallet("WC", "ETH", "BTC")
        AppLauncher.launch()
        val uri = "wc:topic-24@1?bridge=${URLEncoder.encode(bridge.url(), "UTF-8")}&key=$key"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        val target = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(target) as Class<Activity>, view.setClassName(app, target)).setup().get()
        return AppLauncher.follow(started(WalletConnectActivity::class.java)) as WalletConnectActivity
    }

    @Test
    fun aBridgeThatClosesBeforeTheSessionRequestEndsTheWaitWithTheDisconnectedLayout() {
        wc = openLink()
        AppLauncher.waitFor("the socket open") { WCClient.isConnected() }
        // the bridge closes the wallet's socket before the DApp has asked for a session
        bridge.connections.forEach { it.close() }
        AppLauncher.waitFor("the disconnected layout") { !wc.isProgressShowing && wc.binding.textWithDrawableView.text.toString() == wc.getString(R.string.disconnected) }
    }

    @Test
    fun aPersonalSignRequestIsAnsweredWithTheWalletsSignatureAfterThePasswordAndTheSessionDisconnected() {
        val walletPeer = connect()
        dapp.publish(walletPeer, """{"id":2,"jsonrpc":"2.0","method":"personal_sign","params":["0x48656c6c6f","$eth"]}""")
        val request = AppLauncher.follow(started(WCDialog::class.java))
        val sign = dialog<SignMessageDialog>(request).requireView()
        assertEquals("Pool Swap", sign.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(eth, sign.findViewById<TextView>(R.id.tv_address).text.toString())
        sign.findViewById<View>(R.id.btn_confirm).tap()
        password(request)
        val signed = answer()
        assertEquals(2L, signed.get("id").asLong)
        assertEquals(eth.lowercase(), AppLauncher.signer(AppLauncher.personalDigest("Hello".toByteArray()), signed.get("result").asString))

        // the connection screen's disconnect tells the DApp the session ended, and the user
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        wc.binding.textViewFour.tap()
        assertEquals(false, answer().getAsJsonArray("params")[0].asJsonObject.get("approved").asBoolean)
        AppLauncher.waitFor("the screen shows the session ended") { wc.binding.textWithDrawableView.text.toString() == wc.getString(R.string.disconnected) }
        assertEquals(wc.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTransactionRequestIsBroadcastAtTheFeeTheUserSetAndItsIdAnswered() {
        val walletPeer = connect()
        val to = "0x00000000000000000000000000000000000dead1"
        dapp.publish(walletPeer, """{"id":3,"jsonrpc":"2.0","method":"eth_sendTransaction","params":[{"from":"$eth","to":"$to","value":"0x16345785d8a0000","data":"0x"}]}""")
        val request = AppLauncher.follow(started(WCDialog::class.java))
        val transfer = dialog<ReqTransferDialog>(request)
        assertEquals("0.1", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())

        // the fee row opens the fee screen; a gas price of 4 Gwei comes back to the request
        transfer.requireView().findViewById<View>(R.id.iv_fee_detail).tap()
        val forResult = shadowOf(request).nextStartedActivityForResult
        assertEquals(CustomFeeActivity2::class.java.name, forResult.intent.component!!.className)
        val fee = AppLauncher.follow(forResult.intent) as CustomFeeActivity2
        AppLauncher.waitFor("the gas prices") { fee.binding.inputFirst.text.toString().isNotEmpty() }
        fee.binding.switchToggle.tap()
        fee.binding.inputFirst.enter("4")
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        fee.binding.textTwelfth.tap()
        shadowOf(request).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(fee).resultIntent)
        assertEquals(fee.binding.textEighth.text.toString(), transfer.requireView().findViewById<TextView>(R.id.tv_fee).text.toString())

        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        transfer.requireView().findViewById<View>(R.id.tv_confirm).tap()
        // an address no transaction of the chain touched: the address check's notice first
        dialog<BaseTitleAlertDialog>(request).requireView().findViewById<View>(R.id.coin_name_tv).tap()
        password(request)
        val sent = answer()
        assertEquals(3L, sent.get("id").asLong)
        val tx = ledgerTx(sent.get("result").asString)
        assertEquals(to, tx.get("to").asString.lowercase())
        assertEquals("0.1", tx.get("value").asString)
        // 25200 gas (the 21000 estimate and a fifth more) at 4 Gwei
        assertEquals("0.0001008", tx.get("fee").asString)
    }

    @Test
    fun aPlainTransferWithoutDataIsOfferedAtItsAmount() {
        val walletPeer = connect()
        // a plain value transfer: the DApp's transaction carries no data field
        dapp.publish(walletPeer, """{"id":6,"jsonrpc":"2.0","method":"eth_sendTransaction","params":[{"from":"$eth","to":"0x00000000000000000000000000000000000dead1","value":"0x16345785d8a0000"}]}""")
        val request = AppLauncher.follow(started(WCDialog::class.java))
        val transfer = dialog<ReqTransferDialog>(request)
        assertEquals("0.1", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    @Test
    fun aRequestTheUserClosesOrThatCarriesNoTransactionIsRefused() {
        val walletPeer = connect()
        dapp.publish(walletPeer, """{"id":4,"jsonrpc":"2.0","method":"personal_sign","params":["0x48656c6c6f","$eth"]}""")
        val request = AppLauncher.follow(started(WCDialog::class.java))
        dialog<SignMessageDialog>(request).dismiss()
        val closed = answer()
        assertEquals(4L, closed.get("id").asLong)
        assertEquals("Reject by the user", closed.getAsJsonObject("error").get("message").asString)
        assertEquals(true, request.isFinishing)

        dapp.publish(walletPeer, """{"id":5,"jsonrpc":"2.0","method":"eth_sendTransaction","params":[]}""")
        val empty = answer()
        assertEquals(5L, empty.get("id").asLong)
        assertEquals("Invalid parameters", empty.getAsJsonObject("error").get("message").asString)
    }

    /** The stand-in's ledger entry [id] as the wallet sees it. */
    private fun ledgerTx(id: String): JsonObject {
        val request = java.net.URL("${backend.url()}res/eth/wallets/transactions/$id").openConnection()
        request.setRequestProperty("X-WID", wid)
        return JsonParser.parseString(request.getInputStream().reader().readText()).asJsonObject.getAsJsonObject("data")
    }
}
