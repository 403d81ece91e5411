package com.dallavan.wallet.main.wallet.coinmanage

import com.dallavan.wallet.tap
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.backend.BackendServer
import com.dallavan.wallet.AppLauncher
import com.dallavan.wallet.R
import com.dallavan.wallet.api.CoinListApi
import com.dallavan.wallet.model.body.wallet.GetWidBody
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dallavan.wallet.AppLauncher.waitFor

/**
 * The older coin management screen: the wallet's home tokens come first, checked, and the other
 * tokens the backend offers after them. Switching a token off asks the backend for the wallet's
 * balance of it: an empty token leaves the home list at once, a held one only after the user
 * confirms; switching one on adds it to the home list.
 */
@RunWith(RobolectricTestRunner::class)
class CoinManageActivityTest {
    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        java.io.File(StoredKeyUtil.MULTI_DICTIONARY).deleteRecursively()
        // The wid map is cached in memory: an earlier test's wallets may hold this test's wid.
        StoredKeyUtil.getWids().clear()
        backend = AppLauncher.startBackend()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun symbols() = PersonalDisplayUtil.getPersonalDisplayTokens().map { it.type + ":" + it.symbol }

    /** The row of [symbol], the list scrolled on to it as a user swipes. */
    private fun rowOf(list: RecyclerView, symbol: String): android.view.View {
        var row: android.view.View? = null
        waitFor("no row $symbol") {
            row = (0 until list.childCount).map(list::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.tx_coin).text.toString() == symbol }
            if (row == null) list.scrollBy(0, if (list.canScrollVertically(1)) list.height / 2 else -list.computeVerticalScrollOffset())
            row != null
        }
        return row!!
    }

    private fun click(row: android.view.View) {
        ClickUtil.lastClickTime = 0
        row.findViewById<android.view.View>(R.id.ll_container).tap()
    }

    @Test
    fun switchingTokensOffAndOnChangesTheHomeList() {
        // the seed's balances were paid to this mnemonic's addresses: 2.5 ETH, no USDC
        val stored = StoredKeyUtil.importWallet(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about",
            "Coins", "Password1!", arrayOf("BTC", "ETH")
        )!!
        StoredKeyUtil.setCurrentStoredKeyId(stored.identifier())
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val wid = api.fetchWid(GetWidBody(TokenUrlBuilder.getWalletIdentifier())).blockingFirst().data.w_id
        api.initWalletWithWid(wid, TokenUrlBuilder.getXpubJson(false)).blockingFirst()
        StoredKeyUtil.addWid(stored.identifier(), wid)
        AppModule.setXWID(wid)
        val offered: List<TokenItem> = ServiceLocator.createService(CoinListApi::class.java).tokenItems.blockingFirst().data
        PersonalDisplayUtil.savePersonalTokenItems(offered.filter { it.symbol in listOf("BTC", "ETH", "USDC") && it.type != "TRX" })
        assertEquals(listOf("BTC:BTC", "ETH:ETH", "ETH:USDC"), symbols())

        val activity = Robolectric.buildActivity(CoinManageActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_coins)
        waitFor("the offered tokens were not listed") { list.adapter!!.itemCount > 3 }

        // no USDC is held: it leaves the home list without a question
        click(rowOf(list, "USDC"))
        waitFor("USDC was not removed") { "ETH:USDC" !in symbols() }
        assertNull(activity.supportFragmentManager.findFragmentByTag(RemoveCoinConfirmDialog::class.java.name))

        // 2.5 ETH is held: removal waits for the confirmation
        click(rowOf(list, "ETH"))
        waitFor("no confirmation was asked") {
            activity.supportFragmentManager.findFragmentByTag(RemoveCoinConfirmDialog::class.java.name) != null
        }
        assertTrue("ETH:ETH" in symbols())
        val dialog = activity.supportFragmentManager.findFragmentByTag(RemoveCoinConfirmDialog::class.java.name) as RemoveCoinConfirmDialog
        assertNotNull(dialog.mContainerView)
        dialog.mContainerView.findViewById<android.view.View>(R.id.tx_confirm).tap()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("ETH:ETH" in symbols())

        // switching USDT on puts it on the home list
        click(rowOf(list, "USDT"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("ETH:USDT" in symbols() || "TRX:USDT" in symbols())
        assertEquals(listOf("BTC:BTC"), symbols().filter { it.startsWith("BTC") })
    }

    private fun assertNull(any: Any?) = org.junit.Assert.assertNull(any)
}
