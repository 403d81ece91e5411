package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.tap
import com.dallavan.wallet.textView
import com.dallavan.wallet.texts
import com.dallavan.wallet.enter
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.dialog
import com.dallavan.wallet.R
import com.dallavan.wallet.base.widget.dialog.base.BaseTitleAlertDialog
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.module.walletconnect.browser.SearchSelectTranDialog
import com.dallavan.wallet.module.walletconnect.browser.browser.solana.SolanaBrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.solana.WebAppInterface
import com.dallavan.wallet.module.walletconnect.browser.browser.web3view.JSInterface
import com.dallavan.wallet.module.walletconnect.browser.search.SearchActivity
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferDialog
import com.dallavan.wallet.module.walletconnect.ui.ReqTransferSolanaDialog
import com.dallavan.wallet.module.walletconnect.util.WCMsgSignUtil
import com.dallavan.wallet.noDAppHistory
import com.dallavan.wallet.personalDigest
import com.dallavan.wallet.signer
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.dallavan.wallet.widget.MessageDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.bitcoinj.core.Base58
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mozilla.javascript.Context
import org.mozilla.javascript.ScriptableObject
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The DApp browser on the test's own page, opened as a typed link from the DApp tab's search. Robolectric's
 * WebView runs no script, so the page runs in a JavaScript engine ([Page]) with the web view's bridges, or the
 * test plays the page: it posts the provider's messages to the "trust" bridge and reads the answers the
 * browser evaluates into the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class BrowserActivityTest {
    private lateinit var backend: BackendServer
    private var wid = ""
    private val page = "http://127.0.0.1/dapp.html"
    private val eth = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
    private val trx = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"

    @Before
    fun start() {
        AppLauncher.noWallet()
        AppLauncher.noDAppHistory()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stop() {
        backend.stop()
        // the wallet ids this test kept would name a deleted wallet in later tests
        AppLauncher.noWallet()
        if (Context.getCurrentContext() != null) Context.exit()
    }

    /**
     * The page in a JavaScript engine: at its start it runs the script the browser injects, and what it
     * posts to the web view's bridges ("trust", "_tw_") reaches the browser.
     */
    private inner class Page(browser: BrowserActivity) {
        private val web = browser.binding.webView
        private val js = Context.enter().apply {
            optimizationLevel = -1
            languageVersion = Context.VERSION_ES6
        }
        private val scope = js.initStandardObjects()
        private var ran: String? = null

        init {
            ScriptableObject.putProperty(scope, "window", scope)
            // a browser's XMLHttpRequest: web3.js, where it finds none, puts a module of its own in its place
            js.evaluateString(scope, "function XMLHttpRequest() {} XMLHttpRequest.prototype.open = function () {}", "page", 1, null)
            for (bridge in listOf("trust", "_tw_")) {
                ScriptableObject.putProperty(scope, bridge, Context.javaToJS(shadowOf(web).getJavascriptInterface(bridge), scope))
            }
            shadowOf(web).webViewClient.onPageStarted(web, page, null)
            answer()
        }

        fun run(script: String): String = Context.toString(js.evaluateString(scope, script, "page", 1, null)).also {
            js.processMicrotasks()
            AppLauncher.settle(200)
        }

        /** Whether the browser evaluated a script into the page that the page has not run yet. */
        fun answered() = shadowOf(web).lastEvaluatedJavascript.let { it != null && it !== ran }

        /** Runs the next script the browser evaluates into the page (an answer). */
        fun answer() {
            AppLauncher.waitFor("the browser's script") { answered() }
            ran = shadowOf(web).lastEvaluatedJavascript
            run(ran!!)
        }
    }

    private fun next(from: Activity): Activity {
        AppLauncher.waitFor("the next screen") { shadowOf(from).peekNextStartedActivity() != null }
        return AppLauncher.follow(shadowOf(from).nextStartedActivity)
    }

    /** Opens the page on [chain] as a user does: the DApp tab's search, the typed link, the chain it runs on. */
    private fun openPage(chain: String): BrowserActivity {
        val browser = openBrowser(chain) as BrowserActivity
        // the risk notice first; the page loads once it is accepted
        dialog<MessageDialog>(browser).requireView().findViewById<View>(R.id.confirm_text).tap()
        AppLauncher.settle(200)
        assertEquals(page, shadowOf(browser.binding.webView).lastLoadedUrl)
        return browser
    }

    /** The browser screen that the DApp tab's search opens for the typed link on [chain]. */
    private fun openBrowser(chain: String): Activity {
        wid = AppLauncher.registerWallet("Browser", *setOf("ETH", "TRX", "BTC", chain).toTypedArray())
        // the wallet's other accounts reach the stand-in as the home registers them once added
        ServiceLocator.createService(WalletApi2::class.java).initWallet(TokenUrlBuilder.getXpubJson(true)).blockingFirst()
        val home = AppLauncher.launch()
        home.findViewById<View>(R.id.find_wrapper).tap()
        AppLauncher.waitFor("the DApp tab") { home.findViewById<View?>(R.id.tx_input) != null }
        home.findViewById<View>(R.id.tx_input).tap()
        val search = next(home) as SearchActivity
        // the screen shows its content once its hot list has come
        AppLauncher.waitFor("the search screen") { search.binding.customEditText.isShown }
        search.binding.customEditText.enter(page)
        assertEquals(page, search.binding.secondTextView.text.toString())
        search.binding.secondRelativeLayout.tap()
        val chains = dialog<SearchSelectTranDialog>(search)
        val rows = chains.requireView().findViewById<RecyclerView>(R.id.rv)
        val position = DAppBrowserConfig.SUPPORT_CHAIN.indexOf(chain)
        AppLauncher.waitFor("the chains") { rows.findViewHolderForAdapterPosition(position) != null }
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.rl_item).tap()
        chains.requireView().findViewById<View>(R.id.tx_confirm).tap()
        return next(search)
    }

    /** The page posts [message] to the wallet's bridge. */
    private fun post(browser: BrowserActivity, message: String) {
        (shadowOf(browser.binding.webView).getJavascriptInterface("trust") as JSInterface).postMessage(message)
        AppLauncher.settle(200)
    }

    /** The answer to request [id] the browser evaluates into the page: the script's arguments after the id. */
    private fun answer(browser: BrowserActivity, id: Int): String {
        var script = ""
        AppLauncher.waitFor("the answer to $id") {
            script = shadowOf(browser.binding.webView).lastEvaluatedJavascript.orEmpty()
            script.contains("($id, ")
        }
        return script.substringAfter("($id, ").substringBeforeLast(")")
    }

    private fun password(activity: Activity, password: String = "Password1!"): InputPwdDialog {
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        val pwd = dialog<InputPwdDialog>(activity)
        pwd.requireView().findViewById<EditText>(R.id.et_pwd).enter(password)
        pwd.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()
        return pwd
    }

    /** A transfer to an address no transaction of the chain touched: the address check's notice, accepted. */
    private fun unknownAddressAccepted(activity: Activity) {
        val notice = dialog<BaseTitleAlertDialog>(activity).requireView()
        assertEquals(activity.getString(R.string.transfer_unknown_address_tips), notice.findViewById<TextView>(R.id.confirm_text).text.toString())
        notice.findViewById<View>(R.id.coin_name_tv).tap()
    }

    /** The stand-in's ledger entry [id] as the wallet sees it; with no id, the wallet's sends of [coin]. */
    private fun ledgerTx(coin: String, id: String? = null): JsonObject {
        val request = java.net.URL("${backend.url()}res/$coin/wallets/transactions${id?.let { "/$it" } ?: "?io=-1"}").openConnection()
        request.setRequestProperty("X-WID", wid)
        return JsonParser.parseString(request.getInputStream().reader().readText()).asJsonObject.getAsJsonObject("data")
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    @Test
    fun anEthereumPageIsConnectedGetsItsMessageSignedAndItsTransactionBroadcast() {
        val browser = openPage("ETH")
        // web3.js and the providers the browser injects run in the page
        val page = Page(browser)
        assertEquals(eth, page.run("web3.eth.defaultAccount"))

        page.run("ethereum.request({method: 'eth_requestAccounts'}).then(function (a) { accounts = a })")
        val connect = dialog<ReqAddressDialog>(browser)
        assertEquals(browser.getString(R.string.dapp_reject), connect.binding.txCancel.text.toString())
        assertEquals(browser.getString(R.string.dapp_connect), connect.binding.txConfirm.text.toString())
        connect.binding.txConfirm.tap()
        page.answer()
        assertEquals(eth, page.run("accounts[0]"))

        // a wrong password leaves the request open; the right one answers it
        val message = "Hello DApp".toByteArray()
        page.run("ethereum.request({method: 'personal_sign', params: ['0x${hex(message)}', '$eth']}).then(function (s) { signature = s })")
        com.dallavan.wallet.util.ClickUtil.lastClickTime = 0
        val sign = dialog<SignMessageDialog>(browser).requireView()
        // the address and the message under their labels
        val shown = AppLauncher.texts(sign)
        assertEquals(eth, shown[shown.indexOf(browser.getString(R.string.address)) + 1])
        assertEquals("0x${hex(message)}", shown[shown.indexOf(browser.getString(R.string.message)) + 1])
        AppLauncher.textView(sign, browser.getString(R.string.confirm)).tap()
        val pwd = password(browser, "Wrong1!")
        AppLauncher.waitFor("the wrong password told") { pwd.requireView().findViewById<View>(R.id.error_tip).isShown }
        assertFalse(page.answered())
        password(browser)
        page.answer()
        assertEquals(eth.lowercase(), AppLauncher.signer(AppLauncher.personalDigest(message), page.run("signature")))

        val to = "0x00000000000000000000000000000000000dead1"
        page.run("ethereum.request({method: 'eth_sendTransaction', params: [{from: '$eth', to: '$to', value: '0x16345785d8a0000', data: ''}]})" +
            ".then(function (h) { hash = h })")
        val transfer = dialog<ReqTransferDialog>(browser)
        assertEquals(to, transfer.requireView().findViewById<TextView>(R.id.tv_to).text.toString())
        assertEquals("0.1", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
        transfer.requireView().findViewById<View>(R.id.tv_confirm).tap()
        unknownAddressAccepted(browser)
        password(browser)
        page.answer()
        val tx = ledgerTx("eth", page.run("hash"))
        assertEquals(eth.lowercase(), tx.get("from").asString.lowercase())
        assertEquals(to, tx.get("to").asString.lowercase())
        assertEquals("0.1", tx.get("value").asString)
        // the 21000 estimate and a fifth more, at the average price (2 Gwei) of a DApp without a time limit
        assertEquals("0.0000504", tx.get("fee").asString)
        // the dialog closed with the send: no Confirm is left to send it again
        assertFalse(transfer.isAdded)
        assertEquals(1, ledgerTx("eth").get("total").asInt)
        // 1000 ETH against a balance of 2.5 is refused on the dialog and nothing is broadcast
        page.run("ethereum.request({method: 'eth_sendTransaction', params: [{from: '$eth', to: '$to', value: '0x3635c9adc5dea00000', data: ''}]})" +
            ".catch(function (e) { refused = e.message })")
        dialog<ReqTransferDialog>(browser).requireView().findViewById<View>(R.id.tv_confirm).tap()
        val notice = dialog<MessageDialog>(browser).requireView()
        assertEquals(browser.getString(R.string.transfer_balance_not_enough, "ETH"), notice.findViewById<TextView>(R.id.tv_dialog_message_content).text.toString())
        notice.findViewById<View>(R.id.confirm_text).tap()
        page.answer()
        assertEquals("insufficient balance", page.run("refused"))
        assertEquals(1, ledgerTx("eth").get("total").asInt)
    }

    @Test
    fun aPlainTransferWithoutDataIsConfirmedAndBroadcast() {
        val browser = openPage("ETH")
        val to = "0x00000000000000000000000000000000000dead1"
        // a plain value transfer: the page's transaction carries no data field
        post(browser, """{"name":"signTransaction","id":7,"object":{"from":"$eth","to":"$to","value":"0x16345785d8a0000"}}""")
        val transfer = dialog<ReqTransferDialog>(browser)
        assertEquals("0.1", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
        transfer.requireView().findViewById<View>(R.id.tv_confirm).tap()
        unknownAddressAccepted(browser)
        password(browser)
        val tx = ledgerTx("eth", answer(browser, 7).trim('"'))
        assertEquals(to, tx.get("to").asString.lowercase())
        assertEquals("0.1", tx.get("value").asString)
    }

    @Test
    fun theTransferRequestIsShownAgainWhenTheDeviceTurns() {
        val browser = openPage("ETH")
        val to = "0x00000000000000000000000000000000000dead1"
        post(browser, """{"name":"signTransaction","id":7,"object":{"from":"$eth","to":"$to","value":"0x16345785d8a0000"}}""")
        dialog<ReqTransferDialog>(browser)
        // the screen is made again from its saved state, with its dialog, as after a rotation
        val turned = AppLauncher.turned(browser)
        val again = dialog<ReqTransferDialog>(turned)
        assertEquals(to, again.requireView().findViewById<TextView>(R.id.tv_to).text.toString())
        assertEquals("0.1", again.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    @Test
    fun aBitcoinPageIsGivenTheAccountByItsProvider() {
        val browser = openPage("BTC")
        val page = Page(browser)
        page.run("bitcoin.requestAccounts().then(function (a) { accounts = a })")
        dialog<ReqAddressDialog>(browser).binding.txConfirm.tap()
        page.answer()
        // the test mnemonic's native segwit address (BIP84)
        assertEquals("bc1qcr8te4kr609gcawutmrza0j4xv80jy8z306fyu", page.run("accounts[0]"))
        assertEquals(66, page.run("bitcoin.publicKey").length)
    }

    @Test
    fun aTronPageGetsItsTransferSignedByTheOwner() {
        val browser = openPage("TRX")
        val page = Page(browser)
        val owner = Base58.decodeChecked(trx)
        val txId = "5b1c0a7d3e9f21a4c6b8d0e2f4a6c8e0b2d4f6a8c0e2b4d6f8a0c2e4b6d8f0a2"
        page.run("""vtrx.sign({"txID":"$txId","raw_data":{"contract":[{"type":"TransferContract","parameter":{"value":{"amount":5000000,
            "owner_address":"${hex(owner)}","to_address":"41${"00".repeat(19)}01"}}}]}}).then(function (s) { signed = s })""")
        val transfer = dialog<ReqTransferDialog>(browser)
        assertEquals("5", transfer.requireView().findViewById<TextView>(R.id.tv_amount).text.toString())
        assertEquals(trx, transfer.requireView().findViewById<TextView>(R.id.tv_from).text.toString())
        transfer.requireView().findViewById<View>(R.id.tv_confirm).tap()
        unknownAddressAccepted(browser)
        password(browser)
        page.answer()
        assertEquals(txId, page.run("signed.txID"))
        val signature = page.run("signed.signature[0]")
        assertEquals("0x" + hex(owner).substring(2), AppLauncher.signer(Numeric.hexStringToByteArray(txId), signature))
    }

    @Test
    fun aSolanaPageGetsSignedOnlyTheTransactionTheUserIsShown() {
        val browser = openBrowser("SOL") as SolanaBrowserActivity
        val web = browser.binding.webView
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        val sol = StoredKeyUtil.getReceiptAddressByCoin("SOL")
        // a transfer of [lamports] from the wallet's account, as the page's provider writes it in "data"
        fun transfer(lamports: Int) = """{"feePayer":"$sol","recentBlockhash":"${Base58.encode(ByteArray(32) { 7 })}","instructions":[{
            "programId":"11111111111111111111111111111111","keys":[{"pubkey":"$sol","isSigner":true,"isWritable":true},
            {"pubkey":"${Base58.encode(ByteArray(32) { 1 })}","isSigner":false,"isWritable":true}],"data":[2,0,0,0,$lamports,0,0,0,0,0,0,0]}]}"""
        fun sign(id: Int, data: String, raw: String) = (shadowOf(web).getJavascriptInterface("_tw_") as WebAppInterface).postMessage(
            """{"name":"signRawTransaction","id":$id,"network":"solana","object":{"data":${JSONObject.quote(data)},"raw":"$raw"}}""")
        // "raw" is the message of a transfer of 100 while "data" shows one of 1: the page is refused
        sign(8, transfer(1), WCMsgSignUtil.solanaJsonToTxRaw(transfer(100)))
        AppLauncher.waitFor("the refusal") { shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("sendError(8, ") }
        // the message of the transfer shown is confirmed and signed by the account
        val raw = WCMsgSignUtil.solanaJsonToTxRaw(transfer(1))
        sign(9, transfer(1), raw)
        dialog<ReqTransferSolanaDialog>(browser).requireView().findViewById<View>(R.id.btn_ok).tap()
        password(browser)
        var script = ""
        AppLauncher.waitFor("the signature") { shadowOf(web).lastEvaluatedJavascript.orEmpty().also { script = it }.contains("sendResponse(9, ") }
        val verifier = Ed25519Signer().apply { init(false, Ed25519PublicKeyParameters(Base58.decode(sol), 0)) }
        Base58.decode(raw).let { verifier.update(it, 0, it.size) }
        assertTrue(verifier.verifySignature(Base58.decode(script.substringAfter("(9, \"").substringBefore("\""))))
    }

    @Test
    fun whatTheUserRefusesOrCannotPayReachesThePageAsAnError() {
        val browser = openPage("TRX")
        // a rejected connection, once confirmed, answers "Canceled"
        post(browser, """{"name":"requestAccounts","id":5,"object":{}}""")
        dialog<ReqAddressDialog>(browser).binding.txCancel.tap()
        dialog<MessageDialog>(browser).requireView().findViewById<View>(R.id.confirm_text).tap()
        assertEquals("\"Canceled\"", answer(browser, 5))
        // a transfer above the balance (1000 TRX) with its 1 TRX fee: the balance notice, then the error
        post(browser, """{"name":"tronweb_trx_sign","id":6,"object":{"txID":"${"ab".repeat(32)}","raw_data":{"contract":[{"type":"TransferContract",
            "parameter":{"value":{"amount":999500000,"owner_address":"${hex(Base58.decodeChecked(trx))}","to_address":"41${"00".repeat(19)}01"}}}]}}}""")
        dialog<MessageDialog>(browser).dismiss()
        assertEquals("\"insufficient balance\"", answer(browser, 6))
    }
}
