package com.dallavan.wallet.module.wallet.assetdetail.base

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.marketinfo.ChartView
import com.dallavan.wallet.module.marketinfo.MarketInfoActivity
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.ClickUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The asset page, started as a home row starts it: the coin's history under its header (a row's day
 * header, a row opening the transaction's detail), BTC's summary of its accounts, and the market page
 * with the price chart.
 */
@RunWith(RobolectricTestRunner::class)
class CoinAssetActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        AppLauncher.noWallet()
        backend = AppLauncher.startBackend()
        AppLauncher.registerWallet("Asset", "BTC", "ETH")
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** The asset page of the seed's coin, as WalletFragment opens it for a tapped row. */
    private fun openPage(type: String = "ETH", name: String = "Ethereum"): BaseActionbarActivity {
        val home = AppLauncher.launch()
        CoinAssetActivity.start(home, TokenItem(type, type, "", name))
        return AppLauncher.follow(shadowOf(home).nextStartedActivity) as BaseActionbarActivity
    }

    @Test
    fun theHistoryListsTheIncomingTransferUnderTodayAndARowOpensItsDetail() {
        val page = openPage()
        val history = { page.findViewById<RecyclerView>(R.id.history_list) }
        waitFor("the history was not listed") { (history()?.adapter?.itemCount ?: 0) >= 2 }
        // the list has room under the tabs: its header and the row are laid out on the page
        waitFor("the history list has no room on the page") { history().height > 0 }
        history().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        history().layout(0, 0, 1080, 5000)
        val row = history().findViewHolderForAdapterPosition(1)!!.itemView
        // the seed's 2.5 ETH arrived today
        assertEquals("Today", row.findViewById<TextView>(R.id.tx_day).text.toString())
        assertEquals("+2.5", row.findViewById<TextView>(R.id.tx_amount).text.toString())

        ClickUtil.lastClickTime = 0
        row.performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(TransactionDetailActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theMarketPageChartsThePriceAndRedrawsItForAnotherPeriod() {
        val page = openPage()
        ClickUtil.lastClickTime = 0
        page.mTxRightTitle.performClick()
        val market = AppLauncher.follow(shadowOf(page).nextStartedActivity)
        assertTrue(market is MarketInfoActivity)
        val price = market.findViewById<TextView>(R.id.currentPriceText)
        waitFor("the market was not shown") { price.text.isNotEmpty() }
        // the seed's ETH: 3000 USD, 0.8 % up over a day, market cap 360 billion
        assertEquals("$ 3,000.00", price.text.toString())
        assertEquals("+0.8%", market.findViewById<TextView>(R.id.openFont).text.toString())
        assertEquals("120000000", market.findViewById<TextView>(R.id.priceFont).text.toString())
        val chart = market.findViewById<ChartView>(R.id.chartView)
        assertEquals(24, chart.prices.size)
        assertEquals("3000", chart.prices.last().price)

        market.findViewById<RadioButton>(R.id.rb_hour).performClick()
        waitFor("the hour chart was not drawn") { chart.prices.size == 12 }
        assertEquals("3000", chart.prices.last().price)
    }

    @Test
    fun btcHeldAtTwoAddressTypesOpensOnTheSummaryOfItsAccounts() {
        // the seed paid BTC to the legacy and the native segwit address
        val page = openPage("BTC", "Bitcoin")
        val accounts = { page.findViewById<RecyclerView>(R.id.summary_recycler_view) }
        waitFor("the accounts were not summed up") { (accounts()?.adapter?.itemCount ?: 0) == 2 && accounts().height > 0 }
        // the total's scale depends on whether a price update has re-summed it since the load
        assertEquals(0, java.math.BigDecimal("0.06").compareTo(java.math.BigDecimal(page.findViewById<TextView>(R.id.header_text).text.toString())))
    }
}
