package com.dallavan.wallet.module.wallet.assetdetail.base

import com.dallavan.wallet.tap
import com.dallavan.wallet.texts
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.AppLauncher.waitFor
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.marketinfo.ChartView
import com.dallavan.wallet.module.marketinfo.MarketInfoActivity
import com.dallavan.wallet.module.wallet.receipt.ReceiveMoreOperateDialog
import com.dallavan.wallet.module.wallet.receipt.UTXOListActivity
import com.dallavan.wallet.module.wallet.transfer.SendFixture
import com.dallavan.wallet.module.wallet.txdetail.TransDetailShareDialog
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.downloads
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The asset page, opened from the home's row at the default screen size: the coin's history under its
 * header (a row opening the transaction's detail, the filter sheet), BTC's summary of its accounts and its
 * receive screen's more sheet, and the market page with the price chart.
 */
@RunWith(RobolectricTestRunner::class)
class CoinAssetActivityTest {
    private val eth = TokenItem("ETH", "ETH", "", "Ethereum")
    private val btc = TokenItem("BTC", "BTC", "", "Bitcoin")
    private lateinit var f: SendFixture

    @Before
    fun start() {
        f = SendFixture(arrayOf("BTC", "ETH", "TRX"), mapOf("TRX" to "1000"))
    }

    @After
    fun stop() {
        f.stop()
    }

    @Test
    fun theIncomingTransferIsListedUnderItsDayAndItsRowOpensTheDetailShowingEachValue() {
        val page = f.openAssetPage(eth)
        // the seed's 2.5 ETH arrived today: the row shows it, the header its day
        val amount = f.onPage(page, R.id.font_text) as TextView
        assertEquals("+2.5", amount.text.toString())
        // ETH has no staked parts: the header shows its balance without the staking rows
        assertTrue(f.onScreen(page.window.decorView).none { it.id == R.id.sav_available })
        val today = TimeUtil.formatLong2Time(System.currentTimeMillis() / 1000, "MM/dd/yyyy")
        val day = f.onPage(page, R.id.tv_coming) as TextView
        f.waitFor("the day of the first row: " + day.text) { day.text.startsWith(today) }

        val detail = f.tapToOpen(page, generateSequence<View>(amount) { it.parent as? View }.first { it.hasOnClickListeners() })
        assertTrue(detail is TransactionDetailActivity)
        val value = detail.findViewById<TextView>(R.id.tx_detail_value)
        f.waitFor("the detail") { value.text.isNotEmpty() }
        assertEquals("+2.5", value.text.toString())
        // every value the detail fills shows on its scrolling column, the wallet's own address marked as such
        for (id in listOf(R.id.tx_detail_status_describe, R.id.tx_detail_time, R.id.tx_detail_chain, R.id.tx_detail_fee,
                R.id.tx_detail_receiver_title, R.id.tx_receive_address, R.id.tx_transaction_id)) {
            assertTrue((f.scrolledTo(detail.findViewById(id)) as TextView).text.isNotBlank())
        }
        assertEquals("Receiving address (Me)", detail.findViewById<TextView>(R.id.tx_detail_receiver_title).text.toString())

        // the share card shows the transaction's QR code, and its Save puts the card's picture into Downloads
        f.tap((detail as TransactionDetailActivity).mIvRightLastIcon)
        val card = AppLauncher.dialog<TransDetailShareDialog>(detail)
        val qr = card.requireView().findViewById<android.widget.ImageView>(R.id.tx_qr_code)
        f.scrolledTo(qr)
        assertTrue(qr.drawable != null)
        f.tap(card.requireView().findViewById(R.id.save_layout))
        f.waitFor("the card was never saved") { card.dialog == null }
        assertEquals(detail.getString(R.string.save_qrcode_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("image/jpeg JPEG"), AppLauncher.downloads())
    }

    @Test
    fun theTrxHeaderStandsRightUnderTheTitleWithItsAvailableAndStakedAmounts() {
        val page = f.openAssetPage(TokenItem("TRX", "TRX", "", "TRON"))
        val available = f.onPage(page, R.id.sav_available) as StakingAmountView
        f.waitFor("the available TRX") { available.amount == "1000" }
        assertEquals("0", (f.onPage(page, R.id.sav_reserved) as StakingAmountView).amount)
        val (title, list) = listOf(page.mTitleBar, page.findViewById<View>(R.id.viewPager)).map { IntArray(2).also(it::getLocationOnScreen)[1] }
        assertEquals(title + page.mTitleBar.height, list)
    }

    @Test
    fun theFilterSheetsOutgoingOptionLeavesTheIncomingTransferOut() {
        val page = f.openAssetPage(eth)
        f.onPage(page, R.id.font_text)
        f.tap(f.onPage(page, R.id.txFilter))
        val fragment = page.supportFragmentManager.findFragmentByTag("f0")!!
        f.waitFor("the filter sheet") { fragment.childFragmentManager.fragments.any { it is FilterDialog && it.view != null } }
        val sheet = fragment.childFragmentManager.fragments.filterIsInstance<FilterDialog>().single().requireView()
        val options = { f.onScreen(sheet).filterIsInstance<TextView>().map { it.text.toString() }.toList() }
        f.waitFor("the sheet's options") { options().containsAll(listOf("1 month", "Out", "In", "Failed", "Reset", "Confirm")) }
        f.tap(sheet.findViewById(R.id.option_4_text))
        f.tap(sheet.findViewById(R.id.value_first))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.history_list)
        f.waitFor("the list without the incoming row") { f.onScreen(list).none { it.id == R.id.font_text } }
    }

    @Test
    fun theFilterSheetIsMadeAgainWhenTheScreenTurns() {
        val page = f.openAssetPage(eth)
        f.onPage(page, R.id.font_text)
        f.tap(f.onPage(page, R.id.txFilter))
        val sheet = { screen: FragmentActivity -> screen.supportFragmentManager.findFragmentByTag("f0")?.childFragmentManager?.fragments?.any { it is FilterDialog && it.view != null } == true }
        f.waitFor("the filter sheet") { sheet(page) }
        // the screen is made again from its saved state, with its sheet, as after a rotation
        val turned = AppLauncher.turned(page)
        f.waitFor("the filter sheet again") { sheet(turned) }
    }

    @Test
    fun theMarketPageChartsThePriceAndRedrawsItForAnotherPeriod() {
        val page = f.openAssetPage(eth)
        val market = f.tapToOpen(page, page.mTxRightTitle)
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

        market.findViewById<RadioButton>(R.id.rb_hour).tap()
        waitFor("the hour chart was not drawn") { chart.prices.size == 12 }
        assertEquals("3000", chart.prices.last().price)
    }

    @Test
    fun btcHeldAtTwoAddressTypesOpensOnItsAccountsAndItsReceiveScreenOffersTheAddressSwitchAndTheUtxos() {
        // the seed paid BTC to the legacy and the native segwit address
        val page = f.openAssetPage(btc)
        val accounts = { page.findViewById<RecyclerView>(R.id.summary_recycler_view) }
        waitFor("the accounts were not summed up") { (accounts()?.adapter?.itemCount ?: 0) == 2 && accounts().height > 0 }
        // the total's scale depends on whether a price update has re-summed it since the load
        assertEquals(0, java.math.BigDecimal("0.06").compareTo(java.math.BigDecimal(page.findViewById<TextView>(R.id.header_text).text.toString())))

        // each address type's tab shows that type's balance under its label
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        f.waitFor("the address type tabs") { tabs.tabCount == 4 }
        for ((label, balance) in listOf("Legacy" to "0.01", "Native segwit" to "0.05", "Segwit" to "0")) {
            val tab = (0 until 4).first { AppLauncher.texts(tabs.getTabAt(it)!!.view) == listOf(label) }
            f.tapTab(page, tab)
            val shown = f.onPage(page, R.id.token_balance, tab) as TextView
            f.waitFor("$label's balance, shown: " + shown.text) { shown.text.toString() == balance }
        }
        // the native segwit tab's receive screen: its top bar's icon opens the more sheet
        f.tapTab(page, 2)
        val receive = f.tapToOpen(page, f.onPage(page, R.id.tx_receive, tab = 2))
        // the more icon stands on the screen's first address type
        ComposeScreen.click(receive, "Legacy")
        var icon: androidx.compose.ui.semantics.SemanticsNode? = null
        f.waitFor("the more icon; clickable: " + ComposeScreen.nodes(receive).filter { it.config.contains(SemanticsActions.OnClick) }.map { ComposeScreen.texts(it).toString() + it.boundsInRoot }) {
            icon = ComposeScreen.nodes(receive).lastOrNull {
                it.config.contains(SemanticsActions.OnClick) && ComposeScreen.texts(it).isEmpty() && it.boundsInRoot.top < 80f && it.boundsInRoot.left > 160f
            }
            icon != null
        }
        ComposeScreen.tap(icon!!)
        val sheet = AppLauncher.dialog<ReceiveMoreOperateDialog>(receive).requireView()
        val shown = f.onScreen(sheet).filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertEquals(listOf("Switch address", "UTXO", "Cancel"), shown)
        assertTrue(f.tapToOpen(receive, sheet.findViewById(R.id.second_option_text_2)) is UTXOListActivity)
    }
}
