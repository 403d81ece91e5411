package com.dallavan.wallet.module.wallet.exchange

import com.dallavan.wallet.tap
import com.dallavan.wallet.scrolledTo
import com.dallavan.wallet.enter
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.ComposeScreen
import com.dallavan.wallet.R
import com.dallavan.wallet.textView
import com.dallavan.wallet.texts
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.widget.InputPwdDialog
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/**
 * The home's exchange tab: shown once the server config allows it, a quote for the typed amount, the
 * order, the deposit sent to the exchange's address after the password, and the order's record.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeFragmentTest {
    private lateinit var backend: BackendServer
    private lateinit var wid: String

    @Before
    fun startBackend() {
        AppLauncher.noWallet()
        // no server config answered yet: the exchange tab waits for it
        MMKVUtil.removeData2("key_china_main_land")
        backend = AppLauncher.startBackend()
        wid = AppLauncher.registerWallet("Exchange", "BTC", "ETH", "TRX")
        // the wallet tab registers every coin's key as well (WalletViewModel.fetchWalletId)
        ServiceLocator.createService(WalletApi2::class.java).initWallet(TokenUrlBuilder.getXpubJson(true)).blockingFirst()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun aFractionOfAnEthIsExchangedForTrxFromTheHomeTabAndTheOrderIsRecorded() {
        val home = exchangeTab()
        AppLauncher.waitFor("the ETH balance") { text(home, R.id.tx_balance_from) == "2.5" }
        assertEquals("TRX", text(home, R.id.tv_to_symbol))
        home.findViewById<EditText>(R.id.et_from).enter("0.6")
        // 0.6 ETH at 3000 USD, less the 0.3 % fee, in TRX at 0.12 USD
        AppLauncher.waitFor("the quote") { text(home, R.id.et_to) == "14955" }
        assertEquals("1 ETH=24925 TRX", text(home, R.id.tx_proposed_price))
        assertTrue(home.findViewById<View>(R.id.tx_confirm).isEnabled)
        click(home, R.id.tx_confirm)

        val confirm = AppLauncher.follow(started(ExchangeConfirmActivity::class.java)) as ExchangeConfirmActivity
        AppLauncher.waitFor("the order and its fee") { confirm.findViewById<View>(R.id.text_label1).isEnabled }
        assertEquals("0xd3c860dd8c71af9dba542f2ae2ad53fe2954180f", text(confirm, R.id.text_label18))
        click(confirm, R.id.text_label1)
        val password = confirm.supportFragmentManager.fragments.filterIsInstance<InputPwdDialog>().single()
        password.requireView().findViewById<EditText>(R.id.et_pwd).enter("Password1!")
        password.requireView().findViewById<View>(R.id.tx_base_alert_positive).tap()
        AppLauncher.waitFor("the success dialog; last toast: " + ShadowToast.getTextOfLatestToast()) {
            confirm.supportFragmentManager.fragments.any { it is ExchangeSuccessDialog && it.view != null }
        }
        // the stand-in found the deposit in its ledger: the order is processing, and the tab's record button shows its dot
        // once the tab asks again (the ask at the success may come before the deposit is reported, and its answer
        // after a later one's): the user leaves the tab and comes back until it shows
        AppLauncher.waitFor("the order's deposit") { get("res/exchanges/orders/dot").contains("\"total\":1") }
        AppLauncher.waitFor("the record dot") {
            home.findViewById<View>(R.id.iv_red_dot).visibility == View.VISIBLE ||
                false.also { click(home, R.id.wallet_tab); click(home, R.id.exchange_entry) }
        }
        assertEquals("", text(home, R.id.et_from))

        val dialog = confirm.supportFragmentManager.fragments.filterIsInstance<ExchangeSuccessDialog>().single()
        ClickUtil.lastClickTime = 0
        dialog.requireView().findViewById<View>(R.id.tx_go_to_view).tap()
        val record = started(ComposeMainActivity::class.java)
        assertEquals("swap/record", record.getStringExtra("route"))
        assertTrue(confirm.isFinishing)
        // the record screen lists the processing order: 0.6 ETH for the quoted 14955 TRX
        val screen = AppLauncher.follow(record)
        AppLauncher.waitFor("the order's row") { ComposeScreen.has(screen, "0.6 ETH") }
        assertTrue(ComposeScreen.texts(screen).toString(), ComposeScreen.has(screen, "14955 TRX"))
    }

    @Test
    fun theTabRefusesAnAmountBelowTheMinimumOrAboveTheBalance() {
        val home = exchangeTab()
        AppLauncher.waitFor("the ETH balance") { text(home, R.id.tx_balance_from) == "2.5" }
        click(home, R.id.iv_swap)
        AppLauncher.waitFor("the TRX balance") {  text(home, R.id.tx_balance_from) == "1000" }
        quoted(home)
        // the exchange takes at least 20 USD: 166.666667 TRX (6 decimals) at 0.12 USD
        val from = home.findViewById<EditText>(R.id.et_from)
        from.enter("100")
        assertEquals(home.getString(R.string.exchange_amount_min, "166.666667"), text(home, R.id.tx_from_error_tip))
        assertFalse(home.findViewById<View>(R.id.tx_confirm).isEnabled)
        from.enter("5000")
        assertEquals(home.getString(R.string.balance_insufficient), text(home, R.id.tx_from_error_tip))
        assertFalse(home.findViewById<View>(R.id.tx_confirm).isEnabled)
    }

    @Test
    fun theCoinPickerListsTheSearchsTokensAndAPickBecomesTheTarget() {
        val home = exchangeTab()
        click(home, R.id.ll_to_coin)
        val fragment = (home as MainActivity).getExchangeFragment()
        AppLauncher.waitFor("the coin picker") { fragment.childFragmentManager.fragments.any { it is ExchangeSearchDialog && it.view != null } }
        val picker = fragment.childFragmentManager.fragments.filterIsInstance<ExchangeSearchDialog>().single().requireView()
        val list = picker.findViewById<RecyclerView>(R.id.base_recyclerview)
        fun rows() = (0 until list.childCount).map { AppLauncher.texts(list.getChildAt(it)) }
        AppLauncher.waitFor("the picker's tokens") { rows().any { "BTC" in it } }
        // a search that matches nothing replaces the rows with the no-record row
        picker.findViewById<EditText>(R.id.et_input).enter("zzqq")
        AppLauncher.waitFor("the no-record row; rows: ${rows()}") { rows().singleOrNull()?.contains(home.getString(R.string.has_no_record)) == true }
        picker.findViewById<EditText>(R.id.et_input).enter("btc")
        var btc: View? = null
        AppLauncher.waitFor("BTC in the picker") {
            btc = runCatching { AppLauncher.textView(picker.findViewById(R.id.base_recyclerview), "BTC") }.getOrNull()
            btc != null
        }
        ClickUtil.lastClickTime = 0
        generateSequence(btc) { it.parent as? View }.first { it.hasOnClickListeners() }.tap()
        AppLauncher.waitFor("BTC the target") { text(home, R.id.tv_to_symbol) == "BTC" }
    }

    /** The home screen from the launcher, its exchange tab opened once the server config shows it. */
    private fun exchangeTab(): Activity {
        val home = AppLauncher.launch()
        assertTrue(home is MainActivity)
        val tab = home.findViewById<View>(R.id.exchange_entry)
        AppLauncher.waitFor("the exchange tab") { tab.visibility == View.VISIBLE }
        click(home, R.id.exchange_entry)
        AppLauncher.waitFor("the exchange pair") { home.findViewById<TextView>(R.id.tv_from_symbol)?.text.toString() == "ETH" }
        quoted(home)
        return home
    }

    /** Waits for the pair's quote and limits, which the tab loads when it opens and after a swap; typed amounts are checked against them. */
    private fun quoted(home: Activity) {
        val model = ViewModelProvider((home as MainActivity).getExchangeFragment())[ExchangeViewModel::class.java]
        AppLauncher.waitFor("the pair's quote") { model.exchangeInfo != null }
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        ClickUtil.lastClickTime = 0 // a user's pace: the app drops a second tap on one id within 500 ms
        activity.findViewById<View>(id).scrolledTo().tap()
        AppLauncher.settle(200)
    }

    /** The intent of the next activity of [type] started (others started before it are passed over). */
    private fun started(type: Class<*>): android.content.Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppLauncher.waitFor(type.simpleName + " started; last toast: " + ShadowToast.getTextOfLatestToast()) {
            while (app.peekNextStartedActivity()?.component?.className.let { it != null && it != type.name }) app.nextStartedActivity
            app.peekNextStartedActivity() != null
        }
        return app.nextStartedActivity
    }

    private fun get(path: String): String {
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("X-WID", wid)
        return c.inputStream.bufferedReader().use { it.readText() }
    }
}
