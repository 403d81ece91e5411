package com.dallavan.wallet.main.find.dex.order

import android.view.View
import com.dallavan.wallet.tap
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import com.dallavan.wallet.enter
import android.os.Looper
import android.util.Base64
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.api.TxApi
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/**
 * The DEX orders screen: a limit order the wallet signed (as the trade tab signs it) is held by
 * the backend stand-in, shows in the open-orders tab, and is cancelled from there: fee check
 * against the CET balance, confirm dialog, password, signed cancel, and the stand-in moves the
 * order to the history as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {
    /**
     * The password used both to import the wallet and to sign, and typed into the password dialog.
     */
    private val pwd = "Password1!"
    private val mnemonic = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    /**
     * Set only by walletWithBackend, hence the isInitialized guard in stopBackend.
     */
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    private fun walletWithBackend(cetBalance: String) {
        // Starts from an empty key store, so the imported wallet is the only one.
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        val key = StoredKeyUtil.importWallet(mnemonic, "dex", pwd, arrayOf("CET"))!!
        StoredKeyUtil.setCurrentStoredKeyId(key.identifier())
        // the stand-in's seed with cetBalance CET on the wallet's address
        val seed = BackendServer::class.java.getResourceAsStream("/seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }
        // The wallet must be imported first because its CET receipt address keys the balance.
        // Adding under an existing key replaces it, so CET balances hold only this entry.
        seed.getAsJsonObject("balances").add("CET", JsonObject().apply { addProperty(StoredKeyUtil.getReceiptAddressByCoin("CET"), cetBalance) })
        // A temporary copy, so the bundled seed itself is never changed.
        val seedFile = Files.createTempFile("seed", ".json")
        Files.writeString(seedFile, seed.toString())
        // Started from that copy, so the balance is set before any screen asks for it.
        backend = AppLauncher.startBackend(seedFile)
        val api = ServiceLocator.createService(WalletApi2::class.java)
        // blockingFirst makes each call synchronous, so the wid exists before the next step uses
        // it.
        wid = api.fetchWid(GetWidBody("dex-order-test")).blockingFirst().data.w_id
        // Registers the wallet's xpub JSON under the new wid.
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        // Makes the app's own requests use the same wid this test sends in get().
        AppModule.setXWID(wid)
    }

    @After
    fun stopBackend() {
        // Skips the stop when a test failed before starting the backend, so teardown does not hide
        // that failure.
        if (::backend.isInitialized) backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun get(path: String): String {
        // Paths are passed without a leading slash and joined straight onto the backend URL.
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        // The wid header limits the orders returned to this wallet.
        c.setRequestProperty("X-WID", wid)
        // An error status makes inputStream throw, which fails the test.
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /** A buy of 1 ABC at 0.0125 CET (the typed price, pair precision 4), signed and broadcast as the trade tab does. */
    private fun placeOrder(): String {
        // The account number, chain id and sequence go into the signature, so they are fetched
        // from the backend just before signing.
        val account = ServiceLocator.createService(ApiService::class.java).getAccount("cet", wid).blockingFirst().data
        val signed = CoinSigner.createOrder("CET", pwd, "0.0125", 4, "100000000", 1, 1, "abc/cet", 1, 20000,
            account.account_number, account.chain_id, account.sequence).blockingFirst()
        // The signed JSON is Base64-encoded for the request body.
        val raw = Base64.encodeToString(signed.json.toByteArray(), Base64.DEFAULT)
        val sent = ServiceLocator.createService(TxApi::class.java).sendTx(wid, "cet", SignedTxBody(raw)).blockingFirst()
        // The backend's message is the failure text when the code is not 0.
        assertEquals(sent.message, 0, sent.code)
        val pending = JsonParser.parseString(get("res/cet/orders/pending")).asJsonObject.getAsJsonArray("data")
        // Exactly one pending order proves the broadcast landed and nothing else was open.
        assertEquals(1, pending.size())
        return pending[0].asJsonObject.get("order_id").asString
    }

    @Test
    fun anOpenOrderIsCancelledFromTheOpenOrdersTab() {
        walletWithBackend("10")
        val orderId = placeOrder()
        // No intent is given: the screen opens on its open-orders tab.
        val activity = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.vp_with_tab)
        assertEquals(0, pager.currentItem)
        // the tabs' white words lie on the blue header, which is as high as the tabs reach
        assertTrue(activity.findViewById<View>(R.id.image_bg).bottom >= activity.findViewById<View>(R.id.tab_layout).bottom)
        // single() fails if there is no PendingFragment or more than one.
        val pending = activity.supportFragmentManager.fragments.filterIsInstance<PendingFragment>().single()
        val list = pending.requireView().findViewById<RecyclerView>(R.id.rv_pending_order)
        // The wait covers both the adapter count and a laid-out row, because the count can update
        // before layout.
        waitFor("the open order") { list.adapter?.itemCount == 1 && list.getChildAt(0) != null }
        val row = list.getChildAt(0)
        assertEquals("ABC/CET", row.findViewById<TextView>(R.id.tx_pair).text.toString())

        row.findViewById<TextView>(R.id.tx_cancel).tap()
        // The confirmation opens as a child of the pending fragment, after the fee check
        // completes.
        waitFor("the cancel confirmation") { pending.childFragmentManager.fragments.any { it is CancelOrderConfirmDialog } }
        val confirm = pending.childFragmentManager.fragments.filterIsInstance<CancelOrderConfirmDialog>().single()
        // the fee: the middle gas price 0.00005 times the 20000 gas limit, rounded up
        assertEquals("1", confirm.requireView().findViewById<TextView>(R.id.tx_trade_fee).text.toString())
        confirm.requireView().findViewById<TextView>(R.id.tx_confirm).tap()
        waitFor("the password dialog") { pending.childFragmentManager.fragments.any { it is InputPwdDialog } }
        val pwdDialog = pending.childFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        pwdDialog.requireView().findViewById<EditText>(R.id.et_pwd).enter(pwd)
        // Confirming the password signs and sends the cancel.
        pwdDialog.requireView().findViewById<TextView>(R.id.tx_base_alert_positive).tap()

        // The row disappears only after the backend has taken the cancel.
        waitFor("the list without the cancelled order") { list.adapter?.itemCount == 0 }
        // The backend agrees: no order is pending anymore.
        assertEquals(0, JsonParser.parseString(get("res/cet/orders/pending")).asJsonObject.getAsJsonArray("data").size())
        val history = JsonParser.parseString(get("res/cet/orders/history")).asJsonObject.getAsJsonObject("data").getAsJsonArray("data")
        assertEquals(orderId, history[0].asJsonObject.get("order_id").asString)
        assertEquals(2, history[0].asJsonObject.get("state").asInt)

        // the order history tab shows it as cancelled
        tab(activity, "Order history").tap()
        val historyTab = activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        val historyList = historyTab.requireView().findViewById<RecyclerView>(R.id.rv_history_order)
        waitFor("the order history") { historyList.adapter?.itemCount == 1 && historyList.getChildAt(0) != null }
        val done = historyList.getChildAt(0)
        assertEquals(orderId, done.findViewById<TextView>(R.id.tx_order_id).text.toString())
        assertEquals("Cancelled", done.findViewById<TextView>(R.id.tx_status).text.toString())
        assertEquals("ABC/CET", done.findViewById<TextView>(R.id.tx_pair).text.toString())
    }

    @Test
    fun theCancelConfirmationIsMadeAgainWhenTheDeviceTurns() {
        walletWithBackend("10")
        placeOrder()
        // The controller is kept so that its activity can be recreated below.
        val screen = Robolectric.buildActivity(OrderActivity::class.java).setup()
        val pending = screen.get().supportFragmentManager.fragments.filterIsInstance<PendingFragment>().single()
        val list = pending.requireView().findViewById<RecyclerView>(R.id.rv_pending_order)
        waitFor("the open order") { list.adapter?.itemCount == 1 && list.getChildAt(0) != null }
        list.getChildAt(0).findViewById<TextView>(R.id.tx_cancel).tap()
        waitFor("the cancel confirmation") { pending.childFragmentManager.fragments.any { it is CancelOrderConfirmDialog } }
        // the screen is made again from its saved state, with its dialog, as after a rotation
        val turned = AppLauncher.turned(screen.get())
        // Lets the recreated screen restore and attach its fragments and dialog.
        idle()
        // Searched across every pending fragment of the new screen, so single() also fails on a
        // duplicated dialog.
        val again = turned.supportFragmentManager.fragments.filterIsInstance<PendingFragment>()
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<CancelOrderConfirmDialog>().single()
        assertEquals("1", again.requireView().findViewById<TextView>(R.id.tx_trade_fee).text.toString())
        // The unit comes from the pair's base token, so the restored dialog still knows the order.
        assertEquals("ABC", again.requireView().findViewById<TextView>(R.id.tx_amount_unit).text.toString())
    }

    /** The orders screen's tab reading [title]: the tab's view, which takes the tap. */
    private fun tab(activity: OrderActivity, title: String) =
        AppLauncher.textView(activity.findViewById(R.id.tab_layout), title).parent as View

    @Test
    fun aCancelIsRefusedWhenTheBalanceIsNotAboveTheFee() {
        // the fee is 1 (see above); a balance of exactly 1 does not cover it
        walletWithBackend("1")
        placeOrder()
        val activity = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        val pending = activity.supportFragmentManager.fragments.filterIsInstance<PendingFragment>().single()
        val list = pending.requireView().findViewById<RecyclerView>(R.id.rv_pending_order)
        waitFor("the open order") { list.adapter?.itemCount == 1 && list.getChildAt(0) != null }
        list.getChildAt(0).findViewById<TextView>(R.id.tx_cancel).tap()
        // The expected toast is the string resource filled in with CET.
        val refused = activity.getString(R.string.cet_can_not_pay_fee).format("CET")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == refused }
        // Refused before confirming: no confirmation dialog was opened.
        assertTrue(pending.childFragmentManager.fragments.none { it is CancelOrderConfirmDialog })
        // The backend still holds the order as pending.
        assertEquals(1, JsonParser.parseString(get("res/cet/orders/pending")).asJsonObject.getAsJsonArray("data").size())
        // nothing done yet: the history tab says so. Its page slides in and the indicator follows it over the
        // frames the device draws (this host draws none of its own): "No data" drawn, the indicator under the tab
        val tabView = tab(activity, "Order history").parent as View
        tab(activity, "Order history").tap()
        val historyTab = activity.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        waitFor("the empty history") { AppLauncher.texts(historyTab.requireView()).contains("No data") }
        val empty = AppLauncher.textView(historyTab.requireView(), "No data")
        val indicator = activity.findViewById<View>(R.id.image_indicator)
        // A one-pixel bitmap is enough, since only the drawing pass matters here and its pixels
        // are never read.
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        waitFor("No data drawn, the indicator under Order history") {
            // Each poll draws one frame, which moves the page slide and the indicator along.
            activity.window.decorView.draw(frame)
            // getGlobalVisibleRect returns false while the view is off screen, and the rectangle
            // must also be non-empty.
            android.graphics.Rect().let { empty.getGlobalVisibleRect(it) && !it.isEmpty } &&
                left(indicator) >= left(tabView) && left(indicator) + indicator.width <= left(tabView) + tabView.width
        }
    }

    /**
     * Screen x coordinate, so views in different parents can be compared.
     */
    private fun left(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[0]
}
