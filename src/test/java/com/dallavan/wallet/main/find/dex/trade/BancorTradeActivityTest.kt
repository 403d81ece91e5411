package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.tap
import com.dallavan.wallet.enter
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.main.find.dex.DexActivity
import com.dallavan.wallet.main.find.dex.quotes.QuotesType
import com.dallavan.wallet.main.wallet.transfer.OlderSendFixture
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.util.ClickUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL

/**
 * The DEX trade page on the Bancor pair ABX/CET: an amount to buy gives the curve's price, the
 * total and the fee; confirm, password, the signed Bancor trade is broadcast, and the stand-in's
 * pool and the wallet's balances move by the trade, which is listed with the wallet's done Bancor
 * orders. A buy costing more than the money balance is refused before anything is signed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the trade form down to its button
class BancorTradeActivityTest {
    private lateinit var f: OlderSendFixture

    @After
    fun stopBackend() {
        if (::f.isInitialized) f.backend.stop()
    }

    /** The pair's detail as the stand-in holds it for the wallet's address. */
    private fun detail(): JsonObject {
        val c = URL(f.backend.url() + "res/cet/bancor/detail?stock=abx&money=cet&address=" + ApiUtil.getAddress()).openConnection() as HttpURLConnection
        return JsonParser.parseString(c.inputStream.bufferedReader().use { it.readText() }).asJsonObject.getAsJsonObject("data")
    }

    private fun same(expected: String, actual: CharSequence) =
        assertEquals("$expected vs $actual", 0, BigDecimal(expected).compareTo(BigDecimal(actual.toString())))

    /** Opens the trade page on ABX/CET as the DEX screen starts it and waits for the pool and the gas. */
    private fun open(cet: String): Pair<BancorTradeFragment, View> {
        f = OlderSendFixture("CET", cet)
        ClickUtil.lastClickTime = 0L
        val intent = Intent(RuntimeEnvironment.getApplication(), DexActivity::class.java)
            .putExtra("dexPage", 1)
            .putExtra("quotesType", QuotesType.QUOTES)
            .putExtra("tradeType", TradeType.BUY)
            .putExtra("tradePair", TradePair("abx", "cet", true))
        val activity = Robolectric.buildActivity(DexActivity::class.java, intent).setup().get()
        f.idle()
        val host = activity.supportFragmentManager.fragments.filterIsInstance<DexTradeFragment>().single()
        f.waitFor("the Bancor trade page") { host.childFragmentManager.fragments.any { it is BancorTradeFragment && it.view != null } }
        val trade = host.childFragmentManager.fragments.filterIsInstance<BancorTradeFragment>().single()
        val root = trade.requireView()
        f.waitFor("the pool and the gas") {
            root.findViewById<TextView>(R.id.bancor_balance).text.toString() == "$cet CET" &&
                root.findViewById<TextView>(R.id.bancor_gas_fee).text.isNotEmpty()
        }
        return trade to root
    }

    @Test
    fun buyingOnTheBancorPairMovesThePoolAndTheBalances() {
        val (trade, root) = open("100")
        val activity = trade.requireActivity()
        root.findViewById<EditText>(R.id.bancor_price_input).enter("10")
        f.idle()
        // 2875 of 10000 ABX sold on the linear curve from 1 to 5 CET: the next 10 cost 21.52 CET,
        // 2.152 each; the market fee is 0.1% of that
        same("2.152", root.findViewById<TextView>(R.id.bancor_amount_preview).text)
        same("21.52", root.findViewById<TextView>(R.id.bancor_total).text)
        same("0.02152", root.findViewById<TextView>(R.id.bancor_fee).text)

        root.findViewById<View>(R.id.bancor_submit).tap()
        f.waitFor("the confirm dialog") { trade.childFragmentManager.fragments.any { it is BancorTradeConfirmDialog } }
        val confirm = trade.childFragmentManager.fragments.filterIsInstance<BancorTradeConfirmDialog>().single()
        confirm.requireView().findViewById<TextView>(R.id.tx_confirm).tap()
        f.givePassword(trade.childFragmentManager)
        f.waitFor("the broadcast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.order_success) }

        val d = detail()
        same("10", d.getAsJsonObject("trading_pair").get("stock_balance").asString)
        same("78.48", d.getAsJsonObject("trading_pair").get("money_balance").asString)
        same("7115", d.getAsJsonObject("bancor").get("stock_in_pool").asString)
        // the trade is one of the wallet's done Bancor orders, as the page's order list asks for them
        val c = URL(f.backend.url() + "res/cet/orders/history?market=abx/cet&state=1&side=-1&role=0&page=1&limit=10").openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", f.wid)
        val orders = JsonParser.parseString(c.inputStream.bufferedReader().use { it.readText() }).asJsonObject
            .getAsJsonObject("data").getAsJsonArray("data")
        assertEquals(1, orders.size())
        same("10", orders[0].asJsonObject.get("deal_stock").asString)
        same("21.52", orders[0].asJsonObject.get("deal_money").asString)
    }

    @Test
    fun aBuyAboveTheMoneyBalanceIsRefusedBeforeSigning() {
        val (trade, root) = open("20")
        root.findViewById<EditText>(R.id.bancor_price_input).enter("10")
        f.idle()
        root.findViewById<View>(R.id.bancor_submit).tap()
        f.idle()
        // 21.52 CET for 10 ABX is more than the 20 CET held: no confirm step, nothing sent
        assertEquals(trade.getString(R.string.bancor_trade_balance_not_enough, "CET"), ShadowToast.getTextOfLatestToast())
        assertTrue(trade.childFragmentManager.fragments.none { it is BancorTradeConfirmDialog })
        same("7125", detail().getAsJsonObject("bancor").get("stock_in_pool").asString)
    }
}
