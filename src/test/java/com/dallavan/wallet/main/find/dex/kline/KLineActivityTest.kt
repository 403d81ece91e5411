package com.dallavan.wallet.main.find.dex.kline

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.texts
import com.dallavan.wallet.textView
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.mode.response.dex.trade.Depth
import com.dallavan.wallet.mode.response.dex.trade.DepthItem
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.github.fujianlian.klinechart.KLineChartView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The K-line job: a pair's screen shows its price header, its candles and, on the tabs, its
 * latest deals and token introduction, all from the backend stand-in; buy hands the pair to the
 * trade page.
 */
@RunWith(RobolectricTestRunner::class)
class KLineActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = AppLauncher.startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(pair: TradePair) = Robolectric.buildActivity(
        KLineActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), KLineActivity::class.java).putExtra("tradePair", pair)
    ).setup().get()

    /** ABC/CET as the quotes list hands it over: with its price precision 4 and grain size 2. */
    private fun abc() = TradePair("abc", "cet").apply { precision = 4; grain_size = 2 }

    /** Taps the panel's tab reading [title], scrolled into the screen as a user does. */
    private fun tab(activity: KLineActivity, title: String) {
        (AppLauncher.textView(activity.findViewById(R.id.tab_layout), title).parent as View).scrolledTo().tap()
    }

    /** The rows [list] shows, once it holds [count]. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        waitFor("$count rows") { list.adapter?.itemCount == count && list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aPairShowsItsHeaderCandlesAndDeals() {
        val activity = open(abc())
        val chart = activity.findViewById<KLineChartView>(R.id.kline_chart_view)
        waitFor("candles") { (chart.adapter?.count ?: 0) > 0 }
        waitFor("the header price") { activity.findViewById<TextView>(R.id.tx_price).text.isNotEmpty() }
        assertEquals("ABC/", activity.findViewById<TextView>(R.id.tx_title).text.toString())
        assertEquals("0.0125", activity.findViewById<TextView>(R.id.tx_price).text.toString())
        assertEquals("+4.17%", activity.findViewById<TextView>(R.id.tx_change).text.toString())
        // the pair's high, low and volume beside their labels
        assertEquals(listOf("0.0131", "0.0118", "152300.5"),
            listOf(R.id.tx_highest_price_value, R.id.tx_lowest_price_value, R.id.tx_volume_value).map { activity.findViewById<TextView>(it).text.toString() })
        // the stand-in walks the candles from the pair's open to its close, oldest first
        val adapter = chart.adapter!!
        assertEquals(0.0120f, adapter.getItem(0).Open, 1e-6f)
        assertEquals(0.0125f, adapter.getItem(adapter.count - 1).Close, 1e-6f)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_kline_empty).visibility)

        // depth, deals, introduction
        val pager = activity.findViewById<ViewPager>(R.id.pager_content)
        assertEquals(3, pager.adapter!!.count)
        tab(activity, "Deals")
        waitFor("the deals page") { activity.findViewById<RecyclerView>(R.id.rv_deals)?.isShown == true }
        val dealsPage = activity.findViewById<RecyclerView>(R.id.rv_deals)
        val deals = rows(dealsPage, 20)
        // under the time, price and amount titles
        assertEquals(listOf("Time", "Price(CET)", "Amount(ABC)"), AppLauncher.texts(dealsPage.parent as View).take(3))
        // newest first, a tick around the last price, at the pair's precision (4) and grain size (2)
        assertEquals("0.0124", deals[0].findViewById<TextView>(R.id.tx_price).text.toString())
        assertEquals("10.00", deals[0].findViewById<TextView>(R.id.tx_amount).text.toString())
    }

    @Test
    fun theDepthTabShowsTheTwentyBestLevelsOfEachSide() {
        val activity = open(abc())
        val pager = activity.findViewById<ViewPager>(R.id.pager_content)
        assertEquals(0, pager.currentItem)
        idle()
        fun level(price: String, amount: String) = DepthItem().apply { p = price; a = amount }
        // a pushed book, out of order: asks 0.0126 .. 0.0150, bids 0.0100 .. 0.0124
        val asks = (1..25).map { level("0.0" + (125 + it), "1") }.shuffled()
        val bids = (0..24).map { level("0.0" + (100 + it), "2") }.shuffled()
        EventBus.getDefault().post(Depth("abc/cet", asks, bids))
        idle()

        val list = activity.findViewById<RecyclerView>(R.id.rv_depths)
        // the twenty best levels of each side, best first: the highest bid and the lowest ask on top,
        // each row reading bid amount, bid price, ask price, ask amount under the titles
        val shown = rows(list, 20)
        assertEquals(listOf("Trade amount(ABC)", "Price(CET)", "Trade amount(ABC)"), AppLauncher.texts(list.parent as View).take(3))
        assertEquals(listOf("2.00", "0.0124", "0.0126", "1.00000000"), AppLauncher.texts(shown[0]))
        assertEquals(listOf("2.00", "0.0123", "0.0127", "1.00000000"), AppLauncher.texts(shown[1]))
        // the chart takes every level, sorted
        val chart = activity.findViewById<DepthView>(R.id.depth_chart_view)
        assertEquals(25, chart.sellDataList.size)
        assertEquals(0.0126, chart.sellDataList.first().price, 1e-9)
        assertEquals(0.0100, chart.buyDataList.last().price, 1e-9)
    }

    class TradeListener {
        var event: KLineTradeEvent? = null

        @Subscribe
        fun onTrade(event: KLineTradeEvent) {
            this.event = event
        }
    }

    @Test
    fun aBancorPairShowsItsTokenAndBuyOpensTheTradePage() {
        val pair = TradePair("abx", "cet", true)
        val activity = open(pair)
        val pager = activity.findViewById<ViewPager>(R.id.pager_content)
        // no order book for a Bancor pair: deals, introduction
        assertEquals(2, pager.adapter!!.count)
        tab(activity, "Introduction")
        waitFor("the token name") { activity.findViewById<TextView>(R.id.tx_coin_name)?.text?.isNotEmpty() == true }
        assertEquals("ABX(ABX Bancor Token)", activity.findViewById<TextView>(R.id.tx_coin_name).text.toString())
        // each fact beside its label
        assertEquals(listOf("Mintable", "No"), AppLauncher.texts(activity.findViewById<View>(R.id.tx_is_increase).parent as View))

        val listener = TradeListener()
        EventBus.getDefault().register(listener)
        try {
            activity.findViewById<View>(R.id.tx_buy).tap()
        } finally {
            EventBus.getDefault().unregister(listener)
        }
        assertEquals(TradeType.BUY, listener.event?.tradeType)
        assertEquals(pair, listener.event?.tradePair)
        assertTrue(activity.isFinishing)
    }
}
